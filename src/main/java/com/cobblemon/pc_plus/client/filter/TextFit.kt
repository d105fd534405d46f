package com.cobblemon.pc_plus.client.filter

import kotlin.math.max

/**
 * Pure, Minecraft-free decisions for fitting a string into a fixed pixel width.
 *
 * The caller measures the text; these helpers take the *measured* width and decide how to use the room.
 */
object TextFit {

    /**
     * The smallest scale a fixed-width label is allowed to shrink to, as a fraction of the base scale.
     * Below it the text would be unreadably small, so the caller should grow the element instead.
     */
    const val MIN_FRACTION: Float = 0.5f

    /**
     * The default threshold below which a value is considered too small to read and is elided rather
     * than shrunk. Sits at the resting scale, so text is never drawn smaller than its base size.
     */
    const val LEGIBLE_FRACTION: Float = 1.0f

    /** The ellipsis a truncated label ends in. */
    const val ELLIPSIS: String = "…"

    /**
     * The scale at which text `textWidth` px wide fits inside `maxWidth` px without overrunning it.
     *
     * `baseScale` is the scale the caller wants and the ceiling it is allowed: a value that fits at it is
     * returned unchanged rather than scaled up. Once the value will not fit at `baseScale`, it shrinks to
     * fill the width exactly, but never below `baseScale * minFraction`.
     *
     * Returns `baseScale` when either width is unknown, so callers can fall back gracefully before the
     * font has been measured.
     */
    fun scaleFor(
        textWidth: Int,
        maxWidth: Int,
        baseScale: Float = 1.0f,
        minFraction: Float = MIN_FRACTION,
    ): Float {
        // Unmeasured widths keep the requested scale, and this also guards the division below.
        if (textWidth <= 0 || maxWidth <= 0) return baseScale
        // Text that already fits keeps baseScale and is never enlarged to fill the room.
        if (textWidth * baseScale <= maxWidth) return baseScale
        // E.g. 200 px into 150 gives 0.75; 400 px into 150 gives 0.375, which is held at 0.5, so
        // the text still overruns.
        return max(maxWidth.toFloat() / textWidth.toFloat(), baseScale * minFraction)
    }

    /**
     * Whether a value should be elided rather than shrunk: only when eliding is allowed, the text is
     * wider than the room, and fitting it would need a scale below `threshold`.
     */
    fun elidesRatherThanShrinks(
        textWidth: Int,
        maxWidth: Int,
        mayElide: Boolean,
        threshold: Float = LEGIBLE_FRACTION,
    ): Boolean {
        if (!mayElide || textWidth <= 0 || maxWidth <= 0) return false
        if (textWidth <= maxWidth) return false
        // With the default threshold of 1.0, any overflow elides: 120 px into 100 gives 0.83,
        // which is below 1.0.
        return maxWidth.toFloat() / textWidth.toFloat() < threshold
    }

    /**
     * Whether text `textWidth` px wide fits inside `maxWidth` px at an acceptably legible scale, i.e. at no
     * less than `baseScale * minFraction`.
     *
     * Blank and unmeasured text trivially fits: there is nothing there to break.
     */
    fun fitsLegibly(
        textWidth: Int,
        maxWidth: Int,
        baseScale: Float = 1.0f,
        minFraction: Float = LEGIBLE_FRACTION,
    ): Boolean {
        if (textWidth <= 0) return true
        if (maxWidth <= 0) return false
        // The default minFraction is LEGIBLE_FRACTION, not MIN_FRACTION, so by default text fits
        // only at baseScale or larger.
        return (maxWidth.toFloat() / textWidth.toFloat()) >= baseScale * minFraction
    }

    /**
     * How wide the value part of a row can be: what is left of `rowSpan` after the label and `gap`, but
     * never less than half the row, minus the `iconWidth` reserved at the right edge.
     */
    fun valueBudget(rowSpan: Int, labelWidth: Int, gap: Int = 0, iconWidth: Int = 0): Int {
        // E.g. rowSpan 100, label 70, gap 4 leaves 26, so half the row (50) wins; a 10 px icon
        // then leaves 40.
        val beside = max(rowSpan / 2, rowSpan - labelWidth - gap)
        return beside - iconWidth
    }

    /**
     * Clip `text` so that `widthOf(...)` of the clipped string fits in `maxWidth` px, ending in an
     * ellipsis. Binary-searches the longest fitting prefix, so it stays cheap for long strings.
     *
     * `widthOf` is taken as a parameter so that `TextFit` needs no font of its own.
     */
    fun truncateToWidth(
        text: String,
        maxWidth: Int,
        widthOf: (String) -> Int,
    ): String {
        if (text.isEmpty() || widthOf(text) <= maxWidth) return text
        if (maxWidth <= 0 || widthOf(ELLIPSIS) > maxWidth) return ""
        var lo = 1
        var hi = text.length - 1
        var best = 0
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            // Relies on width growing with prefix length. Trimming keeps a space from sitting
            // before the ellipsis; an all-blank prefix counts as a miss.
            val candidate = text.substring(0, mid).trimEnd()
            if (candidate.isNotEmpty() && widthOf(candidate + ELLIPSIS) <= maxWidth) {
                best = mid
                lo = mid + 1
            } else {
                hi = mid - 1
            }
        }
        // best stays 0 only when no non-blank prefix fits; the bare ellipsis is known to fit from
        // the check above.
        return if (best == 0) ELLIPSIS else text.substring(0, best).trimEnd() + ELLIPSIS
    }
}
