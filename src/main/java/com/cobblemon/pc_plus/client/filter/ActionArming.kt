package com.cobblemon.pc_plus.client.filter

/**
 * The arm/confirm logic behind a button that needs a confirm click.
 */
object ActionArming {
    enum class Click { IGNORE, ARM, ACT }

    /**
     * What a primary click on one row does.
     *
     * A confirm-required action performs only on a click that follows an arm on
     * that same row ([wasArmed]); the first click arms, and the second performs.
     * Without a confirm step the click performs immediately.
     */
    fun clicked(enabled: Boolean, confirmRequired: Boolean, wasArmed: Boolean): Click = when {
        // Disabled ignores the click even when the row is armed.
        !enabled -> Click.IGNORE
        // Without a confirm step, wasArmed is irrelevant and the click always acts.
        !confirmRequired -> Click.ACT
        // ACT does not disarm here; the caller must clear the arm itself.
        wasArmed -> Click.ACT
        else -> Click.ARM
    }

    /** The arm decays by age alone. */
    fun stillArmed(now: Long, expiresAt: Long): Boolean = now <= expiresAt

    /** True iff the cursor is on the armed row, it is enabled, and the arm has not expired. */
    fun holdsArm(armedRowIsHovered: Boolean, enabled: Boolean, expired: Boolean): Boolean =
        armedRowIsHovered && enabled && !expired
}
