package com.cobblemon.pc_plus.client.filter

/**
 * Collapses variants of one ability that share a display text into a single selectable
 * entry for the ability filter.
 */
object AbilityCatalog {
    /** One ability row feeding the catalog. */
    data class Ability(
        val name: String,
        val key: String,
        val displayText: String,
        val translated: Boolean
    )

    /**
     * @property key         the translation key of the group's first variant.
     * @property displayText what the dropdown shows.
     * @property names       every variant name collected under this display text.
     */
    data class Group(val key: String, val displayText: String, val names: List<String>) {
        /** The group's first name, in name order. */
        val canonicalName: String get() = names.first()
    }

    /** Dropdown rows in dropdown order; only translated abilities are kept. */
    fun groups(abilities: List<Ability>): List<Group> = abilities
        .asSequence()
        .filter { it.translated }
        .sortedBy { it.name }
        .groupBy { it.displayText }
        .map { (text, variants) ->
            Group(variants.first().key, text, variants.map { it.name })
        }
        .sortedBy { it.displayText.lowercase() }

    /** True when [abilityName] is any variant of a chosen group. */
    fun matches(chosen: List<Group>, abilityName: String): Boolean =
        chosen.any { group -> group.names.any { it.equals(abilityName, ignoreCase = true) } }
}
