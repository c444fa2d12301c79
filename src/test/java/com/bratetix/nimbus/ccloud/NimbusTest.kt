/*
 * Each test starts a local cloud server and stops it afterwards. The tests drive Nimbus request
 * calls through await: it starts a call whose receiver stores the result, passes the queued work's
 * extras through a Parcel, then runs the system scheduler until the receiver has fired. The
 * receiver also checks that it runs on the main looper. Most tests begin with logIn, which
 * registers the shared account and returns a token from rtk. parcelled round-trips responses to
 * show they survive a Parcel, and errorPathsTheAppReliesOn pins the error codes the app branches
 * on.
 */
package com.bratetix.nimbus.ccloud

import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import cloud.CloudServer
import com.bratetix.nimbus.ccloud.addelemcontainer.AddElementContainerResponse
import com.bratetix.nimbus.ccloud.addelemcustomcontainer.AddElementCustomContainerResponse
import com.bratetix.nimbus.ccloud.applink.AppLinkResponse
import com.bratetix.nimbus.ccloud.certificates.*
import com.bratetix.nimbus.ccloud.cfgput.CfgPutResponse
import com.bratetix.nimbus.ccloud.channel.*
import com.bratetix.nimbus.ccloud.devices.DevicesUnlinkResponse
import com.bratetix.nimbus.ccloud.emailassignment.EmailAssignmentResponse
import com.bratetix.nimbus.ccloud.firpol.FirPolResponse
import com.bratetix.nimbus.ccloud.getmyprofile.GetMyProfileResponse
import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidResponse
import com.bratetix.nimbus.ccloud.jfsget.JfsGetResponse
import com.bratetix.nimbus.ccloud.jfslst.JfsLstResponse
import com.bratetix.nimbus.ccloud.jfsput.JfsPutResponse
import com.bratetix.nimbus.ccloud.log.storeblob.LogStoreBlobResponse
import com.bratetix.nimbus.ccloud.message.*
import com.bratetix.nimbus.ccloud.optionalid.*
import com.bratetix.nimbus.ccloud.otprun.OtpRunResponse
import com.bratetix.nimbus.ccloud.plnlst.*
import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceResponse
import com.bratetix.nimbus.ccloud.resourcelist.*
import com.bratetix.nimbus.ccloud.rtk.RtkResponse
import com.bratetix.nimbus.ccloud.setmyprofile.SetMyProfileResponse
import com.bratetix.nimbus.ccloud.sites.*
import com.bratetix.nimbus.ccloud.slk.SlkResponse
import com.bratetix.nimbus.ccloud.thirdpartyintegration.*
import com.cyvalix.teletekpro.AppTestSupport
import com.cyvalix.teletekpro.QueuedWorkJobScheduler
import com.cyvalix.teletekpro.SystemScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.ServerSocket
import java.util.Base64
import java.util.Date
import java.util.Locale

/** Each public Nimbus.request* call, run as the system scheduler runs it, against the cloud replacement. */
@RunWith(RobolectricTestRunner::class)
class NimbusTest {

    /**
     * Resolved on each access from Robolectric.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by startCloud before every test and stopped after it, so no server state carries between
     * tests.
     */
    private lateinit var cloud: CloudServer

    @Before fun startCloud() { cloud = AppTestSupport.startCloud() }
    @After fun stopCloud() = cloud.stop()

    /** Starts one request with a receiver calling `it`, runs the work and returns what the receiver got (a T or an Error) on the main thread. */
    private inline fun <reified T> await(start: (done: (Any) -> Unit) -> Unit): T {
        // Stays null until the receiver fires; the scheduler loop below polls it.
        var got: Any? = null
        // The receiver puts both responses and Errors here. A callback off the main looper fails
        // the assertion inside the receiver.
        start { assertEquals(Looper.getMainLooper(), Looper.myLooper()); got = it }
        // This must run before the scheduler, so the service reads copies rebuilt from a Parcel. A
        // writeToParcel and createFromParcel order mismatch then shows up as wrong or failing
        // values.
        parcelQueuedWork()
        // Drives the scheduler until got is set.
        SystemScheduler.runUntil { got != null }
        // Because T is reified, as? checks the real type. An Error where a response was expected
        // gives null and an AssertionError naming both; await<Any> accepts either.
        return got as? T ?: throw AssertionError("expected ${T::class.simpleName}, got $got")
    }

    /** The system hands queued work to the service through a Parcel: requests and tokens go the same way here. */
    private fun parcelQueuedWork() = synchronized(QueuedWorkJobScheduler.queued) {
        // The lock on the queued map is held while iterating. For every queued work, the request
        // and the token extras are each copied; a missing extra is skipped by ?.let.
        for ((_, work) in QueuedWorkJobScheduler.queued) for (key in listOf(Nimbus.REQUEST_KEY, Nimbus.CCS_TOKEN_KEY))
            work.intent.getParcelableExtra<Parcelable>(key)?.let { value ->
                val parcel = Parcel.obtain().apply { writeParcelable(value, 0); setDataPosition(0) }
                // writeParcelable stores the class name, so readParcelable finds the CREATOR
                // through the test's class loader. The copy replaces the original extra, and the
                // parcel is recycled after reading.
                work.intent.putExtra(key, parcel.readParcelable<Parcelable>(javaClass.classLoader).also { parcel.recycle() })
            }
    }

    /** Writes a response to a Parcel and reads it back, as when the app hands it on in a Bundle. */
    private fun <T : Parcelable> parcelled(value: T): T {
        // setDataPosition(0) rewinds after writing; without it the read would start at the end of
        // the data.
        val parcel = Parcel.obtain().apply { writeParcelable(value, 0); setDataPosition(0) }
        // !! turns a null read into a failure, and the caller then compares the copy with the
        // original through data class equals.
        return parcel.readParcelable<T>(javaClass.classLoader)!!.also { parcel.recycle() }
    }

    /**
     * It returns Any so callers can cast to RtkResponse on success or to Error when checking a
     * failure code.
     */
    private fun rtk(email: String, password: String) = await<Any> {
        Nimbus.requestUserEpsRtk(app, email, password, object : RtkResultReceiver() { override fun onSuccess(r: RtkResponse) = it(r); override fun onError(e: Error) = it(e) })
    }

    /** Registers EMAIL and logs in; returns the token. */
    private fun logIn(): String {
        // The account must exist before rtk; a login for an unknown account would give an Error
        // and the cast below would throw.
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        return (rtk(EMAIL, PASSWORD) as RtkResponse).ccapi.body.token
    }

    @Test
    fun account() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        val login = (rtk(EMAIL, PASSWORD) as RtkResponse).ccapi.body
        // expirySeconds is an absolute time in epoch seconds, so it must lie after the current
        // time, which is milliseconds divided by 1000.
        assertTrue(login.expirySeconds.toLong() > System.currentTimeMillis() / 1000)
        val token = login.token
        val slk = await<SlkResponse> { Nimbus.requestEpsSlk(app, token, "jfs/lst", "1.1.0",
            object : SlkResultReceiver() { override fun onSuccess(r: SlkResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The endpoint is the cloud base URL plus servicerest/, the service name and its version
        // as a query: jfs/lst and 1.1.0 give servicerest/jfs/lst?version=1.1.0.
        assertEquals("${cloud.baseUrl}servicerest/jfs/lst?version=1.1.0", slk.ccapi.body.eps)
        val set = await<SetMyProfileResponse> { Nimbus.requestUserSetMyProfile(app, token, "Ada", "Lovelace",
            object : SetMyProfileResultReceiver() { override fun onSuccess(r: SetMyProfileResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals("Ada", set.ccapi.body.firstName)
        val get = await<GetMyProfileResponse> { Nimbus.requestUserGetMyProfile(app, token,
            object : GetMyProfileResultReceiver() { override fun onSuccess(r: GetMyProfileResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // Only first and last name were set; the INSTALLER user type in the read-back comes from
        // the server's stored profile.
        assertEquals(listOf("Ada", "Lovelace", "INSTALLER"), get.ccapi.body.run { listOf(firstName, lastName, userType) })
        await<GenericResponse> { Nimbus.requestResetPassword(app, EMAIL,
            object : ResetPasswordResultReceiver() { override fun onSuccess(r: GenericResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // Queues a PIN message whose otp is 4711 for the account, the code the OTP run below
        // submits.
        cloud.addMessage(EMAIL, "Pin", category = "PIN_GENERATION", otp = "4711")
        val otp = await<OtpRunResponse> { Nimbus.requestOtpRun(app, token, "4711",
            object : OtpRunResultReceiver() { override fun onSuccess(r: OtpRunResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The outcome is read from the raw JSON of the body.
        assertEquals("EXECUTED", otp.ccapi.body.jsonObject.get("outcome").asString)
        val fdroid = await<GscFdroidResponse> { Nimbus.requestGscFdroid(app, token, "c0de",
            object : GscFdroidResultReceiver() { override fun onSuccess(r: GscFdroidResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The payload must name the account's authentication id as the cloud knows it.
        assertTrue(fdroid.ccapi.body.jsonpayload.contains(cloud.authIdOf(EMAIL)!!))
        // Passwords, tokens and profile data stay out of the log.
        assertTrue(ShadowLog.getLogs().none { PASSWORD in it.msg || token in it.msg || "Lovelace" in it.msg })
    }

    @Test
    fun devices() {
        val token = logIn()
        // Registers a device by serial with its network and hardware details; the response gives
        // the uuid and secret used next.
        val red = await<RegisterDeviceResponse> { Nimbus.requestDeviceRegister(app, "00AB12CD", "10.0.0.2", "SN1", "PID7", "HW1", "SW2", "2nd", "aa:bb", "cc:dd",
            object : RegisterDeviceResultReceiver() { override fun onSuccess(r: RegisterDeviceResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        val uuid = red.ccapi.body.uuid
        // The device logs in with its own uuid and secret rather than a user's password.
        await<RtkResponse> { Nimbus.requestDeviceEpsRtk(app, uuid, red.ccapi.body.secret,
            object : RtkResultReceiver() { override fun onSuccess(r: RtkResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // Adding the same serial to the user's resource list resolves to the uuid registered
        // above.
        val added = await<ResourceListAddDeviceResponse> { Nimbus.requestResourceListAddDevice(app, token, "00AB12CD", "Hall", "pro_installer", null,
            object : ResourceListAddDeviceReceiver() { override fun onSuccess(r: ResourceListAddDeviceResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals(uuid, added.uuid)
        // Creates optional id MAC = 1; the update below replaces it with 2.
        await<OptionalIdCreateResponse> { Nimbus.requestOptionalIdCreate(app, token, uuid, "MAC", "1",
            object : OptionalIdCreateResultReceiver() { override fun onSuccess(r: OptionalIdCreateResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        val updated = await<OptionalIdUpdateResponse> { Nimbus.requestOptionalIdUpdate(app, token, uuid, "MAC", "2",
            object : OptionalIdUpdateResultReceiver() { override fun onSuccess(r: OptionalIdUpdateResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals("2", updated.id)
        val list = await<ResourceListGetDevicesResponse> { Nimbus.requestResourceListGetDevices(app, token,
            object : ResourceListGetDevicesReceiver() { override fun onSuccess(r: ResourceListGetDevicesResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // single() fails unless exactly one device is listed. Its model id PID7 comes from
        // registration, and its one optional id shows the update to 2.
        assertEquals(listOf("PID7", "2"), list.single().run { listOf(deviceModelId, optionalIds!!.single().id) })
        // The whole list must equal its copy after a Parcel round trip.
        assertEquals(list, parcelled(list))
        // The delete response has no content, so only success is checked.
        await<EmptyResponse> { Nimbus.requestOptionalIdDelete(app, token, uuid, "MAC",
            object : OptionalIdDeleteResultReceiver() { override fun onSuccess(r: EmptyResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The element container is tied to the serial, so it reports the same uuid.
        val element = await<AddElementContainerResponse> { Nimbus.requestAddElemContainer(app, token, "00AB12CD", "Door",
            object : AddElemContainerResultReceiver() { override fun onSuccess(r: AddElementContainerResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals(uuid, element.uuid)
        val assigned = await<EmailAssignmentResponse> { Nimbus.requestEmailAssignment(app, token, uuid, "123456", "INSTALLER",
            object : EmailAssignmentResultReceiver() { override fun onSuccess(r: EmailAssignmentResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // A device error code of 0 marks the assignment as accepted by the device.
        assertEquals(0, assigned.device_error_code)
        val link = await<AppLinkResponse> { Nimbus.requestAppLink(app, token, "6f1c2e3a-0000-4000-8000-000000000001", true,
            object : AppLinkResultReceiver() { override fun onSuccess(r: AppLinkResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals(0, link.slave)
        // The link must report a positive apartment id.
        assertTrue(link.apartmentId > 0)
        // The resource is deleted by the authentication id from the add response, not by uuid.
        await<ResourceListDeleteDeviceResponse> { Nimbus.requestResourceListDeleteDevice(app, token, added.authenticationId,
            object : ResourceListDeleteDeviceReceiver() { override fun onSuccess(r: ResourceListDeleteDeviceResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // This unlinks by uuid, after the resource list entry is gone.
        await<DevicesUnlinkResponse> { Nimbus.requestDevicesUnlink(app, token, uuid,
            object : DevicesUnlinkReceiver() { override fun onSuccess(r: DevicesUnlinkResponse) = it(r); override fun onError(e: Error) = it(e) }) }
    }

    @Test
    fun channels() {
        val token = logIn()
        // This is a second channel, CH-1, passed as a ChannelInfo to the other overloads.
        val info = ChannelInfo("PUSH_MOBILE", "CH-1", "voip", "2030-01-01T00:00:00.000Z", "fcm", "SAFE", "0", true, RemoteDevice())
        // This overload takes every channel field separately.
        val added = await<Channel> { Nimbus.requestAddChannel(app, token, "PUSH_MOBILE", "CH-0", "MOBILE", "CLIENT-A", "app-android", "1.12", true, "voip", "2030-01-01T00:00:00.000Z", "fcm", "SAFE", "0", RemoteDevice(),
            object : SingleChannelResultReceiver() { override fun onSuccess(r: Channel) = it(r); override fun onError(e: Error) = it(e) }) }
        // The returned ids are lower-cased: CH-0 comes back as ch-0 and CLIENT-A as client-a.
        assertEquals(listOf("ch-0", "client-a"), listOf(added.channelId, added.clientId))
        // This adds CH-1 through the ChannelInfo overload for the same client.
        await<Channel> { Nimbus.requestAddChannel(app, token, "MOBILE", "CLIENT-A", "app-android", "1.12", info,
            object : SingleChannelResultReceiver() { override fun onSuccess(r: Channel) = it(r); override fun onError(e: Error) = it(e) }) }
        // This updates CH-1 with app version 1.13, which the response echoes.
        val updated = await<Channel> { Nimbus.requestUpdateChannel(app, token, "MOBILE", "CLIENT-A", "app-android", "1.13", info,
            object : SingleChannelResultReceiver() { override fun onSuccess(r: Channel) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals("1.13", updated.appVersion)
        // This bulk-adds CH-2 for a second client, CLIENT-B; the response lists just that channel.
        val refreshed = await<BulkChannelsResponse> { Nimbus.requestAddChannels(app, token, "PUSH_MOBILE", "MOBILE", "CLIENT-B", "app-android", "1.12", listOf(info.copy(channelId = "CH-2")),
            object : BulkChannelResultReceiver() { override fun onSuccess(r: BulkChannelsResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals("ch-2", refreshed.single().channelId)
        // Removes CH-0, leaving CH-1 and CH-2.
        await<EmptyResponse> { Nimbus.requestDeleteChannel(app, token, channelId = "CH-0",
            deleteChannelResultReceiver = object : DeleteChannelResultReceiver() { override fun onSuccess(r: EmptyResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // Uninstalling CLIENT-B removes its channel CH-2, so only ch-1 remains in the bulk listing
        // below.
        await<EmptyResponse> { Nimbus.requestChannelsUninstall(app, token, clientId = "CLIENT-B",
            uninstallChannelsResultReceiver = object : UninstallChannelsResultReceiver() { override fun onSuccess(r: EmptyResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        val left = await<BulkChannelsResponse> { Nimbus.requestChannelsBulk(app, token,
            object : BulkChannelResultReceiver() { override fun onSuccess(r: BulkChannelsResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals(listOf("ch-1"), left.map { it.channelId })
    }

    @Test
    fun sites() {
        val token = logIn()
        // The empty string is the second address line; the last two numbers are latitude and
        // longitude.
        val address = SiteRequestAddress("Via Roma 1", "", "Milano", "IT", "20100", 45.46, 9.19)
        val site = await<SiteResponse> { Nimbus.requestSiteCreate(app, token, "RESIDENTIAL", "Home", address, "", "notes", null, "pro_installer",
            object : SiteCreateResultReceiver() { override fun onSuccess(r: SiteResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The custom container is placed under the new site's root node and bound to the site's
        // authentication id.
        val element = await<AddElementCustomContainerResponse> { Nimbus.requestAddElemCustomContainer(app, token, site.rootNode, null, "00AB12CD", "Gate", site.authenticationId,
            object : AddElemCustomContainerResultReceiver() { override fun onSuccess(r: AddElementCustomContainerResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals(site.rootNode, element.parentContainerUuid)
        val sites = await<SitesResponse> { Nimbus.requestSitesList(app, token,
            object : SitesResultReceiver() { override fun onSuccess(r: SitesResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // Exactly one site is listed, with the name and city given at creation.
        assertEquals(listOf("Home" to "Milano"), sites.map { it.name to it.address.city })
        // Sites must equal their copy after a Parcel round trip, nested address included.
        assertEquals(sites, parcelled(sites))
        // The site is deleted by authentication id, so later tests see no site.
        await<SiteDeleteResponse> { Nimbus.requestSiteDelete(app, token, site.authenticationId,
            object : SiteDeleteResultReceiver() { override fun onSuccess(r: SiteDeleteResponse) = it(r); override fun onError(e: Error) = it(e) }) }
    }

    @Test
    fun files() {
        val token = logIn()
        // Stores Plan.json with tag plans and a content map floor = 1.
        await<JfsPutResponse> { Nimbus.requestJfsPut(app, token, "Plan.json", "plans", hashMapOf("floor" to "1"),
            object : JfsPutResultReceiver() { override fun onSuccess(r: JfsPutResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The lowercase pattern ^plan is expected to list Plan.json.
        val listed = await<JfsLstResponse> { Nimbus.requestJfsLst(app, token, "^plan", null,
            jfsLstResultReceiver = object : JfsLstResultReceiver() { override fun onSuccess(r: JfsLstResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals(listOf("Plan.json" to "plans"), listed.ccapi.body.entries.map { it.name to it.tag })
        val file = await<JfsGetResponse> { Nimbus.requestJfsGet(app, token, "Plan.json", null,
            object : JfsGetResultReceiver() { override fun onSuccess(r: JfsGetResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The map written by the put comes back as JSON content, so floor reads as the string 1.
        assertEquals("1", file.ccapi.body.content.jsonObject.get("floor").asString)
    }

    @Test
    fun plansConfigFirmware() {
        val token = logIn()
        // Only the first two projection flags are true.
        val plans = await<PlnLstResponse> { Nimbus.requestPlnLst(app, token, projection = Projection(true, true, false, false),
            plnLstResultReceiver = object : PlnLstResultReceiver() { override fun onSuccess(r: PlnLstResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The account itself is listed with the INSTALLER role and its login email.
        assertEquals(listOf("INSTALLER" to EMAIL), plans.ccapi.body.list.map { it.role to it.loginEmail })
        val cfg = await<CfgPutResponse> { Nimbus.requestCfgPut(app, token, "scene", "evening", "1", """{"lights":"off"}""",
            object : CfgPutResultReceiver() { override fun onSuccess(r: CfgPutResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The stored config is owned by the account's authentication id.
        assertEquals(cloud.authIdOf(EMAIL), cfg.ccapi.body.ownerid)
        // Firmware 2.0 for model M1, hardware H1 and component main, with a 3-byte image.
        cloud.addFirmware("M1", "H1", "main", "2.0", byteArrayOf(1, 2, 3))
        // Reports main at 1.5 as installed, which is older than the 2.0 just added.
        val fw = await<FirPolResponse> { Nimbus.requestFirPol(app, token, "M1", "H1", hashMapOf("main" to "1.5"),
            object : FirPolResultReceiver() { override fun onSuccess(r: FirPolResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertTrue(fw.ccapi.body.isAvailable)
        // The size is the image length: the three bytes added above give 3.
        assertEquals("2.0" to 3, fw.ccapi.body.fw.run { ver_string to size })
    }

    @Test
    fun logs() {
        val token = logIn()
        // A plain log entry whose message is hello.
        await<GenericResponse> { Nimbus.requestLogPut(app, token, "tag", "INFO", "hello", "e1", "g1",
            object : LogPutResultReceiver() { override fun onSuccess(r: GenericResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // An injected raw record; its text lives in record.event, not in message.
        await<GenericResponse> { Nimbus.requestLogInject(app, token, """{"event":"boot"}""",
            object : LogInjectResultReceiver() { override fun onSuccess(r: GenericResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // Logs come back in sending order. Plain entries are read by message, and injected ones by
        // record.event when message is missing.
        assertEquals(listOf("hello", "boot"), cloud.logs().map { it.get("message")?.asString ?: it.getAsJsonObject("record").get("event").asString })
        // A temp file holding trace is uploaded as the blob and deleted afterwards.
        val file = File.createTempFile("blob", ".log").apply { writeText("trace") }
        val blob = await<LogStoreBlobResponse> { Nimbus.requestLogStoreBlob(app, token, file,
            object : LogStoreBlobResultReceiver() { override fun onSuccess(r: LogStoreBlobResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // unavailable is false when the upload was stored.
        assertFalse(blob.ccapi.body.unavailable!!)
        file.delete()
    }

    @Test
    fun messages() {
        val token = logIn()
        // Each of the three filters below keeps out one message.
        cloud.addMessage(EMAIL, "Old", priority = 2, userIndex = "3", date = Date(0).toInstant())
        // Priority 1 is not in the priority list [2], so Low is dropped.
        cloud.addMessage(EMAIL, "Low", priority = 1, userIndex = "3")
        // Info has no user index 3, so the parameters filter drops it.
        cloud.addMessage(EMAIL, "Info", priority = 2)
        // Alarm passes all three filters. Old, above, was dated at the epoch, before fromDate,
        // which is 120 000 ms or two minutes after it.
        cloud.addMessage(EMAIL, "Alarm", priority = 2, userIndex = "3")
        // This is wrapped in a lambda so the identical request can be repeated under another
        // default locale.
        val readMessages = { await<MessageReadResponse> { Nimbus.requestMessagesRead(app, token, fromDate = Date(120_000), priorityList = arrayListOf(2), parameters = MessageReadEntityParameters("3", null, null), limit = 5, acceptLanguage = arrayListOf("en"),
            messageReadResultReceiver = object : MessageReadResultReceiver() { override fun onSuccess(r: MessageReadResponse) = it(r); override fun onError(e: Error) = it(e) }) } }
        val read = readMessages()
        // Only Alarm is left, with user index 3.
        assertEquals(listOf("Alarm" to "3"), read.map { it.title to it.parameters?.userIndex })
        // The messages must equal their copy after a Parcel round trip.
        assertEquals(read, parcelled(read))
        // A device locale with its own digits sends the same date.
        val locale = Locale.getDefault()
        // The finally block restores the original default locale even when the assertion fails, so
        // later tests are unaffected.
        Locale.setDefault(Locale.forLanguageTag("fa"))
        try { assertEquals(read, readMessages()) } finally { Locale.setDefault(locale) }
    }

    @Test
    fun certificates() {
        val token = logIn()
        val csr = await<CertificatesNewCsrResponse> { Nimbus.requestCertificatesNewCsr(app, token, "00AB12CD", "root1",
            object : CertificatesNewCsrResultReceiver() { override fun onSuccess(r: CertificatesNewCsrResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // An intermediate certificate for the CSR's key (the replacement's PEMs hold "key=value" lines).
        val key = String(Base64.getMimeDecoder().decode(csr.csrPem.lines().filter { !it.startsWith("-----") }.joinToString(""))).lines().first { it.startsWith("publicKey=") }
        // The publicKey line is wrapped back into a PEM block as a certificate for that key.
        val cert = "-----BEGIN CERTIFICATE-----\n${Base64.getEncoder().encodeToString(key.toByteArray())}\n-----END CERTIFICATE-----\n"
        val stored = await<CertificatesStoreSignedIntermediateCertResponse> { Nimbus.requestCertificatesStoreSignedIntermediateCert(app, token, "00AB12CD", cert,
            object : CertificatesStoreSignedIntermediateCertReceiver() { override fun onSuccess(r: CertificatesStoreSignedIntermediateCertResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // match is true because the certificate carries the CSR's key.
        assertTrue(stored.match)
        val signed = await<CertificatesSignEndUserCsrResponse> { Nimbus.requestCertificatesSignEndUserCsr(app, token, "00AB12CD", csr.csrPem,
            object : CertificatesSignEndUserCsrResultReceiver() { override fun onSuccess(r: CertificatesSignEndUserCsrResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The CSR is signed: its signature is valid and the intermediate stored above was found.
        assertEquals(listOf(true, true), listOf(signed.validSignature, signed.intermediateCertFound))
        assertTrue(signed.certPem.startsWith("-----BEGIN CERTIFICATE-----"))
    }

    @Test
    fun thirdParty() {
        val token = logIn()
        val urls = await<ThirdPartyLoginUrlResponse> { Nimbus.requestThirdPartyLoginUrl(app, token,
            thirdPartyLoginUrlResultReceiver = object : ThirdPartyLoginUrlResultReceiver() { override fun onSuccess(r: ThirdPartyLoginUrlResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // The one login URL template takes redirectUri and state as parameters.
        assertEquals(listOf("redirectUri", "state"), urls.urls.single().urlTemplateParams)
        await<ThirdPartyAuthCodeResponse> { Nimbus.requestSendThirdPartyAuthCode(app, token, authCode = "code", redirectUri = "app://back", scope = null,
            thirdPartyAuthCodeResultReceiver = object : ThirdPartyAuthCodeResultReceiver() { override fun onSuccess(r: ThirdPartyAuthCodeResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        val status = await<ThirdPartyIntegrationStatusResponse> { Nimbus.requestThirdPartyIntegrationStatus(app, token,
            thirdPartyIntegrationStatusResultReceiver = object : ThirdPartyIntegrationStatusResultReceiver() { override fun onSuccess(r: ThirdPartyIntegrationStatusResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // After the auth code is sent, the integration reads as LINKED.
        assertEquals("LINKED", status.result)
        val unlinked = await<ThirdPartyUnlinkIntegrationResponse> { Nimbus.requestThirdPartyUnlinkIntegration(app, token,
            thirdPartyUnlinkIntegrationResultReceiver = object : ThirdPartyUnlinkIntegrationResultReceiver() { override fun onSuccess(r: ThirdPartyUnlinkIntegrationResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals("UNLINKED", unlinked.result)
        val devices = arrayListOf(EnabledDevice("00AB12CD", null, null))
        // This grants access to one device, given by serial only, with an OAuth2 auth value and a
        // redirect URI.
        val grant = await<ThirdPartySetGrantResponse> { Nimbus.requestSetThirdPartyGrant(app, token, null, oAuth2 = SetGrantRequestOAuth2("auth", null, "app://back"), enabledDevices = devices,
            thirdPartySetGrantResultReceiver = object : ThirdPartySetGrantResultReceiver() { override fun onSuccess(r: ThirdPartySetGrantResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // This replaces the grant's enabled devices with a single device given by uuid u-1.
        val moved = await<ThirdPartyUpdateGrantEnabledDevicesResponse> { Nimbus.requestUpdateThirdPartyGrantEnabledDevices(app, token, grant.secretGrantId, arrayListOf(EnabledDevice(null, "u-1", null)),
            object : ThirdPartyUpdateGrantEnabledDevicesResultReceiver() { override fun onSuccess(r: ThirdPartyUpdateGrantEnabledDevicesResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        assertEquals("u-1", moved.enabledDevices!!.single().uuid)
        val grants = await<ThirdPartyGetGrantsResponse> { Nimbus.requestGetThirdPartyGrants(app, token,
            object : ThirdPartyGetGrantsResultReceiver() { override fun onSuccess(r: ThirdPartyGetGrantsResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // There is exactly one grant, and its enabled devices hold only u-1 after the update.
        assertEquals(listOf("SONOS" to "u-1"), grants.items!!.map { it.thirdPartyRegistrationId to it.enabledDevices!!.single().uuid })
        val removed = await<ThirdPartyRemoveGrantResponse> { Nimbus.requestRemoveThirdPartyGrant(app, token, grant.secretGrantId,
            thirdPartyRemoveGrantResultReceiver = object : ThirdPartyRemoveGrantResultReceiver() { override fun onSuccess(r: ThirdPartyRemoveGrantResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // found shows the grant id existed when it was removed.
        assertTrue(removed.found)
    }

    @Test
    fun errorPathsTheAppReliesOn() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        // A wrong password gives error code 50.
        assertEquals(50, (rtk(EMAIL, "wrong") as Error).code)
        val reset = await<Error> { Nimbus.requestResetPassword(app, "nobody@example.com",
            object : ResetPasswordResultReceiver() { override fun onSuccess(r: GenericResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // A reset for an unknown email gives 9005.
        assertEquals(9005, reset.code)
        val rest = await<Error> { Nimbus.requestSitesList(app, "no-such-token",
            object : SitesResultReceiver() { override fun onSuccess(r: SitesResponse) = it(r); override fun onError(e: Error) = it(e) }) }
        // An unknown token on a REST call gives -1, with the server's text in the message.
        assertEquals(-1, rest.code)
        assertTrue(rest.message!!.contains("unknown or expired token"))
        // Port 0 asks the system for a free port. use closes the socket, so nothing listens on
        // that port afterwards.
        val closed = ServerSocket(0).use { it.localPort }
        Nimbus.setCloudUrl("http://127.0.0.1:$closed/")
        // A connection that cannot be made gives -2.
        assertEquals(-2, (rtk(EMAIL, PASSWORD) as Error).code)
    }

    private companion object {
        /**
         * This is the account shared by every test that logs in; each test registers it against
         * its own fresh cloud.
         */
        const val EMAIL = "ada@example.com"
        const val PASSWORD = "Secret-1"
    }
}
