package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Pokemon

/**
 * Resolves the actual numeric value of a Pokemon stat for a given [StatRanges.Spec].
 *
 *  - IV uses [com.cobblemon.mod.common.api.pokemon.stats.IVs.getEffectiveBattleIV] per stat and
 *    `getEffectiveBattleTotal` for the total.
 *  - EV and STAT totals sum over [Stats.PERMANENT].
 */
object StatRangeStats {
    /** Map a [StatRanges.StatKey] to the matching Cobblemon [Stat]. */
    fun cobblemonStat(stat: StatRanges.StatKey): Stat = when (stat) {
        StatRanges.StatKey.HP -> Stats.HP
        StatRanges.StatKey.ATTACK -> Stats.ATTACK
        StatRanges.StatKey.DEFENCE -> Stats.DEFENCE
        StatRanges.StatKey.SPECIAL_ATTACK -> Stats.SPECIAL_ATTACK
        StatRanges.StatKey.SPECIAL_DEFENCE -> Stats.SPECIAL_DEFENCE
        StatRanges.StatKey.SPEED -> Stats.SPEED
    }

    /** The value function for [spec], chosen by its family and whether it is a total. */
    fun valueOf(spec: StatRanges.Spec): (Pokemon) -> Int {
        // A null stat means the spec is the family total.
        val stat = spec.stat?.let(::cobblemonStat)
        return when (spec.family) {
            // The IV total comes from effectiveBattleTotal, not from summing getEffectiveBattleIV
            // over the stats.
            StatRanges.Family.IV -> if (stat == null) {
                { it.ivs.effectiveBattleTotal }
            } else {
                { it.ivs.getEffectiveBattleIV(stat) }
            }
            // The EV total is the sum over Stats.PERMANENT, so it matches the EV.total spec
            // bounded by 0..510.
            StatRanges.Family.EV -> if (stat == null) {
                { pokemon -> Stats.PERMANENT.sumOf { pokemon.evs.getOrDefault(it) } }
            } else {
                { it.evs.getOrDefault(stat) }
            }
            // The derived STAT total sums getStat over Stats.PERMANENT, the same way as the EV
            // total.
            StatRanges.Family.STAT -> if (stat == null) {
                { pokemon -> Stats.PERMANENT.sumOf { pokemon.getStat(it) } }
            } else {
                { it.getStat(stat) }
            }
        }
    }

    /** Values of every metric in [StatRanges.ALL] for [pokemon], keyed by spec id. */
    fun allValuesOf(pokemon: Pokemon): Map<String, Int> =
        StatRanges.ALL.associate { it.id to valueOf(it)(pokemon) }
}
