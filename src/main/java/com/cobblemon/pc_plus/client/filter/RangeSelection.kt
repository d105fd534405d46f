package com.cobblemon.pc_plus.client.filter

/**
 * A range chip's stored value: one token per chosen bucket index, plus the
 * optional free-text remainder as a `c:` token.
 */
object RangeSelection {
    const val CUSTOM_PREFIX = "c:"

    data class Stored(val bucketIndices: List<Int>, val customText: String)

    fun serialize(bucketIndices: List<Int>, customText: String): String? {
        val parts = bucketIndices.map { it.toString() }.toMutableList()
        val custom = customText.trim()
        /**
         * Blank text adds no token, so it serializes the same as the buckets alone.
         */
        if (custom.isNotEmpty()) parts += CUSTOM_PREFIX + custom
        return MultiValue.serialize(parts)
    }

    fun parse(stored: String): Stored {
        val tokens = MultiValue.parse(stored)
        val buckets = tokens
            .filterNot { it.startsWith(CUSTOM_PREFIX) }
            .mapNotNull { it.toIntOrNull() }
        // Only the first c: token is used. A missing one gives an empty string.
        val custom = tokens.firstOrNull { it.startsWith(CUSTOM_PREFIX) }
            ?.removePrefix(CUSTOM_PREFIX)?.trim() ?: ""
        return Stored(buckets, custom)
    }
}
