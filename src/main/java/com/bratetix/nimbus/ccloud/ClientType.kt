package com.bratetix.nimbus.ccloud

/*
 * Type of the client the desired setting belongs to
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
annotation class ClientType {
    /**
     * The annotation is source-only; changing a constant changes the string wherever it is used.
     */
    companion object {
        const val MY_COMELIT_APP = "mycomelit-app"
        const val UNKNOWN_APP = "unkwnown-android-app"
        const val COMELIT_APP = "comelit-app"
    }
}
