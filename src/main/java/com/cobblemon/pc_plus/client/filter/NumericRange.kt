package com.cobblemon.pc_plus.client.filter

/**
 * A numeric range typed as a single string: `"min-max"` (filters to that range) or `"value"` (a single point, min == max).
 * Bounds auto-normalize: out-of-range values are clamped to `[min, max]`, and reversed bounds are swapped (`"20-5"` becomes
 * `5..20`). A missing bound in a `"min-max"` form falls back to [min] or [max]. Blank or non-numeric single values return null.
 */
object NumericRange {
    private const val SEPARATOR = "-"

    /** Parses [text] into a clamped [min..max] range. Returns null for blank/non-numeric (the filter ignores it). Throws
     * [IllegalArgumentException] if [min] is above [max]. Reversed bounds are normalized rather than rejected. */
    fun parse(text: String, min: Int, max: Int): IntRange? {
        require(min <= max) { "min $min is above max $max" }
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return null
        val range = if (SEPARATOR in trimmed) {
            // This splits at the first "-" only, so "-5" gives min..5 and "3-" gives 3..max. A
            // negative lower bound cannot be typed.
            val parts = trimmed.split(SEPARATOR, limit = 2)
            val lo = parts[0].trim().toIntOrNull() ?: min
            val hi = parts[1].trim().toIntOrNull() ?: max
            // Swap reversed bounds instead of throwing - "20-5" gives 5..20 rather than nothing.
            if (lo <= hi) lo..hi else hi..lo
        } else {
            // A non-numeric single value is ignored. A non-numeric bound inside "min-max" falls
            // back to min or max instead.
            val pt = trimmed.toIntOrNull() ?: return null
            pt..pt
        }
        // Clamp to [min, max] - out-of-range typed numbers fold to the nearest in-range bound.
        val first = range.first.coerceIn(min, max)
        // Clamping runs after the swap. With min 1 and max 100, "150-200" becomes 100..100, a
        // single point.
        val last = range.last.coerceIn(min, max)
        return first..last
    }

    /** Renders a parsed range back to text in canonical form: `"5"` for a single point, `"min-max"` otherwise. */
    fun label(range: IntRange): String =
        if (range.first == range.last) "${range.first}" else "${range.first}-${range.last}"
}
