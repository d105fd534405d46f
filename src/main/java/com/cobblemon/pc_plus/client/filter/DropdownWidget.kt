package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.text.font
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.render.drawScaledText
import com.cobblemon.pc_plus.client.PcScale
import com.cobblemon.pc_plus.client.scroll.ScrollLayout
import com.cobblemon.pc_plus.client.scroll.WheelAccumulator
import kotlin.math.roundToInt
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_5250
import net.minecraft.class_6382
import org.lwjgl.glfw.GLFW

/**
 * A dropdown filter: a header showing the field's title and current value, and a popup listing the
 * options, which the widget draws itself.
 *
 * Behaviour:
 * - Single-select commits the choice on click and closes. Multi-select toggles options and stays
 *   open; the header then summarises the picks joined as words.
 * - Lists with many options get a search query that narrows them as you type, with a scrollable list.
 * - An optional All/any bar switches how a multi-select's picks combine.
 * - An optional Min–Max text input sits above the options.
 * - The popup is placed and clamped every frame against [visibleArea].
 */
class DropdownWidget(
    pX: Int, pY: Int, width: Int, height: Int,
    private val title: class_2561,
    val options: List<Option>,
    /** When true several options can be picked, and toggling one keeps the popup open. */
    val multiSelect: Boolean = false,
    /** How a multi-select's picks combine; see [MultiSelect.Mode]. */
    var mode: MultiSelect.Mode = MultiSelect.Mode.ANY,
    /** Offer the All/any switch in the popup. */
    private val modeToggle: Boolean = false,
    /** Reports a selection held outside this menu's options, so the header still reads as filtered. */
    private val extraActive: (() -> Boolean)? = null,
    /** Text for that outside selection, appended to the header's value. */
    private val extraSummary: (() -> class_5250?)? = null,
    /** The current Min–Max text; when set, the popup shows a text input above the options. */
    private val rangeText: (() -> String)? = null,
    /** Receives the edited Min–Max text. */
    private val onRangeChanged: ((String) -> Unit)? = null,
    /** How many columns the options lay out across. */
    private val popupColumns: Int = 1,
    /**
     * Whether an option's value combines with the first pick's value (null when nothing is picked).
     * Unselected rows that don't are dimmed.
     */
    private val optionMatchable: ((Any?, Any?) -> Boolean)? = null,
    private val onChanged: () -> Unit,
) : class_339(pX, pY, width, height, title) {

    /**
     * value is what filtering compares and combines; label is only what is shown.
     */
    data class Option(
        val label: class_5250,
        val value: Any?,
        /**
         * Draws a small icon into the option's leading slot. Used for both the popup row and the
         * header's selected option.
         */
        val iconRenderer: ((class_332, Int, Int, Float, Float) -> Unit)? = null,
    )

    var open = false
        set(value) {
            // The field is written first so the popup reads as closed before the cleanup below
            // runs.
            field = value
            // Closing drops the search text, the scroll position and any part-step of wheel
            // travel, so the next open starts at the top of the full list.
            if (!value) {
                query = ""
                scrollRow = 0
                wheel.reset()
            }
        }

    var selectedIndex = 0
        private set
    private var query = ""
    /** Top visible row of the (filtered, scrollable) list, as a row index. */
    private var scrollRow = 0
    private val wheel = WheelAccumulator()

    /** The filtered options for [visibleCacheQuery]. Drawing, scrolling and hit tests all ask for
     *  them, so the filter only re-runs when the query changes. */
    private var visibleCacheQuery: String? = null
    /**
     * It is keyed by the query alone, because options never changes after construction.
     */
    private var visibleCache: List<IndexedValue<Option>>? = null

    /** Picked rows for a [multiSelect] dropdown, by index. Empty means the first ("any") row. */
    private val selectedIndices = LinkedHashSet<Int>()

    /** The area the popup may draw within, in panel coordinates; the popup is kept inside it when set. */
    var visibleArea: (() -> PcScale.Visible?)? = null

    /** The width the widget was created with. */
    private val initialWidth = width

    /** Column width the options (and the range hint, for a range menu) need, measured once. */
    private val naturalColumnWidth by lazy {
        // Lazy, so the font is first measured when the popup is laid out, not while the widget is
        // constructed.
        val font = class_310.method_1551().field_1772
        PopupPlacement.naturalColumnWidth(
            initialWidth,
            // Room around the label in a cell.
            options.maxOf {
                // An empty options list makes maxOf throw here, just as selected and the option-0
                // fallbacks need at least one option.
                font.method_27525(it.label.method_27661().font(CobblemonResources.DEFAULT_LARGE)) +
                    if (it.iconRenderer != null) ICON_SLOT else 0
            } + 3 + 4 + 3,
            popupColumns,
        ).let { fitted ->
            if (!rangeInput) fitted else maxOf(fitted, rangeHintColumnWidth(font))
        }
    }
    private var scrollbarDragging = false
    /**
     * This is the distance from the thumb's top to where the press landed, kept for the whole
     * drag.
     */
    private var scrollbarGrabOffset = 0.0

    /** The last elided header, keyed by the budget and full label it was built for. */
    private var elidedCache: Pair<Pair<Int, String>, class_5250>? = null

    init {
        this.field_22763 = false

        // An anchor menu cannot carry the All/any switch, because chooseMode refuses ANCHOR and
        // the switch could never lead back to it.
        if (modeToggle && mode == MultiSelect.Mode.ANCHOR) {
            throw IllegalArgumentException("an anchor menu has no all/any switch")
        }
    }

    val selected: Option get() = options[selectedIndex]

    /** The picked values for a multi-select; the single value otherwise. */
    val selectedValues: List<Any?>
        get() = if (multiSelect) selectedIndices.map { options[it].value } else listOf(selected.value)

    /** The picked rows; for a single-select, the chosen row unless it is the first. */
    val selectedIndexList: List<Int>
        get() = if (multiSelect) selectedIndices.toList() else listOf(selectedIndex).filter { it != 0 }

    val hasSelection: Boolean
        get() = (if (multiSelect) selectedIndices.isNotEmpty() else selectedIndex != 0) || extraActive?.invoke() == true

    /** Filtering is only offered for long lists. */
    val searchable: Boolean get() = options.size >= OptionSearch.SEARCH_MIN

    /** This menu takes a Min–Max text. */
    val rangeInput: Boolean get() = rangeText != null

    private fun visibleOptions(): List<IndexedValue<Option>> {
        val cached = visibleCache
        if (cached != null && visibleCacheQuery == query) return cached
        return OptionSearch.visible(options, query) { it.label.string }.also {
            visibleCacheQuery = query
            visibleCache = it
        }
    }

    /**
     * In a multi-select, row 0 reads as selected exactly when nothing else is picked.
     */
    fun isSelected(i: Int): Boolean = if (multiSelect) (if (i == MultiSelect.ANY_INDEX) selectedIndices.isEmpty() else i in selectedIndices) else i == selectedIndex

    /** Whether row [i] is the anchor (first pick) of an anchor-mode multi-select. */
    fun isAnchor(i: Int) = multiSelect && mode == MultiSelect.Mode.ANCHOR && selectedIndices.firstOrNull() == i

    /**
     * Whether row [i] is drawn faded: it is unselected and [optionMatchable] says it does not combine
     * with the first pick.
     */
    fun isDimmed(i: Int): Boolean {
        val matchable = optionMatchable ?: return false
        if (isSelected(i)) return false
        // The anchor is null when nothing is picked, and for a single-select selectedIndices is
        // always empty, so it is always null there.
        val anchor = selectedIndices.firstOrNull()?.let { options[it].value }
        return !matchable(options[i].value, anchor)
    }

    /** The row's label, faded toward [rowBg] when the row is dimmed. */
    private fun rowLabel(i: Int, rowBg: Int): class_5250 {
        val label = options[i].label.method_27661()
        if (!isDimmed(i)) return label
        // Labels with no colour of their own fade from plain white.
        val own = options[i].label.method_10866().method_10973()?.method_27716() ?: TypeDropdownStyle.PLAIN_WHITE
        return label.method_54663(TypeDropdownStyle.fadedColour(own, rowBg))
    }

    /** A row's icon, faded alongside its text. */
    private fun iconOpacity(i: Int) = if (isDimmed(i)) DIM_ICON_OPACITY else 1f

    /**
     * Rounds up, so 7 options in 3 columns take 3 rows.
     */
    private val rows get() = (options.size + popupColumns - 1) / popupColumns

    fun selectIndex(index: Int) {
        // Re-picking the current row does not call onChanged, but the popup still closes.
        if (index in options.indices && index != selectedIndex) {
            selectedIndex = index
            onChanged()
        }
        open = false
    }

    /**
     * Toggles [index] in a multi-select, keeping the popup open so several options can be set in one
     * visit.
     */
    fun toggleIndex(index: Int) {
        if (!multiSelect || index !in options.indices) {
            return
        }
        // selectedIndices is a LinkedHashSet, so the order of picks is kept; the first pick is the
        // anchor and leads the header text.
        val next = MultiSelect.toggle(selectedIndices.toList(), index)
        selectedIndices.clear()
        selectedIndices.addAll(next)
        onChanged()
    }

    /** Makes [index] the only pick of a multi-select and closes the popup. */
    fun pickOnly(index: Int) {
        if (!multiSelect || index !in options.indices) {
            return
        }
        selectedIndices.clear()
        // Row 0 is the empty "any" choice, so picking it just clears.
        if (index != MultiSelect.ANY_INDEX) {
            selectedIndices.add(index)
        }
        onChanged()
        open = false
    }

    /**
     * Picks the All/any interpretation of a multi-select. The anchor mode is never chosen this way.
     * Keeps the popup open.
     */
    fun chooseMode(value: MultiSelect.Mode) {
        if (!modeToggle || value == mode || value == MultiSelect.Mode.ANCHOR) {
            return
        }
        mode = value
        onChanged()
    }

    /** Clears the selection and closes the popup. */
    fun reset() {
        // Nothing here calls onChanged, and mode is left as it is.
        selectedIndex = 0
        selectedIndices.clear()
        open = false
    }

    /** Clears the multi-select picks without notifying [onChanged]. */
    fun clearSelectedIndices() {
        selectedIndices.clear()
    }

    /** Sets the selection without notifying [onChanged]; an out-of-range index is ignored. */
    fun setSelectedIndex(index: Int) {
        if (index in options.indices) {
            selectedIndex = index
        }
        open = false
    }

    /**
     * Sets the multi-select picks without notifying [onChanged]. Anything that is not an option, and
     * the first row, is dropped.
     */
    fun setSelectedIndices(indices: Collection<Int>) {
        selectedIndices.clear()
        // Row 0 is dropped because an empty set already means the first ("any") row.
        selectedIndices.addAll(indices.filter { it in options.indices && it != MultiSelect.ANY_INDEX })
        open = false
    }

    /** Per-column width the range hint needs, so the input row shows it whole. */
    private fun rangeHintColumnWidth(font: class_327): Int {
        val hint = class_2561.method_43471("cobblemonpcplus.catalog.rangeHint")
        val needed = font.method_27525(hint.method_27661().font(CobblemonResources.DEFAULT_LARGE)) + HINT_PADDING
        // Rounds up per column: a 70px hint plus 6px padding across 3 columns asks for 26px each.
        return (needed + popupColumns - 1) / popupColumns
    }

    /** The visible area inset by the popup's 1px frame. */
    private val popupArea: PcScale.Visible? get() = visibleArea?.invoke()?.let {
        // The inset keeps the 1px border, drawn one pixel outside the popup, inside the visible
        // area.
        PcScale.Visible(it.left + 1, it.top + 1, it.right - 1, it.bottom - 1)
    }

    private val colWidth: Int
        get() = PopupPlacement.columnWidth(this.field_22758, naturalColumnWidth, popupColumns, popupArea?.run { right - left } ?: Int.MAX_VALUE)

    /** The popup's outer width: [popupColumns] cells. */
    private val popupWidth get() = popupColumns * colWidth

    private val popupLeft
        get() = popupArea?.let { PopupPlacement.left(this.method_46426(), popupWidth, it.left, it.right) } ?: method_46426()

    /**
     * Natural height ignoring any clamp: what a searchable popup would need to show every option.
     * For grid popups, the full grid height.
     */
    private val popupFullHeight get() = if (searchable) popupBodyHeight(options.size) else topBarsH + rows * ROW_HEIGHT

    /**
     * Without a visible area, the popup sits directly below the header.
     */
    private val popupTop get() = popupArea?.let { PopupPlacement.top(this.method_46427() - 1, this.method_46427() + field_22759, popupFullHeight, it.top, it.bottom) } ?: (this.method_46427() + this.field_22759)

    /** The input strip's height (search or Min–Max). */
    private val inputBarH get() = if (searchable || rangeInput) ROW_HEIGHT else 0

    private val modeBarH get() = if (modeToggle) ROW_HEIGHT else 0

    /** Everything above the option list: the All/any bar, the input bar, or both. */
    private val topBarsH get() = modeBarH + inputBarH

    private val inputBarTop get() = popupTop + modeBarH

    private val listTop get() = popupTop + topBarsH

    /** Total rows the option set would need at the popup's column count. */
    private fun contentRows(matchCount: Int) = ScrollLayout.rowCount(matchCount, popupColumns)

    /** Rows drawn in the list: every one when short, capped when scrolling takes over. */
    private fun visibleRowCount(matchCount: Int) = contentRows(matchCount).coerceAtMost(MAX_VISIBLE_ROWS)

    private fun hasScrollbar(matchCount: Int) = contentRows(matchCount) > MAX_VISIBLE_ROWS

    /** Right edge of the option area: the scrollbar gutter stays clear of the cells. */
    private fun listRight(matchCount: Int) = popupLeft + popupWidth - if (hasScrollbar(matchCount)) SCROLLBAR_W else 0

    /** Total popup body height at this option count. */
    private fun popupBodyHeight(matchCount: Int) = topBarsH + visibleRowCount(matchCount) * ROW_HEIGHT

    /** Index of the option under the given panel coordinates, or null. */
    fun optionAt(mouseX: Double, mouseY: Double): Int? {
        if (!open) return null
        val top = listTop
        val left = popupLeft
        // toInt truncates toward zero, so a point just left of or above the popup also lands in
        // column or row 0; the explicit edge checks below reject it.
        val col = ((mouseX - left) / colWidth).toInt()
        val row = ((mouseY - top) / ROW_HEIGHT).toInt()
        if (mouseX < left || col !in 0 until popupColumns || mouseY < top || row < 0) return null
        if (searchable) {
            val filtered = visibleOptions()
            // Points in the scrollbar gutter or below the last drawn row hit no option.
            if (mouseX >= listRight(filtered.size) || row >= visibleRowCount(filtered.size)) return null
            // The row under the cursor is offset by scrollRow, and the result maps back to the
            // option's index in the full list rather than its filtered position.
            return filtered.getOrNull((scrollRow + row) * popupColumns + col)?.index
        }
        // The last grid row may be partly filled, so a cell index past the end gives null.
        if (row >= rows) return null
        return (row * popupColumns + col).takeIf { it in options.indices }
    }

    /** Whether the point lies over the open popup body, bars included. */
    fun isWithinPopup(mouseX: Double, mouseY: Double): Boolean {
        if (!open) return false
        val top = popupTop
        val left = popupLeft
        // A searchable popup's body height follows the filtered count, unlike its placement.
        val bodyH = if (searchable) popupBodyHeight(visibleOptions().size) else topBarsH + rows * ROW_HEIGHT
        return mouseX >= left && mouseX < left + popupWidth && mouseY >= top && mouseY < top + bodyH
    }

    /** The mode under the point on the All/any bar, or null when the point is not on it. The left half is All. */
    fun modeAt(mouseX: Double, mouseY: Double): MultiSelect.Mode? {
        if (!open || !modeToggle) return null
        val top = popupTop
        val left = popupLeft
        if (mouseY < top || mouseY >= top + modeBarH || mouseX < left || mouseX >= left + popupWidth) return null
        // Integer halving gives any odd pixel to ANY; a 101px popup has a 50px All half and a 51px
        // Any half.
        return if (mouseX < left + popupWidth / 2) MultiSelect.Mode.ALL else MultiSelect.Mode.ANY
    }

    /**
     * Edits the search query, or the Min–Max text for a range menu, while the popup is open. Returns
     * true when the key was consumed.
     */
    fun keyPressed(keyCode: Int): Boolean {
        if (!open) return false
        // A range menu sends every key to its Min–Max text, even when the menu is also long enough
        // to be searchable.
        if (rangeInput) return rangeKeyPressed(keyCode)
        if (!searchable) return false
        when {
            keyCode == GLFW.GLFW_KEY_BACKSPACE -> {
                if (query.isNotEmpty()) {
                    // The filtered list changes with the query, so the view returns to its first
                    // row.
                    query = query.dropLast(1)
                    scrollRow = 0
                }
                // Backspace is consumed even when the query is already empty.
                return true
            }
            else -> OptionSearch.charFor(keyCode)?.let {
                query += it
                scrollRow = 0
                return true
            }
        }
        // Keys that produce no character are left for other handlers.
        return false
    }

    /** Edits the Min–Max text: backspace, digits and `-`; other typed characters are swallowed. */
    private fun rangeKeyPressed(keyCode: Int): Boolean {
        val read = rangeText ?: return false
        val write = onRangeChanged ?: return false
        val current = read()
        when {
            keyCode == GLFW.GLFW_KEY_BACKSPACE -> {
                if (current.isNotEmpty()) write(current.dropLast(1))
                return true
            }
            else -> OptionSearch.charFor(keyCode)?.let {
                // Only single characters are filtered; no check is made on the shape of the whole
                // text. Rejected characters still return true, so they go nowhere else.
                if (it.isDigit() || it == '-') write(current + it)
                return true
            }
        }
        return false
    }

    /** Wheel scrolling inside the popup. Returns true while a searchable popup is open. */
    fun scrollPopup(amount: Double): Boolean {
        if (!open || !searchable) return false
        val matchCount = visibleOptions().size
        // Wheel steps are subtracted, so a positive amount moves toward the top. The clamp also
        // pulls scrollRow back after the filtered list shrinks.
        scrollRow = ScrollLayout.clampScrollRow(scrollRow - wheel.steps(amount), matchCount, popupColumns, MAX_VISIBLE_ROWS)
        return true
    }

    /** Scrollbar track geometry + thumb pixel extent, or null when no scrollbar is drawn. */
    private fun scrollbarGeom(): IntArray? {
        if (!open || !searchable) return null
        val matchCount = visibleOptions().size
        if (!hasScrollbar(matchCount)) return null
        val listY = listTop
        val listH = visibleRowCount(matchCount) * ROW_HEIGHT
        val thumbH = ScrollLayout.thumbHeight(listH, matchCount, popupColumns, MAX_VISIBLE_ROWS, MIN_THUMB)
        val maxScroll = ScrollLayout.maxScrollRow(matchCount, popupColumns, MAX_VISIBLE_ROWS)
        val thumbTop = listY + ScrollLayout.thumbTopOffset(listH, thumbH, scrollRow, maxScroll)
        // The order is listY, listH, thumbH, thumbTop, maxScroll; scrollbarDrag reads slots 0, 1,
        // 2 and 4 by position.
        return intArrayOf(listY, listH, thumbH, thumbTop, maxScroll)
    }

    private fun applyThumbTop(thumbTopAbs: Double, listY: Int, listH: Int, thumbH: Int, maxScroll: Int) {
        scrollRow = ScrollLayout.scrollRowForThumbTop((thumbTopAbs - listY).roundToInt(), listH, thumbH, maxScroll)
    }

    /** Begins a scrollbar drag when the press lands on the open popup's scrollbar. Returns true when it grabbed. */
    fun beginScrollbarDrag(mouseX: Double, mouseY: Double): Boolean {
        val g = scrollbarGeom() ?: return false
        // Kotlin arrays support destructuring of up to five components, which is exactly what this
        // uses.
        val (listY, listH, thumbH, thumbTop, maxScroll) = g
        val trackX = popupLeft + popupWidth - SCROLLBAR_W
        if (mouseX < trackX || mouseX >= popupLeft + popupWidth || mouseY < listY || mouseY >= listY + listH) return false
        scrollbarDragging = true
        // Grip the thumb where it is held; otherwise jump it there first (track click).
        scrollbarGrabOffset = if (mouseY >= thumbTop && mouseY < thumbTop + thumbH) {
            mouseY - thumbTop
        } else {
            (thumbH / 2.0)
        }
        // The thumb moves on the press itself, not only on the drag that follows.
        applyThumbTop(mouseY - scrollbarGrabOffset, listY, listH, thumbH, maxScroll)
        return true
    }

    /** Continues an active drag. True while dragging (so the caller can swallow the drag event). */
    fun scrollbarDrag(mouseY: Double): Boolean {
        if (!scrollbarDragging) return false
        // If the scrollbar disappears mid-drag, for example because the list got short enough, the
        // drag ends and the event is not swallowed.
        val g = scrollbarGeom() ?: run { scrollbarDragging = false; return false }
        applyThumbTop(mouseY - scrollbarGrabOffset, g[0], g[1], g[2], g[4])
        return true
    }

    fun endScrollbarDrag() {
        scrollbarDragging = false
    }

    /**
     * Both ranges are inclusive, so the right and bottom edge pixels count as inside the header.
     */
    fun isWithinHeader(mouseX: Double, mouseY: Double) = mouseX in method_46426().toDouble()..(this.method_46426() + field_22758).toDouble() &&
                            mouseY in method_46427().toDouble()..(this.method_46427() + field_22759).toDouble()

    /** A left click on the header toggles the popup; nothing else is handled here. */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 toggles the popup, and only while field_22764 is true, the same flag that
        // gates drawing.
        if (button != 0 || !field_22764) return false
        return if (isWithinHeader(mouseX, mouseY)) {
            open = open.not()
            true
        } else {
            false
        }
    }

    protected override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        if (!field_22764) return
        val hovered = isWithinHeader(mouseX.toDouble(), mouseY.toDouble())
        val active = hasSelection
        val bg = if (active && (open || hovered)) {
            ACTIVE_HOVER
        } else if (active) {
            ACTIVE
        } else if (open || hovered) {
            HEADER_HOVER
        } else {
            HEADER
        }
        // The border is drawn one pixel beyond the header on every side before the fill covers its
        // inside.
        context.method_25294(this.method_46426() - 1, this.method_46427() - 1, this.method_46426() + this.field_22758 + 1, this.method_46427() + this.field_22759 + 1, BORDER)
        context.method_25294(method_46426(), method_46427(), this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, bg)
        val headerIcon = headerOption.iconRenderer
        val iconW = if (headerIcon != null) ICON_SLOT else 0
        val labelX = method_46426() + HEADER_PADDING / 4 + iconW
        if (headerIcon != null) {
            // (height - 9) / 2 centres a 9px icon vertically in the header.
            headerIcon(context, method_46426() + HEADER_PADDING / 4, method_46427() + (field_22759 - 9) / 2, 1f, 1f)
        }
        // The label's budget leaves room for padding, the arrow and the icon slot.
        val (label, labelScale) = headerLabelFor(this.field_22758 - HEADER_PADDING - iconW)
        drawScaledText(
            context, font = CobblemonResources.DEFAULT_LARGE,
            text = label, x = labelX,
            y = method_46427() + (field_22759 - 8) / 2, scale = labelScale,
            colour = if (active) ACTIVE_TEXT else HEADER_TEXT, shadow = selectionHasColour(),
        )
        drawArrow(context, method_46426() + this.field_22758 - 9, method_46427() + (field_22759 - 3) / 2, open, if (active) ACTIVE_TEXT else ARROW)
        if (open) {
            // Lift the popup above the widgets drawn around it.
            context.method_51448().method_22903()
            context.method_51448().method_22904(0.0, 0.0, POPUP_Z)
            if (searchable) renderSearchablePopup(context, mouseX, mouseY) else renderGridPopup(context, mouseX, mouseY)
            // The tooltip is drawn inside the lifted matrix, so its own lift stacks on top of
            // POPUP_Z.
            if (modeToggle) drawModeTooltip(context, mouseX, mouseY)
            context.method_51448().method_22909()
        }
    }

    /** A dark input box showing [text], or [hint] while it is empty, with a cursor after typed text. */
    private fun drawInputField(context: class_332, top: Int, fieldW: Int, text: String, hint: class_5250) {
        val left = popupLeft
        context.method_25294(left, top, left + fieldW, top + ROW_HEIGHT, SEARCH_BG)
        context.method_25294(left, top, left + fieldW, top + 1, SEARCH_BORDER)
        val textY = top + (ROW_HEIGHT - 8) / 2
        // Text wider than the field is scaled down to fit rather than scrolled.
        val budget = fieldW - HINT_PADDING
        if (text.isEmpty()) {
            drawScaledText(context, font = CobblemonResources.DEFAULT_LARGE, text = hint, x = left + HINT_PADDING / 2, y = textY, scale = fitScale(hint, budget), colour = SEARCH_HINT)
        } else {
            val shown = class_2561.method_43470(text)
            val scale = fitScale(shown, budget)
            drawScaledText(context, font = CobblemonResources.DEFAULT_LARGE, text = shown, x = left + HINT_PADDING / 2, y = textY, scale = scale, colour = SEARCH_TEXT)
            // The cursor follows the scaled width of the text, plus one pixel of gap.
            val cursorX = left + HINT_PADDING / 2 + (textWidth(shown) * scale).roundToInt() + 1
            context.method_25294(cursorX, textY, cursorX + 1, textY + 8, SEARCH_TEXT)
        }
    }

    /** The two-segment All/any bar, with [mouseX]/[mouseY] choosing the hover tint. */
    private fun drawModeBar(context: class_332, top: Int, mouseX: Int, mouseY: Int) {
        val left = popupLeft
        val half = popupWidth / 2
        for ((segment, x0, x1) in listOf(
            Triple(MultiSelect.Mode.ALL, left, left + half),
            Triple(MultiSelect.Mode.ANY, left + half, left + popupWidth),
        )) {
            val picked = segment == mode
            val hovered = !picked && mouseX in x0 until x1 && mouseY in top until top + ROW_HEIGHT
            context.method_25294(x0, top, x1, top + ROW_HEIGHT, if (picked) ROW_SELECTED else if (hovered) ROW_HOVER else ROW)
            val label = modeLabel(segment)
            val budget = x1 - x0 - 4
            val scale = fitScale(label, budget)
            drawScaledText(context, font = CobblemonResources.DEFAULT_LARGE, text = label, x = x0 + (x1 - x0 - (textWidth(label) * scale).roundToInt()) / 2, y = top + (ROW_HEIGHT - 8) / 2, scale = scale, colour = if (picked) ACTIVE_TEXT else MODE_OFF_TEXT)
        }
        // A 1px divider is drawn over the seam between the two halves.
        context.method_25294(left + half, top, left + half + 1, top + ROW_HEIGHT, BORDER)
    }

    /** Explains the All/any switch under the cursor; nothing while the cursor is elsewhere. */
    private fun drawModeTooltip(context: class_332, mouseX: Int, mouseY: Int) {
        val hovered = modeAt(mouseX.toDouble(), mouseY.toDouble()) ?: return
        val label = modeTooltip(hovered)
        val w = textWidth(label) + HINT_PADDING
        val h = ROW_HEIGHT
        // Kept inside the popup area when one is set.
        val area = popupArea
        // The tooltip sits 8px right of and 6px below the cursor. coerceAtLeast comes last, so
        // when the tooltip is wider than the area its left edge stays inside.
        val left = area?.let { (mouseX + 8).coerceAtMost(it.right - w).coerceAtLeast(it.left) } ?: (mouseX + 8)
        val top = area?.let { (mouseY + 6).coerceAtMost(it.bottom - h).coerceAtLeast(it.top) } ?: (mouseY + 6)
        // Above the popup itself.
        context.method_51448().method_22903()
        context.method_51448().method_22904(0.0, 0.0, TIP_Z_LIFT)
        context.method_25294(left - 1, top - 1, left + w + 1, top + h + 1, TIP_BORDER)
        context.method_25294(left, top, left + w, top + h, TIP_BG)
        drawScaledText(context, font = CobblemonResources.DEFAULT_LARGE, text = label, x = left + HINT_PADDING / 2, y = top + (h - 8) / 2, colour = TIP_TEXT)
        context.method_51448().method_22909()
    }

    private fun renderGridPopup(context: class_332, mouseX: Int, mouseY: Int) {
        val barTop = popupTop
        val top = listTop
        val left = popupLeft
        val colW = colWidth
        // A grid popup never scrolls, so its border encloses every row.
        context.method_25294(left - 1, barTop - 1, left + popupWidth + 1, top + rows * ROW_HEIGHT + 1, BORDER)
        if (modeToggle) drawModeBar(context, barTop, mouseX, mouseY)
        if (rangeInput) {
            val text = rangeText?.invoke() ?: ""
            val hint = class_2561.method_43471("cobblemonpcplus.catalog.rangeHint")
            drawInputField(context, inputBarTop, popupWidth, text, hint)
        }
        context.method_25294(left, top, left + popupWidth, top + rows * ROW_HEIGHT, ROW)
        for (i in options.indices) {
            // Options fill row by row: with 3 columns, option 4 lands in row 1, column 1.
            val col = i % popupColumns
            val row = i / popupColumns
            val ox = left + col * colW
            val oy = top + row * ROW_HEIGHT
            val hovered = mouseX in ox until ox + colW && mouseY in oy until oy + ROW_HEIGHT
            // Fill precedence is anchor, then selected, then hover, then plain.
            val fill = if (isAnchor(i)) ROW_ANCHOR else if (isSelected(i)) ROW_SELECTED else if (hovered) ROW_HOVER else ROW
            context.method_25294(ox, oy, ox + colW, oy + ROW_HEIGHT, fill)
            val icon = options[i].iconRenderer
            if (icon != null) {
                icon(context, ox + 3, oy + 1, 1f, iconOpacity(i))
            }
            val textX = ox + 3 + if (icon != null) ICON_SLOT else 0
            // The faded label blends toward the fill actually drawn under it.
            val cellLabel = rowLabel(i, fill)
            drawScaledText(context, font = CobblemonResources.DEFAULT_LARGE, text = cellLabel, x = textX, y = oy + (ROW_HEIGHT - 8) / 2, scale = fitScale(cellLabel, colW - 4 - if (icon != null) ICON_SLOT else 0))
        }
    }

    private fun renderSearchablePopup(context: class_332, mouseX: Int, mouseY: Int) {
        val filtered = visibleOptions()
        val rowCount = visibleRowCount(filtered.size)
        val bodyH = popupBodyHeight(filtered.size)
        val top = popupTop
        val left = popupLeft
        val colW = colWidth
        context.method_25294(left - 1, top - 1, left + popupWidth + 1, top + bodyH + 1, BORDER)
        if (modeToggle) drawModeBar(context, top, mouseX, mouseY)
        // A range menu's input bar shows the Min–Max text that its keys edit, not the search query.
        if (rangeInput) {
            drawInputField(context, inputBarTop, popupWidth, rangeText?.invoke() ?: "", class_2561.method_43471("cobblemonpcplus.catalog.rangeHint"))
        } else {
            drawInputField(context, inputBarTop, popupWidth, query, class_2561.method_43471("cobblemonpcplus.catalog.searchHint"))
        }
        val listY = listTop
        val listH = rowCount * ROW_HEIGHT
        val hasBar = hasScrollbar(filtered.size)
        val rowRight = listRight(filtered.size)
        context.method_25294(left, listY, rowRight, listY + listH, ROW)
        context.method_44379(left, listY, rowRight, listY + listH)
        // Only the cells of the rows in view are visited, starting at scrollRow.
        for (cell in ScrollLayout.visibleCells(scrollRow, rowCount, popupColumns, filtered.size)) {
            val option = filtered[cell.index]
            val i = option.index
            val ox = left + cell.col * colW
            val oy = listY + cell.viewRow * ROW_HEIGHT
            // The last column's hover area and text room end at the scrollbar gutter, though its
            // fill still spans the full column.
            val cellRight = (ox + colW).coerceAtMost(rowRight)
            val hovered = mouseX in ox until cellRight && mouseY in oy until oy + ROW_HEIGHT
            val fill = if (isAnchor(i)) ROW_ANCHOR else if (isSelected(i)) ROW_SELECTED else if (hovered) ROW_HOVER else ROW
            context.method_25294(ox, oy, ox + colW, oy + ROW_HEIGHT, fill)
            val icon = option.value.iconRenderer
            if (icon != null) {
                icon(context, ox + 3, oy + 1, 1f, iconOpacity(i))
            }
            val textX = ox + 3 + if (icon != null) ICON_SLOT else 0
            val cellLabel = rowLabel(i, fill)
            // Fitted to the cell's own room, which stops short of the scrollbar gutter.
            val room = (cellRight - textX - 1).coerceAtLeast(1)
            drawScaledText(context, font = CobblemonResources.DEFAULT_LARGE, text = cellLabel, x = textX, y = oy + (ROW_HEIGHT - 8) / 2, scale = fitScale(cellLabel, room))
        }
        context.method_44380()
        if (hasBar) {
            val barX = left + popupWidth - SCROLLBAR_W
            context.method_25294(barX, listY, left + popupWidth, listY + listH, SCROLL_TRACK)
            val thumbH = ScrollLayout.thumbHeight(listH, filtered.size, popupColumns, MAX_VISIBLE_ROWS, MIN_THUMB)
            val maxScroll = ScrollLayout.maxScrollRow(filtered.size, popupColumns, MAX_VISIBLE_ROWS)
            val thumbTop = listY + ScrollLayout.thumbTopOffset(listH, thumbH, scrollRow, maxScroll)
            context.method_25294(barX, thumbTop, left + popupWidth, thumbTop + thumbH, SCROLL_THUMB)
        }
    }

    private fun drawArrow(context: class_332, ax: Int, ay: Int, up: Boolean, colour: Int) {
        if (up) {
            // The arrow is a 5px-wide, 3px-tall triangle, pointing up while the popup is open.
            context.method_25294(ax + 2, ay, ax + 3, ay + 1, colour)
            context.method_25294(ax + 1, ay + 1, ax + 4, ay + 2, colour)
            context.method_25294(ax, ay + 2, ax + 5, ay + 3, colour)
        } else {
            context.method_25294(ax, ay, ax + 5, ay + 1, colour)
            context.method_25294(ax + 1, ay + 1, ax + 4, ay + 2, colour)
            context.method_25294(ax + 2, ay + 2, ax + 3, ay + 3, colour)
        }
    }

    /**
     * The option the header shows: the single pick, or a multi-select's first pick (the first option
     * when nothing is picked).
     */
    private val headerOption: Option
        get() = if (!multiSelect) selected else selectedIndices.firstOrNull()?.let { options[it] } ?: options[0]

    val headerIconRenderer: ((class_332, Int, Int, Float, Float) -> Unit)? get() = headerOption.iconRenderer

    /**
     * The header's value: the single pick, or a multi-select's picks joined as words (the first pick
     * plus a count when that is wider than a positive [maxWidth]), followed by [extraSummary] after a
     * comma. Falls back to the first option's label.
     */
    fun valueSummary(maxWidth: Int = 0): class_5250 {
        // A maxWidth of 0 or less sets no limit. With three picks that do not fit, the value reads
        // as the first pick followed by " +2".
        val picked = if (!multiSelect) {
            selected.label.method_27661()
        } else {
            val chosen = selectedIndices.toList()
            when {
                chosen.isEmpty() -> null
                chosen.size == 1 -> options[chosen.first()].label.method_27661()
                else -> wordJoined(chosen).takeIf { !(maxWidth > 0 && textWidth(it) > maxWidth) }
                    ?: options[chosen.first()].label.method_27661().method_27693(" +" + (chosen.size - 1))
            }
        }
        val extra = extraSummary?.invoke()
        return when {
            // The outside selection follows the picks after a comma. It stands alone when nothing
            // is picked, and option 0 is the fallback when both are absent.
            picked != null && extra != null -> picked.method_10852(class_2561.method_43470(", ")).method_10852(extra)
            else -> picked ?: extra ?: options[0].label.method_27661()
        }
    }

    /** The header's value as [valueSummary] builds it, one segment per piece, with each option's icon. */
    fun valueSummarySegments(): List<SummarySegment> {
        fun of(i: Int) = SummarySegment(options[i].label.method_27661(), options[i].iconRenderer)
        val picked = if (!multiSelect) {
            listOf(SummarySegment(selected.label.method_27661(), selected.iconRenderer))
        } else {
            val chosen = selectedIndices.toList()
            when {
                chosen.isEmpty() -> null
                chosen.size == 1 -> listOf(of(chosen.first()))
                else -> wordJoinedSegments(chosen)
            }
        }
        val extra = extraSummary?.invoke()?.let { SummarySegment(it) }
        return when {
            // Mirrors valueSummary but always joins words in full, with no width fallback to a
            // count.
            picked != null && extra != null -> picked + SummarySegment(class_2561.method_43470(", ")) + extra
            else -> picked ?: listOf(extra ?: of(0))
        }
    }

    /** The picks joined as words: "A and B" or "A or B", or for an anchor set "A and (B or C)". */
    private fun wordJoined(chosen: List<Int>): class_5250 {
        val out = class_2561.method_43473()
        for (segment in wordJoinedSegments(chosen)) out.method_10852(segment.text)
        return out
    }

    /** The pieces [wordJoined] joins: each option with its icon, and the joining words between them. */
    private fun wordJoinedSegments(chosen: List<Int>): List<SummarySegment> {
        val out = mutableListOf<SummarySegment>()
        fun and(before: Int) = joiner(class_2561.method_43471("cobblemonpcplus.filter.and"), before)
        fun or(before: Int) = joiner(class_2561.method_43471("cobblemonpcplus.filter.or"), before)
        fun words(vararg parts: class_2561) = SummarySegment(class_2561.method_43473().also { c -> for (p in parts) c.method_10852(p) })
        fun option(i: Int) = SummarySegment(options[i].label.method_27661(), options[i].iconRenderer)
        when (mode) {
            MultiSelect.Mode.ANCHOR -> {
                // The anchor is the first pick in insertion order; the rest group after it, as in
                // "A and (B or C or D)".
                val anchor = chosen.first()
                val rest = chosen.drop(1)
                if (rest.isEmpty()) {
                    out.add(option(anchor))
                } else if (rest.size == 1) {
                    out.add(option(anchor))
                    out.add(words(class_2561.method_43470(" "), and(rest.first()), class_2561.method_43470(" ")))
                    out.add(option(rest.first()))
                } else {
                    out.add(option(anchor))
                    out.add(words(class_2561.method_43470(" "), and(rest.first()), class_2561.method_43470(" (")))
                    rest.forEachIndexed { j, i ->
                        if (j > 0) out.add(words(class_2561.method_43470(" "), or(i), class_2561.method_43470(" ")))
                        out.add(option(i))
                    }
                    out.add(words(class_2561.method_43470(")")))
                }
            }
            else -> {
                // ALL joins every pick with "and"; any other mode joins them with "or".
                val join = if (mode == MultiSelect.Mode.ALL) ::and else ::or
                chosen.forEachIndexed { j, i ->
                    if (j > 0) out.add(words(class_2561.method_43470(" "), join(i), class_2561.method_43470(" ")))
                    out.add(option(i))
                }
            }
        }
        return out
    }

    /** The joining word, adjusted by [Conjunction] to the option that follows it. */
    private fun joiner(word: class_2561, beforeOption: Int): class_2561 =
        class_2561.method_43470(Conjunction.adjust(word.string, options[beforeOption].label.string))

    /** Width of [text] in the large Cobblemon font at scale 1. */
    private fun textWidth(text: class_2561): Int =
        class_310.method_1551().field_1772.method_27525(text.method_27661().font(CobblemonResources.DEFAULT_LARGE))

    /** Full size when the text fits [maxWidth]; scaled down to it otherwise. */
    private fun fitScale(text: class_2561, maxWidth: Int): Float = TextFit.scaleFor(textWidth(text), maxWidth)

    /**
     * The header text and its scale for [budget]: full size when it fits, otherwise shrunk or cut
     * short at full size, as [TextFit.elidesRatherThanShrinks] decides.
     */
    private fun headerLabelFor(budget: Int): Pair<class_5250, Float> {
        val fitted = headerLabel()
        val width = textWidth(fitted)
        // A budget of zero or less draws the label unchanged at full size.
        if (width <= budget || budget <= 0) return fitted to 1f
        if (!TextFit.elidesRatherThanShrinks(width, budget, hasSelection)) return fitted to fitScale(fitted, budget)
        return elidedHeaderLabel(budget, fitted.string) to 1f
    }

    /**
     * The header cut to [budget] at full size: the title prefix kept whole, the value truncated with
     * its style kept. Cached by budget and full label, as it is asked for every frame.
     */
    private fun elidedHeaderLabel(budget: Int, text: String): class_5250 {
        // Only one entry is kept, so a change of width or label rebuilds it.
        val key = budget to text
        elidedCache?.let { (cachedKey, cached) -> if (cachedKey == key) return cached }
        val prefix = if (title.string.isBlank()) null else title.method_27661().method_27693(": ")
        val valueBudget = budget - (prefix?.let { textWidth(it) } ?: 0)
        // The value is rebuilt against its own budget, so a multi-select may switch to the shorter
        // "first +n" form before it is cut.
        val value = valueSummary(valueBudget)
        val cut = TextFit.truncateToWidth(value.string, valueBudget) { textWidth(class_2561.method_43470(it)) }
        // The whole value's root style is applied to the cut text, so colours set on individual
        // pieces inside it are not kept.
        val shortened = class_2561.method_43470(cut).method_10862(value.method_10866())
        val built = prefix?.method_10852(shortened) ?: shortened
        elidedCache = key to built
        return built
    }

    /** "Title: value", or just the value when the title is blank. */
    private fun headerLabel(): class_5250 {
        // This budget matches the one the header draws with, so the value is measured against the
        // same room.
        val budget = field_22758 - HEADER_PADDING - if (headerOption.iconRenderer != null) ICON_SLOT else 0
        if (title.string.isBlank()) return valueSummary(budget)
        val prefix = title.method_27661().method_27693(": ")
        return prefix.method_27661().method_10852(valueSummary(budget - textWidth(prefix)))
    }

    /** Whether the header's option has a colour of its own rather than plain white. */
    private fun selectionHasColour() =
        headerOption.label.method_10866().method_10973()?.let { it.method_27716() != TypeDropdownStyle.PLAIN_WHITE } ?: false

    /** No narration. */
    override fun method_47399(narration: class_6382) = Unit

    companion object {
        const val ROW_HEIGHT = 12

        /**
         * Colours are packed ARGB stored as signed Ints; -1 is 0xFFFFFFFF.
         */
        private const val BORDER = -14803426
        private const val HEADER = -13684945
        private const val HEADER_HOVER = -11842741
        private const val ROW = -14277082
        private const val ROW_HOVER = -11842741
        private const val ROW_SELECTED = -14004882
        private const val ROW_ANCHOR = -12618842
        private const val DIM_ICON_OPACITY = 0.35f
        private const val ARROW = -3158065
        private const val HEADER_TEXT = -1
        private const val ACTIVE = -9408400
        private const val ACTIVE_HOVER = -7697782
        private const val ACTIVE_TEXT = -1
        /**
         * The popup is lifted this far on z so that it draws over the widgets around it.
         */
        private const val POPUP_Z = 600.0
        /**
         * Past this many rows a searchable list scrolls and shows a scrollbar.
         */
        private const val MAX_VISIBLE_ROWS = 8
        private const val SEARCH_BG = -15000805
        private const val SEARCH_BORDER = -11119018
        private const val SEARCH_TEXT = -1513240
        private const val SEARCH_HINT = -8355712
        private const val SCROLLBAR_W = 3
        private const val HINT_PADDING = 6
        private const val SCROLL_TRACK = -14671840
        private const val SCROLL_THUMB = -9539986
        private const val MIN_THUMB = 8
        private const val HEADER_PADDING = 12
        private const val ICON_SLOT = 11
        private const val MODE_OFF_TEXT = -6250336
        private const val TIP_BG = -267386864
        private const val TIP_BORDER = -10855830
        private const val TIP_TEXT = -1513232
        /**
         * This is added on top of POPUP_Z, so the tooltip sits above the popup.
         */
        private const val TIP_Z_LIFT = 50.0

        fun modeLabel(mode: MultiSelect.Mode): class_5250 = when (mode) {
            MultiSelect.Mode.ALL -> class_2561.method_43471("cobblemonpcplus.filter.matchAll")
            else -> class_2561.method_43471("cobblemonpcplus.filter.matchAny")
        }

        fun modeTooltip(mode: MultiSelect.Mode): class_5250 = when (mode) {
            MultiSelect.Mode.ALL -> class_2561.method_43471("cobblemonpcplus.filter.matchAll.tooltip")
            else -> class_2561.method_43471("cobblemonpcplus.filter.matchAny.tooltip")
        }

        /** The header width that fits "title: option" for the widest option, plus [extra]. */
        fun headerWidthFor(title: class_2561, options: List<Option>, extra: Int = 0): Int {
            // The widest "title: option" pair sets the width, plus header padding, the given extra
            // and two more pixels.
            val font = class_310.method_1551().field_1772
            return options
                .maxOf {
                    font.method_27525(
                        title.method_27661().method_27693(": ").method_10852(it.label.method_27661())
                            .font(CobblemonResources.DEFAULT_LARGE)
                    )
                } +
                HEADER_PADDING + extra + 2
        }
    }
}
