package com.cobblemon.pc_plus.client.filter

/**
 * Several tokens in one stored filter value, joined by `,`; a `,` or `\` inside a token is escaped
 * with `\`. A single token is stored as itself, which is how the old one-value files read.
 */
object MultiValue {
    private const val SEP = ','
    private const val ESC = '\\'

    /** Null when there is nothing to store. */
    fun serialize(tokens: List<String>): String? = if (tokens.isEmpty()) null else
        tokens.joinToString(SEP.toString()) { it.replace("$ESC", "$ESC$ESC").replace("$SEP", "$ESC$SEP") }

    /** The inverse of [serialize]: splits at unescaped separators and drops the escapes. */
    fun parse(stored: String): List<String> {
        val out = mutableListOf<String>()
        val token = StringBuilder()
        var escaped = false
        for (c in stored) {
            when {
                escaped -> { token.append(c); escaped = false }
                c == ESC -> escaped = true
                c == SEP -> { out += token.toString(); token.clear() }
                else -> token.append(c)
            }
        }
        out += token.toString()
        return out
    }
}
