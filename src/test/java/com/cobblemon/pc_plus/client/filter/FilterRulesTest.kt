/*
 * Calls the range, selection, bucket and type-chart rules directly, with no screen. The matchup is
 * built from the type_chart.json resource, so the multiplier checks also test that data.
 */
package com.cobblemon.pc_plus.client.filter

import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The rules under the stat-range and type-effectiveness filters and the type dimming. */
class FilterRulesTest {
    @Test
    fun typedRangesParseClampAndLabel() {
        // Reversed ends are swapped, ends past the bounds are clamped, a missing end takes the
        // bound, and text without a number gives null.
        assertEquals(5..20, NumericRange.parse("20-5", 0, 31))
        assertEquals(31..31, NumericRange.parse("40-50", 0, 31))
        assertEquals(0..5, NumericRange.parse("-5", 0, 31))
        assertEquals(3..31, NumericRange.parse(" 3- ", 0, 31))
        assertNull(NumericRange.parse("abc", 0, 31))
        assertNull(NumericRange.parse(" ", 0, 31))
        assertEquals(listOf("7", "5-20"), listOf(NumericRange.label(7..7), NumericRange.label(5..20)))
    }

    @Test
    fun rangeAndBandSelectionsRoundTrip() {
        // Bucket indices come first, then the trimmed typed range after c:; with neither there is
        // nothing to store.
        assertEquals("0,5,c:10-20", RangeSelection.serialize(listOf(0, 5), " 10-20 "))
        assertEquals(RangeSelection.Stored(listOf(0, 5), "10-20"), RangeSelection.parse("0,5,c:10-20"))
        assertNull(RangeSelection.serialize(emptyList(), " "))
        val any = TypeMatchup.Match.ANY
        val all = TypeMatchup.Match.ALL
        // The m: token is written only when the match differs from the default passed last.
        assertEquals("fire,water,m:any", BandSelection.serialize(listOf("fire", "water"), any, all))
        assertEquals("fire", BandSelection.serialize(listOf("fire"), all, all))
        assertEquals(BandSelection.Stored(listOf("fire", "water"), any), BandSelection.parse("fire,water,m:any", all))
        // An unknown m: token after m:any leaves the match at the default ALL.
        assertEquals(all, BandSelection.parse("m:any,m:bogus", all).match)
        assertEquals(any, BandSelection.toMatch(BandSelection.toMode(any)))
    }

    @Test
    fun statBucketsCoverTheirBoundsOnceAndLabelTheirTop() {
        for (spec in StatRanges.ALL.filter { it.buckets.isNotEmpty() }) {
            // Every value in a spec's bounds must fall in exactly one bucket, so buckets neither
            // overlap nor leave gaps.
            assertTrue(spec.bounds.all { v -> spec.buckets.count { v in it.range } == 1 }, spec.id)
        }
        val ivTotal = StatRanges.byId("iv.total")!!
        assertEquals(listOf("0-74", "115+"), listOf(ivTotal.numeralLabel(ivTotal.buckets.first()), ivTotal.numeralLabel(ivTotal.buckets.last())))
        assertEquals("31", StatRanges.byId("iv.hp")!!.let { it.numeralLabel(it.buckets.last()) })
    }

    private val chart = javaClass.getResourceAsStream("/assets/cobblemonpcplus/data/type_chart.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
    /**
     * The nested chart maps give type to type to multiplier; the ability table gets one extra
     * pair, immunity to poison.
     */
    private val matchup = TypeMatchup(
        chart["chart"].asJsonObject.entrySet().associate { (a, row) -> a to row.asJsonObject.entrySet().associate { (d, m) -> d to m.asDouble } },
        AbilityImmunities.defensive(chart["abilityImmunities"].asJsonObject.entrySet().associate { (a, t) -> a to t.asString } + ("immunity" to "poison")),
    )

    @Test
    fun typeChartMultipliesDualTypesAndAbilitiesOverrideIt() {
        // Dual types multiply: ice doubles against dragon and against flying, 2 × 2 = 4.0; fire is
        // halved twice to 0.25, and one zero makes the product zero.
        assertEquals(4.0, matchup.multiplier("ice", listOf("dragon", "flying")))
        assertEquals(0.25, matchup.multiplier("fire", listOf("water", "rock")))
        assertEquals(0.0, matchup.multiplier("electric", listOf("water", "ground")))
        assertEquals(1.0, matchup.multiplier("fire", listOf("normal", "normal")))
        // Ability names match regardless of case, and Levitate zeroes ground.
        assertEquals(0.0, matchup.multiplier("ground", listOf("electric"), "Levitate"))
        assertEquals(0.0, matchup.multiplier("electric", listOf("water"), "lightningrod"))
        assertEquals(0.0, matchup.multiplier("electric", listOf("water"), "lightingrod"))
        // The added immunity pair still leaves poison into grass at 2.0.
        assertEquals(2.0, matchup.multiplier("poison", listOf("grass"), "immunity"))
        // The built test asks whether a defender takes half or less from every listed type: dragon
        // resists both fire and grass, water resists fire but not grass.
        val all = matchup.bandTest(TypeMatchup.Band.HALF_OR_LESS, listOf("fire", "grass"), TypeMatchup.Match.ALL)!!
        assertTrue(all(listOf("dragon"), null))
        assertFalse(all(listOf("water"), null))
        assertTrue(matchup.takesFrom(TypeMatchup.Band.DOUBLE_OR_MORE, listOf("fire", "grass"), TypeMatchup.Match.ANY, listOf("water")))
        // With no attacking types no test is built, so null comes back.
        assertNull(matchup.bandTest(TypeMatchup.Band.NOTHING, emptyList(), TypeMatchup.Match.ALL))
    }

    @Test
    fun typePresenceMatchesSinglesAndPairsOnOnePokemon() {
        val presence = TypePresence(listOf(listOf("Fire", "Flying"), listOf("water"), listOf("fire", "fire")))
        assertTrue(presence.matchable(null, "FIRE") && presence.matchable(null, "water"))
        assertFalse(presence.matchable(null, "dragon"))
        assertTrue(presence.matchable("flying", "fire"))
        assertFalse(presence.matchable("fire", "water"))
        // Fire and water sit on different Pokémon, and asking for fire twice is false even though
        // one entry lists fire twice.
        assertFalse(presence.matchable("fire", "fire"))
        assertTrue(TypePresence(emptyList()).isEmpty())
    }
}
