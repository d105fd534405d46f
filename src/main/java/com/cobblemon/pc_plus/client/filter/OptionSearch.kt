package com.cobblemon.pc_plus.client.filter

/**
 * Type-to-search for an option dropdown: key-to-character mapping [charFor], the visible-options derivation [visible], and the
 * opt-in gate [SEARCH_MIN]. All pure (no Minecraft types).
 */
object OptionSearch {
    /** Minimum option count before a dropdown accepts type-to-search. */
    const val SEARCH_MIN: Int = 12

    /** GLFW key code for backspace. */
    const val BACKSPACE: Int = 259

    /** The printable character a GLFW [keyCode] maps to for the search query, or null if it isn't a printable search key:
     * space, `-`, 0-9, letters A-Z (letters fold to lowercase since the match is case-insensitive). */
    fun charFor(keyCode: Int): Char? = when (keyCode) {
        // These are GLFW key codes. For digits and letters they equal the ASCII codes of '0'..'9'
        // and 'A'..'Z', e.g. 65 gives 'a'. Shift is not considered.
        32 -> ' '
        45 -> '-'
        in 48..57 -> (keyCode - 48 + '0'.code).toChar()      // digits
        in 65..90 -> (keyCode - 65 + 'a'.code).toChar()      // A..Z -> a..z
        else -> null
    }

    /** The [all] entries whose [label] contains [query] (trimmed, case-insensitive), each paired with its ORIGINAL index so a
     * pick maps back to the caller's list. A blank query matches everything. Substring match also subsumes the prefix case. */
    fun <T> visible(all: List<T>, query: String, label: (T) -> String): List<IndexedValue<T>> {
        // The query is lowercased as well as each label, so the match is case-insensitive on both
        // sides.
        val q = query.trim().lowercase()
        // Indices are taken before filtering, so a pick keeps its position in all. Matching only
        // "c" in [a, b, c] returns index 2.
        val indexed = all.withIndex().toList()
        if (q.isEmpty()) return indexed
        return indexed.filter { label(it.value).lowercase().contains(q) }
    }
}
