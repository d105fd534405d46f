package com.cobblemon.pc_plus.client.filter

import java.util.Locale

/**
 * Pure type-effectiveness maths for the type-search box's weakness / resistance / immunity filters.
 * Given a type chart it returns how much damage an *attacking* type deals to a *defending* Pokémon, whose
 * typing may be single or dual.
 *
 * The chart is plain data — `attacking type -> (defending type -> multiplier)` — with no Minecraft or
 * Cobblemon dependency, which keeps the rules unit-testable.
 *
 * A missing pairing means neutral (1.0). A dual-type defender multiplies its per-type effectiveness
 * values (so a 4× weakness comes out of two separate 2× cells).
 */
class TypeMatchup(
    multipliers: Map<String, Map<String, Double>>,
    abilityImmunities: Map<String, String> = emptyMap(),
) {
    /** Attacking type -> defending type -> multiplier, all lower-cased for case-insensitive lookup. */
    private val chart: Map<String, Map<String, Double>> =
        multipliers.mapKeys { it.key.lowercase() }
            .mapValues { row -> row.value.mapKeys { it.key.lowercase() } }

    /**
     * Ability immunities: normalized ability name -> the lower-cased type that ability is immune to.
     * A known immunity zeroes the hit, overriding the type chart.
     */
    private val immunities: Map<String, String> =
        abilityImmunities.mapKeys { normalizeAbility(it.key) }
            .mapValues { it.value.lowercase() }

    /** The total multiplier [attackingType] deals to a Pokémon of [defendingTypes] with [ability]. */
    fun multiplier(attackingType: String, defendingTypes: Collection<String>, ability: String? = null): Double {
        val attack = attackingType.lowercase()
        // The ability immunity is checked first, so it zeroes the hit even when the chart says
        // otherwise or has no row for the attack.
        if (ability != null && immunities[normalizeAbility(ability)] == attack) return IMMUNE
        // An attacking type absent from the chart is neutral against everything. With no defending
        // types the fold also yields 1.0.
        val row = chart[attack] ?: return NEUTRAL
        // Dedupe defending types so a repeated type is only counted once.
        return defendingTypes.map { it.lowercase() }.toSet().fold(NEUTRAL) { acc, def -> acc * (row[def] ?: NEUTRAL) }
    }

    /** Whether [attackingType] deals [band]-level damage to a Pokémon of [defendingTypes] with [ability]. */
    fun takes(band: Band, attackingType: String, defendingTypes: Collection<String>, ability: String? = null): Boolean =
        band.holds(multiplier(attackingType, defendingTypes, ability))

    /**
     * A range of damage multipliers an attacking type can land in.
     */
    enum class Band(private val test: (Double) -> Boolean) {
        /** Immune. `0`. */
        NOTHING({ it == IMMUNE }),

        /** Resisted or immune. `<= 0.5`. */
        HALF_OR_LESS({ it <= RESIST_AT_MOST }),

        /** Exactly neutral. `1`. */
        FULL({ it == NEUTRAL }),

        /** Not super-effective. `<= 1`. */
        FULL_OR_LESS({ it <= NEUTRAL }),

        /** Super-effective. `>= 2`. */
        DOUBLE_OR_MORE({ it >= WEAK_AT_LEAST });

        // The bands overlap: 0 holds for NOTHING, HALF_OR_LESS and FULL_OR_LESS. Exact comparisons
        // hold for chart values such as 0, 0.5, 1 and 2, whose products are exact doubles, e.g.
        // 0.5 × 0.5 = 0.25.
        fun holds(multiplier: Double): Boolean = test(multiplier)
    }

    /**
     * How a set of attackers combines: [ALL] requires every attacking type to land in the band, [ANY]
     * requires at least one.
     */
    enum class Match { ALL, ANY }

    /**
     * Whether a Pokémon takes [band]-level damage from [attackingTypes] combined by [match]. An empty set
     * is a vacuous truth under [ALL] and false under [ANY].
     */
    fun takesFrom(
        band: Band,
        attackingTypes: Collection<String>,
        match: Match,
        defendingTypes: Collection<String>,
        ability: String? = null,
    ): Boolean = when (match) {
        Match.ALL -> attackingTypes.all { takes(band, it, defendingTypes, ability) }
        Match.ANY -> attackingTypes.any { takes(band, it, defendingTypes, ability) }
    }

    /**
     * A predicate over a Pokémon's defending types (plus ability) that holds when it takes [band]-level
     * damage from [attackingTypes] combined by [match]. Returns `null` when there are no attacking types,
     * so callers can skip the work outright.
     */
    fun bandTest(band: Band, attackingTypes: Collection<String>, match: Match): ((Collection<String>, String?) -> Boolean)? {
        // Returning null rather than a predicate keeps the ALL case from passing every Pokémon
        // vacuously.
        if (attackingTypes.isEmpty()) return null
        // toList copies the attackers, so later changes to the caller's collection do not alter
        // the predicate.
        val types = attackingTypes.toList()
        return { defendingTypes, ability -> takesFrom(band, types, match, defendingTypes, ability) }
    }

    /** Whether [attackingType] deals at most [RESIST_AT_MOST] (immunity included) to the defender. */
    fun resists(attackingType: String, defendingTypes: Collection<String>, ability: String? = null): Boolean =
        takes(Band.HALF_OR_LESS, attackingType, defendingTypes, ability)

    /** Whether the defender resists (or is immune to) every one of [attackingTypes]. */
    fun resistsAll(attackingTypes: Collection<String>, defendingTypes: Collection<String>, ability: String? = null): Boolean =
        takesFrom(Band.HALF_OR_LESS, attackingTypes, Match.ALL, defendingTypes, ability)

    /**
     * A predicate over a Pokémon's defending types (plus ability) that holds when it resists, or is immune
     * to, every one of [attackingTypes]. Returns null when no attackers are given, so callers can skip the
     * work outright.
     */
    fun resistsAllOf(attackingTypes: Collection<String>): ((Collection<String>, String?) -> Boolean)? =
        bandTest(Band.HALF_OR_LESS, attackingTypes, Match.ALL)

    companion object {
        // These are the Band thresholds. A dual-type product like 0.25 falls under HALF_OR_LESS,
        // and 4.0 falls under DOUBLE_OR_MORE.
        const val NEUTRAL = 1.0
        const val IMMUNE = 0.0
        const val RESIST_AT_MOST = 0.5
        const val WEAK_AT_LEAST = 2.0

        /** Ability names are matched lower-cased with only letters and digits kept ("Water-Absorb" -> "waterabsorb"). */
        fun normalizeAbility(name: String): String = name.lowercase().filter { it.isLetterOrDigit() }
    }
}
