package com.bratetix.nimbus.ccloud

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

/**
 * The Handler is bound to the main Looper, so onReceiveResult, onSuccess and onError run on the
 * main thread.
 */
abstract class CcapiResultReceiver<T : CloudResponse> : ResultReceiver(Handler(Looper.getMainLooper())),
    CcapiErrorResultReceiver {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)

        // Falls back to "unknown error" when the bundle is null or has no error entry.
        val errorMsg = resultData?.getString("com.bratetix.nimbus.ERROR") ?: "unknown error"

        // Responses codes: 0 = OK, negative = error
        if (resultCode < 0) {
            onError(Error(resultCode, errorMsg))
            return
        }

        /*
          When the resultCode is ok (code == 0), the resultData bundle should contain a CloudResponse object.
          If the code is not OK and we receive a CloudResponse inside the bundle, the error message
          is taken from the error entry of the bundle. Without a CloudResponse nothing is reported.
         */
        val response: CloudResponse? = resultData?.getParcelable("com.bratetix.nimbus.RESPONSE")
        response?.let {
            if (resultCode == 0)
                // Unchecked cast: a response of another type fails only where the caller uses it
                // as T.
                onSuccess(it as T)
            else
                onError(Error(resultCode, errorMsg))
        }
    }

    abstract fun onSuccess(response: T)
}
