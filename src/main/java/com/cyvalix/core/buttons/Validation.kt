/*
 * Holds a regex pattern string, its error message, and whether it has errored.
 */
package com.cyvalix.core.buttons

class Validation(var regex: String, var errorMessage: String) {
    var hasErrored: Boolean = false

    constructor(regex: String, errorMessage: String, hasErrored: Boolean) : this(regex, errorMessage) {
        this.hasErrored = hasErrored
    }
}
