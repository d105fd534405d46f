package com.cobblemon.pc_plus.client

import com.cobblemon.pc_plus.Config
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Config-driven GUI scaling for the Cobblemon PC.
 *
 * The PC's size is a size *step* (Normal / Medium / Large / Extra Large, from [Config.PC_SIZE]);
 * the effective factor is the requested value clamped so the 392x270 content fits the current
 * screen ([clampToWindow]), and never below 1.
 *
 * The PC is scaled about the *content centre*, [CONTENT_Y_OFFSET] above the screen centre
 * vertically, and drawn at the screen centre.
 *
 * At factor 1.0 every helper is an identity, so the default layout is unchanged.
 *
 * All helpers are pure; only [factor] reads the config.
 */
object PcScale {

    /** The unscaled PC content width. */
    private const val CONTENT_W = 392f

    /** The unscaled PC content height. */
    private const val CONTENT_H = 270f

    /** How far above the screen centre the unscaled PC content is centred. */
    private const val CONTENT_Y_OFFSET = 28.5

    /** The factor captured for the frame in progress. */
    @JvmStatic
    var activeFactor = 1f

    /**
     * The centre the current frame was scaled about, captured alongside [activeFactor]. The
     * scissor helpers read these back so they agree with the transform actually in use.
     */
    @JvmStatic
    var activeSrcCenterX = 0.0

    /**
     * The vertical source centre; scissorY combines it with activeDstCenterY and activeFactor, so
     * all three must come from the same frame.
     */
    @JvmStatic
    var activeSrcCenterY = 0.0

    @JvmStatic
    var activeDstCenterX = 0.0

    @JvmStatic
    var activeDstCenterY = 0.0

    /**
     * The effective render factor (≥ 1) for a screen of [screenW] x [screenH]: the configured
     * [Config.PcSize] step ([requestedFactor]) clamped to what fits the window ([clampToWindow]).
     */
    @JvmStatic
    fun factor(screenW: Int, screenH: Int): Float {
        // The config is read on every call, so a changed size step takes effect on the next frame.
        val requested = requestedFactor(Config.PC_SIZE.get())
        return clampToWindow(requested, screenW, screenH)
    }

    /**
     * The (unclamped) scale the configured [size] step requests. [NORMAL] == 1.0 is the
     * unscaled size.
     */
    @JvmStatic
    fun requestedFactor(size: Config.PcSize): Float = when (size) {
        // EXTRA_LARGE at 3.0 fits without clamping only on a window of at least 1176x810 (392x3 by
        // 270x3).
        Config.PcSize.NORMAL -> 1f
        Config.PcSize.MEDIUM -> 1.5f
        Config.PcSize.LARGE -> 2f
        Config.PcSize.EXTRA_LARGE -> 3f
    }

    /**
     * Clamps a [requested] factor so the scaled CONTENT_W x CONTENT_H content never extends past
     * the window edges. A request of 1.0 or less returns 1.0.
     *
     * The largest factor keeping the scaled content inside the window is
     *
     *     factor_max = min(screenW / CONTENT_W, screenH / CONTENT_H)
     *
     * The result is min(requested, factor_max), clamped to ≥ 1. Pure.
     */
    @JvmStatic
    fun clampToWindow(requested: Float, screenW: Int, screenH: Int): Float {
        // A factor of 1 is returned even when the window is smaller than the content, so this
        // clamp never shrinks the PC below its normal size.
        if (requested <= 1f) return 1f // not scaled: unchanged passthrough
        // The scaled content fits iff its width and height fit,
        // i.e. factor <= W / CONTENT_W and factor <= H / CONTENT_H.
        val fitFactor = min(screenW / CONTENT_W, screenH / CONTENT_H)
        // Example: a 640x360 screen gives min(1.633, 1.333) = 1.333, so LARGE (2.0) draws at
        // 1.333. A 320x240 screen gives fitFactor 0.82, which max raises to 1, so the content
        // overflows.
        return max(1f, min(requested, fitFactor))
    }

    /** An integer internal-coordinate rectangle: `[left, right] x [top, bottom]`. */
    data class Visible(val left: Int, val top: Int, val right: Int, val bottom: Int)

    /**
     * The visible internal-coord window for a PC scaled at [factor] on a [screenW] x [screenH]
     * screen, i.e. the internal range that maps inside `0..screenW x 0..screenH`.
     *
     * [factor] == 1.0 short-circuits to the full `(0, 0, screenW, screenH)`. Otherwise:
     *
     *  * `left   = ceil (toInternal(0,  cx, cx, f))`
     *  * `top    = ceil (toInternal(0,  cy, sY, f))`
     *  * `right  = floor(toInternal(W,  cx, cx, f))`
     *  * `bottom = floor(toInternal(H,  cy, sY, f))`
     *
     * Horizontally source and destination centre are both the window midline; vertically the
     * source is the content centre ([contentCenterY]) and the destination the screen centre.
     * `ceil`/`floor` round inward to whole pixels.
     *
     * Pure: no GUI/GL.
     */
    @JvmStatic
    fun visibleInternal(screenW: Int, screenH: Int, factor: Float): Visible {
        /**
         * Exact float comparison is enough because NORMAL and clampToWindow both produce the
         * literal 1f.
         */
        if (factor == 1f) {
            // Unscaled: the whole window is visible.
            return Visible(0, 0, screenW, screenH)
        }
        val srcCx = screenW / 2.0
        val srcCy = contentCenterY(screenH)
        val dstCx = screenW / 2.0
        val dstCy = screenH / 2.0
        // x is centre-relative; its dst-x is just the window midline.
        val left = ceil(toInternal(0.0, srcCx, dstCx, factor)).toInt()
        val right = floor(toInternal(screenW.toDouble(), srcCx, dstCx, factor)).toInt()
        /**
         * Example for H=360, f=2: srcCy = 151.5 and dstCy = 180, so top = 151.5 - 90 = 61.5, which
         * ceils to 62. Bottom is 241.5, which floors to 241.
         */
        val top = ceil(toInternal(0.0, srcCy, dstCy, factor)).toInt()
        val bottom = floor(toInternal(screenH.toDouble(), srcCy, dstCy, factor)).toInt()
        return Visible(left, top, right, bottom)
    }

    /**
     * The screen-y the PC content is centred on for a window of [screenH]
     * (`height / 2 - 28.5`).
     */
    @JvmStatic
    fun contentCenterY(screenH: Int): Double = screenH / 2.0 - CONTENT_Y_OFFSET

    /**
     * Inverse map: convert a screen coordinate on one axis back into the internal coordinate of
     * the unscaled layout.
     *
     * [factor] == 1.0 with equal centres returns [screenCoord].
     */
    @JvmStatic
    fun toInternal(screenCoord: Double, srcCenter: Double, dstCenter: Double, factor: Float): Double =
        srcCenter + (screenCoord - dstCenter) / factor

    /**
     * Forward map: the screen position of an internal layout coordinate. The forward twin of
     * [toInternal]: `dstCenter + (x - srcCenter) * factor`.
     *
     * [factor] == 1.0 with equal centres returns [internalCoord].
     */
    @JvmStatic
    fun toScreen(internalCoord: Double, srcCenter: Double, dstCenter: Double, factor: Float): Double =
        dstCenter + (internalCoord - srcCenter) * factor

    // ---- scaled scissor rects ----

    /** A scaled scissor coordinate: `dstCx + (x - srcCx) * factor`, rounded. */
    @JvmStatic
    fun scissorX(x: Int): Int =
        if (activeFactor == 1f) x else (activeDstCenterX + (x - activeSrcCenterX) * activeFactor).roundToInt()

    /** A scaled scissor coordinate: `dstCy + (y - srcCy) * factor`, rounded. */
    @JvmStatic
    fun scissorY(y: Int): Int =
        if (activeFactor == 1f) y else (activeDstCenterY + (y - activeSrcCenterY) * activeFactor).roundToInt()
}
