package com.cobblemon.pc_plus.client.filter

/**
 * Round-tripping a damage band's multi-selection through the text config. A trailing `m:<token>`
 * carries the match mode, and is only written when the mode differs from the default.
 */
object BandSelection {
    /** Prefix of the match-mode token. */
    const val MATCH_PREFIX = "m:"

    private const val ALL = "all"
    private const val ANY = "any"

    data class Stored(
        val typeNames: List<String>,
        val match: TypeMatchup.Match
    )

    /**
     * No token is written when match equals default, so a changed default changes how token-less
     * text reads. Example: fire, water with ANY against default ALL gives fire, water, m:any.
     */
    fun serialize(typeNames: List<String>, match: TypeMatchup.Match, default: TypeMatchup.Match): String? =
        MultiValue.serialize(typeNames + listOfNotNull(if (match != default) MATCH_PREFIX + token(match) else null))

    /** Splits the stored tokens into type names and the match mode, falling back to [default]. */
    fun parse(stored: String, default: TypeMatchup.Match): Stored {
        val tokens = MultiValue.parse(stored)
        // The last match token wins when there are several.
        return Stored(
            typeNames = tokens.filterNot { it.startsWith(MATCH_PREFIX, ignoreCase = true) },
            match = tokens.lastOrNull { it.startsWith(MATCH_PREFIX, ignoreCase = true) }
                ?.let { matchFor(it.substring(MATCH_PREFIX.length)) }
                ?: default
        )
    }

    fun toMode(match: TypeMatchup.Match): MultiSelect.Mode = when (match) {
        TypeMatchup.Match.ALL -> MultiSelect.Mode.ALL
        TypeMatchup.Match.ANY -> MultiSelect.Mode.ANY
    }

    /**
     * Throws for ANCHOR, so only ALL or ANY may be passed.
     */
    fun toMatch(mode: MultiSelect.Mode): TypeMatchup.Match = when (mode) {
        MultiSelect.Mode.ALL -> TypeMatchup.Match.ALL
        MultiSelect.Mode.ANY -> TypeMatchup.Match.ANY
        MultiSelect.Mode.ANCHOR -> throw IllegalArgumentException("a damage band has no anchor mode")
    }

    private fun token(match: TypeMatchup.Match) = when (match) {
        TypeMatchup.Match.ALL -> ALL
        TypeMatchup.Match.ANY -> ANY
    }

    /**
     * Trimmed and lowercased, so "m: Any " reads as ANY. An unknown last token yields the default,
     * even after an earlier valid one.
     */
    private fun matchFor(token: String) = when (token.trim().lowercase()) {
        ALL -> TypeMatchup.Match.ALL
        ANY -> TypeMatchup.Match.ANY
        else -> null
    }
}
