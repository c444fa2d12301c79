/*
 * A stand-in for the product's cloud server, which can't be had here.
 *
 * It serves every path of com.bratetix.nimbus.ccloud.CcapiEndpoint over plain HTTP on 127.0.0.1,
 * so tests can point the client at it with Nimbus.setCloudUrl("http://127.0.0.1:PORT/"):
 *  - ccapi calls: POST /servicerest/<service> with {"ccapi":{"version","login","endpoint","body"}}.
 *    They always answer HTTP 200 with {"ccapi":{...,"error":{"code","message"},"body":{...}}};
 *    application errors are a non-zero ccapi.error.code (see CcapiCodes). The token comes from
 *    ccapi.login.token (for log/storeBlob: from the envelope in the ?jsonpayload= parameter).
 *  - REST calls: take "Authorization: ccstoken <token>" and report errors through the HTTP status
 *    only (400 bad request, 401 unknown/expired token, 403, 404 not found, 409 conflict), with a
 *    {"code":<status>,"message":".."} body.
 * Implemented: user accounts (register, login by e-mail/password or device uuid/secret, reset
 * password, profile, eps/slk, otp/run, gcs/fdroid), devices (eps/red, resource list, unlink,
 * containers, optional ids, e-mail assignment, app link), notification channels, sites, the JSON
 * file system, pln/lst, cfg/put, fir/pol, logs (put, inject, multipart storeBlob) and the message
 * center read with all its filters.
 *
 * All state is kept in memory, per CloudServer instance, and is lost on stop. Nothing creates
 * messages or firmware through the client, so tests seed them with addMessage and addFirmware.
 *
 * Certificates and third-party integrations stand for outside services (a CA, Alexa, Sonos):
 * their replies are computed from the requests and the stored state, not fetched anywhere.
 * Certificate formats used here: a PEM block whose base64 payload is UTF-8 "key=value" lines;
 * new-csr issues "subject=CN=<id32>", "rootCaId=..", "publicKey=<hex>" and a last line
 * "signature=<hex SHA-256 of all the text before that line>". A CSR's signature is valid when that
 * last line matches. An intermediate certificate matches a target when its publicKey line equals
 * the one of the last CSR issued by new-csr for that target.
 *
 * Run alone: `cloud.CloudServer [port]` (default 8080) starts it and blocks.
 */
package cloud

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Clock
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** ccapi.error.code values this server answers with. REST calls use HTTP statuses instead. */
object CcapiCodes {
    const val OK = 0
    const val INTERNAL = 1
    const val BAD_REQUEST = 2
    const val NOT_FOUND = 4
    const val FORBIDDEN = 6
    const val CONFLICT = 8
    const val INVALID_TOKEN = 10
    const val LOGIN_AUTH = 50          // the app's ERROR_LOGIN_AUTH: wrong password, unknown user
    const val NOT_ACTIVATED = 51       // the app's ERROR_LOGIN_NOT_ACTIVATED (never sent: accounts are active at once)
    const val OTP_INVALID = 60
    const val LIMIT_EXCEEDED = 70
    const val EMAIL_TAKEN = 9001
    const val NO_SUCH_EMAIL = 9005     // the app's ERROR_LOGIN_NO_SUCH_EMAIL
}

class CloudServer {
    /** Lifetime of the tokens handed out by eps/rtk, in seconds. */
    @Volatile var tokenTtlSeconds: Long = 3600
    /** Time source for token expiry, dates and metadata; tests may set a fixed or offset clock. */
    @Volatile var clock: Clock = Clock.systemUTC()
    /** log/storeBlob uploads accepted per account in any 60 s; more answer MINUTE_LIMIT_EXCEEDED. */
    @Volatile var blobsPerMinute: Int = 30
    /** The check_period that fir/pol hands out, in seconds. */
    @Volatile var firmwareCheckPeriodSeconds: Int = 86400

    internal val state = State()
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null

    /** The bound port (0 when stopped). */
    @Volatile var port: Int = 0
        private set

    /** "http://127.0.0.1:PORT/", the value to give Nimbus.setCloudUrl. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Binds 127.0.0.1 on [port] (0 = any free port) and returns the bound port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        check(http == null) { "already started" }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "cloud-server").apply { isDaemon = true } }
        server.executor = executor
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        pool = executor
        this.port = server.address.port
        return this.port
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
        pool = null
        port = 0
    }

    /** The authId of the user registered with [email], or null. */
    fun authIdOf(email: String): String? = synchronized(state) { state.users[email.trim().lowercase()]?.authId }

    /**
     * Puts a message in the message center of [to] (a user's e-mail or authId) and returns its id.
     * A PIN_GENERATION message with an [otp] is what otp/run accepts as a pin.
     */
    fun addMessage(
        to: String,
        title: String,
        description: String = "",
        deviceUuid: String? = null,
        category: String = "GENERIC_EVENT",
        eventType: String = "OTHER",
        priority: Int = 0,
        date: Instant = clock.instant(),
        expireDate: Instant? = null,
        ack: Boolean = false,
        userIndex: String? = null,
        otp: String? = null,
        outcome: String? = null,
        eventTypeDescr: String? = null,
    ): String = synchronized(state) {
        val dest = state.users[to.trim().lowercase()] ?: state.accounts[to]
            ?: throw IllegalArgumentException("no account $to")
        val params = linkedMapOf<String, String>()
        userIndex?.let { params["userIndex"] = it }
        otp?.let { params["otp"] = it }
        outcome?.let { params["outcome"] = it }
        val m = Message(
            UUID.randomUUID().toString(), dest.authId, date, title, description, ack, expireDate,
            deviceUuid?.lowercase(), category, eventType,
            eventTypeDescr ?: eventType.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() },
            priority, params
        )
        state.messages += m
        m.id
    }

    /**
     * Adds a firmware image that fir/pol offers to devices of [modelId] / [hwVersion] whose
     * current_versions[itemId] is older than [versionCode]. The image is served at its image_url.
     */
    fun addFirmware(
        modelId: String,
        hwVersion: String,
        itemId: String,
        version: String,
        image: ByteArray,
        updateMode: String = "NORMAL",
        versionCode: String = version,
    ) = synchronized(state) {
        state.firmware += Firmware(modelId, hwVersion, itemId, version, versionCode, image, hex(digest("SHA-1", image)), updateMode)
    }

    /** What log/put and log/inject stored, oldest first (copies). */
    fun logs(): List<JsonObject> = synchronized(state) { state.logs.map { it.deepCopy() } }

    /** The bytes of a blob stored by log/storeBlob, by the id it answered. */
    fun blob(id: String): ByteArray? = synchronized(state) { state.blobs[id]?.data }

    // ---------------------------------------------------------------- routing table

    private class Route(
        val method: String,
        template: String,
        val kind: Kind,
        val handler: CloudServer.(Req) -> Any,
    ) {
        val segments = template.trim('/').split('/')
        val service = template.removePrefix("/servicerest/")
        fun match(rawPath: String): Map<String, String>? {
            val parts = rawPath.trim('/').split('/')
            if (parts.size != segments.size) return null
            val params = HashMap<String, String>()
            for ((i, s) in segments.withIndex()) {
                if (s.startsWith("{")) {
                    if (parts[i].isEmpty()) return null
                    params[s.trim('{', '}')] = URLDecoder.decode(parts[i].replace("+", "%2B"), Charsets.UTF_8)
                } else if (s != parts[i]) return null
            }
            return params
        }
    }

    /** CCAPI: envelope in the body; BLOB: envelope in ?jsonpayload=, multipart body; REST: token header; OPEN: no token. */
    private enum class Kind { CCAPI, CCAPI_OPEN, BLOB, REST, OPEN }

    private val routes: List<Route> = listOf(
        Route("POST", "/servicerest/user/register", Kind.CCAPI_OPEN) { register(it) },
        Route("POST", "/servicerest/user/resetPassword", Kind.CCAPI_OPEN) { resetPassword(it) },
        Route("POST", "/servicerest/eps/red", Kind.CCAPI_OPEN) { registerDevice(it) },
        Route("POST", "/servicerest/eps/rtk", Kind.CCAPI_OPEN) { rtk(it) },
        Route("POST", "/servicerest/eps/slk", Kind.CCAPI) { slk(it) },
        Route("POST", "/servicerest/user/setmyprofile", Kind.CCAPI) { setMyProfile(it) },
        Route("POST", "/servicerest/user/getmyprofile", Kind.CCAPI) { getMyProfile(it) },
        Route("POST", "/servicerest/otp/run", Kind.CCAPI) { otpRun(it) },
        Route("POST", "/servicerest/gcs/fdroid", Kind.CCAPI) { gcsFdroid(it) },
        Route("POST", "/servicerest/log/put", Kind.CCAPI) { logPut(it) },
        Route("POST", "/servicerest/log/inject", Kind.CCAPI) { logInject(it) },
        Route("POST", "/servicerest/log/storeBlob", Kind.BLOB) { storeBlob(it) },
        Route("POST", "/servicerest/fir/pol", Kind.CCAPI) { firPol(it) },
        Route("POST", "/servicerest/pln/lst", Kind.CCAPI) { plnLst(it) },
        Route("POST", "/servicerest/cfg/put", Kind.CCAPI) { cfgPut(it) },
        Route("POST", "/servicerest/jfs/lst", Kind.CCAPI) { jfsLst(it) },
        Route("POST", "/servicerest/jfs/get", Kind.CCAPI) { jfsGet(it) },
        Route("POST", "/servicerest/jfs/put", Kind.CCAPI) { jfsPut(it) },

        Route("GET", "/servicerest/eps/tree/resourcelist", Kind.REST) { resourceList(it) },
        Route("POST", "/servicerest/eps/tree/resourcelist/adddevice", Kind.REST) { resourceAdd(it) },
        Route("DELETE", "/servicerest/eps/tree/resourcelist/{deviceAuthenticationId}", Kind.REST) { resourceDelete(it) },
        Route("DELETE", "/servicerest/eps/tree/devices/{deviceUuid}/unlink", Kind.REST) { deviceUnlink(it) },
        Route("POST", "/servicerest/eps/tree/containers/{containerUuid}/addelement", Kind.REST) { addElement(it) },
        Route("POST", "/servicerest/auth/device/{deviceUuid}/optionalId", Kind.REST) { optionalIdCreate(it) },
        Route("PUT", "/servicerest/auth/device/{deviceUuid}/optionalId", Kind.REST) { optionalIdUpdate(it) },
        Route("DELETE", "/servicerest/auth/device/{deviceUuid}/optionalId/type/{optionalIdType}", Kind.REST) { optionalIdDelete(it) },
        Route("PUT", "/servicerest/dpcp/vedo/cmd/device/{deviceUuid}/email-assignment", Kind.REST) { emailAssignment(it) },
        Route("GET", "/servicerest/mugapi/applink/{licenseUuid}", Kind.REST) { appLink(it) },

        Route("GET", "/servicerest/channelservice/channels/bulk", Kind.REST) { channelsList(it) },
        Route("POST", "/servicerest/channelservice/channels/bulk/{channelType}/refresh", Kind.REST) { channelsRefresh(it) },
        Route("POST", "/servicerest/channelservice/channels/bulk/{channelType}/uninstall", Kind.REST) { channelsUninstall(it) },
        Route("POST", "/servicerest/channelservice/channels/{channelType}", Kind.REST) { channelAdd(it) },
        Route("PUT", "/servicerest/channelservice/channels/{channelType}/{channelId}", Kind.REST) { channelUpdate(it) },
        Route("DELETE", "/servicerest/channelservice/channels/{channelType}/{channelId}", Kind.REST) { channelDelete(it) },

        Route("GET", "/servicerest/auth/sites", Kind.REST) { sitesList(it) },
        Route("POST", "/servicerest/auth/site", Kind.REST) { siteCreate(it) },
        Route("DELETE", "/servicerest/auth/site/{siteAuthId}", Kind.REST) { siteDelete(it) },

        Route("GET", "/servicerest/messagecenter/v2/message/read", Kind.REST) { messagesRead(it) },

        Route("POST", "/servicerest/certificates/new-csr/{targetId32}/{rootCaId}", Kind.REST) { newCsr(it) },
        Route("POST", "/servicerest/certificates/sign-end-user-csr/{targetId32}", Kind.REST) { signEndUserCsr(it) },
        Route("POST", "/servicerest/certificates/store-signed-intermediate-cert/{targetId32}", Kind.REST) { storeIntermediateCert(it) },

        Route("GET", "/servicerest/auth/third-party-link-status", Kind.REST) { thirdPartyStatus(it) },
        Route("GET", "/servicerest/auth/third-party-auth-urls", Kind.REST) { thirdPartyUrls(it) },
        Route("POST", "/servicerest/auth/third-party-auth-code", Kind.REST) { thirdPartyAuthCode(it) },
        Route("DELETE", "/servicerest/auth/third-party-link", Kind.REST) { thirdPartyUnlink(it) },
        Route("GET", "/servicerest/auth/third-party-grants/get-grants", Kind.REST) { grantsGet(it) },
        Route("POST", "/servicerest/auth/third-party-grants/set-grant", Kind.REST) { grantSet(it) },
        Route("DELETE", "/servicerest/auth/third-party-grants/remove-grant", Kind.REST) { grantRemove(it) },
        Route("POST", "/servicerest/auth/third-party-grants/update-grant-enabled-devices", Kind.REST) { grantUpdateDevices(it) },

        Route("GET", "/servicerest/fir/image/{itemId}/{verCode}", Kind.OPEN) { firmwareImage(it) },
    )

    // ---------------------------------------------------------------- HTTP plumbing

    private fun handle(ex: HttpExchange) {
        try {
            val (status, type, bytes) = try {
                dispatch(ex)
            } catch (t: Throwable) {
                t.printStackTrace()
                Triple(500, JSON, errorJson(500, "internal error: $t"))
            }
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        } finally {
            ex.close()
        }
    }

    private fun dispatch(ex: HttpExchange): Triple<Int, String, ByteArray> {
        val rawPath = ex.requestURI.rawPath ?: "/"
        val method = ex.requestMethod.uppercase()
        var pathKnown = false
        for (route in routes) {
            val params = route.match(rawPath) ?: continue
            pathKnown = true
            if (route.method != method) continue
            val raw = ex.requestBody.readAllBytes()
            val req = Req(route.kind.let { it == Kind.CCAPI || it == Kind.CCAPI_OPEN || it == Kind.BLOB },
                params, parseQuery(ex.requestURI.rawQuery), ex.requestHeaders, raw)
            return synchronized(state) {
                when (route.kind) {
                    Kind.REST, Kind.OPEN -> rest(route, req)
                    else -> Triple(200, JSON, ccapi(route, req))
                }
            }
        }
        return if (pathKnown) Triple(405, JSON, errorJson(405, "method $method not allowed on $rawPath"))
        else Triple(404, JSON, errorJson(404, "no such path: $rawPath"))
    }

    private fun ccapi(route: Route, req: Req): ByteArray {
        var envelope = JsonObject()
        val reply = try {
            val text = if (route.kind == Kind.BLOB) req.q("jsonpayload")
                ?: throw Fail(CcapiCodes.BAD_REQUEST, "the jsonpayload query parameter is missing")
            else String(req.raw, Charsets.UTF_8)
            val root = parseJson(text) as? JsonObject ?: throw Fail(CcapiCodes.BAD_REQUEST, "a JSON object is expected")
            envelope = root.obj("ccapi") ?: throw Fail(CcapiCodes.BAD_REQUEST, "the 'ccapi' object is missing")
            val service = envelope.obj("endpoint")?.str("service")
            if (service != null && service != route.service)
                throw Fail(CcapiCodes.BAD_REQUEST, "endpoint.service '$service' does not match the path")
            req.login = envelope.obj("login") ?: JsonObject()
            req.json = envelope.get("body")?.takeUnless { it.isJsonNull } ?: JsonObject()
            if (route.kind != Kind.CCAPI_OPEN) authenticate(req, req.login.str("token"))
            envelope(envelope, route.service, CcapiCodes.OK, "OK", toJson(route.handler(this, req)))
        } catch (f: Fail) {
            envelope(envelope, route.service, f.code, f.message ?: "error", f.body ?: JsonObject())
        } catch (e: RuntimeException) {
            e.printStackTrace()
            envelope(envelope, route.service, CcapiCodes.INTERNAL, "internal error: $e", JsonObject())
        }
        return gson.toJson(reply).toByteArray()
    }

    private fun envelope(request: JsonObject, service: String, code: Int, message: String, body: JsonElement): JsonObject {
        val endpoint = request.obj("endpoint")
        return obj("ccapi" to obj(
            "version" to (request.str("version") ?: "1.1.0"),
            "login" to JsonObject(),
            "endpoint" to obj(
                "requuid" to (endpoint?.str("requuid") ?: ""),
                "service" to service,
                "version" to (endpoint?.str("version") ?: "1.1.0"),
            ),
            "error" to obj("code" to code, "message" to message),
            "body" to body,
        ))
    }

    private fun rest(route: Route, req: Req): Triple<Int, String, ByteArray> = try {
        if (route.kind == Kind.REST) {
            val auth = req.headers.getFirst("Authorization")?.trim()
            val token = auth?.takeIf { it.startsWith("ccstoken ", ignoreCase = true) }?.substring(9)?.trim()
            authenticate(req, token)
        }
        if (req.raw.isNotEmpty() && route.method != "GET")
            req.json = parseJson(String(req.raw, Charsets.UTF_8)) ?: throw Fail(400, "the body is not valid JSON")
        when (val result = route.handler(this, req)) {
            is ByteArray -> Triple(200, "application/octet-stream", result)
            else -> Triple(200, JSON, gson.toJson(toJson(result)).toByteArray())
        }
    } catch (f: Fail) {
        Triple(f.code, JSON, errorJson(f.code, f.message ?: "error"))
    }

    /** Resolves [token] to its account, or refuses the call the way its kind reports errors. */
    private fun authenticate(req: Req, token: String?) {
        val session = token?.let { state.sessions[it] }
        val now = clock.instant().epochSecond
        if (session == null || session.expiresAt <= now) {
            if (session != null) state.sessions.remove(token)
            req.fail(CcapiCodes.INVALID_TOKEN, 401, if (token.isNullOrEmpty()) "a token is required" else "unknown or expired token")
        }
        req.who = state.accounts.getValue(session.authId)
        req.sessionExpiresAt = session.expiresAt
    }

    private fun parseQuery(raw: String?): Map<String, List<String>> {
        val out = LinkedHashMap<String, MutableList<String>>()
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val k = URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8)
            val v = URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
            out.getOrPut(k) { mutableListOf() } += v
        }
        return out
    }

    private fun errorJson(status: Int, message: String) = gson.toJson(obj("code" to status, "message" to message)).toByteArray()

    companion object {
        private const val JSON = "application/json; charset=utf-8"

        /** Starts a server on args[0] (default 8080) and blocks until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = CloudServer()
            val port = server.start(args.firstOrNull()?.toInt() ?: 8080)
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            println("cloud stand-in listening on http://127.0.0.1:$port/")
            CountDownLatch(1).await()
        }
    }
}

// -------------------------------------------------------------------- request context and JSON

/** An error answer: a ccapi.error.code for ccapi calls, an HTTP status for REST calls. */
internal class Fail(val code: Int, message: String, val body: JsonElement? = null) : RuntimeException(message)

internal class Req(
    val ccapi: Boolean,
    val path: Map<String, String>,
    val query: Map<String, List<String>>,
    val headers: Headers,
    val raw: ByteArray,
) {
    /** REST: the parsed body (null when empty); ccapi: ccapi.body. */
    var json: JsonElement? = null
    var login: JsonObject = JsonObject()
    var who: Account? = null
    var sessionExpiresAt: Long = 0
    val me: Account get() = who!!

    fun fail(ccapiCode: Int, httpStatus: Int, message: String): Nothing =
        throw Fail(if (ccapi) ccapiCode else httpStatus, message)
    fun bad(message: String): Nothing = fail(CcapiCodes.BAD_REQUEST, 400, message)
    fun notFound(message: String): Nothing = fail(CcapiCodes.NOT_FOUND, 404, message)
    fun forbidden(message: String): Nothing = fail(CcapiCodes.FORBIDDEN, 403, message)
    fun conflict(message: String): Nothing = fail(CcapiCodes.CONFLICT, 409, message)

    fun body(): JsonObject = json as? JsonObject ?: bad("a JSON object body is expected")
    fun bodyArray(): JsonArray = json as? JsonArray ?: bad("a JSON array body is expected")
    /** A required, non-blank string field of [o]. */
    fun text(o: JsonObject, key: String): String = o.str(key)?.takeIf { it.isNotBlank() } ?: bad("'$key' is required")
    fun p(name: String): String = path.getValue(name)
    fun q(name: String): String? = query[name]?.lastOrNull()
    fun qs(name: String): List<String> = query[name].orEmpty()
    fun user(): Account = me.takeIf { it.kind == Account.USER } ?: forbidden("only a user can do this")
}

internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

internal fun parseJson(text: String): JsonElement? =
    try { JsonParser.parseString(text).takeUnless { it.isJsonNull } } catch (e: RuntimeException) { null }

internal fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
internal fun JsonObject.obj(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.arr(k: String): JsonArray? = get(k)?.takeIf { it.isJsonArray }?.asJsonArray
internal fun JsonObject.bool(k: String): Boolean? =
    (get(k) as? JsonPrimitive)?.let { if (it.isBoolean) it.asBoolean else it.asString.lowercase().toBooleanStrictOrNull() }
internal fun JsonObject.int(k: String): Int? = (get(k) as? JsonPrimitive)?.asString?.toDoubleOrNull()?.toInt()

internal fun toJson(v: Any?): JsonElement = v as? JsonElement ?: gson.toJsonTree(v)

/** A JSON object of the non-null pairs. */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().also { o -> pairs.forEach { (k, v) -> if (v != null) o.add(k, toJson(v)) } }

private val random = SecureRandom()
internal fun randomHex(bytes: Int): String = hex(ByteArray(bytes).also { random.nextBytes(it) })
internal fun digest(algorithm: String, data: ByteArray): ByteArray = MessageDigest.getInstance(algorithm).digest(data)
internal fun sha256(text: String): String = hex(digest("SHA-256", text.toByteArray()))
internal fun hex(b: ByteArray): String = b.joinToString("") { "%02x".format(it) }
internal fun nameUuid(text: String): String = UUID.nameUUIDFromBytes(text.toByteArray()).toString()
