package com.cobblemon.pc_plus.client.filter

/**
 * Adjustment for the Spanish "y" / "o" conjunctions.
 *
 * Spanish rewrites these before a word that starts with the same sound:
 *  - "y" → "e" before a word that starts with /i/
 *  - "o" → "u" before a word that starts with /o/
 *
 * The rule applies only when the *next* word begins with the target sound, and it accounts for
 * the silent written "h" (hijo, hotel), treated as starting with the vowel. Words starting with
 * "hie"/"hia" (hierba, hiato) keep "y", as do other non-matching words.
 *
 * Uses no Minecraft types.
 */
object Conjunction {
    /**
     * Returns [conjunction] re-spelled to fit [nextWord], or [conjunction] unchanged when the
     * rule does not apply. Preserves the original capitalization ("Y" → "E").
     */
    fun adjust(conjunction: String, nextWord: String): String = when {
        conjunction.equals("y", ignoreCase = true) && startsWithISound(nextWord) ->
            swapTo(conjunction, "e")
        conjunction.equals("o", ignoreCase = true) && startsWithOSound(nextWord) ->
            swapTo(conjunction, "u")
        else -> conjunction
    }

    /** Preserves the casing of [conjunction]'s first letter on its [replacement]: "Y"+"e" → "E". */
    private fun swapTo(conjunction: String, replacement: String): String {
        // Only the first letter's case is carried over. The replacement is one letter, so
        // uppercasing it whole gives "Y" → "E" and "O" → "U".
        return if (conjunction.isNotEmpty() && conjunction[0].isUpperCase())
            replacement.uppercase() else replacement
    }

    /** True when [word] sounds like it starts with the /i/ vowel (i, í, hi, hí), except "hie"/"hia". */
    private fun startsWithISound(word: String): Boolean {
        // Trimming and lowercasing let " Hijo" or "ÍNDICE" match. A blank word matches nothing, so
        // the conjunction is returned unchanged.
        val w = word.trim().lowercase()
        // This runs before the "hi" test below, otherwise "hierba" would match "hi" and turn "y"
        // into "e".
        if (w.startsWith("hie") || w.startsWith("hia")) return false
        return w.startsWith("i") || w.startsWith("í") ||
            w.startsWith("hi") || w.startsWith("hí")
    }

    /** True when [word] sounds like it starts with the /o/ vowel (o, ó, ho, hó) — including the silent "h". */
    private fun startsWithOSound(word: String): Boolean {
        val w = word.trim().lowercase()
        return w.startsWith("o") || w.startsWith("ó") || w.startsWith("ho") || w.startsWith("hó")
    }
}
