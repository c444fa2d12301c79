// The ccapi-envelope services of the cloud stand-in (see CloudServer.kt). Each returns the reply's
// ccapi.body; errors are thrown as Fail with a CcapiCodes code.
package cloud

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val PROFILE_FIELDS = listOf("firstName", "lastName", "userType", "countryCode", "languageCode")
private val USER_TYPES = setOf("END_USER", "INSTALLER", "ARCHITECT", "DESIGNER", "BUILDING_MANAGER",
    "DISTRIBUTOR", "SYSTEM_INTEGRATOR", "EXCELLENCE_PARTNER")

// ---------------------------------------------------------------- accounts

internal fun CloudServer.register(r: Req): Any {
    val b = r.body()
    if (b.str("provider") != "NATIVE") r.bad("only the NATIVE provider is supported")
    val pd = b.obj("providerData") ?: r.bad("'providerData' is required")
    val email = (pd.str("email") ?: pd.str("username"))?.trim()
    if (email == null || !EMAIL.matches(email)) r.bad("a valid e-mail is required")
    val password = pd.str("password")
    if (password.isNullOrEmpty()) r.bad("a password is required")
    if (state.users.containsKey(email.lowercase())) throw Fail(CcapiCodes.EMAIL_TAKEN, "e-mail already registered")
    val profile = b.obj("userProfile") ?: JsonObject()
    val role = profile.str("role")?.takeIf { it.isNotBlank() } ?: profile.str("userType") ?: "END_USER"
    val user = state.newAccount(Account.USER)
    user.email = email
    user.role = role
    user.setSecret(password)
    PROFILE_FIELDS.forEach { k -> profile.str(k)?.let { user.profile[k] = it } }
    user.profile.putIfAbsent("userType", role)
    profile.str("country")?.let { user.profile.putIfAbsent("countryCode", it) }
    state.users[email.lowercase()] = user
    return JsonObject()
}

internal fun CloudServer.resetPassword(r: Req): Any {
    val email = r.text(r.body(), "email").trim().lowercase()
    if (!state.users.containsKey(email)) throw Fail(CcapiCodes.NO_SUCH_EMAIL, "no account with this e-mail")
    state.resets[email] = randomHex(16)   // the code a reset mail would carry
    return JsonObject()
}

/** Login: a device by login.uuid/secret, or a user by providerData username (or email) and password. */
internal fun CloudServer.rtk(r: Req): Any {
    val l = r.login
    l.str("provider")?.let { if (it != "NATIVE") r.bad("only the NATIVE provider is supported") }
    val uuid = l.str("uuid")
    val secret = l.str("secret")
    val account = if (uuid != null || secret != null) {
        state.devices[uuid?.lowercase()]?.takeIf { secret != null && it.checkSecret(secret) }
            ?: throw Fail(CcapiCodes.LOGIN_AUTH, "wrong device uuid or secret")
    } else {
        val pd = l.obj("providerData") ?: r.bad("login.providerData or login.uuid/secret is required")
        val email = (pd.str("username") ?: pd.str("email"))?.trim()
        if (email.isNullOrEmpty()) r.bad("login.providerData.username (or email) is required")
        val password = pd.str("password")
        state.users[email.lowercase()]?.takeIf { password != null && it.checkSecret(password) }
            ?: throw Fail(CcapiCodes.LOGIN_AUTH, "wrong e-mail or password")
    }
    val token = randomHex(32)
    val ttl = tokenTtlSeconds
    val expiry = clock.instant().epochSecond + ttl
    state.sessions[token] = Session(account.authId, expiry)
    return obj("token" to token, "ttltoken" to ttl.toInt(), "expirySeconds" to expiry.toString())
}

/** Service locator: where [service] is served, and for how long the caller's token lets it use it. */
internal fun CloudServer.slk(r: Req): Any {
    val b = r.body()
    val service = r.text(b, "service").trim('/')
    val version = b.str("version")?.takeIf { it.isNotBlank() }
    val eps = "${baseUrl}servicerest/$service" + (version?.let { "?version=$it" } ?: "")
    return obj("eps" to eps, "ttleps" to (r.sessionExpiresAt - clock.instant().epochSecond).toInt())
}

internal fun CloudServer.setMyProfile(r: Req): Any {
    val user = r.user()
    val b = r.body()
    b.str("userType")?.let { if (it !in USER_TYPES) r.bad("unknown userType $it") }
    for (k in PROFILE_FIELDS) {
        val v = b.str(k) ?: continue
        if (v.isEmpty()) user.profile.remove(k) else user.profile[k] = v
    }
    return profileJson(user)
}

internal fun CloudServer.getMyProfile(r: Req): Any = profileJson(r.user())

private fun profileJson(user: Account) = obj(*PROFILE_FIELDS.map { it to user.profile[it] }.toTypedArray())

/** Runs a one-time pin: one that a PIN_GENERATION message (its "otp" parameter) gave the caller. */
internal fun CloudServer.otpRun(r: Req): Any {
    val pin = r.text(r.body(), "pin")
    val now = clock.instant()
    val m = state.messages.firstOrNull {
        it.destAuthId == r.me.authId && it.parameters["otp"] == pin && it.id !in state.usedOtps &&
            (it.expireDate == null || it.expireDate.isAfter(now))
    } ?: throw Fail(CcapiCodes.OTP_INVALID, "unknown, used or expired pin")
    state.usedOtps += m.id
    return obj("pin" to pin, "messageId" to m.id, "deviceUuid" to m.deviceUuid,
        "userIndex" to m.parameters["userIndex"], "outcome" to "EXECUTED", "executedAt" to now.toString())
}

/** Exchanges a code for a signed JSON payload naming the caller. */
internal fun CloudServer.gcsFdroid(r: Req): Any {
    val code = r.text(r.body(), "code")
    val issuedAt = clock.instant().epochSecond
    val payload = obj("code" to code, "authId" to r.me.authId, "uuid" to r.me.uuid, "issuedAt" to issuedAt,
        "digest" to sha256("$code:${r.me.authId}:$issuedAt"))
    return obj("jsonpayload" to gson.toJson(payload))
}

// ---------------------------------------------------------------- devices

/** Registers a device (again): its uuid follows from its id; every registration gets a fresh secret. */
internal fun CloudServer.registerDevice(r: Req): Any {
    val b = r.body()
    val id = r.text(b, "id")
    val uuid = state.uuidForId32(id)
    val device = state.devices[uuid] ?: state.newAccount(Account.DEVICE, uuid).also { state.devices[uuid] = it }
    device.info = b.deepCopy()
    device.role = "DEVICE"
    val secret = randomHex(16)
    device.setSecret(secret)
    return obj("uuid" to uuid, "secret" to secret)
}

// ---------------------------------------------------------------- logs

internal fun CloudServer.logPut(r: Req): Any {
    val b = r.body()
    val entry = obj("kind" to "put", "authId" to r.me.authId, "at" to clock.instant().toString(),
        "level" to r.text(b, "level"), "tag" to r.text(b, "tag"), "message" to (b.str("message") ?: r.bad("'message' is required")),
        "eventId" to b.str("eventId"), "groupId" to b.str("groupId"))
    state.logs += entry
    return JsonObject()
}

internal fun CloudServer.logInject(r: Req): Any {
    val b = r.body()
    if (b.size() == 0) r.bad("an empty log record")
    state.logs += obj("kind" to "inject", "authId" to r.me.authId, "at" to clock.instant().toString(), "record" to b.deepCopy())
    return JsonObject()
}

internal fun CloudServer.storeBlob(r: Req): Any {
    val part = parseMultipart(r.headers.getFirst("Content-Type"), r.raw).firstOrNull { it.name == "file" }
        ?: r.bad("a multipart part named 'file' is required")
    val now = clock.instant()
    val recent = state.blobs.values.count { it.owner == r.me.authId && it.at.isAfter(now.minusSeconds(60)) }
    if (recent >= blobsPerMinute) throw Fail(CcapiCodes.LIMIT_EXCEEDED, "too many uploads",
        obj("unavailable" to true, "error" to "MINUTE_LIMIT_EXCEEDED"))
    val id = UUID.randomUUID().toString()
    state.blobs[id] = Blob(r.me.authId, now, part.fileName, part.data)
    return obj("id" to id, "unavailable" to false)
}

internal class Part(val name: String?, val fileName: String?, val data: ByteArray)

internal fun parseMultipart(contentType: String?, raw: ByteArray): List<Part> {
    val boundary = contentType?.split(';')?.map { it.trim() }
        ?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }?.substring(9)?.trim('"') ?: return emptyList()
    val text = String(raw, Charsets.ISO_8859_1)   // one char per byte, so offsets are byte offsets
    val delimiter = "--$boundary"
    val parts = mutableListOf<Part>()
    var pos = text.indexOf(delimiter)
    while (pos >= 0) {
        pos += delimiter.length
        if (text.startsWith("--", pos)) break
        val headEnd = text.indexOf("\r\n\r\n", pos).takeIf { it >= 0 } ?: break
        val next = text.indexOf("\r\n$delimiter", headEnd + 4).takeIf { it >= 0 } ?: break
        val disposition = text.substring(pos, headEnd).split("\r\n")
            .firstOrNull { it.startsWith("Content-Disposition:", ignoreCase = true) }.orEmpty()
        val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        parts += Part(name, fileName, text.substring(headEnd + 4, next).toByteArray(Charsets.ISO_8859_1))
        pos = next + 2
    }
    return parts
}

// ---------------------------------------------------------------- firmware, plans, config

internal fun CloudServer.firPol(r: Req): Any {
    val b = r.body()
    val model = r.text(b, "model_id")
    val hw = r.text(b, "hw_version")
    val current = b.obj("current_versions") ?: JsonObject()
    val newer = state.firmware
        .filter { it.modelId == model && it.hwVersion == hw }
        .filter { f -> current.str(f.itemId)?.let { compareVersions(f.verCode, it) > 0 } ?: true }
        .maxWithOrNull { x, y -> compareVersions(x.verCode, y.verCode) }
    val fw = newer?.let {
        obj("item_id" to it.itemId, "image_url" to "${baseUrl}servicerest/fir/image/${it.itemId}/${it.verCode}",
            "ver_string" to it.verString, "ver_code" to it.verCode, "size" to it.image.size, "sha1" to it.sha1,
            "update_mode" to it.updateMode)
    } ?: obj("item_id" to "", "image_url" to "", "ver_string" to "", "ver_code" to "", "size" to 0, "sha1" to "",
        "update_mode" to "")
    return obj("isAvailable" to (newer != null), "check_period" to firmwareCheckPeriodSeconds, "fw" to fw)
}

/** Compares dotted versions part by part, numerically where both parts are numbers. */
internal fun compareVersions(a: String, b: String): Int {
    val x = a.split('.', '-', '_')
    val y = b.split('.', '-', '_')
    for (i in 0 until maxOf(x.size, y.size)) {
        val p = x.getOrElse(i) { "0" }
        val q = y.getOrElse(i) { "0" }
        val c = if (p.toLongOrNull() != null && q.toLongOrNull() != null) p.toLong().compareTo(q.toLong()) else p.compareTo(q)
        if (c != 0) return c
    }
    return 0
}

/** Lists users: all, or (asTarget) those sharing a device with the caller; by role; paged; projected. */
internal fun CloudServer.plnLst(r: Req): Any {
    val b = r.body()
    val skip = b.int("skip") ?: 0
    val limit = b.int("limit") ?: 0
    if (skip < 0 || limit < 0) r.bad("skip and limit must not be negative")
    val roleFilter = b.str("roleFilter")?.takeIf { it.isNotBlank() }
    val mine = r.me.resources.map { it.deviceId32 }.toSet()
    val users = state.users.values
        .filter { b.bool("asTarget") != true || (it !== r.me && it.resources.any { res -> res.deviceId32 in mine }) }
        .filter { roleFilter == null || it.role.equals(roleFilter, ignoreCase = true) }
        .sortedBy { it.email }
    val page = users.drop(skip).let { if (limit > 0) it.take(limit) else it }
    val p = b.obj("projection")
    fun shown(k: String) = p == null || p.bool(k) == true
    val list = page.map {
        obj("role" to it.role.takeIf { shown("role") }, "loginEmail" to it.email.takeIf { shown("loginEmail") },
            "uuid" to it.uuid.takeIf { shown("uuid") }, "authId" to it.authId.takeIf { shown("authId") })
    }
    return obj("total" to users.size, "list" to list)
}

internal fun CloudServer.cfgPut(r: Req): Any {
    val b = r.body()
    val name = r.text(b, "name")
    val cfg = b.obj("cfg") ?: r.bad("'cfg' must be a JSON object")
    r.me.configs[name] = obj("type" to (b.str("type") ?: "FREE"), "name" to name, "description" to b.str("description"),
        "timestamp" to b.get("timestamp"), "version" to b.str("version"), "cfg" to cfg.deepCopy())
    return obj("name" to name, "ownerid" to r.me.authId)
}

// ---------------------------------------------------------------- JSON file system

internal fun CloudServer.jfsPut(r: Req): Any {
    val b = r.body()
    val name = r.text(b, "name")
    val content = b.obj("content") ?: r.bad("'content' must be a JSON object")
    val now = clock.millis()
    val created = r.me.files[name]?.obj("metadata")?.get("created") ?: toJson(now)
    r.me.files[name] = obj("tag" to (b.str("tag") ?: ""), "content" to content.deepCopy(),
        "metadata" to obj("created" to created, "modified" to now, "size" to gson.toJson(content).length))
    return JsonObject()
}

internal fun CloudServer.jfsGet(r: Req): Any {
    val b = r.body()
    val name = r.text(b, "name")
    val ownerId = b.str("ownerAuthId")?.takeIf { it.isNotBlank() } ?: r.me.authId
    val owner = state.accounts[ownerId] ?: r.notFound("no such owner")
    if (owner !== r.me) r.forbidden("the file is not shared with you")
    val f = owner.files[name] ?: r.notFound("no such file: $name")
    return obj("ownerAuthId" to owner.authId, "ownerUuid" to owner.uuid, "name" to name, "tag" to f.str("tag"),
        "metadata" to f.obj("metadata"), "content" to f.obj("content"))
}

internal fun CloudServer.jfsLst(r: Req): Any {
    val b = r.body()
    val byName = filter(r, b.obj("name"))
    val byTag = filter(r, b.obj("tag"))
    val entries = JsonArray()
    for ((name, f) in r.me.files) {
        if (!byName(name) || !byTag(f.str("tag") ?: "")) continue
        entries.add(obj("ownerAuthId" to r.me.authId, "ownerUuid" to r.me.uuid, "isOwner" to true, "name" to name,
            "tag" to f.str("tag"), "metadata" to f.obj("metadata"), "permissions" to listOf("READ", "WRITE")))
    }
    return obj("totalWithoutFilters" to r.me.files.size, "entries" to entries)
}

/** A jfs/lst filter {"value","regex","caseInsensitive"}: a regex search, or equality. */
private fun filter(r: Req, f: JsonObject?): (String) -> Boolean {
    if (f == null) return { true }
    val value = f.str("value") ?: return { true }
    val ci = f.bool("caseInsensitive") == true
    if (f.bool("regex") != true) return { it.equals(value, ignoreCase = ci) }
    val pattern = try {
        Pattern.compile(value, if (ci) Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE else 0)
    } catch (e: PatternSyntaxException) {
        r.bad("bad regex: ${e.description}")
    }
    return { pattern.matcher(it).find() }
}

internal fun pem(type: String, text: String): String =
    "-----BEGIN $type-----\n" +
        Base64.getEncoder().encodeToString(text.toByteArray()).chunked(64).joinToString("\n") +
        "\n-----END $type-----\n"

/** The "key=value" lines inside a PEM block of [type], or null when it is not one. */
internal fun pemFields(type: String, pem: String): Pair<String, Map<String, String>>? {
    val m = Regex("-----BEGIN $type-----(.*?)-----END $type-----", RegexOption.DOT_MATCHES_ALL).find(pem) ?: return null
    val text = try {
        String(Base64.getMimeDecoder().decode(m.groupValues[1].trim()))
    } catch (e: IllegalArgumentException) {
        return null
    }
    val fields = text.lines().filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
    return text to fields
}
