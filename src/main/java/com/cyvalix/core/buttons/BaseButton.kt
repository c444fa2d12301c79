package com.cyvalix.core.buttons

const val regexAllowedCharacters = "[A-Za-z0-9_\n]+"
/**
 * Template: replace regexMinCharactersValue with a count, e.g. 3 gives ".{3,}".
 */
const val regexMinCharacters = ".{<value>,}"
const val regexMinCharactersValue = "<value>"
