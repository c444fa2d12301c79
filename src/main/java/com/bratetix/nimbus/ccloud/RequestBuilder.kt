/*
 * Builds the request objects this app sends to its cloud API, one factory method per call type.
 * Most factories wrap a body in a common envelope: the API version constant, a Login (from a
 * token, from credentials, or with no arguments) and an Endpoint from getEndpoint, which pairs a
 * path constant with a fresh random request id and the endpoint version. The other factories skip
 * that envelope and pass their arguments straight into a flat request type, sometimes adding a
 * fixed value such as the DEVICE element type or fields read from android.os.Build. The object
 * holds only constants, and each call builds new objects, so the factories can be called in any
 * order and from any thread.
 */
package com.bratetix.nimbus.ccloud

import android.os.Build

import com.bratetix.nimbus.ccloud.addelemcontainer.AddElementContainerRequest
import com.bratetix.nimbus.ccloud.addelemcustomcontainer.AddElementCustomContainerRequest
import com.bratetix.nimbus.ccloud.certificates.CertificatesSignEndUserCsrRequest
import com.bratetix.nimbus.ccloud.certificates.CertificatesStoreSignedIntermediateCertRequest
import com.bratetix.nimbus.ccloud.cfgput.CfgPutRequest
import com.bratetix.nimbus.ccloud.cfgput.CfgPutRequestBody
import com.bratetix.nimbus.ccloud.cfgput.CfgPutRequestContent
import com.bratetix.nimbus.ccloud.channel.BulkChannelsRequest
import com.bratetix.nimbus.ccloud.channel.Channel
import com.bratetix.nimbus.ccloud.emailassignment.EmailAssignmentContainerRequest
import com.bratetix.nimbus.ccloud.firpol.FirPolRequest
import com.bratetix.nimbus.ccloud.firpol.FirPolRequestBody
import com.bratetix.nimbus.ccloud.firpol.FirPolRequestContent
import com.bratetix.nimbus.ccloud.getmyprofile.GetMyProfileRequest
import com.bratetix.nimbus.ccloud.getmyprofile.GetMyProfileRequestContent
import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidRequest
import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidRequestBody
import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidRequestContent
import com.bratetix.nimbus.ccloud.jfsget.JfsGetRequest
import com.bratetix.nimbus.ccloud.jfsget.JfsGetRequestBody
import com.bratetix.nimbus.ccloud.jfsget.JfsGetRequestContent
import com.bratetix.nimbus.ccloud.jfslst.Filter
import com.bratetix.nimbus.ccloud.jfslst.JfsLstRequest
import com.bratetix.nimbus.ccloud.jfslst.JfsLstRequestBody
import com.bratetix.nimbus.ccloud.jfslst.JfsLstRequestContent
import com.bratetix.nimbus.ccloud.jfsput.JfsPutRequest
import com.bratetix.nimbus.ccloud.jfsput.JfsPutRequestBody
import com.bratetix.nimbus.ccloud.jfsput.JfsPutRequestContent
import com.bratetix.nimbus.ccloud.log.inject.LogInjectRequest
import com.bratetix.nimbus.ccloud.log.inject.LogInjectRequestContent
import com.bratetix.nimbus.ccloud.log.put.LogPutRequest
import com.bratetix.nimbus.ccloud.log.put.LogPutRequestBody
import com.bratetix.nimbus.ccloud.log.put.LogPutRequestContent
import com.bratetix.nimbus.ccloud.log.storeblob.LogStoreBlobParam
import com.bratetix.nimbus.ccloud.log.storeblob.LogStoreBlobParamContent
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdCreateRequest
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdUpdateRequest
import com.bratetix.nimbus.ccloud.otprun.OtpRunRequest
import com.bratetix.nimbus.ccloud.otprun.OtpRunRequestBody
import com.bratetix.nimbus.ccloud.otprun.OtpRunRequestContent
import com.bratetix.nimbus.ccloud.plnlst.PlnLstRequest
import com.bratetix.nimbus.ccloud.plnlst.PlnLstRequestBody
import com.bratetix.nimbus.ccloud.plnlst.PlnLstRequestContent
import com.bratetix.nimbus.ccloud.plnlst.Projection
import com.bratetix.nimbus.ccloud.register.RegisterBody
import com.bratetix.nimbus.ccloud.register.RegisterRequest
import com.bratetix.nimbus.ccloud.register.RegisterRequestContent
import com.bratetix.nimbus.ccloud.register.UserProfile
import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceRequest
import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceRequestBody
import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceRequestContent
import com.bratetix.nimbus.ccloud.resetpassword.ResetPasswordBody
import com.bratetix.nimbus.ccloud.resetpassword.ResetPasswordRequest
import com.bratetix.nimbus.ccloud.resetpassword.ResetPasswordRequestContent
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListAddDeviceRequest
import com.bratetix.nimbus.ccloud.rtk.RtkRequest
import com.bratetix.nimbus.ccloud.rtk.RtkRequestContent
import com.bratetix.nimbus.ccloud.setmyprofile.SetMyProfileRequest
import com.bratetix.nimbus.ccloud.setmyprofile.SetMyProfileRequestContent
import com.bratetix.nimbus.ccloud.sites.SiteRequest
import com.bratetix.nimbus.ccloud.sites.SiteRequestAddress
import com.bratetix.nimbus.ccloud.sites.SiteRequestUserMetadata
import com.bratetix.nimbus.ccloud.slk.SlkRequest
import com.bratetix.nimbus.ccloud.slk.SlkRequestBody
import com.bratetix.nimbus.ccloud.slk.SlkRequestContent
import com.bratetix.nimbus.ccloud.thirdpartyintegration.EnabledDevice
import com.bratetix.nimbus.ccloud.thirdpartyintegration.SetGrantRequestOAuth2
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyAuthCodeRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyRemoveGrantRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartySetGrantRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyUpdateGrantEnabledDevicesRequest
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.TimeZone

object RequestBuilder {
    /**
     * Sent as the OS type field of every Channel built by createSingleChannelRequest.
     */
    private const val OS_TYPE = "ANDROID"
    /**
     * Used in two places: as the login provider in createEpsRtk and as the provider field of the
     * register body in createUserRegisterNative.
     */
    private const val NATIVE_PROVIDER = "NATIVE"
    /**
     * Goes into the version field of every envelope built here, separate from the version carried
     * inside the Endpoint.
     */
    private const val CCAPI_CURRENT_VERSION = "1.1.0"
    /**
     * Passed by getEndpoint into every Endpoint, so all paths share one endpoint version.
     */
    private const val ENDPOINT_CURRENT_VERSION = "1.1.0"

    /**
     * Path constants for the envelope calls; each is passed to getEndpoint by exactly one factory
     * below.
     */
    private const val USER_REGISTER = "user/register"
    private const val USER_RESET_PASSWORD = "user/resetPassword"
    private const val USER_SETMYPROFILE = "user/setmyprofile"
    private const val USER_GETMYPROFILE = "user/getmyprofile"
    private const val FIR_POL = "fir/pol"
    private const val LOG_PUT = "log/put"
    private const val LOG_STORE_BLOB = "log/storeBlob"
    private const val LOG_INJECT = "log/inject"
    private const val EPS_RED = "eps/red"
    private const val EPS_SLK = "eps/slk"
    private const val EPS_RTK = "eps/rtk"
    private const val JFS_LST = "jfs/lst"
    private const val JFS_GET = "jfs/get"
    private const val JFS_PUT = "jfs/put"
    private const val OTP_RUN = "otp/run"
    private const val CFG_PUT = "cfg/put"
    private const val GCS_FDROID = "gcs/fdroid"
    private const val PLN_LST = "pln/lst"

    /**
     * Fixed first argument of CfgPutRequestBody in createCfgPut; callers cannot choose another
     * value.
     */
    private const val FREE = "FREE"

    /**
     * Fixed element type passed by both add-element container factories.
     */
    private const val DEVICE_ELEMENT = "DEVICE"

    /**
     * Builds the envelope with an argument-less Login(), unlike the token-based calls below.
     */
    fun createEpsRed(
        id: String,
        ip: String,
        sn: String,
        pid: String,
        hw: String,
        sw: String,
        secondId: String,
        mac: String,
        mac2: String
    ): RegisterDeviceRequest {
        // The nine strings go into RegisterDeviceRequestBody by position, so they must stay in the
        // order its constructor declares; because all of them are Strings, a reordering would
        // still compile and would silently swap fields.
        return RegisterDeviceRequest(
            ccapi = RegisterDeviceRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(),
                endpoint = getEndpoint(EPS_RED),
                body = RegisterDeviceRequestBody(id, ip, sn, pid, hw, sw, secondId, mac, mac2),
            ),
        )
    }

    /**
     * All four parameters default to null, so a caller can pass either email and password or uuid
     * and secret; any value left out reaches Login as null.
     */
    fun createEpsRtk(
        email: String? = null,
        password: String? = null,
        uuid: String? = null,
        secret: String? = null,
    ): RtkRequest {
        // Login is built by position: the NATIVE provider, a ProviderData whose username holds the
        // email, then uuid and secret as the third and fourth arguments. The body is an empty
        // Body().
        return RtkRequest(
            ccapi = RtkRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    NATIVE_PROVIDER,
                    ProviderData(
                        username = email,
                        password = password
                    ),
                    uuid,
                    secret
                ),
                endpoint = getEndpoint(EPS_RTK),
                body = Body()
            ),
        )
    }

    /**
     * The version parameter belongs to the body; the named argument version =
     * CCAPI_CURRENT_VERSION below refers to the envelope's own field, so the two never mix.
     */
    fun createEpsSlk(
        token: String,
        service: String,
        version: String
    ): SlkRequest {
        return SlkRequest(
            ccapi = SlkRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(EPS_SLK),
                body = SlkRequestBody(service, version)
            ),
        )
    }

    /**
     * Needs only a token for the login; the other five strings make up the log entry.
     */
    fun createLogPut(
        token: String,
        tag: String,
        level: String,
        message: String,
        eventId: String,
        groupId: String
    ): LogPutRequest {
        // The body takes level before tag, the order of LogPutRequestBody's constructor, not the
        // order of this method's parameters.
        return LogPutRequest(
            ccapi = LogPutRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(LOG_PUT),
                body = LogPutRequestBody(level, tag, message, eventId, groupId)
            ),
        )
    }

    /**
     * Carries only the token and an empty Body(); nothing about the blob itself goes into this
     * envelope.
     */
    fun createLogStoreBlobParam(
        token: String
    ): LogStoreBlobParam {
        return LogStoreBlobParam(
            ccapi = LogStoreBlobParamContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(LOG_STORE_BLOB),
                body = Body()
            ),
        )
    }

    /**
     * The json text becomes the body as a generic map, so any keys the caller supplies are passed
     * through without a fixed schema.
     */
    fun createLogInject(
        token: String,
        json: String
    ): LogInjectRequest {
        // The anonymous TypeToken subclass keeps the generic map type at run time, which a plain
        // HashMap class literal would lose to erasure. Malformed text makes Gson throw. Nested
        // values follow Gson's default mapping: for example, {"count": 3} is held as the Double
        // 3.0.
        val body : HashMap<String, Any?> = Gson().fromJson(json,object : TypeToken<HashMap<String, Any?>>() {}.type)
        return LogInjectRequest(
            ccapi = LogInjectRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(LOG_INJECT),
                body = body
            ),
        )
    }

    /**
     * currentVersions is passed to the body as is, next to the model id and hardware version.
     */
    fun createFirPol(
        token: String,
        modelId: String,
        hwVersion: String,
        currentVersions: HashMap<String, String>
    ): FirPolRequest {
        return FirPolRequest(
            ccapi = FirPolRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(FIR_POL),
                body = FirPolRequestBody(modelId, hwVersion, currentVersions)
            ),
        )
    }

    /**
     * cfg must be the text of a JSON object; it is parsed here, so the body carries parsed JSON
     * rather than the raw string.
     */
    fun createCfgPut(
        token: String,
        name: String,
        description: String,
        timestamp: Long,
        version: String,
        cfg: String
    ): CfgPutRequest {
        // parseString throws on malformed text, and asJsonObject throws IllegalStateException when
        // the top level is not an object; for example, "[1,2]" parses but then fails here.
        val cfgJson = JsonParser.parseString(cfg).asJsonObject
        val customJsonObject = CustomJsonObject(cfgJson)

        // Body arguments are positional: FREE, then name, description, timestamp, version and the
        // wrapped JSON.
        return CfgPutRequest(
            ccapi = CfgPutRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token,
                ),
                endpoint = getEndpoint(CFG_PUT),
                body = CfgPutRequestBody(FREE, name, description, timestamp, version, customJsonObject)
            ),
        )
    }

    /**
     * The single code string is the whole body; the login carries only the token.
     */
    fun createGcsFdroid(
        token: String,
        code: String
    ): GscFdroidRequest {
        return GscFdroidRequest(
            ccapi = GscFdroidRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token,
                ),
                endpoint = getEndpoint(GCS_FDROID),
                body = GscFdroidRequestBody(code)
            ),
        )
    }

    /**
     * Login() gets no arguments here, so the credentials travel only in the body, under the NATIVE
     * provider with an email field, whereas createEpsRtk puts them in the login as a username.
     * userProfile may be null and is passed on as null.
     */
    fun createUserRegisterNative(
        email: String,
        password: String,
        userProfile: UserProfile?
    ): RegisterRequest {
        return RegisterRequest(
            ccapi = RegisterRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(),
                endpoint = getEndpoint(USER_REGISTER),
                body = RegisterBody(
                    provider = NATIVE_PROVIDER,
                    providerData = ProviderData(
                        email = email,
                        password = password
                    ),
                    userProfile = userProfile
                )
            ),
        )
    }

    /**
     * Needs no token: the envelope uses an argument-less Login() and the body holds only the
     * email.
     */
    fun createUserResetPassword(email: String): ResetPasswordRequest {
        return ResetPasswordRequest(
            ccapi = ResetPasswordRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(),
                endpoint = getEndpoint(USER_RESET_PASSWORD),
                body = ResetPasswordBody(email = email)
            ),
        )
    }

    /**
     * Every profile field defaults to null, so a caller can fill in any subset; fields left out
     * reach the body as null. The iso-prefixed parameters map to countryCode and languageCode.
     */
    fun createUserSetMyProfile(
        token: String,
        firstName: String? = null,
        lastName: String? = null,
        userType: String? = null,
        isoCountryCode: String? = null,
        isoLanguageCode: String? = null
    ): SetMyProfileRequest {
        return SetMyProfileRequest(
            ccapi = SetMyProfileRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(USER_SETMYPROFILE),
                body = MyProfileBody(
                    firstName = firstName,
                    lastName = lastName,
                    userType = userType,
                    countryCode = isoCountryCode,
                    languageCode = isoLanguageCode
                )
            ),
        )
    }

    fun createUserGetMyProfile(token: String): GetMyProfileRequest {
        // The body is empty.
        return GetMyProfileRequest(
            ccapi = GetMyProfileRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(USER_GETMYPROFILE),
                body = Body()
            ),
        )
    }

    /**
     * useRegex and caseInsensitive are shared by both filters; there is no way to set them per
     * filter.
     */
    fun createJfsLst(
        token: String,
        filterName : String?,
        filterTag: String?,
        useRegex : Boolean,
        caseInsensitive: Boolean
    ): JfsLstRequest {
        // A filter is built only when its text is non-null. For example, filterName "log.*" with
        // filterTag null and useRegex true gives a regex name filter and a null tag filter, and
        // with both texts null the body carries two nulls.
        val nameFilter = if (filterName != null) Filter(filterName, useRegex, caseInsensitive) else null
        val tagFilter = if (filterTag != null) Filter(filterTag, useRegex, caseInsensitive) else null
        return JfsLstRequest(
            ccapi = JfsLstRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(JFS_LST),
                body = JfsLstRequestBody(nameFilter, tagFilter)
            ),
        )
    }

    /**
     * ownerAuthId may be null and is passed to the body unchanged next to the file name.
     */
    fun createJfsGet(
        token: String,
        fileName : String,
        ownerAuthId: String?
    ): JfsGetRequest {
        return JfsGetRequest(
            ccapi = JfsGetRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(JFS_GET),
                body = JfsGetRequestBody(fileName, ownerAuthId)
            )
        )
    }

    /**
     * The content map holds String values only and goes into the body with the file name and tag.
     */
    fun createJfsPut(
        token: String,
        fileName: String,
        tag: String,
        content: HashMap<String, String>
    ): JfsPutRequest {
        return JfsPutRequest(
            ccapi = JfsPutRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(JFS_PUT),
                body = JfsPutRequestBody(fileName, tag, content)
            )
        )
    }

    /**
     * The body carries only the pin; the login carries only the token.
     */
    fun createOtpRun(token: String, pin: String): OtpRunRequest {
        return OtpRunRequest(
            ccapi = OtpRunRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(OTP_RUN),
                body = OtpRunRequestBody(pin)
            )
        )
    }

    /**
     * From here on, most factories build flat request types with no envelope: no API version,
     * Login or Endpoint is added, and no request id is drawn. The two exceptions are
     * createDateInIso8601Format and createPlnLst.
     */
    fun createEmailAssignmentContainer(pin: String, userRole: String): EmailAssignmentContainerRequest {
        return EmailAssignmentContainerRequest(pin, userRole)
    }

    /**
     * Adds only the fixed DEVICE type between id32 and label.
     */
    fun createAddElemContainer(id32: String, label: String): AddElementContainerRequest {
        return AddElementContainerRequest(id32, DEVICE_ELEMENT, label)
    }

    /**
     * elementUuid and id32 may both be null; label and siteAuthenticationId are required, and
     * DEVICE is put in third position.
     */
    fun createAddElemCustomContainer(elementUuid: String?, id32: String?, label: String, siteAuthenticationId: String): AddElementCustomContainerRequest {
        return AddElementCustomContainerRequest(elementUuid, id32, DEVICE_ELEMENT, label, siteAuthenticationId)
    }

    /**
     * A plain forward of four values; only siteAuthenticationId may be null.
     */
    fun createResourceListAddDevice(
        deviceId32: String,
        name: String,
        resourceContext: String,
        siteAuthenticationId: String?,
    ): ResourceListAddDeviceRequest {
        return ResourceListAddDeviceRequest(deviceId32, name, resourceContext, siteAuthenticationId)
    }

    /**
     * Combines caller values with device facts read from android.os.Build when the method is
     * called, so the same arguments give different Channels on different phones.
     */
    fun createSingleChannelRequest(
        channelType: String,
        channelId: String,
        clientType: String,
        clientId: String,
        appBundle: String,
        appVersion: String,
        enabled: Boolean,
        voipToken: String,
        expiresAt: String,
        token: String,
        context: String,
        profileId: String,
        remoteDevice: RemoteDevice
    ): Channel {
        // Locale.ROOT keeps the lowercasing the same on every device; under a Turkish locale, "ID"
        // would otherwise become a dotless "ıd". For example, "Push" becomes "push".
        val channelTypeLower = channelType.lowercase(Locale.ROOT)
        val channelIdLower = channelId.lowercase(Locale.ROOT)
        // All nineteen arguments are positional and must follow Channel's constructor order. The
        // two fresh empty mutable lists fill their own slots, so no Channel shares a list with
        // another.
        return Channel(
            channelTypeLower,
            channelIdLower,
            clientType,
            clientId,
            Build.BRAND,
            appBundle,
            appVersion,
            Build.MODEL,
            Build.VERSION.RELEASE,
            OS_TYPE,
            enabled,
            voipToken,
            expiresAt,
            token,
            context,
            profileId,
            mutableListOf(),
            mutableListOf(),
            remoteDevice
        )
    }

    /**
     * Client-wide values (client type and id, app bundle and version) are copied into every
     * channel, while the per-channel fields come from each ChannelInfo.
     */
    fun createBulkChannelsRequest(
        clientType: String,
        clientId: String,
        appBundle: String,
        appVersion: String,
        channelsInfo: List<ChannelInfo>
    ): BulkChannelsRequest {
        val request = BulkChannelsRequest()

        // Channels are added in the order of channelsInfo; an empty list gives a
        // BulkChannelsRequest with nothing added.
        channelsInfo.forEach { channelInfo ->
            request.add(
                createSingleChannelRequest(
                    channelType = channelInfo.channelType,
                    channelId = channelInfo.channelId,
                    clientType = clientType,
                    clientId = clientId,
                    appBundle = appBundle,
                    appVersion = appVersion,
                    enabled = channelInfo.enabled,
                    voipToken = channelInfo.channelVoipToken,
                    expiresAt = channelInfo.expiresAt,
                    token = channelInfo.channelToken,
                    context = channelInfo.channelContext,
                    profileId = channelInfo.profileId,
                    remoteDevice = channelInfo.remoteDevice
                )
            )
        }

        return request
    }

    /**
     * Passes the PEM text through unchanged.
     */
    fun createCertificatesSignEndUserCsrRequest(
        csrPem: String,
    ): CertificatesSignEndUserCsrRequest {
        return CertificatesSignEndUserCsrRequest(
            csrPem = csrPem
        )
    }

    /**
     * The parameter certificatePem is stored under the field name certPem.
     */
    fun createCertificatesStoreSignedIntermediateCertRequest(
        certificatePem: String,
    ): CertificatesStoreSignedIntermediateCertRequest {
        return CertificatesStoreSignedIntermediateCertRequest(
            certPem = certificatePem
        )
    }

    /**
     * userMetadata has a default but siteContext after it does not, so a caller that skips
     * userMetadata must pass siteContext by name.
     */
    fun createSiteRequest(
        type: String,
        name: String,
        address: SiteRequestAddress,
        imageBase64: String,
        notes: String,
        userMetadata: SiteRequestUserMetadata? = null,
        siteContext: String
    ): SiteRequest {
        return SiteRequest(type, name, address, imageBase64, notes, userMetadata, siteContext)
    }

    /**
     * Takes the same two values as updateOptionalIdRequest; only the request type differs.
     */
    fun createOptionalIdRequest(
        type: String,
        id: String
    ): OptionalIdCreateRequest {
        return OptionalIdCreateRequest(type, id)
    }

    fun updateOptionalIdRequest(
        type: String,
        id: String
    ): OptionalIdUpdateRequest {
        return OptionalIdUpdateRequest(type, id)
    }

    /**
     * Each call draws a new request id, so two requests built by the same factory normally carry
     * different ids.
     */
    private fun getEndpoint(endpointValue: String): Endpoint {
        return Endpoint(generateReqUuid(), endpointValue, ENDPOINT_CURRENT_VERSION)
    }

    /**
     * Returns a decimal string from 0 to 2147483646, for example "48213". A new Random is made on
     * each call, and ids drawn this way can repeat.
     */
    private fun generateReqUuid(): String {
        return Random().nextInt(Integer.MAX_VALUE).toString()
    }

    /**
     * scope may be null and is passed on as null; authCode and redirectUri are required.
     */
    fun createThirdPartyAuthCodeRequest(
        authCode: String,
        redirectUri: String,
        scope: String?  /*optional*/
    ): ThirdPartyAuthCodeRequest {
        return ThirdPartyAuthCodeRequest(
            authCode = authCode,
            redirectUri = redirectUri,
            scope = scope
        )
    }

    /**
     * Both ids are required to remove a grant, unlike createThirdPartySetGrantRequest, where
     * secretGrantId may be null.
     */
    fun createThirdPartyRemoveGrantRequest(
        secretGrantId: String,
        thirdPartyRegistrationId: String
    ): ThirdPartyRemoveGrantRequest {
        return ThirdPartyRemoveGrantRequest(
            secretGrantId = secretGrantId,
            thirdPartyRegistrationId = thirdPartyRegistrationId
        )
    }

    /**
     * secretGrantId is nullable here, while the remove and update factories require it.
     */
    fun createThirdPartySetGrantRequest(
        secretGrantId: String?,
        thirdPartyRegistrationId: String,
        oAuth2: SetGrantRequestOAuth2,
        enabledDevices: ArrayList<EnabledDevice>
    ): ThirdPartySetGrantRequest {
        return ThirdPartySetGrantRequest(
            secretGrantId = secretGrantId,
            thirdPartyRegistrationId = thirdPartyRegistrationId,
            oAuth2 = oAuth2,
            enabledDevices = enabledDevices
        )
    }

    /**
     * Carries only the grant id and the list of enabled devices, with no OAuth2 data.
     */
    fun createThirdPartyUpdateGrantEnabledDevicesRequest(
        secretGrantId: String,
        enabledDevices: ArrayList<EnabledDevice>
    ): ThirdPartyUpdateGrantEnabledDevicesRequest {
        return ThirdPartyUpdateGrantEnabledDevicesRequest(
            secretGrantId = secretGrantId,
            enabledDevices = enabledDevices
        )
    }

    /**
     * Returns null for a null date; otherwise returns UTC time to the minute with a literal Z,
     * dropping seconds.
     */
    fun createDateInIso8601Format(date: Date?): String? {
        return if (date == null) {
            null
        } else {
            // A new formatter is made on each call, so no SimpleDateFormat instance is ever shared
            // between threads.
            // Locale.ROOT keeps ASCII digits whatever the device locale.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ROOT)
            // The date is converted to UTC before formatting: an instant at 14:05:59 on a UTC+2
            // clock comes out as ...T12:05Z.
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(date)
        }
    }

    /**
     * skip and limit are passed as given, with no range check; asTarget, projection and roleFilter
     * may be null and reach the body unchanged.
     */
    fun createPlnLst(
        token: String,
        asTarget: Boolean?,
        skip: Int,
        limit: Int,
        projection: Projection?,
        roleFilter: String?
    ): PlnLstRequest {
        // The envelope is passed by position rather than as a named ccapi argument, and the body
        // takes its five values in this method's parameter order.
        return PlnLstRequest(
            PlnLstRequestContent(
                version = CCAPI_CURRENT_VERSION,
                login = Login(
                    token = token
                ),
                endpoint = getEndpoint(PLN_LST),
                body = PlnLstRequestBody(asTarget, skip, limit, projection, roleFilter)
            )
        )
    }
}
