package com.cobblemon.pc_plus.client.filter

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Pure scaling logic for the storage terminal: drag-resize (width) and the collapsed rescue bar. Float in, Float out,
 * no Minecraft types.
 *
 * Scaling is proportional: `drawn = round(s * base)`, and a mouse delta converts back to a scale via
 * `newScale = startScale + dx / base`, so the layout scales uniformly instead of growing columns or cropping.
 */
object TerminalScale {
    const val DEFAULT_WIDTH_SCALE = 1.0f

    /** Anything under this sideways travel is jitter, not an intended drag. */
    const val GRIP_SIDEWAYS_THRESHOLD = 4.0

    /** Smallest width scale a request is clamped to. */
    const val MIN_WIDTH_SCALE = 0.45f

    /** Round a base pixel size to its drawn size at a scale. */
    fun size(base: Int, scale: Float): Int = Math.round(scale * base)

    /** The width scale after a horizontal drag of [dMouseX] from [startWidth]; unchanged when [baseW] is not positive. */
    fun widthFromDrag(startWidth: Float, baseW: Int, dMouseX: Double): Float =
        if (baseW <= 0) startWidth else (startWidth + dMouseX / baseW).toFloat()

    /**
     * Turn a width-drag delta into a scale request, starting from the scale [startDrawn] that was drawn at press.
     * Unless a drag is already [engaged], a delta under [GRIP_SIDEWAYS_THRESHOLD] is treated as jitter and yields null.
     */
    fun gripWidthRequest(startDrawn: Float, baseW: Int, dMouseX: Double, fit: Float, engaged: Boolean): Float? {
        // Once a drag is engaged, small deltas still count, so the grip can return close to its
        // start.
        if (!engaged && abs(dMouseX) < GRIP_SIDEWAYS_THRESHOLD) return null
        // Clamp to the fit ceiling so a runaway drag settles on it.
        return clampWidthScale(widthFromDrag(startDrawn, baseW, dMouseX)).coerceAtMost(fit)
    }

    /** Clamp a requested width scale to the floor ([MIN_WIDTH_SCALE]) only; there is no upper bound here. */
    fun clampWidthScale(requested: Float): Float = requested.coerceAtLeast(MIN_WIDTH_SCALE)

    /**
     * The largest width scale at which [pcFactor] × [baseW] still fits a [screenW]-wide screen, never below
     * [MIN_WIDTH_SCALE]. A zero or negative [baseW] or [pcFactor] reads +∞.
     */
    fun fitWidthScale(pcFactor: Float, baseW: Int, screenW: Int): Float {
        if (baseW <= 0 || pcFactor <= 0f) return Float.POSITIVE_INFINITY
        // Example: screenW 960, pcFactor 2 and baseW 240 give 960 / 480 = 2.0.
        return max(MIN_WIDTH_SCALE, screenW / (pcFactor * baseW))
    }

    /** The smallest allowed scale: the [content] minimum capped at [fit], but never below the [chrome] minimum. */
    fun minimumWidthScale(chrome: Float, content: Float, fit: Float): Float = max(chrome, min(content, fit))

    /** The scale actually used for a request: within [minimum] and [fit], where [minimum] wins if the two cross. */
    fun effectiveWidthScale(requested: Float, minimum: Float, fit: Float): Float =
        requested.coerceIn(minimum, fit.coerceAtLeast(minimum))

    /**
     * The scale to draw: the window's effective scale, or when [collapsed] the bar's own request (defaulting to the
     * window's scale) clamped to the bar's minimum and [fit].
     */
    fun drawnWidthScale(
        collapsed: Boolean,
        windowRequest: Float,
        barRequest: Float?,
        windowMinimum: Float,
        barMinimum: Float,
        fit: Float,
    ): Float {
        val window = effectiveWidthScale(windowRequest, windowMinimum, fit)
        if (!collapsed) return window
        // With no bar request, the bar inherits the window's effective scale, then it is
        // re-clamped against the bar's own minimum.
        return effectiveWidthScale(barRequest ?: window, barMinimum, fit)
    }

    /** Step [start] by one body detent per [travel] pixels of vertical drag [dy], clamped to the available detents. */
    fun bodyFromDrag(start: TerminalBody, dy: Double, travel: Int): TerminalBody {
        if (travel <= 0) return start
        // toInt truncates toward zero, so only whole travels step. Example: dy = -25 with travel
        // 20 gives -1. Steps follow the declaration order of TerminalBody.
        val steps = (dy / travel).toInt()
        val detents = TerminalBody.entries
        return detents[(start.ordinal + steps).coerceIn(0, detents.size - 1)]
    }
}
