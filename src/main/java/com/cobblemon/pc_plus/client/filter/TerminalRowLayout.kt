package com.cobblemon.pc_plus.client.filter

import kotlin.math.max

/**
 * Row layout for the filter bar: justifying a chip run across a row, wrapping chips into lines, and placing them.
 */
object TerminalRowLayout {
    /**
     * Spread [baseWidths] at the packed [gap] across exactly [rowSpan]: every chip changes by an even per-chip share
     * of the spare width, and the LAST chip absorbs the rounding remainder so the run ends exactly on [rowSpan].
     * Empty in, empty out.
     */
    fun justifiedWidths(rowSpan: Int, gap: Int, baseWidths: List<Int>): List<Int> {
        if (baseWidths.isEmpty()) return emptyList()
        val n = baseWidths.size
        val spare = rowSpan - gap * (n - 1) - baseWidths.sum()
        // Integer division truncates toward zero, and a negative spare shrinks every chip. For
        // rowSpan 100, gap 4 and widths [20, 20, 20]: spare = 100 - 8 - 60 = 32, growEach = 10,
        // giving [30, 30, 32].
        val growEach = spare / n
        val grown = baseWidths.mapTo(ArrayList(n)) { it + growEach }
        // Recomputing the last width from the others makes the run end exactly on rowSpan whatever
        // the truncation was.
        grown[n - 1] = rowSpan - gap * (n - 1) - grown.take(n - 1).sum()
        return grown
    }

    /**
     * Split the chips into the fewest lines that fit [rowSpan], choosing among those splits the one whose widest line
     * is narrowest. A single chip always gets a line even if it is wider than [rowSpan]. Returns the chip count per line.
     */
    fun wrap(rowSpan: Int, gap: Int, baseWidths: List<Int>): List<Int> {
        val n = baseWidths.size
        if (n == 0) return emptyList()
        var best: List<Int>? = null
        var bestWidest = Int.MAX_VALUE

        // Width of chips [from, to) laid out on one line.
        fun span(from: Int, to: Int): Int = (from until to).sumOf { baseWidths[it] } + gap * (to - from - 1)

        fun fits(from: Int, to: Int): Boolean = to - from == 1 || span(from, to) <= rowSpan

        // Try every split of chips [from, n) into exactly linesLeft lines, keeping the one with the narrowest widest line.
        fun search(from: Int, linesLeft: Int, counts: MutableList<Int>, widest: Int) {
            if (linesLeft == 0) {
                // The strict < keeps the first split found among equal widest lines. Because ends
                // are tried from the far end down, ties go to splits whose earlier lines take more
                // chips.
                if (from == n && widest < bestWidest) {
                    bestWidest = widest
                    best = counts.toList()
                }
                return
            }
            // Each remaining line must still get at least one chip, which bounds how far this line
            // may reach.
            val lastTo = n - (linesLeft - 1)
            // The final line has no choice: it must take every chip left.
            val firstTo = if (linesLeft == 1) n else from + 1
            for (to in lastTo downTo firstTo) {
                if (fits(from, to)) {
                    counts.add(to - from)
                    search(to, linesLeft - 1, counts, max(widest, span(from, to)))
                    counts.removeAt(counts.lastIndex)
                }
            }
        }

        // Line counts rise from 1, so the first count with any valid split is the fewest lines.
        for (lines in 1..n) {
            search(0, lines, ArrayList(lines), 0)
            best?.let { return it }
        }
        return List(n) { 1 }
    }

    /** The left edge of each of [widths], laid out from [startX] with [gap] between them. */
    fun positionsFrom(startX: Int, gap: Int, widths: List<Int>): List<Int> {
        val xs = ArrayList<Int>(widths.size)
        var x = startX
        for (w in widths) {
            xs.add(x)
            x += w + gap
        }
        return xs
    }
}
