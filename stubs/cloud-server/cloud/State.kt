// The in-memory state of the cloud stand-in (see CloudServer.kt). Guarded by synchronized(state).
package cloud

import com.google.gson.JsonObject
import java.time.Instant
import java.util.UUID

/** A user (registered by e-mail) or a device (registered by eps/red); both can log in. */
internal class Account(val kind: String, val authId: String, val uuid: String) {
    var email: String? = null
    var role = "END_USER"
    private var salt = ""
    private var hash = ""
    /** MyProfileBody fields: firstName, lastName, userType, countryCode, languageCode. */
    val profile = linkedMapOf<String, String>()
    /** Device: the eps/red body. */
    var info = JsonObject()

    val resources = mutableListOf<Resource>()
    val defaultContainer: String = UUID.randomUUID().toString()
    /** container uuid -> (element uuid -> label) */
    val containers = linkedMapOf(defaultContainer to linkedMapOf<String, String>())
    /** "<channelType>/<channelId>" (lower case) -> the channel JSON */
    val channels = linkedMapOf<String, JsonObject>()
    val sites = linkedMapOf<String, JsonObject>()
    /** jfs: name -> {"tag","content","metadata"} */
    val files = sortedMapOf<String, JsonObject>()
    val configs = linkedMapOf<String, JsonObject>()
    /** targetId32 -> public key of the last CSR issued by new-csr */
    val csrKeys = hashMapOf<String, String>()
    /** targetId32 -> (certPem, matches the CSR key) */
    val intermediates = hashMapOf<String, Pair<String, Boolean>>()
    /** third party (ALEXA, SONOS) -> link record */
    val links = hashMapOf<String, JsonObject>()
    /** secretGrantId -> grant record */
    val grants = linkedMapOf<String, JsonObject>()

    fun setSecret(secret: String) {
        salt = randomHex(8)
        hash = sha256(salt + secret)
    }

    fun checkSecret(secret: String) = hash.isNotEmpty() && sha256(salt + secret) == hash

    companion object {
        const val USER = "USER"
        const val DEVICE = "DEVICE"
    }
}

internal class Session(val authId: String, val expiresAt: Long)

internal class Resource(
    val authenticationId: String,
    val uuid: String,
    val deviceId32: String,
    var name: String,
    val resourceContext: String,
    var siteAuthenticationId: String?,
) {
    /** The add answer says newFlag=true; the entry stays new until a list has shown it once. */
    var seen = false
}

internal class Message(
    val id: String,
    val destAuthId: String,
    val date: Instant,
    val title: String,
    val description: String,
    var ack: Boolean,
    val expireDate: Instant?,
    val deviceUuid: String?,
    val category: String,
    val eventType: String,
    val eventTypeDescr: String,
    val priority: Int,
    val parameters: Map<String, String>,
)

internal class Firmware(
    val modelId: String,
    val hwVersion: String,
    val itemId: String,
    val verString: String,
    val verCode: String,
    val image: ByteArray,
    val sha1: String,
    val updateMode: String,
)

/** An app-link license: the intercom it stands for and the users linked to it, in link order. */
internal class License(val deviceUuid: String, val apartmentId: Int) {
    val users = mutableListOf<String>()
}

internal class Blob(val owner: String, val at: Instant, val fileName: String?, val data: ByteArray)

internal class State {
    val accounts = HashMap<String, Account>()          // authId -> account
    val users = HashMap<String, Account>()             // lower-case e-mail -> user
    val devices = HashMap<String, Account>()           // uuid -> device
    val sessions = HashMap<String, Session>()          // token -> session
    val resets = HashMap<String, String>()             // lower-case e-mail -> pending reset code
    val optionalIds = HashMap<String, LinkedHashMap<String, String>>()      // device uuid -> type -> id
    val emailAssignments = HashMap<String, LinkedHashMap<String, String>>() // device uuid -> e-mail -> role
    val licenses = HashMap<String, License>()
    val messages = ArrayList<Message>()
    val usedOtps = HashSet<String>()                   // ids of messages whose otp has been run
    val logs = ArrayList<JsonObject>()
    val blobs = LinkedHashMap<String, Blob>()
    val firmware = ArrayList<Firmware>()

    fun newAccount(kind: String, uuid: String = UUID.randomUUID().toString()): Account =
        Account(kind, UUID.randomUUID().toString(), uuid).also { accounts[it.authId] = it }

    /** A device's uuid follows from its id (id32): eps/red, the resource list and containers agree. */
    fun uuidForId32(id32: String): String = nameUuid("device:$id32")
}
