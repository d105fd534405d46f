package com.cobblemon.pc_plus.client.scroll

import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.api.storage.pc.search.Search
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.client.ScrollViewHolder
import com.cobblemon.pc_plus.client.favorites.FavoriteInput
import com.cobblemon.pc_plus.client.favorites.FavoritesStore
import com.cobblemon.pc_plus.client.filter.FilterDisplayMode
import com.cobblemon.pc_plus.client.filter.StatRangeStats
import com.cobblemon.pc_plus.client.sort.PokemonSort
import com.cobblemon.pc_plus.client.sort.PokemonSortMode
import com.cobblemon.pc_plus.mixin.AbstractWidgetAccessor
import com.cobblemon.pc_plus.mixin.PCGUIPreviewAccessor
import com.cobblemon.pc_plus.mixin.StorageWidgetAccessor
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_4185
import net.minecraft.class_6382

/**
 * Draws the PC as one scrolling table of COLUMNS x VISIBLE_ROWS cells over the storage widget, and
 * turns presses in it into storage slot clicks or favorite toggles.
 */
class ScrollViewWidget(
    private val pcGui: PCGUI
) : class_339(0, 0, 1, 1, class_2561.method_43470("ScrollView")) {

    /**
     * Throws if pcGui does not implement ScrollViewHolder; scroll row, sort and mode state all
     * live there.
     */
    private val holder get() = pcGui as ScrollViewHolder

    private var lastSearch: Search? = null
    private var lastSortSig: Int? = null

    // Live table scrollbar drag state.
    private var draggingThumb = false
    private var dragGrabOffsetY = 0

    init {
        field_22763 = false
    }

    companion object {
        const val COLUMNS = 6
        const val VISIBLE_ROWS = 5
        const val PITCH = 27
        const val START_OFFSET_X = 7
        const val START_OFFSET_Y = 11
        // Horizontal shift of the list grid.
        const val LIST_X_SHIFT = 0
        const val SCROLLBAR_WIDTH = 4        // track width, px
        const val SCROLLBAR_MIN_THUMB = 12 // px, long-list floor; height is otherwise proportional
        /**
         * Colours are ARGB; values with a high alpha byte exceed Int and need toInt().
         */
        private const val SB_BORDER: Int = 0x59FFFFFF
        private const val SB_TRACK: Int = 0x26FFFFFF
        private const val SB_THUMB: Int = 0xCCFFFFFF.toInt()
        private const val SB_THUMB_ACTIVE: Int = 0xFFFFFFFF.toInt()
        private const val SB_FRAME: Int = 0x73FFFFFF // translucent light frame around the slot area
    }

    /** True when the PC search differs from the default search. */
    private val isFilterActive: Boolean
        get() = pcGui.search !== Search.DEFAULT

    /**
     * Shown display options push the grid down 5 px; the scrollbar and hit tests follow through
     * gridStartY.
     */
    private val optionsYShift: Int
        get() = if (pcGui.displayOptions) 5 else 0

    private fun gridStartY(storageY: Int): Int = storageY + START_OFFSET_Y + optionsYShift

    private fun gridStartX(storageX: Int): Int = storageX + START_OFFSET_X + LIST_X_SHIFT

    /**
     * Null means plain box order, where a flat index maps straight to box and slot. This is always
     * the case while a Pokémon is held.
     */
    private fun displayPositions(): List<PCPosition>? {
        if (pcGui.storage.grabbedSlot != null) return null
        val filtered = isFilterActive
        val keys = sortKeys()
        val favoritesFirst = holder.isFavoritesFirst
        val sorted = PokemonSort.isActive(favoritesFirst, keys)
        if (!filtered && !sorted) return null

        val collapse = FilterDisplayMode.pcCollapses(Config.FILTER_DISPLAY.get())
        val pc = pcGui.pc
        val out = ArrayList<PCPosition>()
        // Each box is taken as 30 slots, the same count totalFor and positionAt use.
        for (box in 0 until pc.boxes.size) for (slot in 0 until 30) {
            val pos = PCPosition(box, slot)
            val mon = pc.get(pos) ?: continue  // empty slots never belong in the table
            // Without collapse, non-matching Pokémon keep their place in the table.
            if (filtered && collapse && !pcGui.search.passes(mon)) continue
            out.add(pos)
        }
        if (sorted) {
            val cmp = PokemonSort.comparator(favoritesFirst, keys)
            // Decorate each Pokémon once, then order the positions by their items.
            val byPos = HashMap<PCPosition, PokemonSort.Item>(out.size)
            for (pos in out) {
                // Cannot be null: out holds only occupied positions.
                val mon = pc.get(pos)!!
                byPos[pos] = itemOf(mon)
            }
            // getValue never throws, since every entry of out was decorated above.
            out.sortWith(Comparator { a, b -> cmp.compare(byPos.getValue(a), byPos.getValue(b)) })
        }
        return out
    }

    /**
     * The current sort as the key list the comparator takes: at most one key,
     * and an empty list when the sort mode is DEFAULT.
     */
    private fun sortKeys(): List<PokemonSort.Key> {
        val mode = holder.sortMode
        return if (mode == PokemonSortMode.DEFAULT) emptyList()
        else listOf(PokemonSort.Key(mode, holder.isSortDescending))
    }

    /**
     * Decorate a Pokémon for the comparator. Stat values are only collected
     * when the active sort is a stat sort.
     */
    private fun itemOf(mon: Pokemon): PokemonSort.Item = PokemonSort.Item(
        level = mon.level,
        dexNumber = mon.species.nationalPokedexNumber,
        favorite = FavoritesStore.isFavorite(mon.uuid),
        stats = if (holder.sortMode is PokemonSortMode.STAT) StatRangeStats.allValuesOf(mon) else emptyMap(),
    )

    /** Tiny int signature of the current sort config, for invalidate detection. */
    private fun sortSignature(): Int = ((holder.sortMode.hashCode() * 2) + (if (holder.isSortDescending) 1 else 0)) * 2 + (if (holder.isFavoritesFirst) 1 else 0)

    /**
     * In box order, empty slots count as cells too.
     */
    private fun totalFor(entries: List<PCPosition>?): Int = entries?.size
        ?: ScrollLayout.totalCells(pcGui.pc.boxes.size, 30)

    private fun positionAt(index: Int, entries: List<PCPosition>?): PCPosition =
        entries?.get(index)
            ?: PCPosition(
                ScrollLayout.flatToBox(index, 30),
                ScrollLayout.flatToSlot(index, 30)
            )

    /** Scrollbar geometry for the current content + scroll row. */
    private data class Scrollbar(
        val trackX: Int, val trackY: Int, val trackW: Int, val trackH: Int,
        val thumbTop: Int, val thumbH: Int, val maxScrollRow: Int
    )

    /**
     * Null when disabled in config or when everything fits in the visible rows. The track sits
     * just right of the grid: trackX = startX + 6*27 = startX + 162, trackH = 5*27 - 2 = 133.
     */
    private fun scrollbarFor(total: Int, scrollRow: Int): Scrollbar? {
        if (!Config.SHOW_LIST_SCROLLBAR.get()) return null
        val maxScrollRow = ScrollLayout.maxScrollRow(total, COLUMNS, VISIBLE_ROWS)
        if (maxScrollRow <= 0) return null
        val storage = pcGui.storage
        val trackX = gridStartX(storage.method_46426()) + COLUMNS * PITCH
        val trackY = gridStartY(storage.method_46427())
        val trackH = VISIBLE_ROWS * PITCH - 2
        val thumbH = ScrollLayout.thumbHeight(trackH, total, COLUMNS, VISIBLE_ROWS, SCROLLBAR_MIN_THUMB)
        val thumbTop = trackY + ScrollLayout.thumbTopOffset(trackH, thumbH, scrollRow, maxScrollRow)
        return Scrollbar(trackX, trackY, SCROLLBAR_WIDTH, trackH, thumbTop, thumbH, maxScrollRow)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (!holder.isScrollViewActive || button != 0) return false

        val storage = pcGui.storage
        val entries = displayPositions()
        val total = totalFor(entries)
        // The stored row may be past the end if the content shrank since the last render.
        val scrollRow = ScrollLayout.clampScrollRow(holder.scrollRow, total, COLUMNS, VISIBLE_ROWS)
        // Any press ends a drag whose release was never seen.
        draggingThumb = false

        // Table scrollbar: a press on the thumb starts a drag; a press on the
        // track jumps there first and then drags.
        val bar = scrollbarFor(total, scrollRow)
        if (bar != null && mouseX >= bar.trackX && mouseX < bar.trackX + bar.trackW
            && mouseY >= bar.trackY && mouseY < bar.trackY + bar.trackH) {
            // Offset from thumb top to pointer, reused by every drag event.
            dragGrabOffsetY = if (mouseY >= bar.thumbTop && mouseY < bar.thumbTop + bar.thumbH) {
                (mouseY - bar.thumbTop).toInt() // grabbed the thumb: hold the pointer on the same spot
            } else {
                // track above/below the thumb: jump pointer-at-centre and start
                // dragging, so one press lands here and keeps tracking the mouse
                (bar.thumbH / 2).also {
                    holder.scrollRow = ScrollLayout.scrollRowForThumbTop(
                        (mouseY - bar.trackY).toInt() - it, bar.trackH, bar.thumbH, bar.maxScrollRow
                    )
                }
            }
            draggingThumb = true
            return true
        }

        val startX = gridStartX(storage.method_46426())
        val startY = gridStartY(storage.method_46427())
        val cellIndex = ScrollLayout.cellAt(
            (mouseX - startX).toInt(), (mouseY - startY).toInt(),
            scrollRow, COLUMNS, VISIBLE_ROWS, PITCH, 25, total
        ) ?: return false

        val targetPos = positionAt(cellIndex, entries)

        // Favorite mode: short-click toggles the star; empty cells do nothing.
        if (holder.isFavoriteMode) {
            val mon = pcGui.pc.get(targetPos) ?: return false
            FavoriteInput.toggleWithSound(pcGui, mon)
            return true
        }

        // Otherwise hand the press to the storage widget as a click on a
        // hovered slot placed at this cell.
        val viewRow = cellIndex / COLUMNS - scrollRow
        val viewCol = cellIndex % COLUMNS
        val slotX = startX + viewCol * PITCH
        val slotY = startY + viewRow * PITCH
        // A throwaway slot at the cell, marked hovered as a real slot under the pointer would be,
        // so the storage widget's click handling applies unchanged.
        val slot = BoxStorageSlot(slotX, slotY, storage, pcGui.pc, targetPos) {}
        (slot as AbstractWidgetAccessor).`cobblemonpcplus$setHovered`(true)
        (storage as StorageWidgetAccessor).`cobblemonpcplus$invokeStorageSlotClicked`(slot as class_4185)
        return true
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (!draggingThumb || button != 0) return false
        val total = totalFor(displayPositions())
        // The bar can vanish mid-drag when content shrinks or the option is turned off; the drag
        // then ends.
        val bar = scrollbarFor(total, holder.scrollRow) ?: run { draggingThumb = false; return false }
        // The row is written unclamped here; the next render clamps it.
        holder.scrollRow = ScrollLayout.scrollRowForThumbTop(
            (mouseY - bar.trackY).toInt() - dragGrabOffsetY,
            bar.trackH, bar.thumbH, bar.maxScrollRow
        )
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (draggingThumb && button == 0) {
            draggingThumb = false
            return true
        }
        return false
    }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        if (!holder.isScrollViewActive) return

        // A new search or a changed sort config resets to the top;
        // otherwise keep the user's scroll position (clamped below).
        if (pcGui.search !== lastSearch) { holder.scrollRow = 0; lastSearch = pcGui.search }
        val sortSig = sortSignature()
        // Also resets on the first render, when no signature is stored yet.
        if (lastSortSig == null || sortSig != lastSortSig) { holder.scrollRow = 0; lastSortSig = sortSig }

        val storage = pcGui.storage
        val entries = displayPositions()
        val total = totalFor(entries)
        val scrollRow = ScrollLayout.clampScrollRow(holder.scrollRow, total, COLUMNS, VISIBLE_ROWS)
        // Write back the clamp so input handlers see a valid row.
        holder.scrollRow = scrollRow

        val startX = gridStartX(storage.method_46426())
        val startY = gridStartY(storage.method_46427())

        // Clip the cells to the visible grid area.
        context.method_44379(startX - 2, startY - 1, startX + COLUMNS * PITCH, startY + VISIBLE_ROWS * PITCH)
        for (cell in ScrollLayout.visibleCells(scrollRow, VISIBLE_ROWS, COLUMNS, total)) {
            val slotX = startX + cell.col * PITCH
            val slotY = startY + cell.viewRow * PITCH
            val slot = BoxStorageSlot(slotX, slotY, storage, pcGui.pc, positionAt(cell.index, entries)) {}
            slot.method_25394(context, mouseX, mouseY, delta)

            // Drive the PC's hover preview from the hovered table cell.
            val mon = slot.pokemon
            val preview = (pcGui as PCGUIPreviewAccessor).`cobblemonpcplus$getPreviewPokemon`()
            // Skipped while holding a Pokémon, and when the preview already shows it, so it is not
            // set again each frame.
            if (storage.grabbedSlot == null && mon != null && slot.isHovered(mouseX, mouseY)
                && mon != preview
            ) {
                pcGui.setPreviewPokemon(mon, false)
                pcGui.setPreviewInParty(false)
            }
        }
        // Must end before the frame and scrollbar. The clip's right edge is startX + 162, where
        // the track starts, so the track would otherwise be cut off.
        context.method_44380()

        // Optional frame around the list, drawn after the cells so it sits on top.
        if (Config.SHOW_LIST_FRAME.get()) {
            // Frame is 162 + 10 = 172 px wide and 135 px tall.
            val margin = 5
            context.method_49601(
                startX - margin, startY - 1,
                COLUMNS * PITCH + margin * 2, VISIBLE_ROWS * PITCH,
                SB_FRAME
            )
        }

        // List scrollbar: 1px border, track, then the thumb (highlighted while hovered or dragged).
        scrollbarFor(total, scrollRow)?.let { bar ->
            context.method_25294(bar.trackX - 1, bar.trackY - 1, bar.trackX + bar.trackW + 1,
                bar.trackY + bar.trackH + 1, SB_BORDER)
            context.method_25294(bar.trackX, bar.trackY, bar.trackX + bar.trackW,
                bar.trackY + bar.trackH, SB_TRACK)
            val overThumb = mouseX >= bar.trackX && mouseX < bar.trackX + bar.trackW
                && mouseY >= bar.thumbTop && mouseY < bar.thumbTop + bar.thumbH
            val thumb = if (draggingThumb || overThumb) SB_THUMB_ACTIVE else SB_THUMB
            context.method_25294(bar.trackX, bar.thumbTop, bar.trackX + bar.trackW,
                bar.thumbTop + bar.thumbH, thumb)
        }
    }

    /**
     * The table adds no narration.
     */
    override fun method_47399(narration: class_6382) {}
}
