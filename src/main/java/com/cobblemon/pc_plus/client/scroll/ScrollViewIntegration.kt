/*
 * Applies mouse-wheel, Page Up/Down, Home and End input to a scroll row stored on the PC screen
 * through its ScrollViewHolder cast. Each path that needs bounds recomputes the total cell count
 * as box count times 30, then clamps against the widget's column and visible-row constants, so the
 * row stays within 0..maxScrollRow. All wheel calls share one WheelAccumulator instance.
 */
package com.cobblemon.pc_plus.client.scroll

import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.pc_plus.client.ScrollViewHolder

import org.lwjgl.glfw.GLFW

/**
 * Thin bridge from the Mixin-injected PC screen code to the scroll logic, so the injected
 * bodies stay a single static call.
 */
object ScrollViewIntegration {

    @JvmStatic
    fun createScrollWidget(pcGui: PCGUI): ScrollViewWidget = ScrollViewWidget(pcGui)

    @JvmStatic
    fun scroll(pcGui: PCGUI, verticalAmount: Double) {
        // The cast throws ClassCastException if the screen doesn't implement ScrollViewHolder.
        val holder = pcGui as ScrollViewHolder
        val total = ScrollLayout.totalCells(pcGui.pc.boxes.size, 30)
        // Positive steps lower the row toward the top; clamping absorbs any overshoot at either
        // end.
        val target = holder.scrollRow - wheel.steps(verticalAmount)
        holder.scrollRow = ScrollLayout.clampScrollRow(
            target, total, ScrollViewWidget.COLUMNS, ScrollViewWidget.VISIBLE_ROWS,
        )
    }

    /**
     * Declared after scroll, but it is initialized with the object, before any call can reach it.
     */
    private val wheel = WheelAccumulator()

    @JvmStatic
    fun handleScrollKey(pcGui: PCGUI, keyCode: Int): Boolean {
        when (keyCode) {
            // Paging near the top clamps at row 0 instead of going negative.
            GLFW.GLFW_KEY_PAGE_UP -> scrollByRows(pcGui, -ScrollViewWidget.VISIBLE_ROWS)
            GLFW.GLFW_KEY_PAGE_DOWN -> scrollByRows(pcGui, ScrollViewWidget.VISIBLE_ROWS)
            GLFW.GLFW_KEY_HOME -> scrollToEdge(pcGui, top = true)
            GLFW.GLFW_KEY_END -> scrollToEdge(pcGui, top = false)
            else -> return false
        }
        // True tells the caller the key was consumed; the else branch returns false for any other
        // key.
        return true
    }

    private fun scrollByRows(pcGui: PCGUI, rows: Int) {
        val holder = pcGui as ScrollViewHolder
        val total = ScrollLayout.totalCells(pcGui.pc.boxes.size, 30)
        holder.scrollRow = ScrollLayout.pageScrollRow(
            holder.scrollRow, rows, total, ScrollViewWidget.COLUMNS, ScrollViewWidget.VISIBLE_ROWS,
        )
    }

    private fun scrollToEdge(pcGui: PCGUI, top: Boolean) {
        val holder = pcGui as ScrollViewHolder
        if (top) {
            holder.scrollRow = 0
            return
        }
        val total = ScrollLayout.totalCells(pcGui.pc.boxes.size, 30)
        // For example, 10 boxes give 300 cells; with 6 columns and 5 visible rows that is 50 rows,
        // so End lands on row 45.
        holder.scrollRow = ScrollLayout.maxScrollRow(total, ScrollViewWidget.COLUMNS, ScrollViewWidget.VISIBLE_ROWS)
    }

    @JvmStatic
    fun isOverStorage(pcGui: PCGUI, mouseX: Double, mouseY: Double): Boolean {
        val storage = pcGui.storage
        // The hit area is a 174x155 rectangle from the storage widget's top-left corner, inclusive
        // on every edge.
        return mouseX >= storage.method_46426().toDouble() && mouseX <= (storage.method_46426() + 174).toDouble() &&
            mouseY >= storage.method_46427().toDouble() && mouseY <= (storage.method_46427() + 155).toDouble()
    }
}
