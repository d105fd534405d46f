package com.cobblemon.pc_plus.client.filter

/**
 * Pure drag math for the terminal: clamping a dragged panel offset so the panel stays fully on screen,
 * even while it is drawn scaled by a render factor.
 */
object TerminalDrag {
    /** Clamps the offset at render scale 1 with no scaling pivot. */
    fun clampOffset(
        offsetX: Int, offsetY: Int, defaultX: Int, defaultY: Int, panelW: Int, panelH: Int,
        screenW: Int, screenH: Int,
    ): Pair<Int, Int> =
        clampOffset(offsetX, offsetY, defaultX, defaultY, panelW, panelH, screenW, screenH, 1f, 0.0, 0.0, 0.0, 0.0)

    /**
     * Clamps a dragged offset so the panel (top-left at (`defaultX + offsetX`, `defaultY + offsetY`), size
     * [panelW] × [panelH]) stays on the [screenW] × [screenH] screen when drawn scaled by [factor] such that
     * the logical point ([srcX], [srcY]) lands on the screen point ([dstX], [dstY]). If the panel cannot fit
     * along an axis, the offset is pinned to that axis's lower bound.
     */
    fun clampOffset(
        offsetX: Int, offsetY: Int, defaultX: Int, defaultY: Int, panelW: Int, panelH: Int,
        screenW: Int, screenH: Int, factor: Float,
        srcX: Double, srcY: Double, dstX: Double, dstY: Double,
    ): Pair<Int, Int> {
        return clampAxis(offsetX, defaultX, panelW, screenW, factor, srcX, dstX) to
            clampAxis(offsetY, defaultY, panelH, screenH, factor, srcY, dstY)
    }

    private fun clampAxis(off: Int, def: Int, size: Int, screen: Int, factor: Float, src: Double, dst: Double): Int {
        // factor must be positive, because both bounds divide by it.
        val f = factor.toDouble()
        // logical range visible on screen at this scale, minus the panel's default position and size
        val minOff = src - dst / f - def
        // Example: factor 2, src 0, dst 0, screen 200, size 50, def 10 gives minOff -10 and maxOff
        // 40.
        val maxOff = src + (screen - dst) / f - size - def
        // round inwards so the panel never pokes past either edge
        val lowestOffset = Math.ceil(minOff).toInt()
        val highestOffset = Math.floor(maxOff).toInt()
        // When the scaled panel is larger than the screen, lowestOffset exceeds highestOffset, so
        // the top or left edge is kept on screen instead.
        return if (lowestOffset <= highestOffset) off.coerceIn(lowestOffset, highestOffset) else lowestOffset
    }
}
