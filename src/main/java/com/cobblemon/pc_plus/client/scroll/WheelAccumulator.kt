package com.cobblemon.pc_plus.client.scroll

import kotlin.math.abs
import kotlin.math.sign

/**
 * Turns fractional mouse-wheel amounts into whole scroll-row steps, carrying
 * the leftover fraction forward until it adds up to a full step.
 */
internal class WheelAccumulator {
    /**
     * Stays strictly between -1 and 1 between calls.
     */
    private var carry = 0.0

    /** Add [amount] and return how many whole steps have accumulated (signed). */
    fun steps(amount: Double): Int {
        // NaN or infinite input is ignored; it would otherwise poison carry for good.
        if (!amount.isFinite() || amount == 0.0) return 0
        // A direction reversal cancels whatever was pending the other way.
        if (carry != 0.0 && sign(carry) != sign(amount)) carry = 0.0
        carry += amount
        // Truncate toward zero so negatives step symmetrically with positives.
        // The DRIFT nudge lets sums that are mathematically a whole step but land a
        // hair short in binary (e.g. three thirds) still cash out instead of sticking
        // just below 1; it rounds away from zero, so it never invents a step that isn't
        // there — a genuinely small fraction (no real drift) still correctly yields 0.
        val whole = (carry + sign(carry) * DRIFT).toInt()
        // 0.4 three times: carry 1.2 returns 1 and leaves 0.2.
        carry -= whole
        // Clear residual numeric dust so the accumulator doesn't linger forever.
        if (abs(carry) < DRIFT) carry = 0.0
        return whole
    }

    /** Drop any pending fraction. */
    fun reset() {
        carry = 0.0
    }

    private companion object {
        const val DRIFT = 1e-9
    }
}
