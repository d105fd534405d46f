package com.cobblemon.pc_plus.client.filter

/**
 * The terminal's one-gesture-at-a-time state: which [Kind] of gesture is being driven, if any, and the
 * mouse button that started it.
 */
class TerminalGesture {
    enum class Kind { MOVE, RESIZE }

    /** What is being driven right now — a move or a resize — or null when nothing is. */
    var kind: Kind? = null
        private set

    private var button = NO_BUTTON

    /** Start driving [kind], remembering the button that started it. */
    fun begin(kind: Kind, button: Int) {
        // Starting a new gesture replaces any unfinished one without ending it.
        this.kind = kind
        this.button = button
    }

    /** Ends the gesture regardless of which button started it. */
    fun end() {
        kind = null
        button = NO_BUTTON
    }

    /** `kind` if the gesture belongs to [button], else null. */
    fun driving(button: Int): Kind? = kind?.takeIf { button == this.button }

    private companion object {
        /** No button: the "not driving" sentinel. */
        const val NO_BUTTON = -1
    }
}
