// The token-header ("REST") services of the cloud stand-in (see CloudServer.kt). Each returns the
// reply body; errors are thrown as Fail with an HTTP status (through Req.bad/notFound/...).
package cloud

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.Base64
import java.util.UUID

// ---------------------------------------------------------------- resource list, devices

internal fun CloudServer.resourceList(r: Req): Any {
    val list = r.me.resources.map { resourceJson(r.me, it) }
    r.me.resources.forEach { it.seen = true }
    return list
}

internal fun CloudServer.resourceAdd(r: Req): Any {
    val b = r.body()
    val id32 = r.text(b, "deviceId32")
    val site = siteOf(r, b.str("siteAuthenticationId"))
    if (r.me.resources.any { it.deviceId32 == id32 }) r.conflict("device $id32 is already in the resource list")
    val res = Resource(UUID.randomUUID().toString(), state.uuidForId32(id32), id32, r.text(b, "name"),
        r.text(b, "resourceContext"), site)
    r.me.resources += res
    return resourceJson(r.me, res)
}

internal fun CloudServer.resourceDelete(r: Req): Any {
    val id = r.p("deviceAuthenticationId").lowercase()
    if (!r.me.resources.removeIf { it.authenticationId == id }) r.notFound("no such resource: $id")
    return JsonObject()
}

internal fun CloudServer.deviceUnlink(r: Req): Any {
    val uuid = r.p("deviceUuid").lowercase()
    val inList = r.me.resources.removeIf { it.uuid == uuid }
    val inContainers = r.me.containers.values.count { it.remove(uuid) != null } > 0
    if (!inList && !inContainers) r.notFound("device $uuid is not linked to you")
    return JsonObject()
}

/** Adds a DEVICE element to a container: "default" (the caller's own) or one made for a site. */
internal fun CloudServer.addElement(r: Req): Any {
    val path = r.p("containerUuid")
    val container = if (path == "default") r.me.defaultContainer else path.lowercase()
    val elements = r.me.containers[container] ?: r.notFound("no such container: $path")
    val b = r.body()
    val label = r.text(b, "label")
    b.str("type")?.let { if (it != "DEVICE") r.bad("only DEVICE elements are supported") }
    siteOf(r, b.str("siteAuthenticationId"))
    val uuid = b.str("elementUuid")?.takeIf { it.isNotBlank() }?.lowercase()
        ?: b.str("id32")?.takeIf { it.isNotBlank() }?.let { state.uuidForId32(it) }
        ?: r.bad("'elementUuid' or 'id32' is required")
    elements[uuid] = label
    return obj("parentContainerUuid" to container, "label" to label, "uuid" to uuid)
}

internal fun CloudServer.optionalIdCreate(r: Req): Any {
    val ids = state.optionalIds.getOrPut(knownDevice(r)) { linkedMapOf() }
    val b = r.body()
    val type = r.text(b, "type")
    if (type in ids) r.conflict("optional id $type already set")
    ids[type] = r.text(b, "id")
    return obj("type" to type, "id" to ids[type])
}

internal fun CloudServer.optionalIdUpdate(r: Req): Any {
    val ids = state.optionalIds[knownDevice(r)]
    val b = r.body()
    val type = r.text(b, "type")
    if (ids == null || type !in ids) r.notFound("no optional id $type")
    ids[type] = r.text(b, "id")
    return obj("type" to type, "id" to ids[type])
}

internal fun CloudServer.optionalIdDelete(r: Req): Any {
    val type = r.p("optionalIdType")
    state.optionalIds[knownDevice(r)]?.remove(type) ?: r.notFound("no optional id $type")
    return JsonObject()
}

/** Assigns the caller's e-mail to a device with a role; the device refuses a pin that is not 4-10 digits (code 1). */
internal fun CloudServer.emailAssignment(r: Req): Any {
    val uuid = knownDevice(r)
    val b = r.body()
    val pin = r.text(b, "pin")
    val role = r.text(b, "role").uppercase()
    if (role !in setOf("INSTALLER", "USER", "OWNER")) r.bad("unknown role $role")
    val email = r.me.email ?: r.forbidden("only a user can be assigned to a device")
    val pinOk = pin.matches(Regex("\\d{4,10}"))
    if (pinOk) state.emailAssignments.getOrPut(uuid) { linkedMapOf() }[email] = role
    return obj("device_error_code" to if (pinOk) 0 else 1)
}

/** Links the caller to a license: slave 0 is the first user linked, clear_users=true starts over. */
internal fun CloudServer.appLink(r: Req): Any {
    val id = r.p("licenseUuid").lowercase()
    try { UUID.fromString(id) } catch (e: IllegalArgumentException) { r.notFound("no such license: $id") }
    val clear = r.q("clear_users")?.let { it.toBooleanStrictOrNull() ?: r.bad("clear_users must be true or false") } ?: false
    val license = state.licenses.getOrPut(id) {
        License(nameUuid("license:$id"), sha256(id).take(6).toInt(16) % 1000 + 1)
    }
    if (clear) license.users.clear()
    if (r.me.authId !in license.users) license.users += r.me.authId
    return obj("deviceUuid" to license.deviceUuid, "slave" to license.users.indexOf(r.me.authId),
        "aptId" to license.apartmentId, "actcode" to sha256("$id:${r.me.authId}").take(8).uppercase())
}

private fun CloudServer.knownDevice(r: Req): String {
    val uuid = r.p("deviceUuid").lowercase()
    if (r.me.resources.none { it.uuid == uuid } && uuid !in state.devices) r.notFound("no such device: $uuid")
    return uuid
}

private fun siteOf(r: Req, id: String?): String? {
    val site = id?.takeIf { it.isNotBlank() }?.lowercase() ?: return null
    if (site !in r.me.sites) r.notFound("no such site: $id")
    return site
}

private fun CloudServer.resourceJson(owner: Account, res: Resource): JsonObject {
    val info = state.devices[res.uuid]?.info
    val now = clock.instant()
    return obj(
        "authenticationId" to res.authenticationId, "uuid" to res.uuid, "deviceId32" to res.deviceId32,
        "name" to res.name, "resourceContext" to res.resourceContext,
        "anomalies" to state.messages.count {
            it.deviceUuid == res.uuid && it.eventType == "ANOMALIES" && !it.ack && (it.expireDate?.isAfter(now) ?: true)
        },
        "siteAuthenticationId" to (res.siteAuthenticationId ?: ""),
        "siteName" to res.siteAuthenticationId?.let { owner.sites[it]?.str("name") },
        "ownerAuthenticationId" to owner.authId, "ownerUserIdentifier" to (owner.email ?: owner.uuid),
        "newFlag" to !res.seen,
        "deviceModelId" to info?.str("pid"),
        "deviceModelDescription" to info?.let { "pid ${it.str("pid")}, hw ${it.str("hw")}, sw ${it.str("sw")}" },
        "optionalIds" to state.optionalIds[res.uuid].orEmpty().map { (t, i) -> obj("type" to t, "id" to i) },
    )
}

// ---------------------------------------------------------------- notification channels

private fun key(type: String, id: String) = "${type.lowercase()}/${id.lowercase()}"

private fun checkChannel(r: Req, type: String, c: JsonObject) {
    c.str("channelType")?.let { if (!it.equals(type, ignoreCase = true)) r.bad("channelType '$it' differs from the path") }
    r.text(c, "clientId")
}

/** Stores a copy of [c] under [type] with [id], or its own channelId, or a new one when that is blank. */
private fun storeChannel(r: Req, type: String, c: JsonObject, id: String? = null): JsonObject {
    checkChannel(r, type, c)
    val channel = c.deepCopy()
    val channelId = id ?: channel.str("channelId")?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
    channel.addProperty("channelType", type.lowercase())
    channel.addProperty("channelId", channelId)
    r.me.channels[key(type, channelId)] = channel
    return channel
}

internal fun CloudServer.channelAdd(r: Req): Any = storeChannel(r, r.p("channelType"), r.body())

internal fun CloudServer.channelUpdate(r: Req): Any {
    val type = r.p("channelType")
    val id = r.p("channelId")
    val old = r.me.channels[key(type, id)] ?: r.notFound("no channel $type/$id")
    val b = r.body()
    b.str("channelId")?.let { if (it.isNotBlank() && !it.equals(id, ignoreCase = true)) r.bad("channelId differs from the path") }
    return storeChannel(r, type, b, old.str("channelId"))
}

internal fun CloudServer.channelDelete(r: Req): Any {
    r.me.channels.remove(key(r.p("channelType"), r.p("channelId"))) ?: r.notFound("no such channel")
    return JsonObject()
}

internal fun CloudServer.channelsList(r: Req): Any = r.me.channels.values.toList()

/** The given channels replace the caller's channels of this type held by the same clients. */
internal fun CloudServer.channelsRefresh(r: Req): Any {
    val type = r.p("channelType")
    val channels = r.bodyArray().map { it as? JsonObject ?: r.bad("channels must be JSON objects") }
    channels.forEach { checkChannel(r, type, it) }
    val clients = channels.map { it.str("clientId")!!.lowercase() }.toSet()
    r.me.channels.values.removeIf { it.str("channelType") == type.lowercase() && it.str("clientId")?.lowercase() in clients }
    return channels.map { storeChannel(r, type, it) }
}

/** Drops the caller's channels of this type that belong to ?clientId=. */
internal fun CloudServer.channelsUninstall(r: Req): Any {
    val type = r.p("channelType").lowercase()
    val client = r.q("clientId")?.takeIf { it.isNotBlank() } ?: r.bad("the clientId query parameter is required")
    val before = r.me.channels.size
    r.me.channels.values.removeIf { it.str("channelType") == type && it.str("clientId").equals(client, ignoreCase = true) }
    return obj("removed" to before - r.me.channels.size)
}

// ---------------------------------------------------------------- sites

private val SITE_TYPES = setOf("RESIDENTIAL", "COMMERCIAL", "TERTIARY")

internal fun CloudServer.sitesList(r: Req): Any = r.me.sites.values.map { siteJson(r.me, it) }

internal fun CloudServer.siteCreate(r: Req): Any {
    val b = r.body()
    val type = r.text(b, "type").uppercase()
    if (type !in SITE_TYPES) r.bad("type must be one of $SITE_TYPES")
    val address = b.obj("address") ?: r.bad("'address' is required")
    b.str("imageBase64")?.takeIf { it.isNotEmpty() }?.let {
        try { Base64.getMimeDecoder().decode(it) } catch (e: IllegalArgumentException) { r.bad("imageBase64 is not base64") }
    }
    val id = UUID.randomUUID().toString()
    val root = UUID.randomUUID().toString()
    r.me.containers[root] = linkedMapOf()
    val site = obj("authenticationId" to id, "type" to type, "name" to r.text(b, "name"), "address" to address.deepCopy(),
        "imageBase64" to b.str("imageBase64"), "notes" to b.str("notes"), "userMetadata" to b.obj("userMetadata"),
        "siteContext" to b.str("siteContext"), "rootNode" to root)
    r.me.sites[id] = site
    return siteJson(r.me, site)
}

internal fun CloudServer.siteDelete(r: Req): Any {
    val id = r.p("siteAuthId").lowercase()
    val site = r.me.sites.remove(id) ?: r.notFound("no such site: $id")
    r.me.resources.filter { it.siteAuthenticationId == id }.forEach { it.siteAuthenticationId = null }
    r.me.containers.remove(site.str("rootNode"))
    return JsonObject()
}

private fun CloudServer.siteJson(owner: Account, site: JsonObject): JsonObject {
    val id = site.str("authenticationId")!!
    val a = site.obj("address")!!
    val devices = owner.resources.filter { it.siteAuthenticationId == id }
    val now = clock.instant()
    val nowSec = now.epochSecond
    fun online(uuid: String) = state.devices[uuid]?.let { d -> state.sessions.values.any { it.authId == d.authId && it.expiresAt > nowSec } } == true
    fun anomalous(uuid: String) = state.messages.any {
        it.deviceUuid == uuid && it.eventType == "ANOMALIES" && !it.ack && (it.expireDate?.isAfter(now) ?: true)
    }
    return obj(
        "authenticationId" to id, "type" to site.str("type"), "name" to site.str("name"),
        "address" to obj(
            "addressLine1" to (a.str("addressLine1") ?: ""), "addressLine2" to (a.str("addressLine2") ?: ""),
            "city" to (a.str("city") ?: ""), "country" to (a.str("country") ?: ""), "zipCode" to (a.str("zipCode") ?: ""),
            "latitude" to (a.str("latitude")?.toDoubleOrNull() ?: 0.0), "longitude" to (a.str("longitude")?.toDoubleOrNull() ?: 0.0),
        ),
        "rootNode" to site.str("rootNode"),
        "deviceNumber" to devices.size,
        "deviceWithAnomalies" to devices.count { anomalous(it.uuid) },
        "offlineDevices" to devices.count { !online(it.uuid) },
    )
}

// ---------------------------------------------------------------- message center

private val SORT_FIELDS: Map<String, (Message) -> Comparable<*>?> = mapOf(
    "DATE" to { m -> m.date }, "TITLE" to { m -> m.title }, "DESCRIPTION" to { m -> m.description },
    "CATEGORY" to { m -> m.category }, "PRIORITY" to { m -> m.priority }, "DESTAUTHID" to { m -> m.destAuthId },
    "SOURCEDEVICEID" to { m -> m.deviceUuid }, "ACK" to { m -> m.ack }, "EXPIREDATE" to { m -> m.expireDate },
)

internal fun CloudServer.messagesRead(r: Req): Any {
    val now = clock.instant()
    val ids = r.qs("id").toSet()
    val from = r.q("fromDate")?.let { parseDate(r, it, upper = false) }
    val to = r.q("toDate")?.let { parseDate(r, it, upper = true) }
    val ack = r.q("ack")?.let {
        when (it.uppercase()) { "TRUE" -> true; "FALSE" -> false; else -> r.bad("ack must be TRUE or FALSE") }
    }
    val devices = r.qs("deviceUuid").map { it.lowercase() }.toSet()
    val categories = r.qs("category").toSet()
    val eventTypes = r.qs("eventType").toSet()
    val priorities = r.qs("priority").map { it.toIntOrNull() ?: r.bad("priority must be an integer") }.toSet()
    val params = r.qs("param").map {
        val name = it.substringBefore(':')
        if (':' !in it || name !in setOf("userIndex", "otp", "outcome")) r.bad("param must be userIndex:, otp: or outcome:<value>")
        name to it.substringAfter(':')
    }
    val skip = r.q("skip")?.let { it.toIntOrNull() ?: r.bad("skip must be an integer") } ?: 0
    val limit = r.q("limit")?.let { it.toIntOrNull() ?: r.bad("limit must be an integer") } ?: 0
    if (skip < 0 || limit < 0) r.bad("skip and limit must not be negative")
    var order: Comparator<Message>? = null
    for (s in r.qs("sort").ifEmpty { listOf("DATE_DESC") }) {
        val direction = s.substringAfterLast('_').uppercase()
        val field = SORT_FIELDS[s.substringBeforeLast('_').uppercase()]
        if (field == null || direction !in setOf("ASC", "DESC")) r.bad("unknown sort $s")
        val c = compareBy(field).let { if (direction == "DESC") it.reversed() else it }
        order = order?.then(c) ?: c
    }
    return state.messages.asSequence()
        .filter { it.destAuthId == r.me.authId && (it.expireDate?.isAfter(now) ?: true) }
        .filter { ids.isEmpty() || it.id in ids }
        .filter { from == null || !it.date.isBefore(from) }
        .filter { to == null || it.date.isBefore(to) }
        .filter { ack == null || it.ack == ack }
        .filter { devices.isEmpty() || it.deviceUuid in devices }
        .filter { categories.isEmpty() || it.category in categories }
        .filter { eventTypes.isEmpty() || it.eventType in eventTypes }
        .filter { priorities.isEmpty() || it.priority in priorities }
        .filter { m -> params.all { (k, v) -> m.parameters[k] == v } }
        .sortedWith(order!!)
        .drop(skip)
        .let { if (limit > 0) it.take(limit) else it }
        .map {
            obj("id" to it.id, "date" to it.date.toString(), "title" to it.title, "description" to it.description,
                "ack" to it.ack, "expireDate" to it.expireDate?.toString(), "destAuthId" to it.destAuthId,
                "deviceUuid" to it.deviceUuid, "category" to it.category, "eventType" to it.eventType,
                "eventTypeDescr" to it.eventTypeDescr, "priority" to it.priority,
                "parameters" to it.parameters.takeIf { p -> p.isNotEmpty() })
        }.toList()
}

/**
 * "yyyy-MM-ddTHH:mmZ" as the client sends it, or any ISO offset date-time. The result is an
 * exclusive upper bound when [upper]: a minute-precision toDate includes that whole minute.
 */
private fun parseDate(r: Req, text: String, upper: Boolean): Instant {
    val t = try { OffsetDateTime.parse(text).toInstant() } catch (e: DateTimeParseException) { r.bad("bad date $text") }
    if (!upper) return t
    return if (Regex("T\\d\\d:\\d\\d(Z|[+-])").containsMatchIn(text)) t.plusSeconds(60) else t.plusNanos(1)
}

// ---------------------------------------------------------------- certificates (stand-in for a CA)

internal fun CloudServer.newCsr(r: Req): Any {
    val target = r.p("targetId32")
    val rootCa = r.p("rootCaId")
    val key = randomHex(32)
    r.me.csrKeys[target] = key
    // The request handed to pem() is plain key=value text, and its "signature" is only the SHA-256
    // of the lines above it, which anyone can recompute. A standard PEM "CERTIFICATE REQUEST"
    // holds a DER-encoded PKCS#10 request signed with the private key that matches its public key.
    // Here no key pair exists: "publicKey" is the randomHex(32) value remembered in csrKeys.
    val text = "subject=CN=$target\nrootCaId=$rootCa\npublicKey=$key\n"
    val signature = sha256(text)
    return obj("csrPem" to pem("CERTIFICATE REQUEST", text + "signature=$signature\n"), "signature" to signature,
        "authorityKeyIdentifier" to hex(digest("SHA-1", rootCa.toByteArray())).uppercase().chunked(2).joinToString(":"))
}

internal fun CloudServer.signEndUserCsr(r: Req): Any {
    val target = r.p("targetId32")
    val csrPem = r.text(r.body(), "csrPem")
    val csr = pemFields("CERTIFICATE REQUEST", csrPem)
    // A request counts as valid when its text has a publicKey field and its last "signature=" line
    // equals the SHA-256 of everything before that line. A CA checking a real PKCS#10 request
    // verifies the signature against the request's own public key instead.
    val valid = csr != null && csr.second["publicKey"] != null && csr.first.lastIndexOf("signature=").let {
        it >= 0 && sha256(csr.first.substring(0, it)) == csr.second["signature"]
    }
    val intermediate = r.me.intermediates[target]?.takeIf { it.second }?.first
    // The certificate is key=value text rather than a DER X.509 certificate. Its "signature" is a
    // SHA-256 digest of the request PEM and the stored intermediate, not a signature made with a
    // key. certPem is empty unless the request is valid and the intermediate stored for this
    // target matched the CSR key.
    val cert = if (valid && intermediate != null) pem("CERTIFICATE",
        "subject=${csr!!.second["subject"]}\nissuer=CN=$target\npublicKey=${csr.second["publicKey"]}\n" +
            "issuerCert=${sha256(intermediate)}\nsignature=${sha256(csrPem + intermediate)}\n") else ""
    return obj("certPem" to cert, "intermediateCertFound" to (intermediate != null), "validSignature" to valid)
}

internal fun CloudServer.storeIntermediateCert(r: Req): Any {
    val target = r.p("targetId32")
    val certPem = r.text(r.body(), "certPem")
    val cert = pemFields("CERTIFICATE", certPem) ?: r.bad("certPem is not a PEM certificate")
    val match = r.me.csrKeys[target]?.let { it == cert.second["publicKey"] } ?: false
    r.me.intermediates[target] = certPem to match
    return obj("match" to match)
}

// ---------------------------------------------------------------- third-party integrations (stand-in)

private fun thirdParty(r: Req): String =
    r.q("thirdParty")?.uppercase()?.takeIf { it in setOf("ALEXA", "SONOS") } ?: r.bad("thirdParty must be ALEXA or SONOS")

internal fun CloudServer.thirdPartyStatus(r: Req): Any =
    obj("result" to if (thirdParty(r) in r.me.links) "LINKED" else "NOT_LINKED")

internal fun CloudServer.thirdPartyUrls(r: Req): Any {
    val tp = thirdParty(r)
    val template = "${baseUrl}thirdparty/${tp.lowercase()}/authorize?client_id=${sha256("client:$tp").take(16)}" +
        "&response_type=code&redirect_uri={redirectUri}&state={state}"
    return obj("urls" to listOf(obj("type" to "WEB", "urlTemplate" to template, "urlTemplateParams" to listOf("redirectUri", "state"))))
}

internal fun CloudServer.thirdPartyAuthCode(r: Req): Any {
    val tp = thirdParty(r)
    val b = r.body()
    r.me.links[tp] = obj("authCodeDigest" to sha256(r.text(b, "authCode")), "redirectUri" to r.text(b, "redirectUri"),
        "scope" to b.str("scope"), "linkedAt" to clock.instant().toString())
    return obj("result" to "LINKED")
}

internal fun CloudServer.thirdPartyUnlink(r: Req): Any {
    r.me.links.remove(thirdParty(r)) ?: r.notFound("not linked")
    return obj("result" to "UNLINKED")
}

private fun enabledDevices(r: Req, devices: JsonArray?): JsonArray {
    val a = devices ?: r.bad("'enabledDevices' is required")
    for (d in a) {
        val o = d as? JsonObject ?: r.bad("enabledDevices must be JSON objects")
        if (listOf("id32", "uuid", "authId").all { o.str(it).isNullOrBlank() }) r.bad("an enabled device needs id32, uuid or authId")
    }
    return a.deepCopy()
}

internal fun CloudServer.grantSet(r: Req): Any {
    val b = r.body()
    val registration = r.text(b, "thirdPartyRegistrationId")
    val oauth = b.obj("oAuth2") ?: r.bad("'oAuth2' is required")
    val code = r.text(oauth, "authorizationCode")
    val redirect = r.text(oauth, "redirectUri")
    val devices = enabledDevices(r, b.arr("enabledDevices"))
    val given = b.str("secretGrantId")?.takeIf { it.isNotBlank() }
    if (given != null && given !in r.me.grants) r.notFound("no such grant: $given")
    val id = given ?: UUID.randomUUID().toString()
    val ttl = 3600L
    val now = clock.millis()
    val grant = obj("thirdPartyRegistrationId" to registration, "secretGrantId" to id, "enabledDevices" to devices,
        "thirdPartyGrantType" to "OAUTH2", "accessToken" to sha256("$code:$redirect:$id"), "scope" to oauth.str("scope"),
        "expiry" to now + ttl * 1000, "refreshedAt" to now)
    r.me.grants[id] = grant
    return obj("secretGrantId" to id, "thirdPartyRegistrationId" to registration, "enabledDevices" to devices,
        "thirdPartyGrantType" to "OAUTH2", "oAuth2" to obj("accessToken" to grant.str("accessToken"),
            "accessTokenExpiryMillis" to now + ttl * 1000, "accessTokenTtlSec" to ttl, "scope" to oauth.str("scope")))
}

internal fun CloudServer.grantsGet(r: Req): Any {
    val now = clock.millis()
    return obj("items" to r.me.grants.values.map { g ->
        val expiry = g.get("expiry").asLong
        val refreshed = g.get("refreshedAt").asLong
        obj("thirdPartyRegistrationId" to g.str("thirdPartyRegistrationId"), "secretGrantId" to g.str("secretGrantId"),
            "enabledDevices" to g.arr("enabledDevices"), "thirdPartyGrantType" to g.str("thirdPartyGrantType"),
            "oAuth2" to obj("accessToken" to g.str("accessToken"), "accessTokenExpiryMillis" to expiry,
                "accessTokenTtlSec" to maxOf(0L, (expiry - now) / 1000), "scope" to g.str("scope"), "error" to false,
                "invalid" to (expiry <= now), "invalidCount" to if (expiry <= now) 1 else 0,
                "lastRefreshAttemptMillis" to refreshed, "lastRefreshAttemptSecAgo" to (now - refreshed) / 1000,
                "exceptionInRefresh" to false))
    })
}

internal fun CloudServer.grantRemove(r: Req): Any {
    val b = r.body()
    val id = r.text(b, "secretGrantId")
    val registration = r.text(b, "thirdPartyRegistrationId")
    val found = r.me.grants[id]?.str("thirdPartyRegistrationId") == registration
    if (found) r.me.grants.remove(id)
    return obj("found" to found)
}

internal fun CloudServer.grantUpdateDevices(r: Req): Any {
    val b = r.body()
    val grant = r.me.grants[r.text(b, "secretGrantId")] ?: r.notFound("no such grant")
    val devices = enabledDevices(r, b.arr("enabledDevices"))
    grant.add("enabledDevices", devices)
    return obj("enabledDevices" to devices)
}

// ---------------------------------------------------------------- firmware images (no token)

internal fun CloudServer.firmwareImage(r: Req): Any =
    state.firmware.firstOrNull { it.itemId == r.p("itemId") && it.verCode == r.p("verCode") }?.image
        ?: r.notFound("no such image")
