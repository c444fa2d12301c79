/*
 * Turns an Intent into one synchronous call on CcapiEndpoint, chosen by the intent's action
 * string, and reports the outcome through a ResultReceiver taken from the same intent.
 * processAction reads the receiver and an optional CloudRequest from the extras and builds the
 * call. With a request, it tries getHttpCloudRequest first, and unmatched actions fall through to
 * the token-based getHttpCloudNextRequest. Without a request, only the token-based table is
 * consulted. The reply carries a result code (the server's errorCode or 0 on success, -1 for an
 * HTTP error, -2 for I/O, -3 for a runtime failure) and a Bundle holding the ERROR text and, on
 * success, the RESPONSE parcelable.
 */
package com.bratetix.nimbus.ccloud

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.util.Log

import com.bratetix.nimbus.ccloud.addelemcontainer.AddElementContainerRequest
import com.bratetix.nimbus.ccloud.addelemcustomcontainer.AddElementCustomContainerRequest
import com.bratetix.nimbus.ccloud.certificates.CertificatesSignEndUserCsrRequest
import com.bratetix.nimbus.ccloud.certificates.CertificatesStoreSignedIntermediateCertRequest
import com.bratetix.nimbus.ccloud.cfgput.CfgPutRequest
import com.bratetix.nimbus.ccloud.channel.BulkChannelsRequest
import com.bratetix.nimbus.ccloud.channel.Channel
import com.bratetix.nimbus.ccloud.emailassignment.EmailAssignmentContainerRequest
import com.bratetix.nimbus.ccloud.firpol.FirPolRequest
import com.bratetix.nimbus.ccloud.getmyprofile.GetMyProfileRequest
import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidRequest
import com.bratetix.nimbus.ccloud.jfsget.JfsGetRequest
import com.bratetix.nimbus.ccloud.jfslst.JfsLstRequest
import com.bratetix.nimbus.ccloud.jfsput.JfsPutRequest
import com.bratetix.nimbus.ccloud.log.inject.LogInjectRequest
import com.bratetix.nimbus.ccloud.log.put.LogPutRequest
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdCreateRequest
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdUpdateRequest
import com.bratetix.nimbus.ccloud.otprun.OtpRunRequest
import com.bratetix.nimbus.ccloud.plnlst.PlnLstRequest
import com.bratetix.nimbus.ccloud.register.RegisterRequest
import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceRequest
import com.bratetix.nimbus.ccloud.resetpassword.ResetPasswordRequest
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListAddDeviceRequest
import com.bratetix.nimbus.ccloud.rtk.RtkRequest
import com.bratetix.nimbus.ccloud.setmyprofile.SetMyProfileRequest
import com.bratetix.nimbus.ccloud.sites.SiteRequest
import com.bratetix.nimbus.ccloud.slk.SlkRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyAuthCodeRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyRemoveGrantRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartySetGrantRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyUpdateGrantEnabledDevicesRequest

import java.io.File
import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call

private const val TAG = "ActionProcessor"

/**
 * Keeps one endpoint for every call. The result code and message are instance fields, so each
 * processAction on the same instance overwrites the values left by the previous one.
 */
class ActionProcessor(private val ccapiEndpoint: CcapiEndpoint) {

    /**
     * Set on every path that reaches the network call before the receiver is sent. The initial -1
     * matches the code used for HTTP errors.
     */
    private var code: Int? = -1
    /**
     * Only the HTTP-response branches assign this. The exception branches put e.message straight
     * into the bundle and leave this field as it was.
     */
    private var message: String? = null

    /**
     * call.execute() blocks until the server answers, so the caller must already be off the main
     * thread. The action-to-call lookup runs before the try block. A request whose class doesn't
     * match the cast for its action throws there and escapes without any reply to the receiver.
     */
    fun processAction(intent: Intent) {
        val data = Bundle()
        // Optional. Without it the outcome is only logged in the finally block.
        val receiver = if (intent.hasExtra("com.bratetix.nimbus.RECEIVER"))
            intent.getParcelableExtra<ResultReceiver?>("com.bratetix.nimbus.RECEIVER")
        else
            null

        // The concrete class must match the type that the action's branch casts it to.
        val request = if (intent.hasExtra("com.bratetix.nimbus.REQUEST"))
            intent.getParcelableExtra<CloudRequest?>("com.bratetix.nimbus.REQUEST")
        else
            null

        // Only the action is logged: requests carry passwords, tokens and personal data.
        Log.i(TAG, "request: ${intent.action}")

        // Requests without a body only exist among the token-based calls
        val call = if (request == null) {
            // With no request, an action that casts the request (for example channels.PUSH_MOBILE)
            // fails on the null cast. Only the body-less token actions can succeed here.
            getHttpCloudNextRequest(intent, request, intent.extras)
        } else {
            // Body-based actions are matched first. Any other action is passed on to the token
            // table with the same arguments.
            getHttpCloudRequest(intent, request, intent.extras)
        }

        // Null means no branch produced a call: an unknown action, APP_LINK without a license key
        // or token, or LOG.STOREBLOB without a file. The receiver is not notified in these cases.
        if (call == null) {
            Log.e(TAG, "unsupported cloud request")
            return
        }

        try {
            // Synchronous Retrofit execution. Network and read failures surface as IOException
            // below.
            val response = call.execute()

            // May be null even for a 2xx status, for example an empty body.
            val cloudResponse = response.body()

            if (response.isSuccessful) {
                // Only the status is logged: replies carry tokens and personal data.
                Log.i(TAG, "response: ${response.code()}")
                // The server can report an error inside a successful HTTP reply, and its errorCode
                // is forwarded as the result code. A 2xx with no body yields 0.
                code = cloudResponse?.errorCode ?: 0
                // Falls back to the HTTP reason phrase when the body or its errorMessage is null.
                message = cloudResponse?.errorMessage ?: response.message()
                data.putString("com.bratetix.nimbus.ERROR", message)
                // The response must implement Parcelable. Otherwise this cast throws after code
                // was set, and the RuntimeException branch replaces code with -3 while the ERROR
                // string already put stays in the bundle.
                data.putParcelable("com.bratetix.nimbus.RESPONSE", cloudResponse as Parcelable?)

            } else {
                code = -1
                // Reads the whole error body as text. If reading fails, the IOException branch
                // turns the result into -2.
                message = response.errorBody()?.string() ?: response.message()
                data.putString("com.bratetix.nimbus.ERROR", message)
                Log.i(TAG, "response: $code $message")
            }

        } catch (e: IOException) {
            e.printStackTrace()
            // Covers connection failures and errors while reading either body.
            code = -2
            data.putString("com.bratetix.nimbus.ERROR", e.message)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            // Covers unchecked failures inside the try, such as the Parcelable cast above.
            code = -3
            data.putString("com.bratetix.nimbus.ERROR", e.message)
        } finally {
            // Runs after every outcome of the try, so each executed call produces exactly one send
            // when a receiver exists.
            if (receiver != null) receiver.send(
                code ?: -1,
                data
            ) else Log.e(TAG, "No receiver is registered")
        }
    }

    /**
     * Table of actions whose endpoint takes only a request body. Each branch casts request to the
     * type its endpoint method expects, so a null or mismatched request throws here. extras is not
     * used in this table and is only passed on to the fallback.
     */
    private fun getHttpCloudRequest(
        intent: Intent,
        request: CloudRequest?,
        extras: Bundle? = null
    ): Call<out CloudResponse>? {
        // A null action matches no branch and goes to the fallback, which then returns null.
        return when (intent.action) {
            "com.bratetix.nimbus.pln.LIST" -> ccapiEndpoint.plnLst(request as PlnLstRequest)
            "com.bratetix.nimbus.get.PROFILE" -> ccapiEndpoint.getMyProfile(request as GetMyProfileRequest)
            "com.bratetix.nimbus.set.PROFILE" -> ccapiEndpoint.setMyProfile(request as SetMyProfileRequest)
            "com.bratetix.nimbus.RESET" -> ccapiEndpoint.resetPassword(request as ResetPasswordRequest)
            "com.bratetix.nimbus.REGISTER" -> ccapiEndpoint.registerUser(request as RegisterRequest)
            "com.bratetix.nimbus.otp.RUN" -> ccapiEndpoint.otpRun(request as OtpRunRequest)
            "com.bratetix.nimbus.LOG.PUT" -> ccapiEndpoint.logPut(request as LogPutRequest)
            "com.bratetix.nimbus.FIR" -> ccapiEndpoint.firPol(request as FirPolRequest)
            "com.bratetix.nimbus.CFG" -> ccapiEndpoint.cfgPut(request as CfgPutRequest)
            "com.bratetix.nimbus.RED" -> ccapiEndpoint.registerDevice(request as RegisterDeviceRequest)
            "com.bratetix.nimbus.SLK" -> ccapiEndpoint.epsSlk(request as SlkRequest)
            "com.bratetix.nimbus.RTK" -> ccapiEndpoint.epsRtk(request as RtkRequest)
            "com.bratetix.nimbus.FDROID" -> ccapiEndpoint.gcsFdroid(request as GscFdroidRequest)
            "com.bratetix.nimbus.LOG.INJECT" -> ccapiEndpoint.logInject(request as LogInjectRequest)
            "com.bratetix.nimbus.jfs.GET" -> ccapiEndpoint.jfsGet(request as JfsGetRequest)
            "com.bratetix.nimbus.jfs.PUT" -> ccapiEndpoint.jfsPut(request as JfsPutRequest)
            "com.bratetix.nimbus.jfs.LIST" -> ccapiEndpoint.jfsLst(request as JfsLstRequest)
            else -> getHttpCloudNextRequest(intent, request, extras)
        }
    }

    /**
     * Table of actions that send the CCS token alongside path or query values and, for some, a
     * body. The token is passed as read, possibly null. String values from extras default to ""
     * when the key is missing and are null only when extras itself is null. For example, an intent
     * without "channelType" sends "" as the channel type.
     */
    private fun getHttpCloudNextRequest(
        intent: Intent,
        request: CloudRequest?,
        extras: Bundle? = null
    ): Call<out CloudResponse>? {
        // Read only when the extra is present, so a missing token extra gives null rather than an
        // error.
        val token = when {
            intent.hasExtra("com.bratetix.nimbus.CCSTOKEN") ->
                intent.getParcelableExtra<CcsToken?>("com.bratetix.nimbus.CCSTOKEN")
            else -> null
        }

        // Actions are matched by exact string. A branch that casts request still requires a
        // non-null request of that type.
        return when (intent.action) {
            "com.bratetix.nimbus.channels.bulk.push_mobile.UNINSTALL" -> ccapiEndpoint.channelsBulkPushMobileUninstall(
                token,
                extras?.getString("channelType", ""),
                extras?.getString("clientId", "")
            )
            "com.bratetix.nimbus.channels.bulk.push_mobile.REFRESH" -> ccapiEndpoint.channelsBulkPushMobileRefresh(
                token,
                extras?.getString("channelType", ""),
                request as BulkChannelsRequest
            )
            "com.bratetix.nimbus.channels.bulk.push_mobile.DELETE" -> ccapiEndpoint.channelsPushMobileDelete(
                token,
                extras?.getString("channelType", ""),
                extras?.getString("channelId", "")
            )
            "com.bratetix.nimbus.channels.PUSH_MOBILE" -> ccapiEndpoint.channelsPushMobile(
                token,
                extras?.getString("channelType", ""),
                request as Channel
            )
            "com.bratetix.nimbus.channels.push_mobile.UPDATE" -> ccapiEndpoint.updateChannel(
                token,
                extras?.getString("channelType", ""),
                extras?.getString("channelId", ""),
                request as Channel
            )
            "com.bratetix.nimbus.resourcelist.ADDDEVICE" -> ccapiEndpoint.resourceListAddDevice(token, request as ResourceListAddDeviceRequest)
            "com.bratetix.nimbus.resourcelist.GETDEVICES" -> ccapiEndpoint.resourceListGetDevices(token)
            "com.bratetix.nimbus.resourcelist.DELETEDEVICE" -> ccapiEndpoint.resourceListDeleteDevice(token, extras?.getString("com.bratetix.nimbus.resourcelist.DEVICEAUTHENTICATIONID", ""))
            "com.bratetix.nimbus.channels.BULK" -> ccapiEndpoint.channelsBulk(token)
            "com.bratetix.nimbus.devices.UNLINK" -> ccapiEndpoint.devicesUnlink(token, extras?.getString("com.bratetix.nimbus.devices.DEVICEUUID", ""))
            "com.bratetix.nimbus.sites.CREATE" -> ccapiEndpoint.siteCreate(token, request as SiteRequest)
            "com.bratetix.nimbus.sites.DELETE" -> ccapiEndpoint.siteDelete(token, extras?.getString("siteAuthId", ""))
            "com.bratetix.nimbus.sites.LIST" -> ccapiEndpoint.sites(token)
            "com.bratetix.nimbus.addelemcontainer.ADD" -> ccapiEndpoint.addElementContainer(token, request as AddElementContainerRequest)
            "com.bratetix.nimbus.EMAIL_ASSIGNMENT" -> ccapiEndpoint.emailAssignment(token, extras?.getString("deviceUuidKey", ""), request as EmailAssignmentContainerRequest)
            "com.bratetix.nimbus.certificates.NEW_CSR" -> ccapiEndpoint.certificatesNewCsr(token, extras?.getString("targetId32", ""), extras?.getString("rootCaId", ""))
            "com.bratetix.nimbus.certificates.STORE_SIGNED_INTERMEDIATE_CERT" -> ccapiEndpoint.certificatesStoreSignedIntermediateCert(token, extras?.getString("targetId32", ""), request as CertificatesStoreSignedIntermediateCertRequest)
            "com.bratetix.nimbus.certificates.SIGN_END_USER_CSR" -> ccapiEndpoint.certificatesSignEndUserCsr(token, extras?.getString("targetId32", ""), request as CertificatesSignEndUserCsrRequest)
            "com.bratetix.nimbus.optionalid.CREATE" -> ccapiEndpoint.optionalIdCreate(token, extras?.getString("deviceUuid", ""), request as OptionalIdCreateRequest)
            "com.bratetix.nimbus.optionalid.UPDATE" -> ccapiEndpoint.optionalIdUpdate(token, extras?.getString("deviceUuid", ""), request as OptionalIdUpdateRequest)
            "com.bratetix.nimbus.optionalid.DELETE" -> ccapiEndpoint.optionalIdDelete(token, extras?.getString("deviceUuid", ""), extras?.getString("optionalIdType", ""))
            "com.bratetix.nimbus.addelemcustomcontainer.ADD" -> ccapiEndpoint.addElementCustomContainer(token, extras?.getString("com.bratetix.nimbus.document.country.DOCUMENTS", ""), request as AddElementCustomContainerRequest)
            "com.bratetix.nimbus.thirdparty.GET_INTEGRATION_STATUS" -> ccapiEndpoint.getThirdPartyIntegrationStatus(token, extras?.getString("thirdPartyIntegration", ""))
            "com.bratetix.nimbus.thirdparty.login.GET_URL" -> ccapiEndpoint.getThirdPartyLoginUrl(token, extras?.getString("thirdPartyIntegration", ""))
            "com.bratetix.nimbus.thirdparty.SEND_AUTH_CODE" -> ccapiEndpoint.sendThirdPartyAuthCode(token, extras?.getString("thirdPartyIntegration", ""), request as ThirdPartyAuthCodeRequest)
            "com.bratetix.nimbus.thirdparty.grant.GET" -> ccapiEndpoint.getThirdPartyGrants(token)
            "com.bratetix.nimbus.thirdparty.grant.SET" -> ccapiEndpoint.setThirdPartyGrant(token, request as ThirdPartySetGrantRequest)
            "com.bratetix.nimbus.thirdparty.UNLINK_INTEGRATION" -> ccapiEndpoint.unlinkThirdPartyIntegration(token, extras?.getString("thirdPartyIntegration", ""))
            "com.bratetix.nimbus.thirdparty.grant.REMOVE" -> ccapiEndpoint.removeThirdPartyGrant(token, request as ThirdPartyRemoveGrantRequest)
            "com.bratetix.nimbus.thirdparty.grant.UPDATE_ENABLED_DEVICES" -> ccapiEndpoint.updateThirdPartyGrantEnabledDevices(token, request as ThirdPartyUpdateGrantEnabledDevicesRequest)
            "com.bratetix.nimbus.mugapi.APP_LINK" -> {
                // A null result when licenseUuidKey is absent. A missing token exits the whole
                // function with null through the elvis return. clearUsers reads as false when
                // absent.
                extras?.getString("licenseUuidKey")?.let {
                    // Inside let, extras is known to be non-null, because the key lookup on it
                    // returned a value.
                    ccapiEndpoint.appLink(
                        token ?: return null,
                        it,
                        extras.getBoolean("clearUsers")
                    )
                }
            }
            "com.bratetix.nimbus.LOG.STOREBLOB" -> {
                // Both a null extras and a missing key give an empty payload string.
                val jsonPayload = extras?.getString("jsonPayload", "") ?: ""
                // Without a file part there is nothing to upload
                (extras?.getSerializable("filePart") as? File)?.let { file ->
                    val requestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                    // Sent without the token. The file goes as an octet-stream form part named
                    // "file" and keeps the file's own name.
                    ccapiEndpoint.logStoreBlob(
                        jsonPayload,
                        MultipartBody.Part.createFormData("file", file.name, requestBody)
                    )
                }
            }
            "com.bratetix.nimbus.messagecenter.messages.READ" -> {
                // The languages go in one header, most preferred first. For example, ["it", "en"]
                // gives {"Accept-Language": "it, en"}. An empty or missing list results in no header.
                val acceptLanguage = extras?.getStringArrayList("acceptLanguage")?.takeIf { it.isNotEmpty() }?.let {
                    mapOf("Accept-Language" to it.joinToString(", "))
                 }
                // skip and limit are read only when their key is present, and are null (left out
                // of the query) otherwise. The list extras read as null when absent.
                ccapiEndpoint.messageRead(
                    token,
                    acceptLanguage ?: mapOf(),
                    extras?.getStringArrayList("id"),
                    extras?.getString("fromDate"),
                    extras?.getString("toDate"),
                    extras?.getString("ack"),
                    extras?.getStringArrayList("deviceUuid"),
                    extras?.getStringArrayList("category"),
                    extras?.getStringArrayList("eventType"),
                    extras?.getIntegerArrayList("priority"),
                    extras?.getStringArrayList("param"),
                    if (extras?.containsKey("skip") == true) extras.getInt("skip") else null,
                    if (extras?.containsKey("limit") == true) extras.getInt("limit") else null,
                    extras?.getStringArrayList("sort")
                )
            }
            else -> null
        }
    }
}
