// Gemini stand-in for tests: a plain local HTTP server, not a model, that answers generateContent in the shape AiPlannerService reads.
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64

/**
 * Serves POST .../models/<model>:generateContent?key=K on 127.0.0.1. The answer is computed from the
 * request: each sentence of the user text becomes one task titled with it, an inlineData (audio)
 * part gives one task naming the size of the decoded audio, a key other than [key] gets 401 and an
 * unreadable body gets 400. Point the app at it with -Dgemini.baseUrl=[baseUrl].
 */
class GeminiStandIn(private val key: String, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): GeminiStandIn = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST" || !exchange.requestURI.path.endsWith(":generateContent")) {
            return reply(exchange, 404, error(404, "Not found"))
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
        if (query["key"] != key) return reply(exchange, 401, error(401, "API key not valid"))
        val titles = try {
            @Suppress("UNCHECKED_CAST")
            val parts = ((Json(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).parse() as Map<String, Any?>)
                ["contents"] as List<Map<String, Any?>>)[0]["parts"] as List<Map<String, Any?>>
            val audio = parts.firstNotNullOfOrNull { it["inlineData"] as Map<*, *>? }
            if (audio != null) {
                listOf("Audio note of ${Base64.getDecoder().decode(audio["data"] as String).size} bytes")
            } else {
                // The app puts a label line ending in ":\n" before the user's own text.
                sentences((parts.first { it["text"] != null }["text"] as String).substringAfter(":\n"))
            }
        } catch (e: Exception) {
            return reply(exchange, 400, error(400, "Invalid request: ${e.message}"))
        }
        val tasks = titles.mapIndexed { i, title ->
            "{\"title\":${quote(title)},\"description\":\"\",\"category\":\"عمومی\",\"estimatedMinutes\":20," +
                "\"isFrog\":${i == 0},\"eisenhowerQuadrant\":\"Q2\",\"isHighLeverage\":false,\"gtdStatus\":\"NEXT_ACTION\"," +
                "\"kanbanStatus\":\"TODO\",\"timeBlock\":\"BLOCK_6_12\",\"executionTime\":\"09:00\",\"dueDate\":\"\"," +
                "\"aiReasoning\":\"stand-in answer\",\"priorityScore\":77}"
        }
        reply(exchange, 200, "{\"candidates\":[{\"content\":{\"role\":\"model\",\"parts\":[{\"text\":${quote(tasks.joinToString(",", "[", "]"))}}]}}]}")
    }

    /** Sentences end at a line break or at . ! ? ؟ before a space; pieces without a letter (list numbers) are dropped. */
    private fun sentences(text: String): List<String> =
        text.split(Regex("\\n|(?<=[.!?؟])\\s+")).map { it.trim().trimEnd('.', '!', '?', '؟') }.filter { s -> s.any { it.isLetter() } }

    private fun error(code: Int, message: String) = "{\"error\":{\"code\":$code,\"message\":${quote(message)}}}"

    private fun reply(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun quote(s: String) = buildString {
        append('"')
        for (c in s) when {
            c == '"' || c == '\\' -> append('\\').append(c)
            c < ' ' -> append(String.format("\\u%04x", c.code))
            else -> append(c)
        }
        append('"')
    }

    /** Minimal JSON reader (objects, arrays, strings, numbers, literals) for request bodies. */
    private class Json(private val s: String) {
        private var i = 0

        fun parse(): Any? = value().also { ws(); require(i == s.length) { "trailing data" } }

        private fun ws() { while (i < s.length && s[i].isWhitespace()) i++ }

        private fun value(): Any? {
            ws()
            require(i < s.length) { "unexpected end" }
            return when (s[i]) {
                '{' -> seq('}') { k -> string(k).also { ws(); expect(':') } to value() }.toMap()
                '[' -> seq(']') { value() }
                '"' -> string(i)
                else -> Regex("true|false|null|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?").matchAt(s, i)?.value?.also { i += it.length }
                    ?.let { if (it == "null") null else it.toBooleanStrictOrNull() ?: it.toDouble() }
                    ?: throw IllegalArgumentException("bad value at $i")
            }
        }

        private fun <T> seq(end: Char, item: (Int) -> T): List<T> {
            i++
            val out = mutableListOf<T>()
            ws()
            if (s.getOrNull(i) == end) { i++; return out }
            while (true) {
                ws()
                out.add(item(i))
                ws()
                if (s.getOrNull(i) == end) { i++; return out }
                expect(',')
            }
        }

        private fun string(start: Int): String {
            i = start
            expect('"')
            val sb = StringBuilder()
            while (true) {
                val c = s.getOrNull(i++) ?: throw IllegalArgumentException("unterminated string")
                when (c) {
                    '"' -> return sb.toString()
                    '\\' -> when (val e = s[i++]) {
                        'u' -> { sb.append(s.substring(i, i + 4).toInt(16).toChar()); i += 4 }
                        'n' -> sb.append('\n')
                        't' -> sb.append('\t')
                        'r' -> sb.append('\r')
                        'b' -> sb.append('\b')
                        'f' -> sb.append('\u000c')
                        else -> sb.append(e)
                    }
                    else -> sb.append(c)
                }
            }
        }

        private fun expect(c: Char) {
            ws()
            require(s.getOrNull(i) == c) { "expected '$c' at $i" }
            i++
        }
    }
}
