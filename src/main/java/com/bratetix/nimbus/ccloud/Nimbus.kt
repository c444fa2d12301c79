/*
 * Queues cloud REST calls as background work and runs them one at a time off the main thread. Each
 * public function in the companion packs its inputs into an Intent (an action string, an optional
 * CloudRequest body, the caller's ResultReceiver, an optional CcsToken and plain extras) and hands
 * it to JobIntentService.enqueueWork through startRequest. A service instance builds its Retrofit
 * client from the shared cloudUrl and isDebug values when it is constructed, and onHandleWork
 * passes each queued intent to an ActionProcessor that wraps the generated endpoint. So
 * setCloudUrl and setIsDebug only affect service instances created after they are called.
 */
package com.bratetix.nimbus.ccloud

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.util.Patterns
import androidx.core.app.JobIntentService
import androidx.core.os.bundleOf
import com.bratetix.nimbus.ccloud.message.MessageReadEntityParameters
import com.bratetix.nimbus.ccloud.plnlst.Projection
import com.bratetix.nimbus.ccloud.register.UserProfile
import com.bratetix.nimbus.ccloud.sites.SiteRequestAddress
import com.bratetix.nimbus.ccloud.sites.SiteRequestUserMetadata
import com.bratetix.nimbus.ccloud.thirdpartyintegration.EnabledDevice
import com.bratetix.nimbus.ccloud.thirdpartyintegration.SetGrantRequestOAuth2
import com.google.gson.GsonBuilder
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The instance fields form a chain in which each link depends on the one before: gson feeds
 * retrofit, retrofit feeds cEndpoint, and cEndpoint feeds processor. A null anywhere in the chain
 * leaves processor null, and onHandleWork then only logs the failure.
 */
class Nimbus : JobIntentService() {

    /**
     * This must stay above retrofit. Kotlin runs property initializers from top to bottom, and
     * initRetrofit reads gson. If this field moved below retrofit, initRetrofit would pass an
     * uninitialized (null) Gson to GsonConverterFactory.create.
     */
    private val gson = GsonBuilder()
            .registerTypeAdapter(CustomJsonObject::class.java, CustomJsonObjectAdapter())
            .create()

    /**
     * Reads the companion's cloudUrl once, when the service object is constructed. A null cloudUrl
     * skips initRetrofit entirely. An empty or malformed URL makes initRetrofit return null.
     * Either way, everything built from this field below ends up null.
     */
    private val retrofit =
            Nimbus.cloudUrl?.let {
                initRetrofit(it)
            }

    /**
     * Retrofit generates the CcapiEndpoint implementation from the interface's annotations. The
     * field is null whenever retrofit is null.
     */
    private val cEndpoint = retrofit?.create(CcapiEndpoint::class.java)
    /**
     * Null here is the condition that onHandleWork detects and logs instead of processing the
     * intent.
     */
    private val processor = cEndpoint?.let{ ActionProcessor(it)}

    companion object {

        const val CONTAINER_UUID = "com.bratetix.nimbus.document.country.DOCUMENTS"
        const val RESPONSE_KEY = "com.bratetix.nimbus.RESPONSE"
        /**
         * Extra under which startRequest stores the CloudRequest body. The key is missing from the
         * intent when a request function passes null for the body, which is the case for every
         * call that carries its data only in extras.
         */
        const val REQUEST_KEY = "com.bratetix.nimbus.REQUEST"
        /**
         * Used only by requestEmailAssignment. It carries the device uuid in extras, outside the
         * request body.
         */
        const val DEVICE_UUID_KEY = "deviceUuidKey"
        const val CLEAR_USERS_KEY = "clearUsers"
        const val LICENSE_UUID_KEY = "licenseUuidKey"
        const val ERROR_KEY = "com.bratetix.nimbus.ERROR"
        /**
         * Every intent built by startRequest carries the caller's ResultReceiver under this key.
         * ResultReceiver is Parcelable, so it survives the trip through the job queue.
         */
        const val RECEIVER_KEY = "com.bratetix.nimbus.RECEIVER"
        /**
         * Set only for requests that pass a CcsToken. Requests that put the token inside the
         * request body (register, rtk, slk, logs, profile, jfs, fir, otp, cfg, pln) leave this key
         * out.
         */
        const val CCS_TOKEN_KEY = "com.bratetix.nimbus.CCSTOKEN"
        const val ACTION_REGISTER = "com.bratetix.nimbus.REGISTER"
        /**
         * Shared by requestDeviceEpsRtk and requestUserEpsRtk. The two differ only in the body the
         * builder makes: uuid and secret for one, email and password for the other.
         */
        const val ACTION_RTK = "com.bratetix.nimbus.RTK"
        const val ACTION_SLK = "com.bratetix.nimbus.SLK"
        const val ACTION_RESET = "com.bratetix.nimbus.RESET"
        const val ACTION_CFG = "com.bratetix.nimbus.CFG"
        const val ACTION_LOG_PUT = "com.bratetix.nimbus.LOG.PUT"
        const val ACTION_LOG_INJECT = "com.bratetix.nimbus.LOG.INJECT"
        const val ACTION_LOG_STORE_BLOB = "com.bratetix.nimbus.LOG.STOREBLOB"
        const val ACTION_OTP_RUN = "com.bratetix.nimbus.otp.RUN"
        const val ACTION_SET_PROFILE = "com.bratetix.nimbus.set.PROFILE"
        const val ACTION_GET_PROFILE = "com.bratetix.nimbus.get.PROFILE"
        const val ACTION_PLN_LIST = "com.bratetix.nimbus.pln.LIST"
        const val ACTION_JFS_LIST = "com.bratetix.nimbus.jfs.LIST"
        const val ACTION_JFS_PUT = "com.bratetix.nimbus.jfs.PUT"
        const val ACTION_JFS_GET = "com.bratetix.nimbus.jfs.GET"
        const val ACTION_FIR = "com.bratetix.nimbus.FIR"
        const val ACTION_FDROID = "com.bratetix.nimbus.FDROID"
        const val ACTION_APP_LINK = "com.bratetix.nimbus.mugapi.APP_LINK"

        const val ACTION_RED = "com.bratetix.nimbus.RED"
        /**
         * Holds the same string as MESSAGE_DEVICE_UUID. Values put under both keys in one Bundle
         * would overwrite each other. The shown callers never mix them.
         */
        const val DEVICEUUID = "deviceUuid"
        const val ACTION_DEVICES_UNLINK = "com.bratetix.nimbus.devices.UNLINK"
        /**
         * The value stored under this key is always lowercased by requestDevicesUnlink before it
         * is put in extras.
         */
        const val DEVICES_DEVICE_UUID_KEY = "com.bratetix.nimbus.devices.DEVICEUUID"
        const val ACTION_RESOURCE_LIST_ADD_DEVICE = "com.bratetix.nimbus.resourcelist.ADDDEVICE"
        /**
         * requestResourceListDeleteDevice always lowercases the id before storing it here.
         */
        const val RESOURCE_LIST_DEVICE_AUTHENTICATION_ID_KEY = "com.bratetix.nimbus.resourcelist.DEVICEAUTHENTICATIONID"
        const val ACTION_RESOURCE_LIST_DELETE_DEVICE = "com.bratetix.nimbus.resourcelist.DELETEDEVICE"
        const val ACTION_RESOURCE_LIST_GET_DEVICES = "com.bratetix.nimbus.resourcelist.GETDEVICES"
        const val ACTION_CHANNELS_BULK = "com.bratetix.nimbus.channels.BULK"
        const val ACTION_CHANNELS_PUSH_MOBILE = "com.bratetix.nimbus.channels.PUSH_MOBILE"

        /**
         * The MESSAGE_* keys are short plain names and go into the same intent extras as the
         * prefixed keys. Only requestMessagesRead writes them, and it writes no other short keys,
         * so they never collide there.
         */
        const val MESSAGE_ID = "id"
        const val MESSAGE_FROM_DATE = "fromDate"
        const val MESSAGE_TO_DATE = "toDate"
        /**
         * MESSAGE_SKIP and MESSAGE_LIMIT are written only when the caller supplies a value. Their
         * absence, not a default number, is what marks "not set".
         */
        const val MESSAGE_SKIP = "skip"
        const val MESSAGE_LIMIT = "limit"
        const val MESSAGE_SORT = "sort"
        const val MESSAGE_ACK = "ack"
        const val MESSAGE_DEVICE_UUID = "deviceUuid"
        const val MESSAGE_PRIORITY = "priority"
        const val MESSAGE_CATEGORY = "category"
        const val MESSAGE_PARAM = "param"
        const val MESSAGE_EVENT_TYPE = "eventType"
        const val MESSAGE_ACCEPT_LANGUAGE = "acceptLanguage"
        const val ACTION_MC_MESSAGES_READ = "com.bratetix.nimbus.messagecenter.messages.READ"
        const val ACTION_CHANNELS_PUSH_MOBILE_UPDATE = "com.bratetix.nimbus.channels.push_mobile.UPDATE"
        const val ACTION_CHANNELS_BULK_PUSH_MOBILE_UNINSTALL = "com.bratetix.nimbus.channels.bulk.push_mobile.UNINSTALL"
        const val ACTION_CHANNELS_BULK_PUSH_MOBILE_REFRESH = "com.bratetix.nimbus.channels.bulk.push_mobile.REFRESH"
        const val ACTION_CHANNELS_BULK_PUSH_MOBILE_DELETE = "com.bratetix.nimbus.channels.bulk.push_mobile.DELETE"

        const val ACTION_ADD_ELEM_CONTAINER = "com.bratetix.nimbus.addelemcontainer.ADD"
        const val ACTION_ADD_ELEM_CUSTOM_CONTAINER = "com.bratetix.nimbus.addelemcustomcontainer.ADD"
        const val ACTION_CERTIFICATES_NEW_CSR = "com.bratetix.nimbus.certificates.NEW_CSR"
        const val ACTION_CERTIFICATES_SIGN_END_USER_CSR = "com.bratetix.nimbus.certificates.SIGN_END_USER_CSR"
        const val ACTION_CERTIFICATES_STORE_SIGNED_INTERMEDIATE_CERT = "com.bratetix.nimbus.certificates.STORE_SIGNED_INTERMEDIATE_CERT"
        const val ACTION_SITES_LIST = "com.bratetix.nimbus.sites.LIST"
        const val ACTION_SITES_CREATE = "com.bratetix.nimbus.sites.CREATE"
        const val ACTION_SITES_DELETE = "com.bratetix.nimbus.sites.DELETE"
        const val ACTION_OPTIONALID_CREATE = "com.bratetix.nimbus.optionalid.CREATE"
        const val ACTION_OPTIONALID_UPDATE = "com.bratetix.nimbus.optionalid.UPDATE"
        const val ACTION_OPTIONALID_DELETE = "com.bratetix.nimbus.optionalid.DELETE"
        const val ACTION_THIRD_PARTY_GET_LOGIN_URL = "com.bratetix.nimbus.thirdparty.login.GET_URL"
        const val ACTION_THIRD_PARTY_SEND_AUTH_CODE = "com.bratetix.nimbus.thirdparty.SEND_AUTH_CODE"
        const val ACTION_THIRD_PARTY_GET_INTEGRATION_STATUS = "com.bratetix.nimbus.thirdparty.GET_INTEGRATION_STATUS"
        const val ACTION_THIRD_PARTY_UNLINK_INTEGRATION = "com.bratetix.nimbus.thirdparty.UNLINK_INTEGRATION"
        const val ACTION_THIRD_PARTY_GET_GRANTS = "com.bratetix.nimbus.thirdparty.grant.GET"
        const val ACTION_THIRD_PARTY_REMOVE_GRANT = "com.bratetix.nimbus.thirdparty.grant.REMOVE"
        const val ACTION_THIRD_PARTY_SET_GRANT = "com.bratetix.nimbus.thirdparty.grant.SET"
        const val ACTION_THIRD_PARTY_UPDATE_GRANT_ENABLED_DEVICES = "com.bratetix.nimbus.thirdparty.grant.UPDATE_ENABLED_DEVICES"
        const val ACTION_EMAIL_ASSIGNMENT =  "com.bratetix.nimbus.EMAIL_ASSIGNMENT"

        /**
         * Every function that writes CHANNEL_TYPE, CLIENT_ID or CHANNEL_ID stores a lowercased
         * copy of the value.
         */
        const val CHANNEL_TYPE ="channelType"
        const val CLIENT_ID ="clientId"
        const val CHANNEL_ID ="channelId"
        private const val TAG = "Nimbus"
        /**
         * Unlike REQUEST_KEY, this holds an already serialized JSON string rather than a
         * CloudRequest object. requestLogStoreBlob uses it alongside STORE_BLOB_FILE_PART.
         */
        const val STORE_BLOB_PAYLOAD = "jsonPayload"
        const val STORE_BLOB_FILE_PART = "filePart"
        const val CRUD_COLLECTION_KEY = "crudCollectionKey"
        const val THIRD_PARTY_INTEGRATION = "thirdPartyIntegration"
        const val OPTIONALIDTYPE = "optionalIdType"
        const val SITEAUTHID = "siteAuthId"
        const val TARGETID32 = "targetId32"
        const val ROOTCAID = "rootCaId"

        /**
         * This is a process-wide value that every new service instance reads in the retrofit
         * initializer. Setting it to null or to an invalid URL disables processing for instances
         * created afterwards.
         */
        private var cloudUrl: String? = "https://eps.cloud.example/servicerest/"
        /**
         * Read in initRetrofit when a service instance is built, and logged on every onHandleWork
         * call.
         */
        private var isDebug:Boolean = false
        /**
         * JobIntentService expects one stable job id per service class. Every request here uses
         * this id, so all of them feed the same work queue and are handled in the order they were
         * enqueued.
         */
        private const val NIMBUS_JOB_ID = 1992

        /**
         * Accepts null and does no checking here. The value is validated only when the next
         * service instance runs initRetrofit, and a rejected URL shows up only as a log entry at
         * that time.
         */
        @JvmStatic
        fun setCloudUrl(url:String?) {
            cloudUrl = url
        }

        /**
         * The Nimbus. qualifier is required here, because the parameter shadows the companion
         * property of the same name.
         */
        @JvmStatic
        fun setIsDebug(isDebug: Boolean){ Nimbus.isDebug = isDebug }

        /**
         * No account token is involved, and the function returns as soon as the work is queued.
         * The nine strings go to createEpsRed by position, so their order must match that
         * builder's parameter order. Two swapped arguments of the same type would still compile.
         */
        @JvmStatic
        fun requestDeviceRegister(
            context: Context,
            id: String,
            ip: String,
            sn: String,
            pid: String,
            hw: String,
            sw: String,
            secondId: String,
            mac: String,
            mac2: String,
            registerDeviceResultReceiver: RegisterDeviceResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_RED,
                    RequestBuilder.createEpsRed(
                            id,
                            ip,
                            sn,
                            pid,
                            hw,
                            sw,
                            secondId,
                            mac,
                            mac2
                    ),
                    registerDeviceResultReceiver
            )
        }

        @JvmStatic
        fun requestUserRegister(
                context: Context,
                email: String,
                password: String,
                userProfile: UserProfile? = null,
                registerResultReceiver: RegisterResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_REGISTER,
                    RequestBuilder.createUserRegisterNative(
                        email,
                        password,
                        userProfile
                    ),
                    registerResultReceiver
            )
        }

        /**
         * Named arguments choose the uuid/secret form of createEpsRtk. The result travels under
         * the same ACTION_RTK as the user variant below.
         */
        @JvmStatic
        fun requestDeviceEpsRtk(
                context: Context,
                uuid: String,
                secret: String,
                rtkResultReceiver: RtkResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_RTK,
                    RequestBuilder.createEpsRtk(
                            uuid = uuid,
                            secret = secret
                    ),
                    rtkResultReceiver
            )
        }

        /**
         * Same action and receiver type as requestDeviceEpsRtk. Only the email/password body sets
         * this call apart.
         */
        @JvmStatic
        fun requestUserEpsRtk(
                context: Context,
                email: String,
                password: String,
                rtkResultReceiver: RtkResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_RTK,
                    RequestBuilder.createEpsRtk(
                            email = email,
                            password = password
                    ),
                    rtkResultReceiver
            )
        }

        /**
         * Here the token is a field of the request body, not a CcsToken extra. All three strings
         * are passed to the builder by position.
         */
        @JvmStatic
        fun requestEpsSlk(
                context: Context,
                token: String,
                service: String,
                version: String,
                slkResultReceiver: SlkResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_SLK,
                    RequestBuilder.createEpsSlk(
                            token,
                            service,
                            version
                    ),
                    slkResultReceiver
            )
        }

        /**
         * Needs only the email address, with no token, so it can run before the user has any
         * session.
         */
        @JvmStatic
        fun requestResetPassword(
                context: Context,
                email: String,
                resetPasswordResultReceiver: ResetPasswordResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_RESET,
                    RequestBuilder.createUserResetPassword(
                            email
                    ),
                    resetPasswordResultReceiver
            )
        }

        /**
         * The token and five log fields all go into the body by position, in the order the builder
         * declares them.
         */
        @JvmStatic
        fun requestLogPut(
                context: Context,
                token: String,
                tag: String,
                level: String,
                message: String,
                eventId: String,
                groupId: String,
                logPutResultReceiver: LogPutResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_LOG_PUT,
                    RequestBuilder.createLogPut(
                            token,
                            tag,
                            level,
                            message,
                            eventId,
                            groupId
                    ),
                    logPutResultReceiver
            )
        }

        /**
         * This call works differently from the others: the body is not passed as a CloudRequest.
         * Instead, the JSON payload and the file are both placed in extras, and startRequest
         * receives null for the request.
         */
        @JvmStatic
        fun requestLogStoreBlob(
            context: Context,
            token: String,
            file: File,
            logStoreBlobResultReceiver: LogStoreBlobResultReceiver
        ) {

            val extras = Bundle()

            // The builder receives only the token. The log file itself never becomes part of this
            // parameter object.
            val param = RequestBuilder.createLogStoreBlobParam(token)

            // Companion code has no access to the service instance's gson, so it builds its own
            // Gson here. It is configured with the same CustomJsonObject adapter as the service's
            // gson.
            val gson = GsonBuilder()
                    .registerTypeAdapter(CustomJsonObject::class.java, CustomJsonObjectAdapter())
                    .create()

            // Serializing now, at enqueue time, means the job receives a finished JSON string
            // under STORE_BLOB_PAYLOAD and does not need the parameter object's type.
            extras.putString(STORE_BLOB_PAYLOAD, gson.toJson(param))

            // File is Serializable but stores only its path, not the file contents. The file
            // therefore has to still exist at that path when the job actually runs.
            extras.putSerializable(STORE_BLOB_FILE_PART, file)

            // No CcsToken is passed, because the token is already inside the serialized payload.
            startRequest(
                    context,
                    ACTION_LOG_STORE_BLOB,
                    null,
                    logStoreBlobResultReceiver,
                    null,
                    extras
            )
        }

        /**
         * Token and message travel positionally inside the request body.
         */
        @JvmStatic
        fun requestLogInject(
                context: Context,
                token: String,
                message: String,
                logInjectResultReceiver: LogInjectResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_LOG_INJECT,
                    RequestBuilder.createLogInject(
                            token,
                            message
                    ),
                    logInjectResultReceiver
            )
        }

        /**
         * firstName and lastName default to null and are passed to the builder unchanged. This
         * lets a caller send just one of them. The receiver must be named to skip both defaults.
         */
        @JvmStatic
        fun requestUserSetMyProfile(
                context: Context,
                token: String,
                firstName: String? = null,
                lastName: String? = null,
                setMyProfileResultReceiver: SetMyProfileResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_SET_PROFILE,
                    RequestBuilder.createUserSetMyProfile(
                            token = token,
                            firstName = firstName,
                            lastName = lastName
                    ),
                    setMyProfileResultReceiver
            )
        }

        @JvmStatic
        fun requestUserGetMyProfile(
                context: Context,
                token: String,
                getMyProfileResultReceiver: GetMyProfileResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_GET_PROFILE,
                    RequestBuilder.createUserGetMyProfile(
                            token = token
                    ),
                    getMyProfileResultReceiver
            )
        }

        /**
         * Both filters are optional. useRegex and caseInsensitive default to true, so a caller
         * passing only filterName gets a case-insensitive regex match unless it sets them to
         * false.
         */
        @JvmStatic
        fun requestJfsLst(
                context: Context,
                token: String,
                filterName: String? = null,
                filterTag: String? = null,
                useRegex: Boolean = true,
                caseInsensitive: Boolean = true,
                jfsLstResultReceiver: JfsLstResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_JFS_LIST,
                    RequestBuilder.createJfsLst(
                            token = token, filterName = filterName, filterTag = filterTag, useRegex = useRegex, caseInsensitive = caseInsensitive

                    ),
                    jfsLstResultReceiver
            )
        }

        /**
         * ownerAuthId is nullable but has no default, so every caller must pass it explicitly,
         * even when the value is null.
         */
        @JvmStatic
        fun requestJfsGet(
                context: Context,
                token: String,
                fileName: String,
                ownerAuthId: String?,
                jfsGetResultReceiver: JfsGetResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_JFS_GET,
                    RequestBuilder.createJfsGet(
                            token = token, fileName = fileName, ownerAuthId = ownerAuthId

                    ),
                    jfsGetResultReceiver
            )
        }

        /**
         * The content map is handed to the builder as is. Only its string keys and values can go
         * into the body.
         */
        @JvmStatic
        fun requestJfsPut(
                context: Context,
                token: String,
                fileName: String,
                tag: String,
                content: HashMap<String, String>,
                jfsPutResultReceiver: JfsPutResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_JFS_PUT,
                    RequestBuilder.createJfsPut(
                            token = token, fileName = fileName, tag = tag, content = content

                    ),
                    jfsPutResultReceiver
            )
        }

        /**
         * currentVersions is a free-form map of string keys to version strings, forwarded
         * unchanged into the body along with modelId and hwVersion.
         */
        @JvmStatic
        fun requestFirPol(
                context: Context,
                token: String,
                modelId: String,
                hwVersion: String,
                currentVersions: HashMap<String, String>,
                firPolResultReceiver: FirPolResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_FIR,
                    RequestBuilder.createFirPol(
                            token = token, modelId = modelId, hwVersion = hwVersion, currentVersions = currentVersions

                    ),
                    firPolResultReceiver
            )
        }

        /**
         * Passes the token and code into the body through named arguments.
         */
        @JvmStatic
        fun requestGscFdroid(
                context: Context,
                token: String,
                code: String,
                gscFdroidResultReceiver: GscFdroidResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_FDROID,
                    RequestBuilder.createGcsFdroid(
                            token = token, code = code

                    ),
                    gscFdroidResultReceiver
            )
        }

        /**
         * Every value, including the cfg text itself, goes into the body. Nothing is placed in
         * extras and no CcsToken is attached.
         */
        @JvmStatic
        fun requestCfgPut(
                context: Context,
                token: String,
                name: String,
                description: String,
                version: String,
                cfg: String,
                cfgPutResultReceiver: CfgPutResultReceiver
        ) {
            // timestamp is the enqueue time in epoch milliseconds, not the time the job runs.
            startRequest(
                    context,
                    ACTION_CFG,
                    RequestBuilder.createCfgPut(
                            token = token, name = name, description = description, timestamp = System.currentTimeMillis(), version = version, cfg = cfg

                    ),
                    cfgPutResultReceiver
            )
        }

        /**
         * Token and pin both travel in the body, so this request carries no CcsToken extra.
         */
        @JvmStatic
        fun requestOtpRun(
                context: Context,
                token: String,
                pin: String,
                otpRunResultReceiver: OtpRunResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_OTP_RUN,
                    RequestBuilder.createOtpRun(
                            token = token, pin = pin
                    ),
                    otpRunResultReceiver
            )
        }

        /**
         * The pin and userRole form the body. The device uuid goes into extras under
         * DEVICE_UUID_KEY, and the token is sent as a CcsToken rather than inside the body.
         */
        @JvmStatic
        fun requestEmailAssignment(
                context: Context,
                token: String,
                uuid: String,
                pin: String,
                userRole: String,
                emailAssignmentResultReceiver: EmailAssignmentResultReceiver
                ) {
            // The request body is built before startRequest runs, which keeps the uuid out of it;
            // the uuid is attached only through the bundleOf extras below.
            val request = RequestBuilder.createEmailAssignmentContainer(
                    pin,
                    userRole
            )
            startRequest(
                    context,
                    ACTION_EMAIL_ASSIGNMENT,
                    request,
                    emailAssignmentResultReceiver,
                    CcsToken(token),
                    bundleOf(DEVICE_UUID_KEY to uuid)
            )
        }

        /**
         * Every filter is optional and travels in extras; the function passes no CloudRequest
         * body. Null lists are still written as null values under their keys, while a null skip or
         * limit leaves its key out entirely.
         */
        @JvmStatic
        fun requestMessagesRead(
                context: Context,
                token: String,
                ids: ArrayList<String>? = null,
                fromDate: Date? = null,
                toDate: Date? = null,
                ack: String? = null,
                deviceUuidList: ArrayList<String>? = null,
                categoryList: ArrayList<String>? = null,
                eventTypeList: ArrayList<String>? = null,
                priorityList: ArrayList<Int>? = null,
                parameters: MessageReadEntityParameters? = null,
                skip: Int? = null,
                limit: Int? = null,
                sortList: ArrayList<String>? = null,
                acceptLanguage : ArrayList<String>? = null,
                messageReadResultReceiver: MessageReadResultReceiver
        ) {

            // entity parameters are sent as "name:value" strings
            val paramList : ArrayList<String>? =
                    if (parameters != null) {
                        // If parameters is non-null but all three fields are null, this yields an
                        // empty list rather than null. Example: userIndex=3, otp=null,
                        // outcome="OK" gives ["userIndex:3", "outcome:OK"], always in the order
                        // userIndex, otp, outcome.
                        val res = arrayListOf<String>()

                        parameters.userIndex?.let {
                            res.add("userIndex:$it")
                        }

                        parameters.otp?.let {
                            res.add("otp:$it")
                        }

                        parameters.outcome?.let {
                            res.add("outcome:$it")
                        }
                        res
                    } else null

            // A fresh Bundle is created here, and startRequest later merges it into the intent.
            val extras = Bundle()

            extras.putStringArrayList(MESSAGE_ACCEPT_LANGUAGE, acceptLanguage)
            extras.putStringArrayList(MESSAGE_ID,ids)
            // The dates are formatted to ISO 8601 strings now, at enqueue time, so the job
            // receives text and never Date objects.
            extras.putString(MESSAGE_FROM_DATE,
                    RequestBuilder.createDateInIso8601Format(fromDate))
            extras.putString(MESSAGE_TO_DATE,
                    RequestBuilder.createDateInIso8601Format(toDate))
            extras.putString(MESSAGE_ACK,ack)
            extras.putStringArrayList(MESSAGE_DEVICE_UUID,deviceUuidList)
            extras.putStringArrayList(MESSAGE_CATEGORY,categoryList)
            extras.putStringArrayList(MESSAGE_EVENT_TYPE,eventTypeList)
            // Priorities are the only list of Integers. They use putIntegerArrayList, and a reader
            // must fetch them with getIntegerArrayList.
            extras.putIntegerArrayList(MESSAGE_PRIORITY,priorityList)
            extras.putStringArrayList(MESSAGE_PARAM,paramList)
            // apply runs only for a non-null skip, so an unset skip leaves no MESSAGE_SKIP key at
            // all. This differs from the list filters just above, which store a null value.
            skip?.apply { extras.putInt(MESSAGE_SKIP, this) }
            limit?.apply { extras.putInt(MESSAGE_LIMIT, this) }
            extras.putStringArrayList(MESSAGE_SORT,sortList)

            startRequest(
                    context,
                    ACTION_MC_MESSAGES_READ,
                    null,
                    messageReadResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * The empty Bundle adds no extras when merged. The id32 and label travel in the body, and
         * the token travels as a CcsToken.
         */
        @JvmStatic
        fun requestAddElemContainer(
                context: Context,
                token: String,
                id32: String,
                label: String,
                addElemContainerResultReceiver: AddElemContainerResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_ADD_ELEM_CONTAINER,
                    RequestBuilder.createAddElemContainer(id32 = id32, label = label),
                    addElemContainerResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * elementUuid and id32 are both nullable and are forwarded unchanged. Of all the
         * identifiers here, only containerUuid is lowercased, and it goes to extras under
         * CONTAINER_UUID rather than into the body.
         */
        @JvmStatic
        fun requestAddElemCustomContainer(
                context: Context,
                token: String,
                containerUuid: String,
                elementUuid : String?,
                id32 : String?,
                label : String,
                siteAuthenticationId : String,
                addElemCustomContainerResultReceiver: AddElemCustomContainerResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_ADD_ELEM_CUSTOM_CONTAINER,
                    RequestBuilder.createAddElemCustomContainer(
                            elementUuid = elementUuid,
                            id32 = id32,
                            label = label,
                            siteAuthenticationId = siteAuthenticationId
                    ),
                    addElemCustomContainerResultReceiver,
                    CcsToken(token),
                    bundleOf(CONTAINER_UUID to containerUuid.lowercase())
            )
        }

        @JvmStatic
        fun requestResourceListAddDevice(
                context: Context,
                token: String,
                deviceId32: String,
                name: String,
                resourceContext: String,
                siteAuthenticationId: String?,
                resourceListAddDeviceReceiver: ResourceListAddDeviceReceiver
        ) {

            // resourceContext is sent as is, and siteAuthenticationId may be null.
            startRequest(
                    context,
                    ACTION_RESOURCE_LIST_ADD_DEVICE,
                    RequestBuilder.createResourceListAddDevice(
                            deviceId32 = deviceId32,
                            name = name,
                            resourceContext = resourceContext,
                            siteAuthenticationId = siteAuthenticationId
                    ),
                    resourceListAddDeviceReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * Kotlin's lowercase() without arguments uses the invariant locale, so the stored id does
         * not depend on the device language. Example: "ABC-1" always becomes "abc-1".
         */
        @JvmStatic
        fun requestResourceListDeleteDevice(
                context: Context,
                token: String,
                deviceAuthenticationId: String,
                resourceListDeleteDeviceReceiver: ResourceListDeleteDeviceReceiver
        ) {

            // This action has no body. The lowercased id travels in extras under
            // RESOURCE_LIST_DEVICE_AUTHENTICATION_ID_KEY.
            startRequest(
                    context,
                    ACTION_RESOURCE_LIST_DELETE_DEVICE,
                    null,
                    resourceListDeleteDeviceReceiver,
                    CcsToken(token),
                    bundleOf(RESOURCE_LIST_DEVICE_AUTHENTICATION_ID_KEY to deviceAuthenticationId.lowercase())
            )
        }

        /**
         * Only the CcsToken identifies what to fetch; the call has no body and no extra keys.
         */
        @JvmStatic
        fun requestResourceListGetDevices(
                context: Context,
                token: String,
                resourceListGetDevicesReceiver: ResourceListGetDevicesReceiver
        ) {

            startRequest(
                    context,
                    ACTION_RESOURCE_LIST_GET_DEVICES,
                    null,
                    resourceListGetDevicesReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        @JvmStatic
        fun requestDevicesUnlink(
                context: Context,
                token: String,
                deviceUuid: String,
                devicesUnlinkReceiver: DevicesUnlinkReceiver
        ) {

            // As with the delete above, there is no body; the lowercased uuid travels in extras
            // under DEVICES_DEVICE_UUID_KEY.
            startRequest(
                    context,
                    ACTION_DEVICES_UNLINK,
                    null,
                    devicesUnlinkReceiver,
                    CcsToken(token),
                    bundleOf(DEVICES_DEVICE_UUID_KEY to deviceUuid.lowercase())
            )
        }


        /**
         * Like the device list call, this carries only the CcsToken: no body and no extras.
         */
        @JvmStatic
        fun requestChannelsBulk(
                context: Context,
                token: String,
                channelsBulkResultReceiver: BulkChannelResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_CHANNELS_BULK,
                    null,
                    channelsBulkResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * token is the account credential and becomes the CcsToken. channelToken and
         * channelVoipToken are channel data and go into the body as token and voipToken. The three
         * are easy to confuse at the call site.
         */
        @JvmStatic
        fun requestAddChannel(
                context: Context,
                token: String,
                channelType: String,
                channelId: String,
                clientType: String,
                clientId: String,
                appBundle: String,
                appVersion: String,
                enabled: Boolean,
                channelVoipToken: String,
                expiresAt: String,
                channelToken: String,
                channelContext: String,
                profileId: String,
                remoteDevice: RemoteDevice,
                singleChannelResultReceiver: SingleChannelResultReceiver
        ) {
            // clientId is lowercased here; the builder lowercases channelType and channelId in the
            // body, and the extras copy of channelType is lowercased too.
            val singleChannelRequest = RequestBuilder.createSingleChannelRequest(
                    channelType= channelType,
                    channelId = channelId,
                    clientType= clientType,
                    clientId= clientId.lowercase(),
                    appBundle= appBundle,
                    appVersion= appVersion,
                    enabled= enabled,
                    voipToken= channelVoipToken,
                    expiresAt= expiresAt,
                    token= channelToken,
                    context= channelContext,
                    profileId= profileId,
                    remoteDevice= remoteDevice
            )

            startRequest(
                    context,
                    ACTION_CHANNELS_PUSH_MOBILE,
                    singleChannelRequest,
                    singleChannelResultReceiver,
                    CcsToken(token),
                    bundleOf(CHANNEL_TYPE to channelType.lowercase())
            )
        }

        /**
         * Same request as the overload above, but with the channel fields read from a ChannelInfo.
         * The channel type is lowercased into the CHANNEL_TYPE extra.
         */
        @JvmStatic
        fun requestAddChannel(
                context: Context,
                token: String,
                clientType: String,
                clientId: String,
                appBundle: String,
                appVersion: String,
                channelInfo: ChannelInfo,
                singleChannelResultReceiver: SingleChannelResultReceiver
        ) {
            val singleChannelRequest = RequestBuilder.createSingleChannelRequest(
                    channelType= channelInfo.channelType,
                    channelId = channelInfo.channelId,
                    clientType= clientType,
                    clientId= clientId.lowercase(),
                    appBundle= appBundle,
                    appVersion= appVersion,
                    enabled= channelInfo.enabled,
                    voipToken= channelInfo.channelVoipToken,
                    expiresAt= channelInfo.expiresAt,
                    token= channelInfo.channelToken,
                    context= channelInfo.channelContext,
                    profileId= channelInfo.profileId,
                    remoteDevice= channelInfo.remoteDevice
            )

            startRequest(
                    context,
                    ACTION_CHANNELS_PUSH_MOBILE,
                    singleChannelRequest,
                    singleChannelResultReceiver,
                    CcsToken(token),
                    bundleOf(CHANNEL_TYPE to channelInfo.channelType.lowercase())
            )
        }

        /**
         * channelType goes only into the extras; the builder never sees it. Each ChannelInfo in
         * channelsInfo brings its own fields. The call uses the bulk refresh action. Example:
         * channelType "PUSH_MOBILE" is stored as "push_mobile".
         */
        @JvmStatic
        fun requestAddChannels (
                context: Context,
                token: String,
                channelType: String,
                clientType: String,
                clientId: String,
                appBundle: String,
                appVersion: String,
                channelsInfo: List<ChannelInfo>,
                bulkChannelsResultReceiver: BulkChannelResultReceiver
        ) {
            // clientId is lowercased once here and applies to the whole batch.
            val bulkChannelsRequest = RequestBuilder.createBulkChannelsRequest(
                    clientType = clientType,
                    clientId = clientId.lowercase(),
                    appBundle = appBundle,
                    appVersion = appVersion,
                    channelsInfo = channelsInfo
            )

            startRequest(
                    context,
                    ACTION_CHANNELS_BULK_PUSH_MOBILE_REFRESH,
                    bulkChannelsRequest,
                    bulkChannelsResultReceiver,
                    CcsToken(token),
                    bundleOf(CHANNEL_TYPE to channelType.lowercase())
            )
        }

        /**
         * Unlike requestAddChannel, this also sends the channel id in extras, next to the body
         * that holds the same channel.
         */
        @JvmStatic
        fun requestUpdateChannel(
                context: Context,
                token: String,
                clientType: String,
                clientId: String,
                appBundle: String,
                appVersion: String,
                channelInfo: ChannelInfo,
                singleChannelResultReceiver: SingleChannelResultReceiver
        ) {
            val singleChannelRequest = RequestBuilder.createSingleChannelRequest(
                    channelType= channelInfo.channelType,
                    channelId = channelInfo.channelId,
                    clientType= clientType,
                    clientId= clientId.lowercase(),
                    appBundle= appBundle,
                    appVersion= appVersion,
                    enabled= channelInfo.enabled,
                    voipToken= channelInfo.channelVoipToken,
                    expiresAt= channelInfo.expiresAt,
                    token= channelInfo.channelToken,
                    context= channelInfo.channelContext,
                    profileId= channelInfo.profileId,
                    remoteDevice= channelInfo.remoteDevice
            )

            // channelType and channelId are lowercased in the extras, as the builder does in the
            // body.
            startRequest(
                    context,
                    ACTION_CHANNELS_PUSH_MOBILE_UPDATE,
                    singleChannelRequest,
                    singleChannelResultReceiver,
                    CcsToken(token),
                    bundleOf(
                            CHANNEL_TYPE to channelInfo.channelType.lowercase(),
                            CHANNEL_ID to channelInfo.channelId.lowercase()
                    )
            )
        }

        /**
         * There is no body, so both identifiers travel in extras. With the default, CHANNEL_TYPE
         * is stored as "push_mobile". The clientId is lowercased in the same way, for example
         * "Dev-A1" becomes "dev-a1".
         */
        @JvmStatic
        fun requestChannelsUninstall(
                context: Context,
                token: String,
                channelType: String = "PUSH_MOBILE",
                clientId: String,
                uninstallChannelsResultReceiver: UninstallChannelsResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_CHANNELS_BULK_PUSH_MOBILE_UNINSTALL,
                    null,
                    uninstallChannelsResultReceiver,
                    CcsToken(token),
                    bundleOf(
                            CHANNEL_TYPE to channelType.lowercase(),
                            CLIENT_ID to clientId.lowercase()
                    )
            )
        }

        /**
         * Has the same shape as the uninstall call, but is keyed by channelId instead of clientId.
         * Both values are lowercased, so "PUSH_MOBILE" and "Chan-7" are stored as "push_mobile"
         * and "chan-7".
         */
        @JvmStatic
        fun requestDeleteChannel(
                context: Context,
                token: String,
                channelType: String = "PUSH_MOBILE",
                channelId: String,
                deleteChannelResultReceiver: DeleteChannelResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_CHANNELS_BULK_PUSH_MOBILE_DELETE,
                    null,
                    deleteChannelResultReceiver,
                    CcsToken(token),
                    bundleOf(
                            CHANNEL_TYPE to channelType.lowercase(),
                            CHANNEL_ID to channelId.lowercase()
                    )
            )
        }

        /**
         * Has no body. targetId32 and rootCaId are both stored in extras exactly as given, with no
         * lowercasing.
         */
        @JvmStatic
        fun requestCertificatesNewCsr(
                context: Context,
                token: String,
                targetId32: String,
                rootCaId: String,
                certificatesNewCsrResultReceiver: CertificatesNewCsrResultReceiver
        ) {

            // A fresh Bundle is filled here, and startRequest later merges it into the intent.
            val extras = Bundle()

            extras.putString(TARGETID32,targetId32)
            extras.putString(ROOTCAID,rootCaId)

            startRequest(
                    context,
                    ACTION_CERTIFICATES_NEW_CSR,
                    null,
                    certificatesNewCsrResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * The PEM text goes into the body, while targetId32 goes into extras, exactly as given.
         */
        @JvmStatic
        fun requestCertificatesSignEndUserCsr(
                context: Context,
                token: String,
                targetId32: String,
                csrPem: String,
                certificatesSignEndUserCsrResultReceiver: CertificatesSignEndUserCsrResultReceiver
        ) {

            val extras = Bundle()

            extras.putString(TARGETID32, targetId32)


            startRequest(
                    context,
                    ACTION_CERTIFICATES_SIGN_END_USER_CSR,
                    RequestBuilder.createCertificatesSignEndUserCsrRequest(csrPem = csrPem),
                    certificatesSignEndUserCsrResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * Same split as the signing call: the certificate PEM goes into the body, and targetId32
         * goes into extras.
         */
        @JvmStatic
        fun requestCertificatesStoreSignedIntermediateCert(
                context: Context,
                token: String,
                targetId32: String,
                certificatePem: String,
                certificatesStoreSignedIntermediateCertReceiver: CertificatesStoreSignedIntermediateCertReceiver
        ) {

            val extras = Bundle()

            extras.putString(TARGETID32,targetId32)


            startRequest(
                    context,
                    ACTION_CERTIFICATES_STORE_SIGNED_INTERMEDIATE_CERT,
                    RequestBuilder.createCertificatesStoreSignedIntermediateCertRequest(certificatePem = certificatePem),
                    certificatesStoreSignedIntermediateCertReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * Lists sites using only the CcsToken, with no body and no extra keys.
         */
        @JvmStatic
        fun requestSitesList(
                context: Context,
                token: String,
                sitesResultReceiver: SitesResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_SITES_LIST,
                    null,
                    sitesResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * userMetadata has a default of null but is followed by parameters without defaults.
         * Kotlin callers can omit it only by naming the later arguments. Every other field is
         * forwarded to createSiteRequest.
         */
        @JvmStatic
        fun requestSiteCreate(
                context: Context,
                token: String,
                type: String,
                name: String,
                address: SiteRequestAddress,
                imageBase64: String,
                notes: String,
                userMetadata: SiteRequestUserMetadata? = null,
                siteContext: String,
                siteCreateResultReceiver: SiteCreateResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_SITES_CREATE,
                    RequestBuilder.createSiteRequest(
                            type = type,
                            name = name,
                            address = address,
                            imageBase64 = imageBase64,
                            notes = notes,
                            userMetadata = userMetadata,
                            siteContext = siteContext
                    ),
                    siteCreateResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * siteAuthId goes into extras exactly as given. Unlike the device, container and channel
         * ids elsewhere, it is not lowercased.
         */
        @JvmStatic
        fun requestSiteDelete(
                context: Context,
                token: String,
                siteAuthId: String,
                siteDeleteResultReceiver: SiteDeleteResultReceiver
        ) {

            val extras = Bundle()

            extras.putString(SITEAUTHID, siteAuthId)

            startRequest(
                    context,
                    ACTION_SITES_DELETE,
                    null,
                    siteDeleteResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * The device uuid goes into extras under DEVICEUUID, while type and id form the body.
         */
        @JvmStatic
        fun requestOptionalIdCreate(
                context: Context,
                token: String,
                deviceUuid: String,
                type: String,
                id: String,
                optionalIdCreateResultReceiver: OptionalIdCreateResultReceiver
        ) {

            val extras = Bundle()
            extras.putString(DEVICEUUID, deviceUuid)

            startRequest(
                    context,
                    ACTION_OPTIONALID_CREATE,
                    RequestBuilder.createOptionalIdRequest(type = type, id = id),
                    optionalIdCreateResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * Same layout as the create call, but the body comes from updateOptionalIdRequest and uses
         * the update action.
         */
        @JvmStatic
        fun requestOptionalIdUpdate(
                context: Context,
                token: String,
                deviceUuid: String,
                type: String,
                id: String,
                optionalIdUpdateResultReceiver: OptionalIdUpdateResultReceiver
        ) {

            val extras = Bundle()
            extras.putString(DEVICEUUID, deviceUuid)

            startRequest(
                    context,
                    ACTION_OPTIONALID_UPDATE,
                    RequestBuilder.updateOptionalIdRequest(type = type, id = id),
                    optionalIdUpdateResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * Has no body. The device uuid and the optional id type both travel in extras.
         */
        @JvmStatic
        fun requestOptionalIdDelete(
                context: Context,
                token: String,
                deviceUuid: String,
                optionalIdType: String,
                optionalIdDeleteResultReceiver: OptionalIdDeleteResultReceiver
        ) {

            val extras = Bundle()
            extras.putString(DEVICEUUID, deviceUuid)
            extras.putString(OPTIONALIDTYPE, optionalIdType)

            startRequest(
                    context,
                    ACTION_OPTIONALID_DELETE,
                    null,
                    optionalIdDeleteResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * type defaults to a fixed integration name and goes into extras under
         * THIRD_PARTY_INTEGRATION. Callers working with another integration must pass it
         * explicitly.
         */
        @JvmStatic
        fun requestThirdPartyLoginUrl(
                context: Context,
                token: String,
                type: String = "ALEXA",
                thirdPartyLoginUrlResultReceiver: ThirdPartyLoginUrlResultReceiver
        ) {

            val extras = Bundle()

            extras.putString(THIRD_PARTY_INTEGRATION, type)

            startRequest(
                    context,
                    ACTION_THIRD_PARTY_GET_LOGIN_URL,
                    null,
                    thirdPartyLoginUrlResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * The auth code, redirect URI and optional scope form the body. A null scope is passed to
         * the builder unchanged. The integration type goes into extras, the same way as in the
         * login URL call.
         */
        @JvmStatic
        fun requestSendThirdPartyAuthCode(
                context: Context,
                token: String,
                type: String = "ALEXA",
                authCode: String,
                redirectUri: String,
                scope: String?,
                thirdPartyAuthCodeResultReceiver: ThirdPartyAuthCodeResultReceiver
        ) {

            val extras = Bundle()
            extras.putString(THIRD_PARTY_INTEGRATION, type)

            startRequest(
                    context,
                    ACTION_THIRD_PARTY_SEND_AUTH_CODE,
                    RequestBuilder.createThirdPartyAuthCodeRequest(authCode = authCode, redirectUri = redirectUri, scope = scope),
                    thirdPartyAuthCodeResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * Has no body; the integration type in extras is the only parameter besides the token.
         */
        @JvmStatic
        fun requestThirdPartyIntegrationStatus(
                context: Context,
                token: String,
                type: String = "ALEXA",
                thirdPartyIntegrationStatusResultReceiver: ThirdPartyIntegrationStatusResultReceiver
        ) {

            val extras = Bundle()
            extras.putString(THIRD_PARTY_INTEGRATION, type)

            startRequest(
                    context,
                    ACTION_THIRD_PARTY_GET_INTEGRATION_STATUS,
                    null,
                    thirdPartyIntegrationStatusResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * Same shape as the status call, but uses the unlink action.
         */
        @JvmStatic
        fun requestThirdPartyUnlinkIntegration(
                context: Context,
                token: String,
                type: String = "ALEXA",
                thirdPartyUnlinkIntegrationResultReceiver: ThirdPartyUnlinkIntegrationResultReceiver
        ) {

            val extras = Bundle()
            extras.putString(THIRD_PARTY_INTEGRATION, type)

            startRequest(
                    context,
                    ACTION_THIRD_PARTY_UNLINK_INTEGRATION,
                    null,
                    thirdPartyUnlinkIntegrationResultReceiver,
                    CcsToken(token),
                    extras
            )
        }


        /**
         * Needs only the CcsToken; the empty Bundle adds nothing.
         */
        @JvmStatic
        fun requestGetThirdPartyGrants(
                context: Context,
                token: String,
                thirdPartyGetGrantsResultReceiver: ThirdPartyGetGrantsResultReceiver
        ) {
            startRequest(
                    context,
                    ACTION_THIRD_PARTY_GET_GRANTS,
                    null,
                    thirdPartyGetGrantsResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * thirdPartyRegistrationId defaults to a fixed value. Both ids go into the body by
         * position, so their order must match the builder.
         */
        @JvmStatic
        fun requestRemoveThirdPartyGrant(
                context: Context,
                token: String,
                secretGrantId: String,
                thirdPartyRegistrationId: String = "SONOS",
                thirdPartyRemoveGrantResultReceiver: ThirdPartyRemoveGrantResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_THIRD_PARTY_REMOVE_GRANT,
                    RequestBuilder.createThirdPartyRemoveGrantRequest(
                            secretGrantId,
                            thirdPartyRegistrationId
                    ),
                    thirdPartyRemoveGrantResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * secretGrantId may be null and is passed to the builder as is. All four values go into
         * the body, in the builder's positional order.
         */
        @JvmStatic
        fun requestSetThirdPartyGrant(
                context: Context,
                token: String,
                secretGrantId: String?,
                thirdPartyRegistrationId: String = "SONOS",
                oAuth2: SetGrantRequestOAuth2,
                enabledDevices: ArrayList<EnabledDevice>,
                thirdPartySetGrantResultReceiver: ThirdPartySetGrantResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_THIRD_PARTY_SET_GRANT,
                    RequestBuilder.createThirdPartySetGrantRequest(
                            secretGrantId,
                            thirdPartyRegistrationId,
                            oAuth2,
                            enabledDevices
                    ),
                    thirdPartySetGrantResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * Updates only the enabled device list for an existing grant, which this call identifies
         * by the non-null secretGrantId.
         */
        @JvmStatic
        fun requestUpdateThirdPartyGrantEnabledDevices(
                context: Context,
                token: String,
                secretGrantId: String,
                enabledDevices: ArrayList<EnabledDevice>,
                thirdPartyUpdateGrantEnabledDevicesResultReceiver: ThirdPartyUpdateGrantEnabledDevicesResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_THIRD_PARTY_UPDATE_GRANT_ENABLED_DEVICES,
                    RequestBuilder.createThirdPartyUpdateGrantEnabledDevicesRequest(
                            secretGrantId,
                            enabledDevices
                    ),
                    thirdPartyUpdateGrantEnabledDevicesResultReceiver,
                    CcsToken(token),
                    Bundle()
            )
        }

        /**
         * Has no body. licenseUuid and the clearUsers flag travel in extras. A caller that omits
         * clearUsers sends false, not an absent key.
         */
        @JvmStatic
        fun requestAppLink(
                context: Context,
                token: String,
                licenseUuid: String,
                clearUsers: Boolean = false,
                appLinkResultReceiver: AppLinkResultReceiver
        ) {

            val extras = Bundle()

            extras.putString(LICENSE_UUID_KEY, licenseUuid)
            extras.putBoolean(CLEAR_USERS_KEY, clearUsers)

            startRequest(
                    context,
                    ACTION_APP_LINK,
                    null,
                    appLinkResultReceiver,
                    CcsToken(token),
                    extras
            )
        }

        /**
         * This is the single path into the job queue. Every request function ends here, and
         * nothing is sent over the network until the service runs the work.
         */
        private fun startRequest(
                context: Context,
                intentAction: String,
                request: CloudRequest?,
                resultReceiver: ResultReceiver,
                ccsToken: CcsToken? = null,
                extras: Bundle? = null
        ) {
            // The intent gets no component here. enqueueWork directs it to this service through
            // the class argument.
            val intent = Intent()
            intent.action = intentAction
            // The body is attached only when it is present, so readers must treat a missing
            // REQUEST_KEY as normal for extras-only actions.
            request?.apply {
                intent.putExtra(REQUEST_KEY, this)
            }
            intent.putExtra(RECEIVER_KEY, resultReceiver)

            ccsToken?.apply {
                intent.putExtra(CCS_TOKEN_KEY, this)
            }
            // putExtras runs last and copies every key in the bundle, so a bundle key equal to
            // REQUEST_KEY, RECEIVER_KEY or CCS_TOKEN_KEY would overwrite the value set above. A
            // null or empty bundle leaves the intent unchanged.
            extras?.apply {
                intent.putExtras(this)
            }

            // JobIntentService runs the queued intents one after another on a background thread.
            // It uses JobScheduler on newer Android versions and a started service on older ones.
            // The calling thread returns immediately.
            enqueueWork(
                    context,
                    Nimbus::class.java,
                    NIMBUS_JOB_ID,
                    intent
            )
        }

        /**
         * The token goes into the body, not into a CcsToken. Defaults ask for the first page of 10
         * (skip 0, limit 10). asTarget, projection and roleFilter are forwarded as null when the
         * caller omits them.
         */
        @JvmStatic
        fun requestPlnLst(
            context: Context,
            token: String,
            asTarget : Boolean? = null,
            skip: Int = 0,
            limit: Int = 10,
            projection : Projection? = null,
            roleFilter : String? = null,
            plnLstResultReceiver: PlnLstResultReceiver
        ) {

            startRequest(
                    context,
                    ACTION_PLN_LIST,
                    RequestBuilder.createPlnLst(
                       token = token,
                            asTarget = asTarget,
                            skip = skip,
                            limit = limit,
                            projection = projection,
                            roleFilter = roleFilter
                    ),
                    plnLstResultReceiver
            )
        }
    }

    /**
     * Builds the HTTP stack for one service instance. It returns null instead of throwing for an
     * empty or unmatched URL, and that null flows into retrofit, cEndpoint and processor.
     */
    private fun initRetrofit(url: String): Retrofit? {
        // An empty string returns early without the error log that the pattern check below would
        // write.
        if(url == "") {
            return null
        }
        // Patterns.WEB_URL is Android's loose URL matcher. A rejected URL is logged with its value
        // and disables the service instance.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            Log.e(TAG, "url is invalid: $url")
            return null
        }

        // Retrofit's baseUrl throws if the URL's path does not end in a slash. The pattern check
        // above does not test for that. The Gson converter is wrapped by
        // ComelitCloudConverterFactory, so conversions go through that wrapper.
        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ComelitCloudConverterFactory(GsonConverterFactory.create(gson)))

        val httpClient = OkHttpClient.Builder()

        // OkHttp application interceptors run in the order they are added. When debug logging is
        // on, the logger therefore sees requests after EmptyBodyInterceptor has handled them, and
        // responses before it does.
        httpClient.addInterceptor(EmptyBodyInterceptor())

        // isDebug is read only here, at construction, so changing it later does not affect a
        // running instance.
        if (isDebug) {
            val logging = HttpLoggingInterceptor()

            // BODY level logs request and response lines, headers and full bodies, including any
            // tokens and credentials they contain.
            logging.level = HttpLoggingInterceptor.Level.BODY

            httpClient.addInterceptor(logging)
        }

        // The client is built once per Retrofit instance, which means once per service instance.
        retrofitBuilder.client(httpClient.build())

        return retrofitBuilder.build()
    }

    /**
     * Called on the JobIntentService worker thread, once for each intent queued by startRequest,
     * in enqueue order.
     */
    override fun onHandleWork(intent: Intent) {
        Log.d(TAG, "New request for Comelit Cloud")
        Log.i(TAG,"Debug is:$isDebug")

        // The safe call yields null whenever processor is null. In that case nothing in this
        // method touches the caller's ResultReceiver.
        val result = processor?.processAction(intent)
        // A null result is logged as an error and the work item is then finished, so it is not
        // retried.
        if(result==null) {
            Log.e(TAG, "Unable to process the command, processor is null! please check the cloud url provided")
        }
    }
}
