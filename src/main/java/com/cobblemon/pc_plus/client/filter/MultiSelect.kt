package com.cobblemon.pc_plus.client.filter

/**
 * Multi-select model for a dropdown column: a set of chosen option indices and a match [Mode].
 */
object MultiSelect {
    /** Index of the "<Any>" sentinel in a dropdown's option list. Selecting it clears the rest. */
    const val ANY_INDEX: Int = 0

    enum class Mode { ANY, ALL, ANCHOR }

    /** Toggling [index] in [current]: the "<Any>" sentinel clears everything, otherwise the pick is added or removed. */
    fun toggle(current: List<Int>, index: Int): List<Int> = when {
        // ANY_INDEX is never stored. An empty list is how "<Any>" is represented.
        index == ANY_INDEX -> emptyList()
        // Picking a chosen index again removes it, e.g. [2, 5] toggling 5 gives [2].
        current.contains(index) -> current - index
        else -> current + index
    }
}
