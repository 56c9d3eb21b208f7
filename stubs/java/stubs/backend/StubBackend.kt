// Stand-in for the verification backend the workflow client talks to: the integrator's proxy
// (start transaction, workflow info, session cancel) and the edge API it hands out (resume,
// multipart resume, transaction cancel). A small in-process HTTP server on 127.0.0.1; it plays the
// workflow read from a JSON file, keeps transactions in memory, checks the Authorization header and
// the upload parts each step needs, and writes the wire format with its own field names. The
// verification decision is plain: rejections and the final state come from the workflow file.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Workflow file: `{"workflowId", "kioskMode"?, "final": "Approved"|"Declined"|"Pending",
 * "steps": [{"id", "type": "DocVer"|"FaceMatch"|"BlinkId"|"BlinkCard"|"Form", "name"?,
 * "description"?, "licenseKey"?, "sendCardImages"?, "anonymizationSettings"?, "formFields"?,
 * "retryDelay"?: "HH:mm:ss.SSS", "reject"?: [subcode, ...], "httpError"?: code}]}`.
 * `retryDelay`: the first resume while the step is current is answered `Retrying` once.
 * `reject`: each upload to the step is refused with the next subcode until the list is used up.
 * `httpError`: every resume while the step is current is answered with that HTTP status.
 *
 * Proxy base: [url] (default paths); edge base: [url] + "/edge".
 */
class StubBackend(workflowJson: String) : Closeable {
    constructor(workflowFile: File) : this(workflowFile.readText())

    class Transaction(
        val id: String,
        val authorization: String,
        val consent: JsonObject,
    ) {
        var current = 0
        var attempts = 0
        var canceled = false
        val uploads = mutableListOf<String>()
        val uploadedJson = mutableListOf<JsonObject>()
        internal val retried = mutableSetOf<Int>()
        internal val rejected = mutableMapOf<Int, Int>()
    }

    private val workflow = Json.parseToJsonElement(workflowJson).jsonObject
    private val workflowId = workflow.str("workflowId")!!
    private val steps = workflow["steps"]?.jsonArray?.map { it.jsonObject } ?: emptyList()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Transactions by id, in start order. */
    val transactions = linkedMapOf<String, Transaction>()

    /** Reasons of the session cancels received on the proxy. */
    val sessionCancels = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val reply = try {
                synchronized(this) { route(exchange) }
            } catch (e: Exception) {
                400 to error(e.message ?: e.toString())
            }
            val bytes = reply.second.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(reply.first, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun route(exchange: HttpExchange): Pair<Int, JsonElement> {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val body = exchange.requestBody.readBytes()
        val edge = Regex("/edge/api/v1/transaction/([^/]+)/(resume|multipart/resume|cancel)").matchEntire(path)
        return when {
            method == "POST" && path == "/transaction" -> start(Json.parseToJsonElement(String(body)).jsonObject)
            method == "GET" && path == "/initialize/$workflowId/info" -> 200 to workflowInfo(null)
            method == "POST" && path == "/initialize/$workflowId/cancel" -> cancelSession(Json.parseToJsonElement(String(body)).jsonObject)
            method == "POST" && edge != null -> {
                val tx = transactions[edge.groupValues[1]] ?: return 404 to error("no such transaction")
                if (exchange.requestHeaders.getFirst("Authorization") != "Basic ${tx.authorization}") {
                    return 401 to error("bad authorization")
                }
                val type = exchange.requestHeaders.getFirst("Content-Type")
                when (edge.groupValues[2]) {
                    "cancel" -> {
                        require(Json.parseToJsonElement(String(body)).jsonArray[0].jsonObject["timestamp"] != null) { "cancel event without timestamp" }
                        tx.canceled = true
                        200 to JsonObject(emptyMap())
                    }
                    "resume" -> resume(tx, if (body.isEmpty()) null else jsonUpload(type, body))
                    else -> resume(tx, multipartUpload(type, body))
                }
            }
            else -> 404 to error("no route for $method $path")
        }
    }

    private fun start(request: JsonObject): Pair<Int, JsonElement> {
        if (request.str("workflowId") != workflowId) return 404 to error("unknown workflow")
        require(request.str("platform") != null && request.str("sdkVersion") != null) { "platform and sdkVersion are required" }
        val consent = request["consent"]!!.jsonObject
        require(consent.str("userid") != null) { "consent.userid is required" }
        if (consent["isProcessingStoringAllowed"]?.jsonPrimitive?.booleanOrNull != true) return 403 to error("no processing consent")
        val tx = Transaction(UUID.randomUUID().toString(), UUID.randomUUID().toString(), consent)
        transactions[tx.id] = tx
        val now = java.time.Instant.now().toString()
        return 200 to buildJsonObject {
            put("transactionId", tx.id)
            put("workflowId", workflowId)
            put("workflowVersionId", "$workflowId-1")
            put("organizationId", "stand-in")
            put("ephemeralKey", UUID.randomUUID().toString())
            put("authorization", tx.authorization)
            put("edgeApiUrl", "$url/edge")
            put("workflowInfo", workflowInfo(tx))
            put("createdOn", now)
            put("modifiedOn", now)
        }
    }

    private fun cancelSession(request: JsonObject): Pair<Int, JsonElement> {
        val reason = request.str("reason")
        require(reason == "INFO_USER_CANCELED" || reason == "INFO_CONSENT_DENIED") { "bad reason $reason" }
        require(request.str("workflowId") == workflowId && request.str("userId") != null) { "workflowId and userId are required" }
        sessionCancels += reason!!
        return 200 to JsonObject(emptyMap())
    }

    /** [upload] is null for an empty resume, else the step type the upload is for. */
    private fun resume(tx: Transaction, upload: Upload?): Pair<Int, JsonElement> {
        if (tx.canceled) return 409 to error("transaction canceled")
        val step = steps.getOrNull(tx.current)
        step?.get("httpError")?.jsonPrimitive?.intOrNull?.let { return it to error("step failed") }
        var subcode: String? = null
        if (upload != null) {
            requireNotNull(step) { "upload after the workflow finished" }
            require(upload.stepType == step.str("type")) { "upload for ${upload.stepType}, but the step is ${step.str("type")}" }
            upload.check(step)
            tx.attempts += 1
            val rejections = step["reject"]?.jsonArray ?: JsonArray(emptyList())
            val used = tx.rejected[tx.current] ?: 0
            if (used < rejections.size) {
                tx.rejected[tx.current] = used + 1
                subcode = rejections[used].jsonPrimitive.content
            } else {
                tx.uploads += upload.stepType
                tx.uploadedJson += upload.json
                tx.current += 1
                tx.attempts = 0
            }
        }
        val now = steps.getOrNull(tx.current)
        val retryDelay = now?.str("retryDelay")
        val status = when {
            retryDelay != null && tx.retried.add(tx.current) -> "Retrying"
            now == null -> "FINISHED"
            else -> "HOLD"
        }
        return 200 to buildJsonObject {
            put("transactionId", tx.id)
            put("isChanged", upload != null)
            put("workflowInfo", workflowInfo(tx))
            put("processingStatus", status)
            put("hasConsent", true)
            if (status == "Retrying") put("retryDelay", retryDelay)
            if (subcode != null) {
                put("statusCode", "restart:invalid-input")
                put("statusSubcode", subcode)
            }
            if (status == "HOLD") put("interactive", interactive(now!!))
            if (status == "FINISHED") put("verificationStatus", workflow.str("final") ?: "Pending")
        }
    }

    private fun interactive(step: JsonObject) = buildJsonObject {
        val type = step.str("type")!!
        put("\$type", type)
        if (type == "Form") {
            put("formFields", step["formFields"] ?: JsonArray(emptyList()))
        } else {
            put("licenseKey", step.str("licenseKey") ?: "")
        }
        if (type == "BlinkCard") {
            put("sendCardImages", step["sendCardImages"]?.jsonPrimitive?.booleanOrNull ?: false)
            put("anonymizationSettings", step["anonymizationSettings"] ?: JsonObject(emptyMap()))
        }
    }

    private fun workflowInfo(tx: Transaction?) = buildJsonObject {
        val current = tx?.current ?: 0
        put("stepCount", steps.size)
        put("interactiveStepCount", steps.size)
        put("hasConditionalInteractiveStep", false)
        put("currentStepAttemptCount", tx?.attempts ?: 0)
        put("currentStepExecutionIndex", current)
        put("steps", buildJsonArray {
            steps.forEach { step ->
                add(buildJsonObject {
                    put("id", step["id"]!!)
                    put("type", step["type"]!!)
                    put("name", step["name"] ?: JsonNull)
                    put("description", step["description"] ?: JsonNull)
                })
            }
        })
        steps.getOrNull(current)?.let { put("currentStepId", it["id"]!!) }
        put("completedStepIds", JsonArray(steps.take(current).map { it["id"]!! }))
        put("isKioskModeEnabled", workflow["kioskMode"]?.jsonPrimitive?.booleanOrNull ?: false)
    }

    /** What one upload carried: its step type, its interactive JSON and its file parts. */
    private class Upload(val stepType: String, val json: JsonObject, val files: Map<String, Part>) {
        fun check(step: JsonObject) {
            fun need(vararg names: String) = names.forEach { require(it in files) { "missing part $it" } }
            when (stepType) {
                "DocVer" -> need("ImageFront", "ImageBack", "ImageBarcode")
                "BlinkId" -> need("Extraction.FullDocumentFrontImage", "Extraction.FullDocumentBackImage", "Extraction.FaceImage")
                "FaceMatch" -> {
                    need("CapturedImage", "EncryptedFile")
                    require(files["CapturedImage"]!!.bytes.isNotEmpty()) { "empty selfie" }
                }
                "BlinkCard" -> {
                    require(json["isCardNumberValid"] != null && json["cardData"] is JsonObject) { "card data missing" }
                    require(json["livenessResult"]?.jsonObject?.keys?.containsAll(listOf("front", "back")) == true) { "liveness missing" }
                    if (step["sendCardImages"]?.jsonPrimitive?.booleanOrNull == true) need("CardData.ImageFront", "CardData.ImageBack")
                }
                "Form" -> {
                    val values = json["formValues"]!!.jsonObject
                    step["formFields"]?.jsonArray?.map { it.jsonObject }?.forEach { field ->
                        val name = field.str("name")!!
                        val required = field["isRequired"]?.jsonPrimitive?.booleanOrNull == true
                        if (field.str("type") == "File") {
                            val part = files[name]
                            if (required) require(part != null && part.bytes.isNotEmpty()) { "missing file $name" }
                            val pdf = field.str("typeMetadata") == "application/pdf"
                            if (part != null) require(part.type == if (pdf) "application/pdf" else "image/jpeg") { "wrong type of $name" }
                        } else if (required) {
                            require(!values.str(name).isNullOrEmpty()) { "missing value $name" }
                        }
                    }
                }
            }
        }
    }

    private class Part(val name: String, val fileName: String?, val type: String?, val bytes: ByteArray)

    private fun jsonUpload(type: String?, body: ByteArray): Upload {
        require(type?.startsWith("application/json") == true) { "resume body must be JSON" }
        val event = Json.parseToJsonElement(String(body)).jsonObject["data"]!!.jsonObject
        return Upload(event.str("\$type")!!, event, emptyMap())
    }

    private fun multipartUpload(type: String?, body: ByteArray): Upload {
        val boundary = type?.substringAfter("boundary=", "")?.trim('"')
        require(type?.startsWith("multipart/form-data") == true && !boundary.isNullOrEmpty()) { "multipart body expected" }
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
        val text = String(body, Charsets.ISO_8859_1)
        val parts = text.split("--$boundary").drop(1).dropLast(1).map { chunk ->
            val head = chunk.removePrefix("\r\n").substringBefore("\r\n\r\n")
            val content = chunk.removePrefix("\r\n").substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val headers = head.split("\r\n").associate { it.substringBefore(":").lowercase() to it.substringAfter(":").trim() }
            val disposition = headers["content-disposition"] ?: ""
            Part(
                Regex("name=\"([^\"]*)\"").find(disposition)!!.groupValues[1],
                Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
                headers["content-type"],
                content.toByteArray(Charsets.ISO_8859_1),
            )
        }.associateBy { it.name }
        val jsonPart = parts["InteractiveJson"] ?: throw IllegalArgumentException("missing part InteractiveJson")
        require(jsonPart.fileName == null && jsonPart.type?.startsWith("application/json") == true) { "InteractiveJson must be a JSON field" }
        val json = Json.parseToJsonElement(String(jsonPart.bytes)).jsonObject
        // The card upload's JSON carries no "$type"; it is told by its fields.
        val stepType = json.str("\$type")?.removeSuffix("Multipart") ?: if ("cardData" in json) "BlinkCard" else "?"
        return Upload(stepType, json, parts - "InteractiveJson")
    }

    private fun error(message: String) = buildJsonObject { put("error", message) }
}

private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
