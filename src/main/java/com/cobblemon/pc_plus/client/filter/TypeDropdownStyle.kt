package com.cobblemon.pc_plus.client.filter

import kotlin.math.roundToInt

/**
 * How the elemental-type filter stack's dropdowns look: each holds a Pokémon type and can be spelt out in
 * the colour its type carries, or in plain white.
 *
 * Kept free of Minecraft.
 */
internal object TypeDropdownStyle {

    /** Plain white, used where the text is not drawn in its type colour. */
    const val PLAIN_WHITE = 0xFFFFFF

    /** How far a chosen card's type colour is blended into the box fill by default. */
    const val DIM_BLEND = 0.62f

    /**
     * The type's own colour when `colored` is set, plain white otherwise.
     */
    fun colourFor(hue: Int, colored: Boolean): Int = if (colored) hue else PLAIN_WHITE

    /**
     * What a chosen card's type is drawn in: its own colour, blended toward the colour of the button it
     * sits on by `amount` (clamped to 0..1).
     *
     * Linear blend per channel.
     */
    fun fadedColour(rgb: Int, background: Int, amount: Float = DIM_BLEND): Int {
        // Clamping keeps the result between the two colours instead of extrapolating past either.
        val a = amount.coerceIn(0f, 1f)

        fun channel(shift: Int): Int {
            // Only the RGB bytes are read; any alpha in the inputs is dropped from the result.
            val from = (rgb shr shift) and 0xFF
            val to = (background shr shift) and 0xFF
            // E.g. channel 200 faded toward 0 by 0.62 gives 200 − 124 = 76.
            return (from + (to - from) * a).roundToInt().coerceIn(0, 255)
        }

        return (channel(16) shl 16) or (channel(8) shl 8) or channel(0)
    }
}
