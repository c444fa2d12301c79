/*
 * Declares the app's HTTP calls to the cloud service as a Retrofit interface, and Retrofit
 * generates the implementation at runtime. The calls from registerUser through cfgPut, and
 * logStoreBlob, send no Authorization header and carry everything in the request body. All the
 * other calls pass a CcsToken as that header and name resources through path segments or query
 * parameters. Request and response objects are converted to and from JSON by whatever converter
 * the Retrofit instance is built with. A non-2xx reply does not throw: the Response has a null
 * body() and an errorBody(), while network and conversion failures come out of execute() as
 * exceptions or reach onFailure for enqueue().
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.addelemcontainer.AddElementContainerRequest
import com.bratetix.nimbus.ccloud.addelemcontainer.AddElementContainerResponse
import com.bratetix.nimbus.ccloud.addelemcustomcontainer.AddElementCustomContainerRequest
import com.bratetix.nimbus.ccloud.addelemcustomcontainer.AddElementCustomContainerResponse
import com.bratetix.nimbus.ccloud.applink.AppLinkResponse
import com.bratetix.nimbus.ccloud.certificates.CertificatesNewCsrResponse
import com.bratetix.nimbus.ccloud.certificates.CertificatesSignEndUserCsrRequest
import com.bratetix.nimbus.ccloud.certificates.CertificatesSignEndUserCsrResponse
import com.bratetix.nimbus.ccloud.certificates.CertificatesStoreSignedIntermediateCertRequest
import com.bratetix.nimbus.ccloud.certificates.CertificatesStoreSignedIntermediateCertResponse
import com.bratetix.nimbus.ccloud.cfgput.CfgPutRequest
import com.bratetix.nimbus.ccloud.cfgput.CfgPutResponse
import com.bratetix.nimbus.ccloud.channel.BulkChannelsRequest
import com.bratetix.nimbus.ccloud.channel.BulkChannelsResponse
import com.bratetix.nimbus.ccloud.channel.Channel
import com.bratetix.nimbus.ccloud.devices.DevicesUnlinkResponse
import com.bratetix.nimbus.ccloud.emailassignment.EmailAssignmentContainerRequest
import com.bratetix.nimbus.ccloud.emailassignment.EmailAssignmentResponse
import com.bratetix.nimbus.ccloud.firpol.FirPolRequest
import com.bratetix.nimbus.ccloud.firpol.FirPolResponse
import com.bratetix.nimbus.ccloud.getmyprofile.GetMyProfileRequest
import com.bratetix.nimbus.ccloud.getmyprofile.GetMyProfileResponse
import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidRequest
import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidResponse
import com.bratetix.nimbus.ccloud.jfsget.JfsGetRequest
import com.bratetix.nimbus.ccloud.jfsget.JfsGetResponse
import com.bratetix.nimbus.ccloud.jfslst.JfsLstRequest
import com.bratetix.nimbus.ccloud.jfslst.JfsLstResponse
import com.bratetix.nimbus.ccloud.jfsput.JfsPutRequest
import com.bratetix.nimbus.ccloud.jfsput.JfsPutResponse
import com.bratetix.nimbus.ccloud.log.inject.LogInjectRequest
import com.bratetix.nimbus.ccloud.log.put.LogPutRequest
import com.bratetix.nimbus.ccloud.log.storeblob.LogStoreBlobResponse
import com.bratetix.nimbus.ccloud.message.MessageReadResponse
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdCreateRequest
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdCreateResponse
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdUpdateRequest
import com.bratetix.nimbus.ccloud.optionalid.OptionalIdUpdateResponse
import com.bratetix.nimbus.ccloud.otprun.OtpRunRequest
import com.bratetix.nimbus.ccloud.otprun.OtpRunResponse
import com.bratetix.nimbus.ccloud.plnlst.PlnLstRequest
import com.bratetix.nimbus.ccloud.plnlst.PlnLstResponse
import com.bratetix.nimbus.ccloud.register.RegisterRequest
import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceRequest
import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceResponse
import com.bratetix.nimbus.ccloud.resetpassword.ResetPasswordRequest
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListAddDeviceRequest
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListAddDeviceResponse
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListDeleteDeviceResponse
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListGetDevicesResponse
import com.bratetix.nimbus.ccloud.rtk.RtkRequest
import com.bratetix.nimbus.ccloud.rtk.RtkResponse
import com.bratetix.nimbus.ccloud.setmyprofile.SetMyProfileRequest
import com.bratetix.nimbus.ccloud.setmyprofile.SetMyProfileResponse
import com.bratetix.nimbus.ccloud.sites.SiteDeleteResponse
import com.bratetix.nimbus.ccloud.sites.SiteRequest
import com.bratetix.nimbus.ccloud.sites.SiteResponse
import com.bratetix.nimbus.ccloud.sites.SitesResponse
import com.bratetix.nimbus.ccloud.slk.SlkRequest
import com.bratetix.nimbus.ccloud.slk.SlkResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyAuthCodeRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyAuthCodeResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyGetGrantsResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyIntegrationStatusResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyLoginUrlResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyRemoveGrantRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyRemoveGrantResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartySetGrantRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartySetGrantResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyUnlinkIntegrationResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyUpdateGrantEnabledDevicesRequest
import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyUpdateGrantEnabledDevicesResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path starts with "/", so Retrofit resolves it against the host root of the base URL and
 * drops any path the base URL has. Each method only builds a Call; nothing is sent until it is
 * executed or enqueued. A null token sends no Authorization header, a null query value is left
 * out, and a null path value makes the call fail when it is executed.
 */
interface CcapiEndpoint {

  /**
   * This call, resetPassword, logPut and logInject all reply with the shared GenericResponse type.
   * With no Authorization header, the RegisterRequest body is the only thing the request carries.
   */
  @POST("/servicerest/user/register")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun registerUser(@Body message: RegisterRequest): Call<GenericResponse>

  @POST("/servicerest/user/resetPassword")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun resetPassword(@Body message: ResetPasswordRequest): Call<GenericResponse>

  @POST("/servicerest/otp/run")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun otpRun(@Body message: OtpRunRequest): Call<OtpRunResponse>

  @POST("/servicerest/user/setmyprofile")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun setMyProfile(@Body message: SetMyProfileRequest): Call<SetMyProfileResponse>

  /**
   * This is a read done as a POST, so the GetMyProfileRequest travels as a JSON body rather than
   * as query parameters. plnLst, jfsLst and jfsGet follow the same pattern.
   */
  @POST("/servicerest/user/getmyprofile")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun getMyProfile(@Body message: GetMyProfileRequest): Call<GetMyProfileResponse>

  @POST("/servicerest/log/put")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun logPut(@Body message: LogPutRequest): Call<GenericResponse>

  @POST("/servicerest/log/inject")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun logInject(@Body message: LogInjectRequest): Call<GenericResponse>

  @POST("/servicerest/gcs/fdroid")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun gcsFdroid(@Body message: GscFdroidRequest): Call<GscFdroidResponse>

  /**
   * Device registration sits under the eps prefix next to epsRtk and epsSlk. Like them it sends no
   * Authorization header.
   */
  @POST("/servicerest/eps/red")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun registerDevice(@Body message: RegisterDeviceRequest): Call<RegisterDeviceResponse>

  @POST("/servicerest/eps/rtk")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun epsRtk(@Body message: RtkRequest): Call<RtkResponse>

  @POST("/servicerest/eps/slk")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun epsSlk(@Body message: SlkRequest): Call<SlkResponse>

  @POST("/servicerest/fir/pol")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun firPol(@Body message: FirPolRequest): Call<FirPolResponse>

  @POST("/servicerest/pln/lst")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun plnLst(@Body message: PlnLstRequest): Call<PlnLstResponse>

  /**
   * jfsLst, jfsGet and jfsPut each have their own request and response pair, so changing one body
   * type does not touch the other two calls.
   */
  @POST("/servicerest/jfs/lst")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun jfsLst(@Body message: JfsLstRequest): Call<JfsLstResponse>

  @POST("/servicerest/jfs/get")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun jfsGet(@Body message: JfsGetRequest): Call<JfsGetResponse>

  @POST("/servicerest/jfs/put")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun jfsPut(@Body message: JfsPutRequest): Call<JfsPutResponse>

  @POST("/servicerest/cfg/put")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun cfgPut(@Body message: CfgPutRequest): Call<CfgPutResponse>

  /**
   * Retrofit turns the CcsToken into the Authorization value with a string converter from the
   * instance's converter factories, or with toString() when none supplies one; every ccsToken
   * parameter below works the same way. containerUuid is percent-encoded into a single path
   * segment, so a '/' in it becomes %2F instead of an extra segment. A value of '.' or '..' makes
   * Retrofit throw IllegalArgumentException while building the request.
   */
  @POST("/servicerest/eps/tree/containers/{containerUuid}/addelement")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun addElementCustomContainer(
      @Header("Authorization") ccsToken: CcsToken?,
      @Path("containerUuid") containerUuid: String?,
      @Body message: AddElementCustomContainerRequest
  ): Call<AddElementCustomContainerResponse>


  /**
   * This is the same addelement call with the container segment fixed to the literal "default", so
   * no container id is passed. Its body and reply types differ from the custom-container call.
   */
  @POST("/servicerest/eps/tree/containers/default/addelement")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun addElementContainer(
    @Header("Authorization") ccsToken: CcsToken?,
    @Body message: AddElementContainerRequest
  ): Call<AddElementContainerResponse>

  /**
   * This is a GET with no body, yet Retrofit still sends the declared Content-Type header. It
   * returns the same BulkChannelsResponse type as the refresh call below.
   */
  @GET("/servicerest/channelservice/channels/bulk")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun channelsBulk(@Header("Authorization") ccsToken: CcsToken?): Call<BulkChannelsResponse>

  /**
   * channelType picks the channel kind through the path, and the BulkChannelsRequest body lists
   * the channels to refresh.
   */
  @POST("/servicerest/channelservice/channels/bulk/{channelType}/refresh")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun channelsBulkPushMobileRefresh(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("channelType") channelType: String?,
    @Body channelList: BulkChannelsRequest
  ): Call<BulkChannelsResponse>

  @POST("/servicerest/channelservice/channels/bulk/{channelType}/uninstall")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun channelsBulkPushMobileUninstall(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("channelType") channelType: String?,
    @Query("clientId") clientId: String?
  ): Call<EmptyResponse>

  /**
   * Creates a channel with POST and returns the Channel from the reply. updateChannel sends the
   * same type with PUT to the path that also names channelId.
   */
  @POST("/servicerest/channelservice/channels/{channelType}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun channelsPushMobile(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("channelType") channelType: String?,
    @Body channel: Channel
  ): Call<Channel>

  /**
   * Both path values must be non-null when the call is executed. The whole Channel object is sent
   * as the body.
   */
  @PUT("/servicerest/channelservice/channels/{channelType}/{channelId}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun updateChannel(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("channelType") channelType: String?,
    @Path("channelId") channelId: String?,
    @Body channel: Channel
  ): Call<Channel>

  /**
   * Deletes by channelType and channelId with no body. As with every EmptyResponse call, body() is
   * null on a 204 or 205 reply.
   */
  @DELETE("/servicerest/channelservice/channels/{channelType}/{channelId}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun channelsPushMobileDelete(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("channelType") channelType: String?,
    @Path("channelId") channelId: String?
  ): Call<EmptyResponse>

  /**
   * All three certificate calls select their target through the targetId32 path segment. This one
   * sends the CSR as the JSON body.
   */
  @POST("/servicerest/certificates/sign-end-user-csr/{targetId32}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun certificatesSignEndUserCsr(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("targetId32") targetId32: String?,
    @Body csr: CertificatesSignEndUserCsrRequest
  ): Call<CertificatesSignEndUserCsrResponse>

  @POST("/servicerest/certificates/store-signed-intermediate-cert/{targetId32}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun certificatesStoreSignedIntermediateCert(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("targetId32") targetId32: String?,
    @Body certificate: CertificatesStoreSignedIntermediateCertRequest
  ): Call<CertificatesStoreSignedIntermediateCertResponse>

  @POST("/servicerest/certificates/new-csr/{targetId32}/{rootCaId}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun certificatesNewCsr(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("targetId32") targetId32: String?,
    @Path("rootCaId") rootCaId: String?
  ): Call<CertificatesNewCsrResponse>


  /**
   * Sites are created at the singular auth/site path, listed at auth/sites and deleted at
   * auth/site/{siteAuthId}.
   */
  @POST("/servicerest/auth/site")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun siteCreate(@Header("Authorization") ccsToken: CcsToken?, @Body site: SiteRequest): Call<SiteResponse>

  @GET("/servicerest/auth/sites")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun sites(@Header("Authorization") ccsToken: CcsToken?): Call<SitesResponse>

  @DELETE("/servicerest/auth/site/{siteAuthId}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun siteDelete(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("siteAuthId") siteAuthId: String?
  ): Call<SiteDeleteResponse>

  /**
   * Create (POST) and update (PUT) share one path and differ only in HTTP method and body type.
   * The delete call instead names the optional id by its type in an extra path segment and sends
   * no body.
   */
  @POST("/servicerest/auth/device/{deviceUuid}/optionalId")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun optionalIdCreate(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("deviceUuid") deviceUuid: String?,
    @Body optionalId: OptionalIdCreateRequest
  ): Call<OptionalIdCreateResponse>

  @PUT("/servicerest/auth/device/{deviceUuid}/optionalId")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun optionalIdUpdate(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("deviceUuid") deviceUuid: String?,
    @Body optionalId: OptionalIdUpdateRequest
  ): Call<OptionalIdUpdateResponse>

  @DELETE("/servicerest/auth/device/{deviceUuid}/optionalId/type/{optionalIdType}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun optionalIdDelete(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("deviceUuid") deviceUuid: String?,
    @Path("optionalIdType") optionalIdType: String?
  ): Call<EmptyResponse>

  /**
   * This DELETE has no body, but the reply still has its own DevicesUnlinkResponse type rather
   * than EmptyResponse.
   */
  @DELETE("/servicerest/eps/tree/devices/{deviceUuid}/unlink")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun devicesUnlink(@Header("Authorization") ccsToken: CcsToken?, @Path("deviceUuid") deviceUuid: String?): Call<DevicesUnlinkResponse>

  /**
   * The Kotlin parameter is named uuid but fills the {deviceUuid} segment, because Retrofit binds
   * by the annotation value and not by the parameter name.
   */
  @PUT("/servicerest/dpcp/vedo/cmd/device/{deviceUuid}/email-assignment")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun emailAssignment(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("deviceUuid") uuid: String?,
    @Body message: EmailAssignmentContainerRequest
  ): Call<EmailAssignmentResponse>

  /**
   * A device is added with a POST body, removed by deviceAuthenticationId in the path, and listed
   * with a plain GET below.
   */
  @POST("/servicerest/eps/tree/resourcelist/adddevice")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun resourceListAddDevice(
    @Header("Authorization") ccsToken: CcsToken?,
    @Body message: ResourceListAddDeviceRequest
  ): Call<ResourceListAddDeviceResponse>

  @DELETE("/servicerest/eps/tree/resourcelist/{deviceAuthenticationId}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun resourceListDeleteDevice(
    @Header("Authorization") ccsToken: CcsToken?,
    @Path("deviceAuthenticationId") deviceAuthenticationId: String?
  ): Call<ResourceListDeleteDeviceResponse>

  @GET("/servicerest/eps/tree/resourcelist")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun resourceListGetDevices(@Header("Authorization") ccsToken: CcsToken?): Call<ResourceListGetDevicesResponse>

  /**
   * Unlike the other token calls, ccsToken and uuid are non-null here, so Kotlin rejects a null at
   * the call site instead of Retrofit failing at execute time. clearUsers is sent as
   * clear_users=true or clear_users=false, and left out when null.
   */
  @GET("/servicerest/mugapi/applink/{licenseUuid}")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun appLink(@Header("Authorization") ccsToken: CcsToken, @Path("licenseUuid") uuid: String, @Query("clear_users") clearUsers: Boolean?): Call<AppLinkResponse>

  /**
   * Each ArrayList query repeats its name once per element, so id = ["a", "b"] gives ?id=a&id=b,
   * and priority elements go out as decimal strings. A null list or scalar drops its parameter.
   * fromDate, toDate and param are marked encoded, so percent escapes already in them pass through
   * unchanged: %2B reaches the server as %2B rather than %252B. Each entry of languages becomes a
   * request header, and Retrofit throws on a null key or value in that map.
   */
  @GET("/servicerest/messagecenter/v2/message/read")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun messageRead(
    @Header("Authorization") ccsToken: CcsToken?,
    @HeaderMap languages: Map<String, String>,
    @Query("id") id: ArrayList<String>?,
    @Query("fromDate", encoded = true) fromDate: String?,
    @Query("toDate", encoded = true) toDate: String?,
    @Query("ack") ack: String?,
    @Query("deviceUuid") deviceUuid: ArrayList<String>?,
    @Query("category") category: ArrayList<String>?,
    @Query("eventType") eventType: ArrayList<String>?,
    @Query("priority") priority: ArrayList<Int>?,
    @Query("param", encoded = true) param: ArrayList<String>?,
    @Query("skip") skip: Int?,
    @Query("limit") limit: Int?,
    @Query("sort") sort: ArrayList<String>?
  ): Call<MessageReadResponse>

  // Multipart upload; the metadata goes in the jsonpayload query parameter
  @Multipart
  @POST("/servicerest/log/storeBlob")
  fun logStoreBlob(
      @Query("jsonpayload") json: String,
      @Part file: MultipartBody.Part
  ): Call<LogStoreBlobResponse>

  /**
   * The thirdParty query parameter names the integration in the status, login-URL, auth-code and
   * unlink calls, and it is omitted when null. For example, thirdParty = "x" gives ?thirdParty=x.
   */
  @GET("/servicerest/auth/third-party-link-status")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun getThirdPartyIntegrationStatus(
    @Header("Authorization") ccsToken: CcsToken?,
    @Query("thirdParty") thirdParty: String?
  ): Call<ThirdPartyIntegrationStatusResponse>

  @GET("/servicerest/auth/third-party-auth-urls")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun getThirdPartyLoginUrl(
    @Header("Authorization") ccsToken: CcsToken?,
    @Query("thirdParty") thirdParty: String?
  ): Call<ThirdPartyLoginUrlResponse>

  /**
   * Sends the thirdParty name in the query string and the auth code in the JSON body of the same
   * POST.
   */
  @POST("/servicerest/auth/third-party-auth-code")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun sendThirdPartyAuthCode(
    @Header("Authorization") ccsToken: CcsToken?,
    @Query("thirdParty") thirdParty: String?,
    @Body message: ThirdPartyAuthCodeRequest
  ): Call<ThirdPartyAuthCodeResponse>

  /**
   * This DELETE carries only the token and the thirdParty query parameter, with no body.
   */
  @DELETE("/servicerest/auth/third-party-link")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun unlinkThirdPartyIntegration(
    @Header("Authorization") ccsToken: CcsToken?,
    @Query("thirdParty") thirdParty: String?
  ): Call<ThirdPartyUnlinkIntegrationResponse>

  /**
   * The get, set, remove and update grant calls take no thirdParty parameter. This one takes only
   * the token.
   */
  @GET("/servicerest/auth/third-party-grants/get-grants")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun getThirdPartyGrants(
    @Header("Authorization") ccsToken: CcsToken?
  ): Call<ThirdPartyGetGrantsResponse>

  @POST("/servicerest/auth/third-party-grants/set-grant")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun setThirdPartyGrant(
    @Header("Authorization") ccsToken: CcsToken?,
    @Body message: ThirdPartySetGrantRequest
  ): Call<ThirdPartySetGrantResponse>

  @HTTP(method = "DELETE", path = "/servicerest/auth/third-party-grants/remove-grant", hasBody = true)
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun removeThirdPartyGrant(
    @Header("Authorization") ccsToken: CcsToken?,
    @Body message: ThirdPartyRemoveGrantRequest
  ): Call<ThirdPartyRemoveGrantResponse>

  /**
   * Like set-grant, this uses POST to a named action path; remove-grant is the only grant call
   * that uses DELETE.
   */
  @POST("/servicerest/auth/third-party-grants/update-grant-enabled-devices")
  @Headers("Content-Type: application/json", "Accept: application/json")
  fun updateThirdPartyGrantEnabledDevices(
    @Header("Authorization") ccsToken: CcsToken?,
    @Body message: ThirdPartyUpdateGrantEnabledDevicesRequest
  ): Call<ThirdPartyUpdateGrantEnabledDevicesResponse>
}
