package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.text.bold
import com.cobblemon.mod.common.api.text.font
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.render.drawScaledText
import com.cobblemon.pc_plus.client.PcScale
import com.cobblemon.pc_plus.client.scroll.WheelAccumulator
import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5250
import org.lwjgl.glfw.GLFW
import kotlin.math.roundToInt

/** A movable, resizable catalog: section headings and pin boxes, a summary value per control, and drill-in option lists. */
class CatalogModal(
    private val isPinned: (String) -> Boolean,
    private val onTogglePin: (String) -> Unit,
    /** Pin/unpin every control in a section together; the flag is whether they should end up pinned. */
    private val onPinSection: (List<String>, Boolean) -> Unit,
    initialCollapsed: Set<String> = DEFAULT_COLLAPSED,
    /** Whether pinned action buttons arm a "really?" first. Read live on every click. */
    private val confirmActions: () -> Boolean = { true },
    /** The one-line value shown beside a control's name; null to show nothing. */
    private val summaryFor: (String) -> CatalogSummary?,
    private val onActivate: (String) -> Unit,
    /** The option modal this control opens, or null for a plain activation. */
    private val drillOptionsFor: (String) -> List<DrillOption>?,
    private val onDrillSelect: (String, Int, Boolean) -> Unit,
    /** Whether the control opens a picker at all, so the arrow knows before the options resolve. */
    private val isDrillable: (String) -> Boolean,
    /** A control's explanation text for its tooltip; null for none. */
    private val descriptionFor: (String) -> class_5250? = { null },
    /** A pinned control's label as it reads in a pinned button, with its live value; null falls back to the plain name. */
    private val composedLabelFor: (String) -> class_5250? = { null },
    /** Whether a control can be used at all in this view. */
    private val isRowEnabled: (String) -> Boolean = { true },
    private val isMultiSelect: (String) -> Boolean,
    private val hasRangeInput: (String) -> Boolean,
    private val rangeTextFor: (String) -> String,
    private val onRangeChanged: (String, String) -> Unit,
    /** Fired when a drill is opened. */
    private val onDrillOpen: (String) -> Unit = {},
    private val matchModeFor: (String) -> MultiSelect.Mode? = { null },
    private val onMatchModeChanged: (String, MultiSelect.Mode) -> Unit = { _, _ -> },
    /** Fired when the modal is moved, resized, or a section is folded, so the host persists it. */
    private val onGeometryChanged: () -> Unit = {},
) {
    // Only open(), close() and toggle() change this.
    var open = false
        private set

    // List scroll in pixels. It is clamped against the layout every time it is drawn or scrolled.
    private var scrollY = 0
    /** Non-null while a control's option modal is open; its control id. */
    private var drill: String? = null
    private var drillScrollY = 0
    private val wheel = WheelAccumulator()

    // One buffer serves both the search text and the range text, depending on the drilled control.
    private var drillInput = ""

    /** Screen pixels the catalog has been dragged from its centred position. */
    private var offsetX = 0
    private var offsetY = 0
    private var dragging = false
    private var dragStartMouseX = 0.0
    private var dragStartMouseY = 0.0
    private var dragStartOffsetX = 0
    private var dragStartOffsetY = 0

    /** Resize, in base pixels at this modal's own scale, so the look does not change with the game's GUI scale. */
    private var userBaseWidth = CatalogLayout.BASE_WIDTH
    /** 0 means the default height, which is then derived from the content and restored as such. */
    private var userBaseHeight = 0
    private var resizing = false
    private var resizeStartMouseX = 0.0
    private var resizeStartMouseY = 0.0
    private var resizeStartBaseWidth = 0
    private var resizeStartBaseHeight = 0
    private var resizeStartTop = 0

    /** Collapsible section groups that are currently folded. */
    private val collapsedSections: MutableSet<String> = initialCollapsed.toMutableSet()

    /** The catalog rows, rebuilt whenever the folded sections change. */
    private var rows: List<CatalogRow> = catalogRows(collapsedSections)

    /** The pinned action awaiting its confirming click, and when that arm expires ([ActionArming]). */
    private var armedAction: String? = null
    // Wall-clock milliseconds, compared against System.currentTimeMillis().
    private var armedUntilMs: Long = 0L

    /** The modal's geometry position+size for reopening at the player's last size and place. */
    fun geometry() = CatalogGeometry(offsetX, offsetY, userBaseWidth, userBaseHeight, collapsedSections.toSet())

    fun restoreGeometry(g: CatalogGeometry) {
        offsetX = g.x
        offsetY = g.y
        // Saved values are forced into the same ranges a resize drag allows.
        userBaseWidth = g.baseWidth.coerceIn(CatalogLayout.MIN_BASE_WIDTH, CatalogLayout.MAX_BASE_WIDTH)
        // Keep the sentinel: a saved height must not freeze the modal taller than its content.
        userBaseHeight = if (g.baseHeight <= 0) 0 else g.baseHeight.coerceIn(CatalogLayout.MIN_BASE_HEIGHT, CatalogLayout.MAX_BASE_HEIGHT)
        collapsedSections.clear()
        collapsedSections.addAll(g.collapsed)
        rows = catalogRows(collapsedSections)
    }

    private fun toggleSection(key: String) {
        // add returns false for a key already present, so one call both folds and unfolds.
        if (!collapsedSections.add(key)) collapsedSections.remove(key)
        // The rows are rebuilt right away, so the row indices used by the next hover or click
        // match what is drawn.
        rows = catalogRows(collapsedSections)
        onGeometryChanged()
    }

    /** The pinned action the user has armed, or null. Goes stale on its own once its deadline passes. */
    private fun armedAction(): String? {
        val id = armedAction ?: return null
        // An expired arm is cleared the moment it is read, so no timer is needed.
        if (!ActionArming.stillArmed(System.currentTimeMillis(), armedUntilMs)) {
            armedAction = null
            return null
        }
        return id
    }

    private fun arm(id: String) {
        armedAction = id
        // The arm lasts ARM_MS (3000 ms) from this click.
        armedUntilMs = System.currentTimeMillis() + ARM_MS
    }

    private fun disarm() {
        armedAction = null
    }

    // Opening resets scroll, drill, input, arm and wheel. Position, size and folded sections carry
    // over.
    fun open() {
        open = true
        scrollY = 0
        drill = null
        drillInput = ""
        disarm()
        wheel.reset()
    }

    // Drag and resize stop here too, so a release that arrives after closing cannot keep moving
    // the panel.
    fun close() {
        open = false
        dragging = false
        resizing = false
        drill = null
        drillInput = ""
        disarm()
    }

    fun toggle() {
        if (open) close() else open()
    }

    /** The modal's scale, clamped at [MAX_SCALE]. */
    private fun modalFactor(screenW: Int, screenH: Int): Float {
        return PcScale.factor(screenW, screenH).coerceAtMost(MAX_SCALE)
    }

    // The layout is recomputed from the current rows on every call, so hit tests always match the
    // latest fold state.
    private fun layout(screenW: Int, screenH: Int): CatalogLayout {
        return CatalogLayout.of(
            screenW, screenH, modalFactor(screenW, screenH), rows.size,
            offsetX, offsetY, userBaseWidth, userBaseHeight,
        )
    }

    // Edges are half-open: a point on the right or bottom edge is outside.
    private fun inPanel(l: CatalogLayout, mx: Double, my: Double): Boolean =
        mx >= l.panelX && mx < l.panelX + l.width && my >= l.panelY && my < l.panelY + l.height

    private fun inClose(l: CatalogLayout, mx: Double, my: Double): Boolean =
        mx >= l.closeX && mx < l.closeX + l.closeBox && my >= l.closeY && my < l.closeY + l.closeBox

    private fun inPinColumn(l: CatalogLayout, mx: Double): Boolean = l.inPinColumn(mx)

    /** The bottom-right corner the resize grip grabs; comfortably larger than the grip itself. */
    private fun resizeZone(l: CatalogLayout): Int = maxOf(7, l.s(11))

    private fun inResize(l: CatalogLayout, mx: Double, my: Double): Boolean {
        val z = resizeZone(l)
        return mx >= l.panelX + l.width - z && mx < l.panelX + l.width &&
            my >= l.panelY + l.height - z && my < l.panelY + l.height
    }

    private fun drawPinBox(ctx: class_332, l: CatalogLayout, rowY: Int, pinned: Boolean, hovered: Boolean) {
        val boxSize = l.s(8)
        drawPinBoxAt(
            ctx, l, l.pinX + (l.pinBox - boxSize) / 2, rowY,
            if (pinned) SectionPin.ALL else SectionPin.NONE, hovered,
        )
    }

    /** One pin box with its fill for [state]: empty, filled, or a middle bar for a mixed section. */
    private fun drawPinBoxAt(
        ctx: class_332, l: CatalogLayout, bx: Int, rowY: Int, state: SectionPin, hovered: Boolean,
    ) {
        val boxSize = l.s(8)
        // The stroke is at least one pixel, so outlines never vanish.
        val t = maxOf(1, l.s(1))
        val by = rowY + (l.rowH - boxSize) / 2
        val pinned = state == SectionPin.ALL
        val mixed = state == SectionPin.SOME
        // The four edges are drawn separately so the inside stays open for the fill or the bar.
        ctx.method_25294(bx, by, bx + boxSize, by + t, if (hovered) PIN_OFF_HOVER else PIN_OFF)
        ctx.method_25294(bx, by + boxSize - t, bx + boxSize, by + boxSize, if (hovered) PIN_OFF_HOVER else PIN_OFF)
        ctx.method_25294(bx, by, bx + t, by + boxSize, if (hovered) PIN_OFF_HOVER else PIN_OFF)
        ctx.method_25294(bx + boxSize - t, by, bx + boxSize, by + boxSize, if (hovered) PIN_OFF_HOVER else PIN_OFF)
        // The fill is inset by two strokes, leaving a one-stroke gap inside the outline.
        if (pinned) {
            ctx.method_25294(
                bx + 2 * t, by + 2 * t, bx + boxSize - 2 * t, by + boxSize - 2 * t,
                if (hovered) PIN_ON_HOVER else PIN_ON,
            )
        } else if (mixed) {
            // The bar is centred vertically. For example, boxSize 8 and t 1 put it at by + 3.
            val mid = by + (boxSize - t) / 2
            ctx.method_25294(bx + 2 * t, mid, bx + boxSize - 2 * t, mid + t, if (hovered) PIN_ON_HOVER else PIN_ON)
        }
    }

    /** The right border's pin box, right-aligned so it lines up across every row. */
    private fun sectionPinX(l: CatalogLayout): Int = l.rightBoxX

    private fun inSectionPin(l: CatalogLayout, mx: Double): Boolean = l.inRightBox(mx)

    /** The back-chevron button inside an open option modal. */
    private fun inBack(l: CatalogLayout, mx: Double, my: Double): Boolean {
        val id = drill ?: return false
        val tr = class_310.method_1551().field_1772
        // The area is measured with the full label, not the truncated title that is drawn, so it
        // can run wider than the visible text.
        val nameW = (tr.method_27525(labelFor(id).method_27661().font(CobblemonResources.DEFAULT_LARGE)) * l.factor).roundToInt()
        // The title starts at s(16), and the area reaches s(3) past the title's end.
        val right = l.panelX + l.s(16) + nameW + l.s(3)
        return mx >= l.panelX && mx < right && my >= l.panelY && my < l.panelY + l.headerH
    }

    /** Clicking anywhere in the header starts a drag; the close ✕ and back chevron keep their own clicks. */
    private fun inHeader(l: CatalogLayout, mx: Double, my: Double): Boolean =
        mx >= l.panelX && mx < l.panelX + l.width && my >= l.panelY && my < l.panelY + l.headerH &&
            !inClose(l, mx, my) && !inBack(l, mx, my)

    private fun drawChevron(ctx: class_332, ox: Int, oy: Int, t: Int, colour: Int, left: Boolean) {
        // Each entry is the column of one of five rows. Offsets 2, 1, 0, 1, 2 put the point on the
        // left.
        val cols = if (left) intArrayOf(2, 1, 0, 1, 2) else intArrayOf(0, 1, 2, 1, 0)
        cols.forEachIndexed { row, col ->
            ctx.method_25294(ox + col * t, oy + row * t, ox + col * t + t, oy + row * t + t, colour)
        }
    }

    /** A five-abreast triangle in the style of tree-view expanders. */
    private fun drawTwisty(ctx: class_332, ox: Int, rowY: Int, rowH: Int, t: Int, colour: Int, folded: Boolean) {
        val steps = intArrayOf(0, 1, 2, 1, 0)
        // A folded cue is five strokes tall and an open one is three, so each is centred on its
        // own height.
        val oy = rowY + (rowH - (if (folded) 5 else 3) * t) / 2
        for (i in steps.indices) {
            // Folded, the offsets go sideways, making a right-pointing triangle 3 wide and 5 tall.
            // Open, they go downward, making one 5 wide and 3 tall.
            val x = if (folded) ox + steps[i] * t else ox + i * t
            val y = if (folded) oy + i * t else oy + steps[i] * t
            ctx.method_25294(x, y, x + t, y + t, colour)
        }
    }

    /** A left-pointing chevron in the drill panel's header. */
    private fun drawBackChevron(ctx: class_332, l: CatalogLayout, hovered: Boolean) {
        val t = maxOf(1, l.s(1))
        drawChevron(ctx, l.panelX + l.s(6), l.panelY + (l.headerH - 5 * t) / 2, t, if (hovered) TITLE else CLOSE, true)
    }

    /** True if the cursor sits over the open modal. */
    fun containsCursor(screenW: Int, screenH: Int, mx: Double, my: Double): Boolean =
        open && inPanel(layout(screenW, screenH), mx, my)

    fun render(context: class_332, screenW: Int, screenH: Int, mouseX: Int, mouseY: Int, delta: Float) {
        if (!open) return
        val l = layout(screenW, screenH)
        // Clamped offsets are written back each frame, so after the screen shrinks the stored
        // position follows the panel back onto the screen, and geometry() reports where it really
        // is.
        offsetX = l.clampedOffsetX
        offsetY = l.clampedOffsetY
        val px = l.panelX
        val py = l.panelY

        // Opaque panel with a double bevel.
        val ph = l.height
        // Flush pending draws, then clear the depth buffer under the panel so the modal draws on top.
        context.method_51452()
        // The scissor confines the depth clear to the panel's rectangle, so the rest of the screen
        // keeps its depth.
        context.method_44379(px, py, px + l.width, py + ph)
        RenderSystem.clear(256, class_310.field_1703) // 256 = GL_DEPTH_BUFFER_BIT.
        context.method_44380()
        val b1 = l.s(1)
        val b2 = l.s(2)
        context.method_25294(px, py, px + l.width, py + ph, EDGE)
        context.method_25294(px + b1, py + b1, px + l.width - b1, py + ph - b1, BEZEL)
        context.method_25294(px + b1, py + b1, px + l.width - b1, py + b2, HIGHLIGHT)
        context.method_25294(px + b1, py + b1, px + b2, py + ph - b1, HIGHLIGHT)

        // Close ✕.
        val closeHovered = inClose(l, mouseX.toDouble(), mouseY.toDouble())
        drawScaledText(
            context = context,
            font = CobblemonResources.DEFAULT_LARGE,
            text = class_2561.method_43470("✕"),
            x = l.closeX + l.s(3),
            y = l.closeY + l.s(2),
            scale = l.factor,
            colour = if (closeHovered) CLOSE_HOVER else CLOSE,
        )

        val drilled = drill
        if (drilled == null) {
            renderList(context, l, px, py, mouseX, mouseY)
        } else {
            renderDrill(context, l, px, py, drilled, mouseX, mouseY)
        }

        // The grip stays highlighted for the whole resize, even after the cursor leaves the
        // corner.
        drawResizeGrip(context, l, resizing || inResize(l, mouseX.toDouble(), mouseY.toDouble()))
    }

    /** The diagonal three-dot grip in the bottom-right corner. */
    private fun drawResizeGrip(ctx: class_332, l: CatalogLayout, active: Boolean) {
        val t = maxOf(1, l.s(1))
        val step = 2 * t
        val rightInset = maxOf(t, l.s(2))
        val right = l.panelX + l.width - rightInset
        val bottom = l.panelY + l.height - rightInset
        val colour = if (active) GRIP_HOVER else GRIP
        // Rows from the bottom up carry 3, 2 and 1 dots.
        for (rowFromBottom in 0 until 3) {
            // Dots sit 2t apart, leaving a one-stroke gap between them.
            val y = bottom - t - rowFromBottom * step
            for (colFromRight in 0..(2 - rowFromBottom)) {
                val x = right - t - colFromRight * step
                ctx.method_25294(x, y, x + t, y + t, colour)
            }
        }
    }

    private fun renderList(ctx: class_332, l: CatalogLayout, px: Int, py: Int, mouseX: Int, mouseY: Int) {
        // Folding sections or resizing changes the scroll limit, so the scroll is clamped again
        // before use.
        scrollY = scrollY.coerceIn(0, l.maxScroll(rows.size))

        // Heading, clipped so the title can never run under the close button.
        ctx.method_44379(px, py, l.closeX - l.s(1), py + l.headerH)
        val heading = class_2561.method_43470("PC PLUS").bold()
            .method_10852(class_2561.method_43470(" — "))
            .method_10852(class_2561.method_43471("cobblemonpcplus.catalog.heading"))
        // Here it is the scaling that yields, not the text.
        drawScaledText(
            context = ctx,
            font = CobblemonResources.DEFAULT_LARGE,
            text = heading,
            x = px + l.s(6),
            y = py + l.s(5),
            scale = fitScale(heading, (l.closeX - l.s(2)) - (px + l.s(6)), l.factor),
            colour = TITLE,
        )
        ctx.method_44380()

        // The list is clipped to its window so scrolled rows never run off the modal.
        val lt = l.listTop
        val lb = l.listBottom
        ctx.method_25294(px + l.inset, lt, px + l.width - l.inset, lb, SCREEN)
        ctx.method_44379(px + l.inset, lt, px + l.width - l.inset, lb)
        // Track what the cursor is over; the tooltips are drawn after the rows.
        val overListX = mouseX >= px + l.inset && mouseX < px + l.width - l.inset
        // -1 when the cursor is left or right of the list. Every hover flag below is then false.
        val hoverRow = if (overListX) l.rowAt(mouseY.toDouble(), scrollY, rows.size) else -1
        val pinHovered = hoverRow >= 0 && inPinColumn(l, mouseX.toDouble())
        val sectionPinHovered = hoverRow >= 0 && inSectionPin(l, mouseX.toDouble())
        // An armed action keeps its arm only while [ActionArming.holdsArm] allows it.
        armedAction()?.let { id ->
            val onIt = (rows.getOrNull(hoverRow) as? CatalogRow.Control)?.id == id
            if (!ActionArming.holdsArm(onIt, isRowEnabled(id), false)) disarm()
        }
        rows.forEachIndexed { index, row ->
            val rowY = lt + index * l.rowH - scrollY
            // Rows wholly outside the window are skipped. The scissor would hide them anyway.
            if (rowY + l.rowH <= lt || rowY >= lb) return@forEachIndexed
            when (row) {
            is CatalogRow.Section -> {
                if (index == hoverRow) ctx.method_25294(px + l.inset, rowY, px + l.width - l.inset, rowY + l.rowH, ROW_HL)
                val t = maxOf(1, l.s(1))
                val cueW = 5 * t
                // A sub-section's cue and heading take the row colour; top-level sections their own.
                val cueColour = if (row.sub) ROW_TEXT else SECTION
                drawTwisty(ctx, l.pinX, rowY, l.rowH, t, cueColour, row.collapsed)
                val headingX = l.headingTextX(cueW)
                val headingRight = sectionPinX(l) - l.s(2)
                drawScaledText(
                    context = ctx,
                    font = CobblemonResources.DEFAULT_LARGE,
                    text = fitLabel(sectionLabel(row.key), headingRight - headingX, l.factor),
                    x = headingX,
                    y = rowY + l.s(4),
                    scale = l.factor,
                    colour = cueColour,
                )
                drawPinBoxAt(
                    ctx, l, sectionPinX(l), rowY,
                    SectionPin.of(sectionControls(row.key), isPinned), index == hoverRow && sectionPinHovered,
                )
            }
            is CatalogRow.Control -> {
                if (index == hoverRow) ctx.method_25294(px + l.inset, rowY, px + l.width - l.inset, rowY + l.rowH, ROW_HL)
                // Action rows are laid out like section headings: their pin box sits on the right
                // border and the label is indented past a cue's width.
                val isActionRow = PinnableControls.isAction(row.id)
                // This call can clear an expired arm partway through drawing.
                val armedHere = isActionRow && armedAction() == row.id
                // An action's pin box sits on the right border, like a section's; other controls use the pin column.
                if (isActionRow) drawPinBoxAt(
                    ctx, l, sectionPinX(l), rowY,
                    if (isPinned(row.id)) SectionPin.ALL else SectionPin.NONE,
                    index == hoverRow && sectionPinHovered,
                ) else drawPinBox(ctx, l, rowY, isPinned(row.id), pinHovered && index == hoverRow)
                // An armed action shows the confirm text in place of its name.
                val label = if (armedHere) class_2561.method_43471("cobblemonpcplus.catalog.clearConfirm")
                    else labelFor(row.id)
                val rowEnabled = isRowEnabled(row.id)
                // A disabled row fades its name and summary toward the list background.
                fun dimmedIfInert(colour: Int): Int =
                    if (rowEnabled) colour else TypeDropdownStyle.fadedColour(colour, SCREEN)
                val t = maxOf(1, l.s(1))
                val drillable = isDrillable(row.id)
                // Drillable rows carry a right-pointing chevron at the list's right edge.
                val arrowOx = px + l.width - l.inset - l.s(3) - 3 * t
                if (drillable) {
                    drawChevron(ctx, arrowOx, rowY + (l.rowH - 5 * t) / 2, t, CHEVRON, false)
                }
                val labelX0 = if (isActionRow) l.headingTextX(5 * t) else l.labelX
                // The label must stop s(2) before the right pin box or the chevron. With neither,
                // it stops s(6) from the edge.
                val textRight = if (isActionRow) sectionPinX(l) - l.s(2) else {
                    if (drillable) arrowOx - l.s(2) else px + l.width - l.inset - l.s(6)
                }
                // The summary shares the row with the label, so the value may ride a shrunk scale.
                val summary = summaryFor(row.id)
                val summaryNaturalW = summary?.let { naturalWidth(it.segments) } ?: 0
                val budget = TextFit.valueBudget(
                    textRight - labelX0,
                    (textWidth(label) * l.factor).roundToInt(),
                    l.s(4),
                )
                // A summary that cannot stay legible in the room left is dropped, not crammed.
                val showSummary = summary != null &&
                    TextFit.fitsLegibly(summaryNaturalW, budget, l.factor)
                val summaryScale = if (showSummary) TextFit.scaleFor(summaryNaturalW, budget, l.factor) else l.factor
                val summaryW = if (showSummary) (summaryNaturalW * summaryScale).roundToInt() else 0
                // The summary is right-aligned to textRight. The label gets what remains, less an
                // s(4) gap.
                val summaryX = textRight - summaryW
                val labelBudget = (if (showSummary) summaryX - l.s(4) else textRight) - labelX0
                // Clipped to the room the summary leaves.
                val labelText = fitLabel(label, labelBudget, l.factor)
                drawScaledText(
                    context = ctx,
                    font = CobblemonResources.DEFAULT_LARGE,
                    text = labelText,
                    x = labelX0,
                    y = rowY + l.s(4),
                    scale = l.factor,
                    colour = dimmedIfInert(if (armedHere) ARMED_TEXT else ROW_TEXT),
                )
                // The label's right edge at the scale it drew, so the summary never lands on top of it.
                val labelDrawnW = (textWidth(labelText) * l.factor).roundToInt()
                val summaryLeft = labelX0 + labelDrawnW
                // The summary is drawn only if it still clears the drawn label by s(4).
                if (showSummary && summaryX >= summaryLeft + l.s(4)) {
                    // Centres a box 9 units tall, scaled by the summary's scale, in the row.
                    val iconY = rowY + (l.rowH - (9 * summaryScale).roundToInt()) / 2
                    // Running offset in unscaled pixels; segments are placed at the summary's scale.
                    var offset = 0
                    // x() reads offset when called, so each segment starts where the last one
                    // ended.
                    fun x(): Int = summaryX + (offset * summaryScale).roundToInt()
                    summary.segments.forEach { segment ->
                        segment.icon?.let { icon ->
                            icon(ctx, x(), iconY, summaryScale, 1f)
                            // Offsets stay in unscaled units, as naturalWidth counts them, and x()
                            // scales them.
                            offset += ICON_SLOT
                        }
                        drawScaledText(
                            context = ctx,
                            font = CobblemonResources.DEFAULT_LARGE,
                            text = segment.text,
                            x = x(),
                            y = rowY + l.s(4),
                            scale = summaryScale,
                            colour = dimmedIfInert(if (summary.active) SUMMARY_ACTIVE else SUMMARY_DIM),
                        )
                        offset += textWidth(segment.text)
                    }
                }
            }
            }
        }
        ctx.method_44380()

        // Hover tooltips, drawn after the scissor so the box can extend past the panel edge.
        if (hoverRow >= 0) (rows.getOrNull(hoverRow) as? CatalogRow.Control)?.let { control ->
            val isActionRow = PinnableControls.isAction(control.id)
            // Action rows use the right-border box as their pin. Other rows use the pin column.
            val overPin = if (isActionRow) sectionPinHovered else pinHovered
            // Order matters: pin hover comes first, then actions, drillable rows, and finally
            // disabled rows.
            val tip = when {
                overPin -> if (isPinned(control.id)) "cobblemonpcplus.catalog.unpinTooltip" else "cobblemonpcplus.catalog.pinTooltip"
                isActionRow -> if (isRowEnabled(control.id)) "cobblemonpcplus.button.clear.tooltip"
                    else "cobblemonpcplus.button.clear.disabledTooltip"
                isDrillable(control.id) -> "cobblemonpcplus.catalog.openTooltip"
                !isRowEnabled(control.id) -> "cobblemonpcplus.catalog.sortListOnlyTooltip"
                else -> "cobblemonpcplus.catalog.sortTooltip"
            }
            // The control's description follows the click tooltip, except over a pin box.
            val description = if (overPin) null else descriptionFor(control.id)
            drawRowTooltip(
                ctx, l, mouseX, mouseY,
                listOfNotNull(class_2561.method_43471(tip), description),
            )
        }
        // A section's right-border pin box pins or unpins the whole section.
        if (hoverRow >= 0 && sectionPinHovered) {
            (rows.getOrNull(hoverRow) as? CatalogRow.Section)?.let { section ->
                val whole = if (SectionPin.of(sectionControls(section.key), isPinned) == SectionPin.ALL) {
                    class_2561.method_43471("cobblemonpcplus.catalog.unpinSectionTooltip")
                } else {
                    class_2561.method_43471("cobblemonpcplus.catalog.pinSectionTooltip")
                }
                drawRowTooltip(ctx, l, mouseX, mouseY, listOf(whole))
            }
        }
    }

    private fun drawRowTooltip(
        ctx: class_332, l: CatalogLayout, mouseX: Int, mouseY: Int, lines: List<class_5250>,
    ) {
        if (lines.isEmpty()) return
        val tr = class_310.method_1551().field_1772
        // The width is the widest line at the modal's factor, plus s(3) on each side.
        val boxW = lines.maxOf { (tr.method_27525(it.method_27661().font(CobblemonResources.DEFAULT_LARGE)) * l.factor).roundToInt() } +
            2 * l.s(3)
        val boxH = l.s(TIP_LINE_HEIGHT) * lines.size + 2 * l.s(2)
        // The box sits below and to the right of the cursor and is not clamped to the screen.
        val tx = mouseX + l.s(8)
        val ty = mouseY + l.s(6)
        // The border is always one pixel, whatever the scale.
        ctx.method_25294(tx - 1, ty - 1, tx + boxW + 1, ty + boxH + 1, TIP_BORDER)
        ctx.method_25294(tx, ty, tx + boxW, ty + boxH, TIP_BG)
        lines.forEachIndexed { i, line ->
            drawScaledText(
                context = ctx,
                font = CobblemonResources.DEFAULT_LARGE,
                text = line,
                x = tx + l.s(3),
                y = ty + l.s(2) + i * l.s(TIP_LINE_HEIGHT),
                scale = l.factor,
                colour = TIP_TEXT,
            )
        }
    }

    private fun renderDrill(ctx: class_332, l: CatalogLayout, px: Int, py: Int, id: String, mouseX: Int, mouseY: Int) {
        // When a control stops offering options, the drill closes itself. Nothing of it is drawn
        // this frame, and the list returns on the next one.
        if (drillOptionsFor(id) == null) {
            drill = null
            return
        }
        drawBackChevron(ctx, l, inBack(l, mouseX.toDouble(), mouseY.toDouble()))
        ctx.method_44379(px, py, l.closeX - l.s(1), py + l.headerH)
        drawScaledText(
            context = ctx,
            font = CobblemonResources.DEFAULT_LARGE,
            text = fitLabel(labelFor(id), (l.closeX - l.s(2)) - (px + l.s(16)), l.factor),
            x = px + l.s(16),
            y = py + l.s(5),
            scale = l.factor,
            colour = TITLE,
        )
        ctx.method_44380()

        ctx.method_25294(px + l.inset, l.listTop, px + l.width - l.inset, l.listBottom, SCREEN)
        val mode = matchModeFor(id)
        if (mode != null) drawModeBar(ctx, l, px, l.listTop, mode, mouseX, mouseY)
        // The input bar sits below the mode bar when both are present.
        if (hasInputBar(id)) drawInputBar(ctx, l, px, l.listTop + modeBarH(l, id), id)
        val clipTop = drillListTop(l, id)
        val clipBottom = drillListBottom(l)
        val visible = visibleDrill(id)
        // The option count changes as the search filters, so the scroll is clamped again every
        // frame before rows are placed.
        drillScrollY = drillScrollY.coerceIn(0, drillMaxScroll(l, id, visible.size))
        ctx.method_44379(px + l.inset, clipTop, px + l.width - l.inset, clipBottom)
        val overListX = mouseX >= px + l.inset && mouseX < px + l.width - l.inset
        val hoverRow = if (overListX) drillRowAt(l, mouseY.toDouble(), drillScrollY, visible.size, clipTop) else -1
        visible.forEachIndexed { row, (_, option) ->
            val rowY = clipTop + row * l.rowH - drillScrollY
            if (rowY + l.rowH <= clipTop || rowY >= clipBottom) return@forEachIndexed
            // The committed pick is drawn distinctly from the hover so it stays findable in a long list.
            if (option.selected) {
                ctx.method_25294(
                    px + l.inset, rowY, px + l.width - l.inset, rowY + l.rowH,
                    if (option.anchor) DRILL_ANCHOR else DRILL_SELECTED,
                )
            } else if (row == hoverRow) {
                ctx.method_25294(px + l.inset, rowY, px + l.width - l.inset, rowY + l.rowH, ROW_HL)
            }
            option.icon?.let {
                it(ctx, l.labelX, rowY + (l.rowH - l.s(9)) / 2, l.factor, if (option.dimmed) DIM_ICON_OPACITY else 1f)
            }
            // Text moves past the icon slot only when the option has an icon.
            val labelX = l.labelX + if (option.icon != null) l.s(ICON_SLOT) else 0
            // The fade blends toward the colour actually behind the row. Hovered rows still use
            // SCREEN, because the hover tint is translucent.
            val rowBg = if (option.selected) {
                if (option.anchor) DRILL_ANCHOR else DRILL_SELECTED
            } else {
                SCREEN
            }
            // A dimmed option keeps its place and loses its colour.
            val label = fadedIfDimmed(option, rowBg)
            drawScaledText(
                context = ctx,
                font = CobblemonResources.DEFAULT_LARGE,
                text = label,
                x = labelX,
                y = rowY + l.s(4),
                scale = fitScale(label, px + l.width - l.inset - l.s(3) - labelX, l.factor),
                colour = ROW_TEXT,
            )
        }
        ctx.method_44380()
        // The footer fills the one row between the option clip and the list bottom.
        drawDrillFooter(ctx, l, px, clipBottom, l.listBottom, id)
        // The mode tooltip is drawn last so it covers the options and the footer.
        modeAt(l, id, mouseX.toDouble(), mouseY.toDouble())?.let {
            drawRowTooltip(ctx, l, mouseX, mouseY, listOf(DropdownWidget.modeTooltip(it)))
        }
    }

    /** The option's own colour pulled toward its row behind, as [TypeDropdownStyle] fades it. Colourless text
     *  counts as white. */
    private fun fadedIfDimmed(option: DrillOption, rowBg: Int): class_5250 {
        if (!option.dimmed) return option.label
        val own = option.label.method_10866().method_10973()?.method_27716() ?: 0xFFFFFF
        return option.label.method_27661().method_54663(TypeDropdownStyle.fadedColour(own, rowBg))
    }

    private fun textWidth(text: class_2561): Int {
        return class_310.method_1551().field_1772.method_27525(text.method_27661().font(CobblemonResources.DEFAULT_LARGE))
    }

    private fun naturalWidth(segments: List<SummarySegment>): Int =
        segments.sumOf { textWidth(it.text) + if (it.icon != null) ICON_SLOT else 0 }

    /** The scale at which [text] fits [maxWidth], per [TextFit]. */
    private fun fitScale(text: class_2561, maxWidth: Int, baseScale: Float): Float =
        TextFit.scaleFor(textWidth(text), maxWidth, baseScale)

    /** Truncate a label to fit [maxWidth] at [baseScale]; returned unchanged if it already fits. */
    private fun fitLabel(text: class_5250, maxWidth: Int, baseScale: Float): class_5250 {
        // A scale of zero or less would divide by zero, so the text is returned as it is.
        if (baseScale <= 0f) return text
        // The room is turned into unscaled pixels. For example, 120 at scale 1.5 gives 80.
        val budget = (maxWidth / baseScale).toInt()
        val full = text.string
        val cut = TextFit.truncateToWidth(full, budget) { textWidth(class_2561.method_43470(it)) }
        // A cut label becomes plain literal text, so it drops the original's styling. An uncut one
        // keeps it.
        return if (cut == full) text else class_2561.method_43470(cut)
    }

    private fun drawDrillFooter(ctx: class_332, l: CatalogLayout, px: Int, top: Int, bottom: Int, id: String) {
        ctx.method_25294(px + l.inset, top, px + l.width - l.inset, top + maxOf(1, l.s(1)), FOOTER_RULE)
        val hint = if (isMultiSelect(id)) class_2561.method_43471("cobblemonpcplus.catalog.drillHintMulti")
            else class_2561.method_43471("cobblemonpcplus.catalog.drillHint")
        ctx.method_44379(px + l.inset, top, px + l.width - l.inset, bottom)
        drawScaledText(
            context = ctx,
            font = CobblemonResources.DEFAULT_LARGE,
            text = hint,
            x = l.labelX,
            y = top + l.s(3),
            scale = fitScale(hint, (px + l.width - l.inset) - l.s(3) - l.labelX, l.factor),
            colour = FOOTER_TEXT,
        )
        ctx.method_44380()
    }

    /** The column takes a typed value rather than a pick from a list. */
    private fun rangeMode(id: String): Boolean = hasRangeInput(id)

    /** A long set earns a search box; short ones stay a clean list. */
    private fun searchMode(id: String): Boolean = !hasRangeInput(id) && (drillOptionsFor(id)?.size ?: 0) >= OptionSearch.SEARCH_MIN

    private fun hasInputBar(id: String): Boolean = rangeMode(id) || searchMode(id)

    /** The y the option rows start at: below the mode bar and the input bar, when present. */
    private fun drillListTop(l: CatalogLayout, id: String): Int =
        l.listTop + modeBarH(l, id) + if (hasInputBar(id)) l.rowH else 0

    /** Height the ALL | ANY bar occupies: one row for a match-mode column, nothing otherwise. */
    private fun modeBarH(l: CatalogLayout, id: String): Int = if (matchModeFor(id) != null) l.rowH else 0

    /** The mode bar's box as x, y, width, height. */
    private fun modeBarBox(l: CatalogLayout, px: Int, top: Int): IntArray {
        // The bar is s(3) shorter than a row and starts s(2) down. The input bar uses the same
        // box.
        val barH = l.rowH - l.s(3)
        return intArrayOf(px + l.inset, top + l.s(2), l.width - 2 * l.inset, barH)
    }

    private fun modeAt(l: CatalogLayout, id: String, mx: Double, my: Double): MultiSelect.Mode? {
        if (matchModeFor(id) == null) return null
        val (bx, by, bw, bh) = modeBarBox(l, l.panelX, l.listTop)
        if (mx < bx || mx >= bx + bw || my < by || my >= by + bh) return null
        // The left half is ALL, the right half ANY.
        return if (mx < bx + bw / 2) MultiSelect.Mode.ALL else MultiSelect.Mode.ANY
    }

    /** The ALL | ANY switch at the top of a match-mode drill. */
    private fun drawModeBar(ctx: class_332, l: CatalogLayout, px: Int, top: Int, mode: MultiSelect.Mode, mouseX: Int, mouseY: Int) {
        val (bx, by, bw, bh) = modeBarBox(l, px, top)
        val half = bw / 2
        listOf(
            Triple(MultiSelect.Mode.ALL, bx, bx + half),
            Triple(MultiSelect.Mode.ANY, bx + half, bx + bw),
        ).forEach { (m, x0, x1) ->
            val chosen = m == mode
            ctx.method_25294(x0, by, x1, by + bh, if (chosen) DRILL_SELECTED else SEARCH_BG)
            // The unchosen half gets the rows' hover tint.
            if (!chosen && mouseX >= x0 && mouseX < x1 && mouseY >= by && mouseY < by + bh) {
                ctx.method_25294(x0, by, x1, by + bh, ROW_HL)
            }
            // Centred, and scaled down to fit rather than truncated.
            val word = DropdownWidget.modeLabel(m)
            val scale = fitScale(word, x1 - x0 - l.s(4), l.factor)
            val drawnW = (textWidth(word) * scale).roundToInt()
            drawScaledText(
                context = ctx,
                font = CobblemonResources.DEFAULT_LARGE,
                text = word,
                x = x0 + (x1 - x0 - drawnW) / 2,
                y = by + (bh - l.s(8)) / 2,
                scale = scale,
                colour = if (chosen) TITLE else MODE_OFF_TEXT,
            )
        }
        ctx.method_25294(bx + half, by, bx + half + maxOf(1, l.s(1)), by + bh, SEARCH_BORDER)
    }

    /** One row above the list bottom is left for the footer hint. */
    private fun drillListBottom(l: CatalogLayout): Int = l.listBottom - l.rowH

    /** What the drill list actually draws; the input filters it, so scrolling and hover count the same set. */
    private fun visibleDrill(id: String): List<IndexedValue<DrillOption>> {
        val all = drillOptionsFor(id) ?: return emptyList()
        // Both paths return IndexedValue, so a pick always carries the option's real index.
        // Without a search, the index and the row position are the same.
        return if (!searchMode(id)) all.withIndex().toList()
        else OptionSearch.visible(all, drillInput) { it.label.string }
    }

    /** Which visible row sits under [my]; -1 when the cursor is outside the list's clip or past the last row. */
    private fun drillRowAt(
        l: CatalogLayout,
        my: Double,
        scrollY: Int,
        count: Int,
        clipTop: Int,
    ): Int {
        // The bottom limit is drillListBottom, so the footer row never counts as an option. The
        // top check also keeps the division below from working on a negative offset.
        if (my < clipTop || my >= drillListBottom(l)) return -1
        // For example, with clipTop 100, rowH 12, scroll 30 and my 115, the row is (15 + 30) / 12
        // = 3.
        val i = ((my - clipTop + scrollY) / l.rowH).toInt()
        return if (i in 0 until count) i else -1
    }

    // Content height minus window height, never below zero. For example, 20 options at rowH 12 in
    // a 180-pixel window give 240 − 180 = 60.
    private fun drillMaxScroll(l: CatalogLayout, id: String, count: Int): Int =
        maxOf(0, count * l.rowH - (drillListBottom(l) - drillListTop(l, id)))

    private fun drawInputBar(ctx: class_332, l: CatalogLayout, px: Int, top: Int, id: String) {
        val bx = px + l.inset
        val by = top + l.s(2)
        val bw = l.width - 2 * l.inset
        val bh = l.rowH - l.s(3)
        ctx.method_25294(bx, by, bx + bw, by + bh, SEARCH_BG)
        ctx.method_25294(bx, by, bx + bw, by + maxOf(1, l.s(1)), SEARCH_BORDER)
        val tx = bx + l.s(3)
        val ty = by + (bh - l.s(8)) / 2
        // An empty box shows the hint for its mode.
        if (drillInput.isEmpty()) {
            drawScaledText(
                context = ctx,
                font = CobblemonResources.DEFAULT_LARGE,
                text = if (rangeMode(id)) class_2561.method_43471("cobblemonpcplus.catalog.rangeHint")
                    else class_2561.method_43471("cobblemonpcplus.catalog.searchHint"),
                x = tx,
                y = ty,
                scale = l.factor,
                colour = SEARCH_HINT,
            )
        } else {
            drawScaledText(
                context = ctx,
                font = CobblemonResources.DEFAULT_LARGE,
                text = class_2561.method_43470(drillInput),
                x = tx,
                y = ty,
                scale = l.factor,
                colour = SEARCH_TEXT,
            )
            // A static end bar stands in for a caret.
            val textW = (class_310.method_1551().field_1772.method_27525(class_2561.method_43470(drillInput).font(CobblemonResources.DEFAULT_LARGE)) * l.factor).roundToInt()
            // A fixed bar s(1) past the text, at least one pixel wide and s(8) tall.
            ctx.method_25294(tx + textW + l.s(1), ty, tx + textW + l.s(1) + maxOf(1, l.s(1)), ty + l.s(8), SEARCH_TEXT)
        }
    }

    /** True when the key was consumed by the drill's search or range box. */
    fun keyPressed(keyCode: Int): Boolean {
        // The method returns false when no drill is open, the modal is closed, or the control has
        // no input bar, so the host keeps the key.
        val id = drill ?: return false
        if (!open || !hasInputBar(id)) return false
        // The mode is read once, so the whole key press is handled as a range edit or as a search.
        val wasRange = rangeMode(id)
        when (keyCode) {
            GLFW.GLFW_KEY_BACKSPACE -> {
                if (drillInput.isNotEmpty()) {
                    drillInput = drillInput.dropLast(1)
                    // Any edit changes what the list holds, so the scroll returns to the top.
                    drillScrollY = 0
                    // Range edits are reported on every keystroke. Deleting the last character
                    // reports an empty string.
                    if (wasRange) onRangeChanged(id, drillInput)
                }
                // Backspace is consumed even on an empty box, so it never reaches the host.
                return true
            }
            else -> {
                // Keys with no character mapping go back to the host unconsumed.
                val ch = OptionSearch.charFor(keyCode) ?: return false
                // The range box takes only digits and '-'; other keys are swallowed.
                if (wasRange && !ch.isDigit() && ch != '-') return true
                drillInput = drillInput + ch
                drillScrollY = 0
                if (wasRange) onRangeChanged(id, drillInput)
                return true
            }
        }
    }

    fun mouseClicked(screenW: Int, screenH: Int, mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (!open) return false

        // Any new click ends a leftover drag or resize, for example one whose release was never
        // seen.
        dragging = false
        resizing = false
        val l = layout(screenW, screenH)
        // A click outside the panel is not consumed and does not close the modal.
        if (!inPanel(l, mouseX, mouseY)) return false
        // Hit tests run in order: close, back, grip, header, content. Where zones overlap, the
        // earlier one wins. For example, the back area can reach toward the ✕, and the ✕ still
        // gets the click.
        if (button == 0 && inClose(l, mouseX, mouseY)) {
            close()
            return true
        }
        // Backing out clears the drill and its input. The drill's scroll is reset when the next
        // drill opens.
        if (button == 0 && inBack(l, mouseX, mouseY)) {
            drill = null
            drillInput = ""
            return true
        }
        // The grip owns its corner, so the handle beneath it never starts a move.
        if (button == 0 && inResize(l, mouseX, mouseY)) {
            resizing = true
            resizeStartMouseX = mouseX
            resizeStartMouseY = mouseY
            resizeStartBaseWidth = userBaseWidth
            // The panel's top is remembered so mouseDragged can pin it while the height changes.
            resizeStartTop = l.panelY
            // Start from the current derived height, so the first drag does not jump.
            if (userBaseHeight <= 0) userBaseHeight = (l.height / l.factor).roundToInt()
            resizeStartBaseHeight = userBaseHeight
            return true
        }
        if (button == 0 && inHeader(l, mouseX, mouseY)) {
            dragging = true
            dragStartMouseX = mouseX
            dragStartMouseY = mouseY
            dragStartOffsetX = offsetX
            dragStartOffsetY = offsetY
            return true
        }
        if (button == 0) {
            val drilled = drill
            if (drilled != null) {
                // The mode bar takes its own clicks before the option rows.
                modeAt(l, drilled, mouseX, mouseY)?.let {
                    onMatchModeChanged(drilled, it)
                    return true
                }
                // The result is the visible row's real index; the caller never sees the search box's arithmetic.
                val visible = visibleDrill(drilled)
                val row = drillRowAt(l, mouseY, drillScrollY, visible.size, drillListTop(l, drilled))
                if (row >= 0) {
                    // A modifier-click accumulates on a multi-select column instead of replacing.
                    val keepOpen = isMultiSelect(drilled) && class_437.method_25442()
                    // The option's index in the full list is passed on, not its position in the
                    // filtered view, so a search never shifts which option is chosen.
                    onDrillSelect(drilled, visible[row].index, keepOpen)
                    if (keepOpen) {
                        // Reload the range text so it reads back what is now applied.
                        if (rangeMode(drilled)) drillInput = rangeTextFor(drilled)
                    } else {
                        drill = null
                        drillInput = ""
                    }
                }
            } else {
                // The arm is read before it is cleared. Every click in the list disarms, and only
                // a click on the same action row can confirm through wasArmed.
                val wasArmed = armedAction()
                disarm()
                // rowAt may give -1 past the rows; getOrNull then yields null and the click does
                // nothing.
                val i = l.rowAt(mouseY, scrollY, rows.size)
                val row = rows.getOrNull(i)
                if (row is CatalogRow.Section) {
                    if (inSectionPin(l, mouseX)) {
                        // The click pins the whole section unless it is all pinned already ([SectionPin.pinsOnClick]).
                        val controls = sectionControls(row.key)
                        onPinSection(controls, SectionPin.of(controls, isPinned).pinsOnClick)
                    } else toggleSection(row.key)
                } else if (row is CatalogRow.Control) {
                    if (PinnableControls.isAction(row.id)) {
                        // Its border box is the pin button; the body is the action ([ActionArming]).
                        if (inSectionPin(l, mouseX)) {
                            disarm()
                            onTogglePin(row.id)
                        } else when (ActionArming.clicked(
                            isRowEnabled(row.id),
                            confirmActions(),
                            wasArmed == row.id,
                        )) {
                            ActionArming.Click.IGNORE -> Unit
                            ActionArming.Click.ARM -> arm(row.id)
                            ActionArming.Click.ACT -> onActivate(row.id)
                        }
                    } else if (inPinColumn(l, mouseX)) {
                        onTogglePin(row.id)
                    } else if (drillOptionsFor(row.id) != null) {
                        // The host hears of the drill before drill is set and before the range
                        // text is read.
                        onDrillOpen(row.id)
                        drill = row.id
                        drillScrollY = 0
                        // A range column opens with its current text already in the box. A search
                        // opens empty.
                        drillInput = if (hasRangeInput(row.id)) rangeTextFor(row.id) else ""
                    } else {
                        // A control without options acts directly.
                        onActivate(row.id)
                    }
                }
            }
        }
        // Every click inside the panel is consumed, including other buttons and empty space, so
        // nothing behind the modal reacts.
        return true
    }

    /** Returns true if this drag moved or resized the modal. */
    fun mouseDragged(screenW: Int, screenH: Int, mouseX: Double, mouseY: Double): Boolean {
        if (resizing) {
            // Mouse travel is divided by the modal's factor to get base pixels. For example, a
            // 30-pixel drag at factor 1.5 adds 20 to userBaseWidth. The ranges match
            // restoreGeometry's, so a saved size and a dragged size obey the same limits.
            val f = modalFactor(screenW, screenH)
            userBaseWidth = (resizeStartBaseWidth + Math.round((mouseX - resizeStartMouseX) / f).toInt()).coerceIn(CatalogLayout.MIN_BASE_WIDTH, CatalogLayout.MAX_BASE_WIDTH)
            userBaseHeight = (resizeStartBaseHeight + Math.round((mouseY - resizeStartMouseY) / f).toInt()).coerceIn(CatalogLayout.MIN_BASE_HEIGHT, CatalogLayout.MAX_BASE_HEIGHT)
            // Keep the top edge where the resize started, then clamp to the screen.
            offsetY = resizeStartTop - layout(screenW, screenH).centredY
            // The layout is rebuilt with the solved offset so the clamp below sees the final size
            // and position.
            val l = layout(screenW, screenH)
            offsetX = l.clampedOffsetX
            offsetY = l.clampedOffsetY
            onGeometryChanged()
            return true
        }
        if (!dragging) return false
        // The offset is measured from the drag's start rather than added per event, so rounding
        // never builds up over a long drag.
        val nx = dragStartOffsetX + Math.round(mouseX - dragStartMouseX).toInt()
        val ny = dragStartOffsetY + Math.round(mouseY - dragStartMouseY).toInt()
        // The layout is built from the candidate offsets, not the stored ones, so the clamp acts
        // on where the panel is about to go.
        val l = CatalogLayout.of(screenW, screenH, modalFactor(screenW, screenH), rows.size, nx, ny, userBaseWidth, userBaseHeight)
        offsetX = l.clampedOffsetX
        offsetY = l.clampedOffsetY
        onGeometryChanged()
        return true
    }

    fun mouseScrolled(screenW: Int, screenH: Int, mouseX: Double, mouseY: Double, amount: Double): Boolean {
        if (!open) return false
        val l = layout(screenW, screenH)
        if (!inPanel(l, mouseX, mouseY)) return false

        // The wheel amount is converted to pixels, one row per unit, before [WheelAccumulator]
        // turns it into steps.
        val steps = wheel.steps(amount * l.rowH)
        val drilled = drill
        if (drilled != null) {
            // A positive wheel amount moves the view up, so the steps are subtracted. Each mode
            // clamps against its own limit.
            drillScrollY = (drillScrollY - steps).coerceIn(0, drillMaxScroll(l, drilled, visibleDrill(drilled).size))
        } else {
            scrollY = (scrollY - steps).coerceIn(0, l.maxScroll(rows.size))
        }
        return true
    }

    /** A section's heading; unknown keys show as themselves. */
    private fun sectionLabel(key: String): class_5250 = when (key) {
        "ivs" -> class_2561.method_43469("cobblemonpcplus.catalog.section.filterBy", class_2561.method_43471("cobblemon.ui.stats.ivs"))
        "evs" -> class_2561.method_43469("cobblemonpcplus.catalog.section.filterBy", class_2561.method_43471("cobblemon.ui.stats.evs"))
        "stats" -> class_2561.method_43469("cobblemonpcplus.catalog.section.filterBy", class_2561.method_43471("cobblemonpcplus.catalog.section.stats"))
        "typeEffectiveness" -> class_2561.method_43469("cobblemonpcplus.catalog.section.filterBy", class_2561.method_43471("cobblemonpcplus.catalog.section.typeEffectiveness"))
        "ivSorts" -> class_2561.method_43469("cobblemonpcplus.catalog.section.sortBy", class_2561.method_43471("cobblemon.ui.stats.ivs"))
        "evSorts" -> class_2561.method_43469("cobblemonpcplus.catalog.section.sortBy", class_2561.method_43471("cobblemon.ui.stats.evs"))
        "statSorts" -> class_2561.method_43469("cobblemonpcplus.catalog.section.sortBy", class_2561.method_43471("cobblemonpcplus.catalog.section.stats"))
        "filters" -> class_2561.method_43471("cobblemonpcplus.catalog.section.filters")
        "sort" -> class_2561.method_43471("cobblemonpcplus.catalog.section.sort")
        else -> class_2561.method_43470(key)
    }

    private fun labelFor(id: String): class_5250 = when (id) {
        "gender" -> class_2561.method_43471("cobblemonpcplus.filter.gender")
        "shiny" -> class_2561.method_43471("cobblemonpcplus.filter.shiny")
        "type" -> class_2561.method_43471("cobblemonpcplus.filter.type")
        "nature" -> class_2561.method_43471("cobblemonpcplus.filter.nature")
        "ability" -> class_2561.method_43471("cobblemonpcplus.filter.ability")
        "favorites" -> class_2561.method_43471("cobblemonpcplus.catalog.favorites")
        "level" -> class_2561.method_43471("cobblemonpcplus.filter.level")
        "takesNone" -> class_2561.method_43471("cobblemonpcplus.filter.takesNone")
        "takesHalfOrLess" -> class_2561.method_43471("cobblemonpcplus.filter.takesHalfOrLess")
        "takesFullOrLess" -> class_2561.method_43471("cobblemonpcplus.filter.takesFullOrLess")
        "takesFull" -> class_2561.method_43471("cobblemonpcplus.filter.takesFull")
        "takesDoubleOrMore" -> class_2561.method_43471("cobblemonpcplus.filter.takesDoubleOrMore")
        "sort.none" -> class_2561.method_43471("cobblemonpcplus.catalog.sortNone")
        "sort.dex" -> class_2561.method_43471("cobblemonpcplus.sort.dex")
        "sort.level" -> class_2561.method_43471("cobblemonpcplus.sort.level")
        "sort.favoritesFirst" -> class_2561.method_43471("cobblemonpcplus.sort.favoritesFirst")
        "clear" -> class_2561.method_43471("cobblemonpcplus.button.clear")
        // Anything else reads as its pinned button does, value included, or falls back to the id.
        else -> composedLabelFor(id) ?: class_2561.method_43470(id)
    }

    companion object {
        /**
         * Colours are ARGB written as negative ints. For example, -0x1 is 0xFFFFFFFF, opaque
         * white, and -0xD0D0D1 is 0xFF2F2F2F.
         */
        private const val EDGE = -0xD0D0D1
        private const val BEZEL = -0x989899
        private const val HIGHLIGHT = -0x727273
        private const val SCREEN = -0xC2C2C3
        private const val TITLE = -0x1
        private const val ROW_TEXT = -0x1F1F20
        private const val CLOSE = -0x303031
        private const val CLOSE_HOVER = -0x999A
        /** Pin box outline, and its hovered shade. */
        private const val PIN_OFF = -0x858586
        private const val PIN_OFF_HOVER = -0x4B4B4C
        /** Pin box fill, and its hovered shade. */
        private const val PIN_ON = -0x302720
        private const val PIN_ON_HOVER = -0x150F0B
        private const val CHEVRON = -0x655F5A
        /** Resize grip marks, and their shade while hovered or dragging. */
        private const val GRIP = -0x505051
        private const val GRIP_HOVER = -0x0F0F10
        private const val SECTION = -0x574F48
        /**
         * How long an armed action waits for its confirming click, in milliseconds.
         */
        private const val ARM_MS = 3000L
        /** The armed row's label colour while it awaits the confirming click. */
        private const val ARMED_TEXT = -0x173F86
        private const val SUMMARY_ACTIVE = -0x302720
        private const val SUMMARY_DIM = -0x919192
        /** Hover tint for every listed row. */
        private const val ROW_HL = 0x22FFFFFF
        /** The committed pick in an open option modal. */
        private const val DRILL_SELECTED = -0xD5B292
        /** …and the anchor of a multi-select. */
        private const val DRILL_ANCHOR = -0xC08C5A
        /**
         * Opacity given to a dimmed option's icon.
         */
        private const val DIM_ICON_OPACITY = 0.35f
        /** Unscaled width reserved for an icon before its text. */
        private const val ICON_SLOT = 11
        /** Tooltip box, nearly opaque so it never reads as part of whatever it points at. */
        private const val TIP_BG = -0x0FEFFFF0
        private const val TIP_BORDER = -0xA5A596
        private const val TIP_TEXT = -0x171710
        /**
         * Unscaled line pitch of the tooltip, scaled per line.
         */
        private const val TIP_LINE_HEIGHT = 9
        /** Search/range box and mode bar colours. */
        private const val SEARCH_BG = -0xDCDCDD
        private const val SEARCH_BORDER = -0xA9A9AA
        private const val SEARCH_TEXT = -0x171718
        private const val SEARCH_HINT = -0x7F7F80
        private const val MODE_OFF_TEXT = -0x656566
        /** The drill footer's rule and hint text. */
        private const val FOOTER_RULE = -0xB5B5B6
        private const val FOOTER_TEXT = -0x757576
        /**
         * Caps the modal's scale, so the panel stops growing at the largest GUI scales.
         */
        private const val MAX_SCALE = 1.5f
    }
}
