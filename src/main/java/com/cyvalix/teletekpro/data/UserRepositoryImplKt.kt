/*
 * Nimbus error codes and the default expiry value that UserRepositoryImpl compares against.
 */
@file:JvmName("UserRepositoryImplKt")

package com.cyvalix.teletekpro.data

const val ERROR_LOGIN_AUTH: Int = 50
const val ERROR_LOGIN_NO_SUCH_EMAIL: Int = 9005
const val ERROR_LOGIN_NOT_ACTIVATED: Int = 51
const val ZERO_MILLIS = "0"
