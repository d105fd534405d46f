package com.cobblemon.pc_plus.client.filter

/**
 * Defensive abilities mapped to the type they grant immunity to.
 */
object AbilityImmunities {
    /** Ability key that carries no type immunity and is left out of the defensive map. */
    const val STATUS_ONLY_ABILITY = "immunity"

    /** Misspelled ability keys and the spelling also registered alongside them. */
    val CORRECTED_SPELLINGS = mapOf(
        "lightingrod" to "lightningrod",
    )

    /**
     * [raw] keyed by [TypeMatchup]'s normalized ability key, without the status-only marker,
     * and with corrected spellings added next to their misspelled keys.
     */
    fun defensive(raw: Map<String, String>): Map<String, String> = buildMap {
        // Checked after normalizing, so the status-only ability is dropped in the same key form
        // the map uses.
        for ((ability, type) in raw) {
            val key = TypeMatchup.normalizeAbility(ability)
            if (key == STATUS_ONLY_ABILITY) continue
            put(key, type)
            // Both spellings map to the same type, so a lookup by either key finds the immunity.
            CORRECTED_SPELLINGS[key]?.let { put(it, type) }
        }
    }
}
