/*
 * Length limits and id lookup strings shared by the login keypad.
 */
package com.cyvalix.core.components.login

const val MIN_CHAR = 4

const val MAX_CHAR = 6

const val BTN_PREFIX = "btn_"

const val TYPE_ID = "id"
