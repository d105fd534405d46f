package com.cobblemon.pc_plus.client.filter

/**
 * Catalogue of the numeric stat-range filter metrics.
 *
 * A "spec" is one independently filterable metric: a family (IV / EV / STAT), a specific stat
 * (or the derived total), the numeral [Spec.bounds] a slider sweeps, an ordered list of [Bucket]s
 * and an id of the form `"<family>.<stat>"` (`"<family>.total"` for the total).
 */
object StatRanges {
    enum class Family(val prefix: String) {
        IV("iv"),
        EV("ev"),
        STAT("stat"),
    }

    enum class StatKey(val token: String) {
        HP("hp"),
        ATTACK("atk"),
        DEFENCE("def"),
        SPECIAL_ATTACK("sp_atk"),
        SPECIAL_DEFENCE("sp_def"),
        SPEED("speed"),
    }

    /** Tag word for a bucket. */
    enum class Word { PERFECT, UNTRAINED, MAXED, FULLY_TRAINED }

    /**
     * One tier: a numeral range and an optional tag [word]. When [word] is null a label is
     * generated with [Spec.numeralLabel]. Authored ascending low → high.
     */
    data class Bucket(val range: IntRange, val word: Word? = null)

    data class Spec(
        val id: String,
        val family: Family,
        /** null for the derived total metric of this [family]. */
        val stat: StatKey?,
        /** Full numeral domain the slider sweeps. */
        val bounds: IntRange,
        /** Ordered buckets, low to high; empty when the family has none. */
        val buckets: List<Bucket>,
    ) {
        val isTotal: Boolean get() = stat == null

        /** Numeral label for [bucket]: "lo+" for a multi-value bucket reaching the domain end, else the range label. */
        fun numeralLabel(bucket: Bucket): String {
            val r = bucket.range
            // With IV total bounds 0..186, bucket 115..186 reads "115+", while the single-value IV
            // bucket 31..31 falls through to the range label.
            return if (r.last == bounds.last && r.first != r.last) {
                "${r.first}+"
            } else {
                NumericRange.label(r)
            }
        }
    }

    const val STAT_MAX: Int = 9999

    private const val IV_MAX = 31
    /**
     * 31 * 6 = 186, six per-stat maxima added together.
     */
    private const val IV_TOTAL_MAX = IV_MAX * 6
    private const val EV_MAX = 252
    /**
     * The total cap is below 6 * 252 = 1512, so it is set on its own rather than derived from
     * EV_MAX.
     */
    private const val EV_TOTAL_MAX = 510

    private const val TOTAL_TOKEN = "total"

    /**
     * The buckets run contiguously from 0 to IV_MAX with no gaps, so every value lands in exactly
     * one bucket.
     */
    private val IV_BUCKETS = listOf(
        Bucket(0..0),
        Bucket(1..15),
        Bucket(16..25),
        Bucket(26..29),
        Bucket(30..30),
        Bucket(31..31, Word.PERFECT),
    )

    private val IV_TOTAL_BUCKETS = listOf(
        Bucket(0..74),
        Bucket(75..94),
        Bucket(95..114),
        Bucket(115..IV_TOTAL_MAX),
    )

    private val EV_BUCKETS = listOf(
        Bucket(0..0, Word.UNTRAINED),
        Bucket(1..EV_MAX - 1),
        Bucket(EV_MAX..EV_MAX, Word.MAXED),
    )

    /**
     * 2 * 252 + 4 = 508, two maxed stats plus 4, just under EV_TOTAL_MAX.
     */
    const val EV_TOTAL_TRAINED: Int = 2 * EV_MAX + 4

    private val EV_TOTAL_BUCKETS = listOf(
        Bucket(0..0, Word.UNTRAINED),
        Bucket(1..EV_TOTAL_TRAINED - 1),
        Bucket(EV_TOTAL_TRAINED..EV_TOTAL_MAX, Word.FULLY_TRAINED),
    )

    /** All stat-range metrics: the IV family first, then EV, then derived STAT. */
    val ALL: List<Spec> = buildList {
        addAll(family(Family.IV, IV_TOTAL_MAX, IV_MAX, IV_TOTAL_BUCKETS, IV_BUCKETS))
        addAll(family(Family.EV, EV_TOTAL_MAX, EV_MAX, EV_TOTAL_BUCKETS, EV_BUCKETS))
        // The STAT family has no buckets, and STAT_MAX bounds both the total and each single stat.
        addAll(family(Family.STAT, STAT_MAX, STAT_MAX, emptyList(), emptyList()))
    }

    /** Flat id list in catalogue order. */
    val IDS: List<String> = ALL.map { it.id }

    fun of(family: Family): List<Spec> = ALL.filter { it.family == family }

    /**
     * A linear scan over ALL; an unknown id returns null.
     */
    fun byId(id: String): Spec? = ALL.firstOrNull { it.id == id }

    private fun idOf(family: Family, stat: StatKey?): String =
        "${family.prefix}.${stat?.token ?: TOTAL_TOKEN}"

    private fun family(
        family: Family,
        totalMax: Int,
        statMax: Int,
        totalBuckets: List<Bucket>,
        statBuckets: List<Bucket>,
    ): List<Spec> = buildList {
        // Each family lists its total first, e.g. "iv.total", then one spec per StatKey in
        // declaration order, e.g. "iv.hp".
        add(Spec(idOf(family, null), family, null, 0..totalMax, totalBuckets))
        StatKey.entries.mapTo(this) { Spec(idOf(family, it), family, it, 0..statMax, statBuckets) }
    }
}
