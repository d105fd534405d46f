/*
 * Builds the filter-and-sort terminal drawn above the PC screen and turns its selections into the
 * PC's search. Every position is a getter computed from the screen size, the drag offset, the
 * width scale and the body state, so relayout() re-reads them and pushes the results onto the
 * widgets after any drag, resize, pin change or body change. Each filter dropdown's change
 * rebuilds the combined search from the filter descriptor list plus the bottom search text, then
 * saves the selections; init uses the same descriptors to restore them. Sort buttons write the
 * sort mode, direction and favorites-first flag to the scroll-view holder and to Config, while a
 * catalog modal reaches every control, its pinning and its drill-down options through callbacks
 * into this class. Initialisation order matters: properties are built top to bottom, and the init
 * blocks restore state and lay out in between.
 */
package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.pokemon.Natures
import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.api.storage.pc.search.PokemonFilter
import com.cobblemon.mod.common.api.storage.pc.search.Search
import com.cobblemon.mod.common.api.text.bold
import com.cobblemon.mod.common.api.text.font
import com.cobblemon.mod.common.api.text.text
import com.cobblemon.mod.common.api.types.ElementalType
import com.cobblemon.mod.common.api.types.ElementalTypes
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.gui.TypeIcon
import com.cobblemon.mod.common.client.gui.pc.FilterWidget
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Nature
import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.client.PcScale
import com.cobblemon.pc_plus.client.ScrollViewHolder
import com.cobblemon.pc_plus.client.favorites.FavoritesStore
import com.cobblemon.pc_plus.client.sort.PokemonSortMode
import com.google.gson.Gson
import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_1109
import net.minecraft.class_2477
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_437
import net.minecraft.class_5250

/**
 * Owns the terminal panel's widgets, their layout, and the combined filter + sort search.
 * Coordinates are derived live from the PC screen's size.
 */
class FilterController(private val pcGui: PCGUI) {

    // ---- terminal drag offset ----------------------------------------------------------------
    /** Offset of the terminal from its default spot; the user drags it by any gap in the panel
     *  that carries no control, and the reset button snaps it back. */
    private var terminalOffsetX = 0
    /**
     * Paired with terminalOffsetX, the vertical shift from defaultPanelTop; relayout clamps both
     * so the panel stays on screen, and resetTerminalPosition zeroes both.
     */
    private var terminalOffsetY = 0
    /**
     * Saved catalog geometry read in the init block that runs before the catalog property exists;
     * the later init block hands it to the catalog once it is built. Null when nothing was saved
     * or remembering the position is off.
     */
    private var pendingCatalogGeometry: CatalogGeometry? = null

    /** Drag-resize width multiplier (1.0 = default); see [TerminalScale]. */
    private var terminalWidthScale = TerminalScale.DEFAULT_WIDTH_SCALE

    /** Which body sections are visible (both rows / sort-only / collapsed) — see [TerminalBody]. */
    private var body = if (Config.START_FILTERS_COLLAPSED.get()) TerminalBody.COLLAPSED else TerminalBody.FULL

    /** Row controls the user has pinned; only pinned entries are shown and laid out. See [PinnedSet]. */
    private var pinned = PinnedSetStore.get()

    /** The catalog sections folded when nothing else was saved, per startCatalogSectionsCollapsed. */
    private val catalogFolds = if (Config.START_CATALOG_SECTIONS_COLLAPSED.get()) DEFAULT_COLLAPSED else emptySet()

    /**
     * Left edge of a 349-wide area centred on the screen, recomputed on every read so a screen
     * resize moves everything; e.g. a screen width of 427 gives (427 - 349) / 2 = 39, and integer
     * division drops an odd pixel.
     */
    private val baseX get() = (pcGui.field_22789 - 349) / 2
    /**
     * Top of a 205-tall area centred vertically; a screen height of 325 gives (325 - 205) / 2 =
     * 60.
     */
    private val baseY get() = (pcGui.field_22790 - 205) / 2

    // ---- panel / control geometry ------------------------------------------------------------
    private val basePanelW get() = 349 + PANEL_EXTRA  // PC box width plus the panel's extra margin

    /**
     * Panel width after the user's drag-resize; the unscaled width is 349 + 52 = 401.
     */
    private val panelW: Int
        get() = TerminalScale.size(basePanelW, terminalWidthScale)

    /**
     * Sits 26 px left of baseX, so with baseX 39 the default left edge is 13.
     */
    private val defaultPanelX get() = baseX - 26  // terminal left edge, before any drag offset

    /**
     * Every control's x derives from this, so changing terminalOffsetX and calling relayout is
     * enough to move the whole terminal.
     */
    private val panelX get() = defaultPanelX + terminalOffsetX
    /**
     * The panel sits fully above the centred area: with baseY 60 the default top is 60 - 54 - 3 =
     * 3.
     */
    private val defaultPanelTop get() = baseY - PANEL_HEIGHT - PANEL_GAP  // terminal top edge, before any drag offset

    private val panelY get() = defaultPanelTop + terminalOffsetY
    /**
     * Height follows the body state: 54 with both rows, 38 with only the sort row, and just the
     * title bar when collapsed; the drag hit box, the depth clear and the resize grip all use it.
     */
    private val panelHeight: Int
        get() = when (body) {
            TerminalBody.FULL -> PANEL_HEIGHT
            TerminalBody.SORT_ONLY -> SORT_ONLY_HEIGHT
            TerminalBody.COLLAPSED -> FilterPanelWidget.TITLEBAR_H
        }
    private val panelBottomY get() = panelY + panelHeight

    private val titlebarControlY get() = panelY + 3  // shared y for the title-bar buttons
    /**
     * The sort row is the first body row, 5 px under the title bar, which is why it can stay
     * visible in SORT_ONLY while the filter row is gone.
     */
    private val sortRowY get() = panelY + FilterPanelWidget.TITLEBAR_H + BODY_PAD
    /**
     * The filter row sits below the sort row, one 12 px row plus a 4 px gap further down, i.e. at
     * panelY + TITLEBAR_H + 21.
     */
    private val controlY get() = sortRowY + DROPDOWN_HEIGHT + ROW_GAP_V

    /**
     * Title-bar buttons are placed right to left, each 12 wide and 1 px apart; with panelX 13 and
     * panelW 401, maximize is at 13 + 401 - 12 - 8 = 394, then minimize 381, catalog 368 and reset
     * 355.
     */
    private val maximizeX get() = panelX + panelW - WINDOW_BTN_W - PADDING
    private val minimizeX get() = maximizeX - WINDOW_BTN_W - 1
    private val catalogBtnX get() = minimizeX - WINDOW_BTN_W - 1
    private val resetX get() = catalogBtnX - WINDOW_BTN_W - 1
    /**
     * Left title content starts after 8 px padding and a 58 px title reserve, so the view toggle
     * begins 66 px into the panel and the favorites toggle follows 70 + 4 = 74 px after it.
     */
    private val contentStartX get() = panelX + PADDING + TITLE_RESERVE
    private val viewToggleX get() = contentStartX
    private val favoriteToggleX get() = viewToggleX + VIEW_TOGGLE_WIDTH + DROPDOWN_GAP

    /**
     * The PC screen is cast to ScrollViewHolder on every access, so a screen that does not
     * implement it fails with a ClassCastException the first time a control reads holder.
     */
    private val holder: ScrollViewHolder get() = (pcGui as Any) as ScrollViewHolder

    /**
     * Built with the initial geometry and the full panel height; relayout in init pushes the
     * current width, height and position onto it before the first frame.
     */
    val panel = FilterPanelWidget(panelX, panelY, panelW, PANEL_HEIGHT)
    /**
     * Created at panelY + 4, but relayout moves it to the shared title-bar y; it shows as selected
     * while the holder's favorite mode is on, and applyBodyLayout hides it and turns that mode off
     * when the body state has no body.
     */
    val favoriteToggle = PanelButtonWidget(
        favoriteToggleX, panelY + 4, FAVORITE_WIDTH, VIEW_TOGGLE_HEIGHT,
        message = { class_2561.method_43471("cobblemonpcplus.terminal.markFavorites") },
        onPress = { toggleFavoriteMode() },
        selectedProvider = { holder.isFavoriteMode },
        tooltip = class_2561.method_43471("cobblemonpcplus.terminal.markFavorites.tooltip"),
    )
    /**
     * The label is read from the holder on each call, so it switches between the list and box
     * captions as soon as toggleScrollView flips the flag.
     */
    val viewToggle = PanelButtonWidget(
        viewToggleX, panelY + 4, VIEW_TOGGLE_WIDTH, VIEW_TOGGLE_HEIGHT,
        message = {
            if (holder.isScrollViewActive) class_2561.method_43471("cobblemonpcplus.terminal.viewList")
            else class_2561.method_43471("cobblemonpcplus.terminal.viewBox")
        },
        onPress = { toggleScrollView() },
    )
    /**
     * Icon-only: the message is empty and drawMinimizeIcon draws the glyph at the button centre.
     * Pressing it while already collapsed does nothing, since setBody ignores an unchanged state.
     */
    val minimizeButton = PanelButtonWidget(
        minimizeX, titlebarControlY, WINDOW_BTN_W, VIEW_TOGGLE_HEIGHT,
        message = { class_2561.method_43473() },
        onPress = { setBody(TerminalBody.COLLAPSED) },
        selectedProvider = { body == TerminalBody.COLLAPSED },
        tooltip = class_2561.method_43471("cobblemonpcplus.terminal.hideFilters"),
        iconRenderer = { ctx, cx, cy -> drawMinimizeIcon(ctx, cx, cy) },
    )
    /**
     * Mirrors the minimize button for the full body; no title-bar button selects the sort-only
     * state, which in this class only a vertical resize drag or a restored layout sets.
     */
    val maximizeButton = PanelButtonWidget(
        maximizeX, titlebarControlY, WINDOW_BTN_W, VIEW_TOGGLE_HEIGHT,
        message = { class_2561.method_43473() },
        onPress = { setBody(TerminalBody.FULL) },
        selectedProvider = { body == TerminalBody.FULL },
        tooltip = class_2561.method_43471("cobblemonpcplus.terminal.showFilters"),
        iconRenderer = { ctx, cx, cy -> drawMaximizeIcon(ctx, cx, cy) },
    )
    /**
     * Selected while the catalog modal is open; toggleCatalog opens or closes it and plays the
     * click.
     */
    val catalogButton = PanelButtonWidget(
        catalogBtnX, titlebarControlY, WINDOW_BTN_W, VIEW_TOGGLE_HEIGHT,
        message = { class_2561.method_43473() },
        onPress = { toggleCatalog() },
        selectedProvider = { isCatalogOpen() },
        tooltip = class_2561.method_43471("cobblemonpcplus.catalog.title"),
        iconRenderer = { ctx, cx, cy -> drawCatalogIcon(ctx, cx, cy) },
    )
    /**
     * Its visibility is set in relayout from userMoved; pressing it zeroes the offset and saves
     * the layout.
     */
    val resetButton = PanelButtonWidget(
        resetX, titlebarControlY, WINDOW_BTN_W, VIEW_TOGGLE_HEIGHT,
        message = { class_2561.method_43470("⟲") },
        onPress = { resetTerminalPosition() },  // only visible once the panel has been moved
        tooltip = class_2561.method_43470("Reset window position"),
    )

    // ---- dropdown options and resting widths -------------------------------------------------
    private val genderOptions = listOf(
        DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.any"), null),
        DropdownWidget.Option(
            withGenderSymbol(class_2561.method_43471("cobblemonpcplus.gender.male"), "♂", 0x32CBFF),
            Gender.MALE
        ),
        DropdownWidget.Option(
            withGenderSymbol(class_2561.method_43471("cobblemonpcplus.gender.female"), "♀", 0xFC5454),
            Gender.FEMALE
        ),
        DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.gender.genderless"), Gender.GENDERLESS),
    )
    /**
     * At least 76 px, widened when the header needs more room for its widest gender label.
     */
    private val genderWidth = maxOf(DROPDOWN_WIDTH, DropdownWidget.headerWidthFor(class_2561.method_43471("cobblemonpcplus.filter.gender"), genderOptions))

    // Type names are tinted and optionally carry a type icon, per the config preferences.
    private val colorTypeNames = Config.COLOR_TYPE_NAMES.get()
    /**
     * Both preferences are read once here, so changing them affects only controllers built
     * afterwards.
     */
    private val showTypeFilterIcons = Config.SHOW_TYPE_FILTER_ICONS.get()
    /**
     * Option 0 is "Any" with a null value, then one entry per elemental type in
     * ElementalTypes.all() order; the list is shared by the type dropdown and every matchup
     * dropdown, and name lookups elsewhere rely on each option's value being the ElementalType
     * itself.
     */
    private val typeOptions = buildList {
        add(DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.any"), null))
        // Each label is a copy of the type's display name tinted by TypeDropdownStyle, which
        // receives the colour preference and decides the colour.
        ElementalTypes.all().forEach { type ->
            val label = type.displayName.method_27661()
                .method_54663(TypeDropdownStyle.colourFor(type.hue, colorTypeNames))
            // The icon renderer ignores its last two arguments and draws the type icon at the
            // given point; with icons off the option carries no renderer.
            add(
                DropdownWidget.Option(label, type, if (showTypeFilterIcons) {
                    { ctx, ix, iy, _, _ -> drawTypeIcon(type, ctx, ix, iy) }
                } else null)
            )
        }
    }
    /**
     * The header width reserves the 11 px icon slot only when icons are drawn.
     */
    private val typeWidth = maxOf(
        DROPDOWN_WIDTH,
        DropdownWidget.headerWidthFor(class_2561.method_43471("cobblemonpcplus.filter.type"), typeOptions, if (showTypeFilterIcons) TYPE_ICON_SLOT else 0)
    )
    /**
     * Shared "Any" option used for width measurement and as option 0 of every stat-range dropdown.
     */
    private val anyOption = DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.any"), null)

    // Resting width per dropdown = max(76, header width with only the "Any" option).
    private fun restingWidth(titleKey: String) = restingWidth(class_2561.method_43471(titleKey))
    /**
     * Measuring with just "Any" keeps long option labels from widening the closed header; a title
     * that measures 60 px still rests at 76.
     */
    private fun restingWidth(title: class_2561) = maxOf(DROPDOWN_WIDTH, DropdownWidget.headerWidthFor(title, listOf(anyOption)))

    /**
     * Base widths for these dropdowns' entries in filterEntries; the pin layout justifies from
     * them.
     */
    private val levelWidth = restingWidth("cobblemonpcplus.filter.level")
    private val shinyWidth = restingWidth("cobblemonpcplus.filter.shiny")
    private val natureWidth = restingWidth("cobblemonpcplus.filter.nature")
    private val abilityWidth = restingWidth("cobblemonpcplus.filter.ability")

    /**
     * Measured with an empty title and both favorites options, floored at 82 px.
     */
    private val favBaseWidth = maxOf(FAV_DROPDOWN_WIDTH, DropdownWidget.headerWidthFor(class_2561.method_43473(), listOf(
        DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.allPokemon"), null),
        DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.favoritesOnly"), true),
    )))

    // Row label column: wide enough for the wider of the two row labels.
    private val labelW: Int = run {
        // Uses the client's font renderer to measure both row labels in the large font.
        val font = class_310.method_1551().field_1772
        // Widest label plus 5 px, never below 34: a 25 px label gives 34, a 40 px label gives 45.
        maxOf(MIN_LABEL_W, listOf("cobblemonpcplus.terminal.filterLabel", "cobblemonpcplus.terminal.sortLabel")
            .maxOf { font.method_27525(class_2561.method_43471(it).font(CobblemonResources.DEFAULT_LARGE)) } + LABEL_GAP)
    }

    // Justified row layout: each control is widened so the row fills its span.
    // Bases follow the row-entry order [type, gender, level, favorites].
    private val rowSpan get() = panelW - 16 - labelW
    /**
     * Base widths for the initial filter row only; layoutPinnableRow later recomputes from the
     * pinned entries.
     */
    private val filterBaseWidths = listOf(typeWidth, genderWidth, levelWidth, favBaseWidth)
    /**
     * Computed once at construction from the panel width at that moment, so these fixed widths
     * only size the widgets before the first relayout.
     */
    private val filterWidths: List<Int> = TerminalRowLayout.justifiedWidths(rowSpan, DROPDOWN_GAP, filterBaseWidths)
    private val typeW = filterWidths[0]
    private val genderW = filterWidths[1]
    private val levelW = filterWidths[2]
    private val favW = filterWidths[3]

    private val sortBaseWidths = listOf(SORT_NONE_W, SORT_LEVEL_W, SORT_DEX_W, FAV_FIRST_WIDTH, CLEAR_WIDTH)  // none, level, dex, favoritesFirst, clear
    /**
     * The same one-time sizing for the sort row; the order of sortWidths must match the index
     * reads below.
     */
    private val sortWidths: List<Int> = TerminalRowLayout.justifiedWidths(rowSpan, DROPDOWN_GAP, sortBaseWidths)
    private val sortNoneW = sortWidths[0]
    private val sortLevelW = sortWidths[1]
    private val sortDexW = sortWidths[2]
    private val favFirstW = sortWidths[3]
    private val sortClearW = sortWidths[4]

    /**
     * Both row labels share the left padding; row controls start labelW to the right of it.
     */
    private val filterLabelX get() = panelX + PADDING
    /**
     * Positions use the construction-time filterWidths and matter only for building the dropdowns.
     */
    private val filterRowX get() = TerminalRowLayout.positionsFrom(filterLabelX + labelW, DROPDOWN_GAP, filterWidths)
    private val typeX get() = filterRowX[0]
    private val genderX get() = filterRowX[1]
    private val levelX get() = filterRowX[2]
    private val favDropdownX get() = filterRowX[3]

    /**
     * The label sits 2 px below its row so it lines up with the 12 px controls.
     */
    val filterLabel = TerminalLabelWidget(filterLabelX, controlY + 2, class_2561.method_43471("cobblemonpcplus.terminal.filterLabel"))

    // ---- filter dropdowns --------------------------------------------------------------------
    val typeDropdown = DropdownWidget(
        typeX, controlY, typeW, DROPDOWN_HEIGHT, class_2561.method_43471("cobblemonpcplus.filter.type"), typeOptions,
        multiSelect = true, mode = MultiSelect.Mode.ANCHOR, popupColumns = 3,
        optionMatchable = if (Config.DIM_IMPOSSIBLE_TYPES.get()) { value, anchor ->
            value !is ElementalType || typePresence.matchable((anchor as? ElementalType)?.name, value.name)
        } else null,
        onChanged = { applyCombinedSearch(); persistFilters() }
    )

    /** The types the PC's Pokémon carry, alone and in pairs, taken once per screen when the type menu first asks. */
    private val typePresence by lazy {
        // Walks slots 0 until 30 of every box; empty slots give null and are dropped.
        val pc = pcGui.pc
        // Each Pokémon becomes the list of its type names, which TypePresence uses to answer the
        // dimming checks.
        TypePresence((0 until pc.boxes.size).flatMap { box -> (0 until 30).mapNotNull { pc.get(PCPosition(box, it)) } }
            .map { mon -> mon.types.map { it.name } })
    }

    /**
     * Multi-select over male, female and genderless; the "Any" option carries null and is dropped
     * by the descriptor's type filter.
     */
    val genderDropdown = DropdownWidget(
        genderX, controlY, genderW, DROPDOWN_HEIGHT, class_2561.method_43471("cobblemonpcplus.filter.gender"),
        genderOptions, multiSelect = true,
        onChanged = { applyCombinedSearch(); persistFilters() }
    )

    // The level dropdown also accepts a typed custom range ("n" or "lo-hi"), shown in its header.
    val levelDropdown = DropdownWidget(
        levelX, controlY, levelW, DROPDOWN_HEIGHT, class_2561.method_43471("cobblemonpcplus.filter.level"), listOf(
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.any"), null),
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.level.1_15"), 1..15),
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.level.16_30"), 16..30),
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.level.31_50"), 31..50),
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.level.51_100"), 51..100),
        ), multiSelect = true,
        extraActive = { levelCustomRange() != null },
        extraSummary = {
            levelCustomRange()?.let { r -> class_2561.method_43470("${r.first}-${r.last}") }
        },
        rangeText = { levelCustomText },
        onRangeChanged = { setLevelCustomText(it) },
        onChanged = { levelCustomText = ""; applyCombinedSearch(); persistFilters() }
    )

    /**
     * Shared by the level dropdown's range field and the catalog. Text that parses clears the
     * bucket selection, while levelDropdown's onChanged empties the text whenever a bucket
     * changes, so the two are not left active together. Text that does not parse leaves the
     * buckets alone; "20-" parses to 20..100 and drops any ticked bucket.
     */
    private fun setLevelCustomText(text: String) {
        // Stored before parsing so the field keeps showing exactly what was typed, even when it
        // does not parse.
        levelCustomText = text
        if (levelCustomRange() != null) levelDropdown.clearSelectedIndices()
        // Search and persistence run after the text change whether or not it parsed.
        applyCombinedSearch(); persistFilters()
    }

    /**
     * Single-select: the value is null for all Pokémon or true for favorites only, and the
     * descriptor tests only for true.
     */
    val favoritesFilterDropdown = DropdownWidget(
        favDropdownX, controlY, favW, DROPDOWN_HEIGHT, class_2561.method_43473(), listOf(
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.allPokemon"), null),
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.favoritesOnly"), true),
        ),
        onChanged = { applyCombinedSearch(); persistFilters() }
    )

    /**
     * Single-select with null, true or false; false is a real filter for non-shiny Pokémon, not a
     * reset.
     */
    val shinyDropdown = DropdownWidget(
        favDropdownX, controlY, shinyWidth, DROPDOWN_HEIGHT, class_2561.method_43471("cobblemonpcplus.filter.shiny"), listOf(
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.any"), null),
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.yes"), true),
            DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.no"), false),
        ),
        onChanged = { applyCombinedSearch(); persistFilters() }
    )

    /**
     * Option values are the Nature objects; the descriptor compares them by their name as a
     * string.
     */
    private val natureOptions = buildList {
        add(DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.any"), null))
        // Each nature's display name is used as the key for its label.
        Natures.all().forEach {
            add(DropdownWidget.Option(class_2561.method_43471(it.displayName), it))
        }
    }
    val natureDropdown = DropdownWidget(
        favDropdownX, controlY, natureWidth, DROPDOWN_HEIGHT, class_2561.method_43471("cobblemonpcplus.filter.nature"),
        natureOptions, multiSelect = true, popupColumns = 3,
        onChanged = { applyCombinedSearch(); persistFilters() }
    )

    // Abilities grouped by their rendered name; see [AbilityCatalog].
    private val abilityGroups = AbilityCatalog.groups(Abilities.all().map {
        // Each ability is passed with its name, its display key, its resolved string and a fourth
        // value from the language instance, so AbilityCatalog.groups can merge several ability
        // names into one option.
        AbilityCatalog.Ability(
            it.name,
            it.displayName,
            class_2561.method_43471(it.displayName).string,
            class_2477.method_10517().method_4678(it.displayName),
        )
    })
    private val abilityOptions = buildList {
        add(DropdownWidget.Option(class_2561.method_43471("cobblemonpcplus.filter.any"), null))
        // Each group's key labels its option and the group itself is the value, so one pick can
        // match any ability name in the group.
        abilityGroups.forEach { add(DropdownWidget.Option(class_2561.method_43471(it.key), it)) }
    }
    val abilityDropdown = DropdownWidget(
        favDropdownX, controlY, abilityWidth, DROPDOWN_HEIGHT, class_2561.method_43471("cobblemonpcplus.filter.ability"),
        abilityOptions, multiSelect = true, popupColumns = 3,
        onChanged = { applyCombinedSearch(); persistFilters() }
    )

    // Type-effectiveness filters: the attacking types, combined by the ALL/ANY switch.
    private val matchupBands = mapOf(
        "takesNone" to TypeMatchup.Band.NOTHING, "takesHalfOrLess" to TypeMatchup.Band.HALF_OR_LESS,
        "takesFull" to TypeMatchup.Band.FULL, "takesFullOrLess" to TypeMatchup.Band.FULL_OR_LESS,
        "takesDoubleOrMore" to TypeMatchup.Band.DOUBLE_OR_MORE,
    )
    /**
     * One dropdown per id in PinnableControls.MATCHUP_IDS; each reuses typeOptions, starts in ALL
     * mode and lets the user switch mode from the popup. matchupBands.getValue throws for an id
     * without a band entry.
     */
    private val matchupDropdowns: Map<String, DropdownWidget> = PinnableControls.MATCHUP_IDS.associateWith { id ->
        DropdownWidget(
            favDropdownX, controlY, DROPDOWN_WIDTH, DROPDOWN_HEIGHT, class_2561.method_43471("cobblemonpcplus.filter.$id"), typeOptions,
            multiSelect = true, mode = MultiSelect.Mode.ALL, modeToggle = true, popupColumns = 3,
            onChanged = { applyCombinedSearch(); persistFilters() }
        )
    }
    /**
     * Names of the ticked attacking types; "Any" is dropped by the type filter, so an empty list
     * means no attacker chosen.
     */
    private fun attackers(dropdown: DropdownWidget) = dropdown.selectedValues.filterIsInstance<ElementalType>().map { it.name }

    // Stat-range filters, one per spec: its buckets, plus a typed range within the spec's bounds.
    private val rangeTexts = HashMap<String, String>()
    /**
     * Reads the typed text for this spec, or an empty string when none is stored, and parses it
     * against the spec's bounds; null means no typed range is in force.
     */
    private fun typedRange(spec: StatRanges.Spec): IntRange? = NumericRange.parse(rangeTexts[spec.id].orEmpty(), spec.bounds.first, spec.bounds.last)
    /**
     * Used for stat-range specs; the level dropdown keeps its own text in levelCustomText.
     */
    private fun setRangeText(id: String, text: String) {
        rangeTexts[id] = text
        applyCombinedSearch(); persistFilters()
    }
    /**
     * Keyed by spec id; option 0 is the shared "Any", then one option per bucket whose value is
     * that bucket's IntRange, labelled by its word key when it has one and by its numeral label
     * otherwise.
     */
    private val statRangeDropdowns: Map<String, DropdownWidget> = StatRanges.ALL.associate { spec ->
        spec.id to DropdownWidget(
            favDropdownX, controlY, DROPDOWN_WIDTH, DROPDOWN_HEIGHT, specLabel(spec),
            listOf(anyOption) + spec.buckets.map { b ->
                DropdownWidget.Option(b.word?.let { class_2561.method_43471("cobblemonpcplus.bucket.${it.name.lowercase()}") }
                    ?: class_2561.method_43470(spec.numeralLabel(b)), b.range)
            }, multiSelect = true,
            extraActive = { typedRange(spec) != null },
            extraSummary = { typedRange(spec)?.let { class_2561.method_43470(NumericRange.label(it)) } },
            rangeText = { rangeTexts[spec.id].orEmpty() },
            onRangeChanged = { setRangeText(spec.id, it) },
            onChanged = { applyCombinedSearch(); persistFilters() }
        )
    }

    /**
     * Order matters: later dropdowns draw over earlier ones, and every firstOrNull { it.open }
     * lookup finds the first open one in this order.
     */
    val dropdowns: List<DropdownWidget> = listOf(typeDropdown, genderDropdown, levelDropdown, favoritesFilterDropdown, shinyDropdown, natureDropdown, abilityDropdown) +
        matchupDropdowns.values + statRangeDropdowns.values

    /**
     * The lambda recomputes the scale and visible area on each call, so popup placement follows
     * screen resizes.
     */
    init {
        // Popups are placed and clamped against the internal-coordinate area the screen shows at the PC's scale.
        dropdowns.forEach { it.visibleArea = { PcScale.visibleInternal(pcGui.field_22789, pcGui.field_22790, PcScale.factor(pcGui.field_22789, pcGui.field_22790)) } }
    }

    // Stored level tokens with this prefix carry the custom range text.
    private val LEVEL_CUSTOM_PREFIX = "c:"
    /**
     * Typed level range; it is saved next to the bucket indices as a token with the "c:" prefix,
     * e.g. stored tokens "1" and "c:20-40".
     */
    private var levelCustomText = ""
    /**
     * Parsed on every read, so the filter, the header summary and the Clear check all see the
     * current text.
     */
    private fun levelCustomRange(): IntRange? = parseLevelRange(levelCustomText)

    /** Parses "n" or "lo-hi" (either side may be blank) into a range clamped to 1..100. */
    private fun parseLevelRange(text: String): IntRange? {
        // Blank or whitespace-only text means no custom range.
        val t = text.trim()
        if (t.isEmpty()) return null
        // With a dash, a blank or non-numeric side takes the open bound: "-30" gives 1..30, "5-"
        // gives 5..100, "x-y" gives 1..100. Only the first dash splits, so "5-6-7" leaves "6-7" as
        // the upper side, which fails to parse and becomes 100.
        val (lo, hi) = if ("-" in t) {
            val parts = t.split("-", limit = 2)
            (parts[0].trim().toIntOrNull() ?: 1) to (parts[1].trim().toIntOrNull() ?: 100)
        } else {
            // Without a dash the whole text must be an integer, otherwise there is no range.
            val n = t.toIntOrNull() ?: return null
            n to n
        }
        // Both ends are clamped to 1..100 and swapped when reversed: "120-5" clamps to 100 and 5
        // and becomes 5..100, and "0" becomes 1..1.
        return IntRange(lo.coerceIn(1, 100), hi.coerceIn(1, 100)).let { if (it.first <= it.last) it else IntRange(it.last, it.first) }
    }

    // ---- per-filter state registry ------------------------------------------------------------
    // One entry per filter control: a predicate builder (combined into the PC search) and a
    // serialize/restore pair for persistence.
    private val filterDescriptors: List<FilterDescriptor> = listOf(
        FilterDescriptor("type",
            predicate = {
                val types = typeDropdown.selectedValues.filterIsInstance<ElementalType>().map { it.name }
                types.takeIf { it.isNotEmpty() }?.let { PokemonFilter { pokemon -> TypeCombination.matches(pokemon.types.map { it.name }, types) } }
            },
            serialized = { MultiValue.serialize(typeDropdown.selectedValues.filterIsInstance<ElementalType>().map { it.name }) },
            applyStored = { value ->
                val indices = MultiValue.parse(value).mapNotNull { name ->
                    typeDropdown.options.indexOfFirst { (it.value as? ElementalType)?.name.equals(name, ignoreCase = true) }.takeIf { it >= 0 }
                }
                typeDropdown.setSelectedIndices(indices)
            },
        ),
        FilterDescriptor("gender",
            predicate = {
                val genders = genderDropdown.selectedValues.filterIsInstance<Gender>()
                genders.takeIf { it.isNotEmpty() }?.let { PokemonFilter { pokemon -> pokemon.gender in genders } }
            },
            serialized = { MultiValue.serialize(genderDropdown.selectedValues.filterIsInstance<Gender>().map { it.name }) },
            applyStored = { value ->
                val indices = MultiValue.parse(value).mapNotNull { name ->
                    genderDropdown.options.indexOfFirst { (it.value as? Gender)?.name == name }.takeIf { it >= 0 }
                }
                genderDropdown.setSelectedIndices(indices)
            },
        ),
        FilterDescriptor("level",
            predicate = {
                val ranges = levelDropdown.selectedValues.filterIsInstance<IntRange>().toMutableList()
                levelCustomRange()?.let { ranges.add(it) }
                ranges.takeIf { it.isNotEmpty() }?.let { PokemonFilter { pokemon -> ranges.any { r -> pokemon.level in r } } }
            },
            serialized = {
                val items = levelDropdown.selectedIndexList.map { it.toString() }.toMutableList()
                val t = levelCustomText.trim()
                if (t.isNotEmpty()) items.add(LEVEL_CUSTOM_PREFIX + t)
                MultiValue.serialize(items)
            },
            applyStored = { value ->
                val tokens = MultiValue.parse(value)
                levelCustomText = tokens.firstOrNull { it.startsWith(LEVEL_CUSTOM_PREFIX) }
                    ?.removePrefix(LEVEL_CUSTOM_PREFIX).orEmpty()
                levelDropdown.setSelectedIndices(tokens.filterNot { it.startsWith(LEVEL_CUSTOM_PREFIX) }.mapNotNull { it.toIntOrNull() })
            },
        ),
        FilterDescriptor("favorites",
            predicate = { favoritesFilterDropdown.selected.value.takeIf { it == true }?.let { PokemonFilter { pokemon -> FavoritesStore.isFavorite(pokemon.uuid) } } },
            serialized = { if (favoritesFilterDropdown.selected.value == true) "true" else null },
            applyStored = { if (it.toBoolean()) favoritesFilterDropdown.setSelectedIndex(1) },
        ),
        FilterDescriptor("shiny",
            predicate = { (shinyDropdown.selected.value as? Boolean)?.let { want -> PokemonFilter { pokemon -> pokemon.shiny == want } } },
            serialized = { (shinyDropdown.selected.value as? Boolean)?.toString() },
            applyStored = { value ->
                value.toBooleanStrictOrNull()?.let { want ->
                    val idx = shinyDropdown.options.indexOfFirst { it.value == want }
                    // Only the exact strings "true" or "false" restore a choice; any other stored
                    // value leaves the dropdown at its current option, and "Any" saves as null.
                    if (idx >= 0) shinyDropdown.setSelectedIndex(idx)
                }
            },
        ),
        FilterDescriptor("nature",
            predicate = {
                val names = natureDropdown.selectedValues.filterIsInstance<Nature>().map { it.name.toString() }
                names.takeIf { it.isNotEmpty() }?.let { PokemonFilter { pokemon -> pokemon.effectiveNature.name.toString() in names } }
            },
            serialized = { MultiValue.serialize(natureDropdown.selectedValues.filterIsInstance<Nature>().map { it.name.toString() }) },
            applyStored = { value ->
                val indices = MultiValue.parse(value).mapNotNull { name ->
                    natureDropdown.options.indexOfFirst { (it.value as? Nature)?.name?.toString() == name }.takeIf { it >= 0 }
                }
                natureDropdown.setSelectedIndices(indices)
            },
        ),
        FilterDescriptor("ability",
            predicate = {
                val chosen = abilityDropdown.selectedValues.filterIsInstance<AbilityCatalog.Group>()
                chosen.takeIf { it.isNotEmpty() }?.let { PokemonFilter { pokemon -> AbilityCatalog.matches(chosen, pokemon.ability.name) } }
            },
            serialized = { MultiValue.serialize(abilityDropdown.selectedValues.filterIsInstance<AbilityCatalog.Group>().map { it.canonicalName }) },
            applyStored = { value ->
                val indices = MultiValue.parse(value).mapNotNull { name ->
                    abilityDropdown.options.indexOfFirst { (it.value as? AbilityCatalog.Group)?.names?.contains(name) == true }.takeIf { it >= 0 }
                }
                abilityDropdown.setSelectedIndices(indices)
            },
        ),
    ) + matchupDropdowns.map { (id, dropdown) ->
        FilterDescriptor(id,
            predicate = {
                typeMatchup.bandTest(matchupBands.getValue(id), attackers(dropdown), BandSelection.toMatch(dropdown.mode))
                    ?.let { test -> PokemonFilter { pokemon -> test(pokemon.types.map { it.name }, pokemon.ability.name) } }
            },
            serialized = { BandSelection.serialize(attackers(dropdown), BandSelection.toMatch(dropdown.mode), TypeMatchup.Match.ALL) },
            applyStored = { value ->
                val stored = BandSelection.parse(value, TypeMatchup.Match.ALL)
                dropdown.mode = BandSelection.toMode(stored.match)
                dropdown.setSelectedIndices(stored.typeNames.map { name ->
                    dropdown.options.indexOfFirst { (it.value as? ElementalType)?.name.equals(name, ignoreCase = true) }
                })
            },
        )
    } + StatRanges.ALL.map { spec ->
        val dropdown = statRangeDropdowns.getValue(spec.id)
        // One descriptor per stat-range spec; a Pokémon passes when its value from StatRangeStats
        // falls in any ticked bucket or in the typed range. Ticking options 1 and 3 stores bucket
        // indices 0 and 2, and restoring adds one back.
        FilterDescriptor(spec.id,
            predicate = {
                val ranges = dropdown.selectedValues.filterIsInstance<IntRange>() + listOfNotNull(typedRange(spec))
                val valueOf = StatRangeStats.valueOf(spec)
                ranges.takeIf { it.isNotEmpty() }?.let { PokemonFilter { pokemon -> valueOf(pokemon).let { v -> ranges.any { v in it } } } }
            },
            // Stored bucket indices count from the spec's first bucket; option 0 is "Any".
            serialized = { RangeSelection.serialize(dropdown.selectedIndexList.map { it - 1 }, rangeTexts[spec.id].orEmpty()) },
            applyStored = { value ->
                val stored = RangeSelection.parse(value)
                rangeTexts[spec.id] = stored.customText
                dropdown.setSelectedIndices(stored.bucketIndices.map { it + 1 })
            },
        )
    }

    // ---- sort UI -----------------------------------------------------------------------------
    // Sort buttons only apply in list view, so they are disabled in box view.
    private val sortEnabled: () -> Boolean = { holder.isScrollViewActive }
    /**
     * Tooltip shown on every sort button while it is disabled in box view.
     */
    private val sortLockedTip = class_2561.method_43471("cobblemonpcplus.sort.locked.tooltip")

    private val sortLabelX get() = panelX + PADDING
    /**
     * As with the filter row, these positions use the construction-time sortWidths.
     */
    private val sortRowX get() = TerminalRowLayout.positionsFrom(sortLabelX + labelW, DROPDOWN_GAP, sortWidths)
    private val sortNoneX get() = sortRowX[0]
    private val sortLevelX get() = sortRowX[1]
    private val sortDexX get() = sortRowX[2]
    private val favFirstX get() = sortRowX[3]
    private val sortClearX get() = sortRowX[4]

    /**
     * The label sits 2 px below the sort row, which is the top body row.
     */
    val sortLabel = TerminalLabelWidget(sortLabelX, sortRowY + 2, class_2561.method_43471("cobblemonpcplus.terminal.sortLabel"))

    /**
     * Puts the holder back on DEFAULT ascending; it shows as selected whenever the mode is
     * DEFAULT.
     */
    val noneSortButton = PanelButtonWidget(
        sortNoneX, sortRowY, sortNoneW, DROPDOWN_HEIGHT,
        message = { class_2561.method_43471("cobblemonpcplus.sort.none") },
        onPress = { setSortDefault() },
        selectedProvider = { holder.sortMode == PokemonSortMode.DEFAULT },
        enabledProvider = sortEnabled,
        tooltip = class_2561.method_43471("cobblemonpcplus.sort.none.tooltip"),
        disabledTooltip = sortLockedTip,
    )

    /**
     * Level sort starts highest first; pressing it again while active flips direction.
     */
    val levelSortButton = PanelButtonWidget(
        sortLevelX, sortRowY, sortLevelW, DROPDOWN_HEIGHT,
        message = { class_2561.method_43471("cobblemonpcplus.sort.level") },
        onPress = { cycleSort(PokemonSortMode.LEVEL, defaultDescending = true) },
        selectedProvider = { holder.sortMode == PokemonSortMode.LEVEL },
        enabledProvider = sortEnabled,
        tooltip = class_2561.method_43471("cobblemonpcplus.sort.level.tooltip"),
        disabledTooltip = sortLockedTip,
        trailingArrow = { sortArrow(PokemonSortMode.LEVEL) },
    )
    /**
     * Dex sort starts ascending, unlike the level and stat sorts.
     */
    val dexSortButton = PanelButtonWidget(
        sortDexX, sortRowY, sortDexW, DROPDOWN_HEIGHT,
        message = { class_2561.method_43471("cobblemonpcplus.sort.dex") },
        onPress = { cycleSort(PokemonSortMode.DEX, defaultDescending = false) },
        selectedProvider = { holder.sortMode == PokemonSortMode.DEX },
        enabledProvider = sortEnabled,
        tooltip = class_2561.method_43471("cobblemonpcplus.sort.dex.tooltip"),
        disabledTooltip = sortLockedTip,
        trailingArrow = { sortArrow(PokemonSortMode.DEX) },
    )
    /**
     * Flips the holder's favorites-first flag and saves it to Config; the sort mode is left as it
     * is.
     */
    val favoritesFirstToggle = PanelButtonWidget(
        favFirstX, sortRowY, favFirstW, DROPDOWN_HEIGHT,
        message = { class_2561.method_43471("cobblemonpcplus.sort.favoritesFirst") },
        onPress = { toggleFavoritesFirst() },
        selectedProvider = { holder.isFavoritesFirst },
        enabledProvider = sortEnabled,
        tooltip = class_2561.method_43471("cobblemonpcplus.sort.favoritesFirst.tooltip"),
        disabledTooltip = sortLockedTip,
    )
    // Terminal-wide reset: clears every dropdown selection, the custom level range, the sort
    // mode/order, the favorites-first preference, and the text search.
    val clearButton = PanelButtonWidget(
        sortClearX, sortRowY, sortClearW, DROPDOWN_HEIGHT,
        message = { class_2561.method_43471("cobblemonpcplus.button.clear") },
        onPress = { clearAllFilters() },
        enabledProvider = { isAnythingToClear() },
        tooltip = class_2561.method_43471("cobblemonpcplus.button.clear.tooltip"),
        disabledTooltip = class_2561.method_43471("cobblemonpcplus.button.clear.disabledTooltip"),
    )

    // One sort button per IV/EV/stat sort id; the first click sorts highest first.
    private val statSortButtons: Map<String, PanelButtonWidget> =
        (PinnableControls.IV_SORT_IDS + PinnableControls.EV_SORT_IDS + PinnableControls.STAT_SORT_IDS).associateWith { id ->
            val mode = PokemonSortMode.STAT(PinnableControls.sortedStatFilterId(id)!!)
            // The mode comes from the id's stat filter id, and the !! means every IV, EV and stat
            // sort id must map to one or building the controller throws; composedLabel must
            // likewise be non-null for these ids. The starting position only matters until
            // layoutPinnableRow places a pinned button.
            PanelButtonWidget(
                sortClearX, sortRowY, SORT_LEVEL_W, DROPDOWN_HEIGHT,
                message = { composedLabel(id)!! },
                onPress = { cycleSort(mode, defaultDescending = true) },
                selectedProvider = { holder.sortMode == mode },
                enabledProvider = sortEnabled,
                tooltip = class_2561.method_43471("cobblemonpcplus.catalog.sortTooltip"),
                disabledTooltip = sortLockedTip,
                trailingArrow = { sortArrow(mode) },
            )
        }

    /**
     * Every sort-row widget, pinned or not; isOverDragHandle skips hidden ones through the visible
     * flag.
     */
    val sortControls: List<PanelButtonWidget> = listOf(noneSortButton, levelSortButton, dexSortButton, favoritesFirstToggle, clearButton) + statSortButtons.values

    // ---- pinnable row entries -----------------------------------------------------------------
    // Entries in row order; the Clear button is always shown at the end of the sort row.
    private val filterEntries = listOf(
        PinnableRowEntry("type", typeDropdown, typeWidth),
        PinnableRowEntry("gender", genderDropdown, genderWidth),
        PinnableRowEntry("level", levelDropdown, levelWidth),
        PinnableRowEntry("favorites", favoritesFilterDropdown, favBaseWidth),
        PinnableRowEntry("shiny", shinyDropdown, shinyWidth),
        PinnableRowEntry("nature", natureDropdown, natureWidth),
        PinnableRowEntry("ability", abilityDropdown, abilityWidth),
    ) + (matchupDropdowns + statRangeDropdowns).map { (id, dropdown) -> PinnableRowEntry(id, dropdown, restingWidth(dropdown.method_25369())) }
    /**
     * Sort entries in row order, the stat sort buttons after the four fixed ones; a stat button's
     * base width is its label width in the large font plus 20 px.
     */
    private val sortEntries = listOf(
        PinnableRowEntry("sort.none", noneSortButton, SORT_NONE_W),
        PinnableRowEntry("sort.level", levelSortButton, SORT_LEVEL_W),
        PinnableRowEntry("sort.dex", dexSortButton, SORT_DEX_W),
        PinnableRowEntry("sort.favoritesFirst", favoritesFirstToggle, FAV_FIRST_WIDTH),
    ) + statSortButtons.map { (id, button) ->
        PinnableRowEntry(id, button, class_310.method_1551().field_1772.method_27525(composedLabel(id)!!.font(CobblemonResources.DEFAULT_LARGE)) + SORT_ARROW_ROOM)
    }
    /**
     * Appended after the pinned sort entries and shown whenever the sort row is, whatever the pins
     * say.
     */
    private val clearEntry = PinnableRowEntry("clear", clearButton, CLEAR_WIDTH)

    // ---- drag / resize state -------------------------------------------------------------------
    /** The move or resize being driven, owned by the mouse button that began it. */
    private val gesture = TerminalGesture()
    /**
     * Set by a drag or by a restored non-zero offset and cleared by the reset button; it shows the
     * reset button and adds one button to the title-bar minimum in minWidthScale.
     */
    private var userMoved = false
    /**
     * Cursor and offset at the start of a move; updateTerminalDrag adds the total cursor travel to
     * the saved offset, so the result depends only on where the cursor is, not on how many move
     * events arrived.
     */
    private var dragStartMouseX = 0.0
    private var dragStartMouseY = 0.0
    private var dragStartOffsetX = 0
    private var dragStartOffsetY = 0

    /**
     * Cursor, body state and width scale at the start of a resize; each update works from these
     * rather than from the previous frame.
     */
    private var resizeStartMouseX = 0.0
    private var resizeStartMouseY = 0.0
    private var resizeStartBody = TerminalBody.FULL
    private var resizeStartWidthScale = 1f

    // The PC's own bottom search field; its text is combined with the terminal's filters.
    private val bottomFilter =
        pcGui.method_25396().filterIsInstance<FilterWidget>().firstOrNull()

    /**
     * Runs after the descriptors and sort buttons exist but before the catalog property is set, so
     * nothing called from here may touch catalog; pendingCatalogGeometry carries the saved catalog
     * layout forward.
     */
    init {
        // Apply the configured sort defaults when the GUI opens.
        holder.sortMode = sortModeFromConfig(Config.DEFAULT_SORT.get())
        holder.isSortDescending = Config.DEFAULT_SORT_DESCENDING.get()
        // These values replace whatever the holder had, so each new screen starts from the saved
        // defaults.
        holder.isFavoritesFirst = Config.DEFAULT_FAVORITES_FIRST.get()

        // Typing in the PC's search bar re-applies the combined search.
        bottomFilter?.method_1863 { applyCombinedSearch() }
        // Restore the persisted dropdown selections (including the custom level range).
        restoreFilters()
        // Runs once after restoring so the PC opens already filtered by the saved selections and
        // the current bottom-bar text.
        applyCombinedSearch()

        // Restore the saved terminal offset, size and body when configured; otherwise start at the
        // default spot and drop any saved layout.
        if (Config.REMEMBER_TERMINAL_POSITION.get()) {
            val saved = TerminalLayoutStore.load(catalogFolds)
            terminalOffsetX = saved.x
            terminalOffsetY = saved.y
            terminalWidthScale = saved.widthScale
            // A saved offset other than 0,0 counts as a move, so the reset button reappears.
            userMoved = saved.x != 0 || saved.y != 0
            // A saved body overrides the collapsed-start setting; null keeps the config-based
            // choice.
            body = saved.body ?: body
            pendingCatalogGeometry = saved.catalog
        } else {
            // With remembering off the stored layout is wiped, so switching remembering on later
            // does not bring back an old layout.
            TerminalLayoutStore.clear()
        }
        // Apply the body + drag offset to widget positions before the first frame.
        applyBodyLayout()
    }

    // ---- shared catalog modal -------------------------------------------------------------------
    private val catalog = CatalogModal(
        isPinned = { id -> pinned.isPinned(id) },
        onTogglePin = { id -> toggleCatalogPin(id) },
        onPinSection = { ids, pin -> pinSection(ids, pin) },
        initialCollapsed = catalogFolds,
        confirmActions = { Config.CONFIRM_CLEAR.get() },
        summaryFor = { id -> catalogSummary(id) },
        onActivate = { id -> activateCatalogRow(id) },
        drillOptionsFor = { id -> catalogDrillOptions(id) },
        onDrillSelect = { id, idx, additive -> selectCatalogDrill(id, idx, additive) },
        isDrillable = { id -> filterDropdownsById.containsKey(id) },
        composedLabelFor = { id -> composedLabel(id) },
        isRowEnabled = { id -> if (PinnableControls.isAction(id)) isAnythingToClear() else !PinnableControls.isSort(id) || holder.isScrollViewActive },
        isMultiSelect = { id -> filterDropdownsById[id]?.multiSelect ?: false },
        hasRangeInput = { id -> filterDropdownsById[id]?.rangeInput == true },
        rangeTextFor = { id -> if (id == "level") levelCustomText else rangeTexts[id].orEmpty() },
        onRangeChanged = { id, text -> if (id == "level") setLevelCustomText(text) else setRangeText(id, text) },
        matchModeFor = { id -> matchupDropdowns[id]?.mode },
        onMatchModeChanged = { id, mode -> matchupDropdowns[id]?.chooseMode(mode) },
        onGeometryChanged = { saveLayout() },
    )

    /**
     * Runs once the catalog exists; the saved geometry was stashed by the earlier init block.
     */
    init {
        pendingCatalogGeometry?.let { catalog.restoreGeometry(it) }
    }

    /**
     * Maps every filter control id to its dropdown; ids not in it, such as sorts and Clear, count
     * as non-drillable for the catalog, and catalogSummary falls through to its sort cases for
     * them. The catalog callbacks that read it run only after construction.
     */
    private val filterDropdownsById = mapOf(
        "type" to typeDropdown, "gender" to genderDropdown, "level" to levelDropdown,
        "favorites" to favoritesFilterDropdown, "shiny" to shinyDropdown,
        "nature" to natureDropdown, "ability" to abilityDropdown,
    ) + matchupDropdowns + statRangeDropdowns

    /**
     * Appends a space and the bold symbol in the given colour after the gender label.
     */
    private fun withGenderSymbol(label: class_5250, symbol: String, colour: Int): class_5250 = label
        .method_27693(" ")
        .method_10852(symbol.text().bold().method_54663(colour))

    /**
     * Recomputes the geometry from current state and pushes it onto the widgets. Order matters:
     * the width scale is bounded first, the offset is clamped using the new width and height, and
     * only then are positions read from the getters.
     */
    fun relayout() {
        // PC scale factor for the current screen size; a factor of exactly 1 takes the simpler
        // clamp.
        val scale = PcScale.factor(pcGui.field_22789, pcGui.field_22790)
        // Keep the width scale between the floor and what fits the screen (max 1.5×). Only a
        // screen narrower than the title bar lets the panel exceed the screen fit.
        val wFit = minOf(1.5f, TerminalScale.fitWidthScale(scale, basePanelW, pcGui.field_22789))
        terminalWidthScale = TerminalScale.effectiveWidthScale(terminalWidthScale, minWidthScale(wFit), wFit)
        // Keep the terminal on screen.
        val (nx, ny) = if (scale == 1f) TerminalDrag.clampOffset(
            terminalOffsetX, terminalOffsetY, defaultPanelX, defaultPanelTop, panelW, panelHeight,
            pcGui.field_22789, pcGui.field_22790,
        )
        else TerminalDrag.clampOffset(
            terminalOffsetX, terminalOffsetY, defaultPanelX, defaultPanelTop, panelW, panelHeight,
            pcGui.field_22789, pcGui.field_22790,
            scale,
            pcGui.field_22789 / 2.0, PcScale.contentCenterY(pcGui.field_22790),
            pcGui.field_22789 / 2.0, pcGui.field_22790 / 2.0,
        )
        // Writing the clamped offset back means later drags start from the on-screen position.
        terminalOffsetX = nx; terminalOffsetY = ny
        panel.method_25358(panelW)
        panel.setPanelHeight(panelHeight)
        panel.method_48229(panelX, panelY)
        favoriteToggle.method_48229(favoriteToggleX, titlebarControlY)
        viewToggle.method_48229(viewToggleX, titlebarControlY)
        resetButton.method_48229(resetX, titlebarControlY)
        resetButton.field_22764 = userMoved  // only shown once there's a custom spot to reset
        catalogButton.method_48229(catalogBtnX, titlebarControlY); minimizeButton.method_48229(minimizeX, titlebarControlY); maximizeButton.method_48229(maximizeX, titlebarControlY)
        filterLabel.method_48229(filterLabelX, controlY + 2)
        // The filter row shows only with two body rows; a hidden row is still run through layout
        // so its widgets are hidden.
        layoutPinnableRow(filterEntries, alwaysLast = null, startX = filterLabelX + labelW, rowY = controlY, rowShown = body.rows >= 2)
        sortLabel.method_48229(sortLabelX, sortRowY + 2)
        // The sort row shows with at least one body row and always ends with Clear.
        layoutPinnableRow(sortEntries, alwaysLast = clearEntry, startX = sortLabelX + labelW, rowY = sortRowY, rowShown = body.rows >= 1)
    }

    /** Reflow a row's entries per the pin set: a pinned widget is visible and takes part in
     *  [TerminalRowLayout.justifiedWidths]; an unpinned widget is hidden and excluded. */
    private fun layoutPinnableRow(entries: List<PinnableRowEntry>, alwaysLast: PinnableRowEntry?, startX: Int, rowY: Int, rowShown: Boolean) {
        // Hides every unpinned entry, and every entry when the row itself is hidden.
        entries.forEach { it.widget.field_22764 = rowShown && pinned.isPinned(it.id) }
        alwaysLast?.let { it.widget.field_22764 = rowShown }
        // Only pinned entries plus the optional trailing entry get widths and positions; unpinned
        // ones keep their old geometry but stay hidden.
        val laidOut = (entries.filter { pinned.isPinned(it.id) } + listOfNotNull(alwaysLast))
        // With nothing pinned and no trailing entry there is nothing to justify.
        if (laidOut.isEmpty()) return
        // Widths are justified to rowSpan from each entry's base width, then placed left to right
        // from startX with 4 px gaps.
        val widths = TerminalRowLayout.justifiedWidths(rowSpan, DROPDOWN_GAP, laidOut.map { it.baseWidth })
        val xs = TerminalRowLayout.positionsFrom(startX, DROPDOWN_GAP, widths)
        laidOut.forEachIndexed { i, e -> e.widget.method_25358(widths[i]); e.widget.method_48229(xs[i], rowY) }
    }

    // ---- resize grip ---------------------------------------------------------------------------
    /** Minimum width scale: the wider of the title bar's contents and the widest shown pinned row,
     *  the rows capped at [fit]. */
    private fun minWidthScale(fit: Float): Float {
        // Left part of the title bar: padding, title reserve and view toggle, plus the favorites
        // toggle when a body is shown; 8 + 58 + 70 = 136, or 136 + 4 + 84 = 224.
        val leftEnd = PADDING + TITLE_RESERVE + VIEW_TOGGLE_WIDTH + (if (body.hasBody) DROPDOWN_GAP + FAVORITE_WIDTH else 0)
        val buttonCount = 3 + (if (userMoved) 1 else 0)  // the reset button only shows after a move
        // Right cluster: 12 px buttons 1 px apart plus padding; three buttons give 12 + 8 + 2 × 13
        // = 46, four give 59.
        val clusterSpan = WINDOW_BTN_W + PADDING + (buttonCount - 1) * (WINDOW_BTN_W + 1)
        // With a body and no move: 224 + 6 + 46 = 276 px, about 0.69 of the 401 base width.
        val titleBarMin = leftEnd + TITLE_GAP_MIN + clusterSpan
        // The widest shown pinned row as a fraction of the base width.
        val content = pinnedRowsMinWidth().toFloat() / basePanelW
        // TerminalScale.minimumWidthScale combines the title-bar and content floors with fit, and
        // the result is held between MIN_WIDTH_SCALE and 1.5.
        return TerminalScale.minimumWidthScale(titleBarMin.toFloat() / basePanelW, content, fit).coerceIn(TerminalScale.MIN_WIDTH_SCALE, 1.5f)
    }

    /**
     * Natural width of the widest shown row: base widths, 4 px gaps, the label column and padding
     * on both sides, without justification.
     */
    private fun pinnedRowsMinWidth(): Int {
        fun rowWidth(entries: List<PinnableRowEntry>, alwaysLast: PinnableRowEntry?): Int {
            val shown = entries.filter { pinned.isPinned(it.id) } + listOfNotNull(alwaysLast)
            if (shown.isEmpty()) return 0
            val content = shown.sumOf { it.baseWidth } + DROPDOWN_GAP * (shown.size - 1)
            // Entries of 76, 76 and 50 with labelW 34 give 2 × 8 + 34 + 202 + 2 × 4 = 260.
            return 2 * PADDING + labelW + content
        }
        // The filter row counts only in the full body; the sort row counts whenever there is a
        // body.
        val filterRow = if (body == TerminalBody.FULL) rowWidth(filterEntries, null) else 0
        val sortRow = if (body.hasBody) rowWidth(sortEntries, clearEntry) else 0
        return maxOf(filterRow, sortRow)
    }

    /**
     * The grip is the 10×10 corner at the panel's bottom right; the right and bottom edges are
     * exclusive.
     */
    private fun isOverResizeGrip(mx: Double, my: Double): Boolean {
        val right = panelX + panelW
        val bottom = panelY + panelHeight
        return mx >= right - GRIP_ZONE && mx < right && my >= bottom - GRIP_ZONE && my < bottom
    }

    /**
     * Hit test for a visible widget; a hidden widget never blocks a drag.
     */
    private fun overControl(w: class_339, mx: Double, my: Double) =
        w.field_22764 && mx >= w.method_46426() && mx < w.method_46426() + w.method_25368() &&
            my >= w.method_46427() && my < w.method_46427() + w.method_25364()

    /** Drag only by the plain parts of the panel that carry no control — never a button, a
     *  dropdown, or the resize grip. */
    private fun isOverDragHandle(mx: Double, my: Double): Boolean {
        // Outside the panel rectangle nothing is a handle.
        if (mx < panelX || mx >= panelX + panelW || my < panelY || my >= panelY + panelHeight) return false
        if (isOverResizeGrip(mx, my)) return false
        if (overControl(favoriteToggle, mx, my) || overControl(viewToggle, mx, my) || overControl(resetButton, mx, my) ||
            overControl(minimizeButton, mx, my) || overControl(maximizeButton, mx, my) || overControl(catalogButton, mx, my)) return false
        if (dropdowns.any { overControl(it, mx, my) }) return false
        if (sortControls.any { overControl(it, mx, my) }) return false  // sort buttons + the clear button
        return true
    }

    // ---- drag -----------------------------------------------------------------------------------
    /** Start dragging the terminal if the cursor is on an empty part of the panel; returns whether
     *  it took the press. */
    fun beginTerminalDrag(mx: Double, my: Double, button: Int): Boolean {
        // A press on a control, the grip or outside the panel is left for other handlers.
        if (!isOverDragHandle(mx, my)) return false
        // The gesture is tied to this button, so motion reported for another button is ignored by
        // updateTerminalDrag.
        gesture.begin(TerminalGesture.Kind.MOVE, button)
        dragStartMouseX = mx; dragStartMouseY = my
        dragStartOffsetX = terminalOffsetX; dragStartOffsetY = terminalOffsetY
        return true
    }

    /** Moves the terminal with the cursor while dragging. Returns true if it consumed the move. */
    fun updateTerminalDrag(mx: Double, my: Double, button: Int): Boolean {
        if (gesture.driving(button) != TerminalGesture.Kind.MOVE) return false
        // Offset = start offset + rounded cursor travel; a start offset of 10 and a 7.6 px move
        // right gives 10 + 8 = 18.
        terminalOffsetX = dragStartOffsetX + Math.round(mx - dragStartMouseX).toInt()
        terminalOffsetY = dragStartOffsetY + Math.round(my - dragStartMouseY).toInt()
        // Any drag, even one that ends where it began, counts as a move and shows the reset
        // button.
        userMoved = true
        // relayout clamps the offset to the screen before saving, so the stored layout is the
        // on-screen one.
        relayout()
        saveLayout()
        return true
    }

    // ---- layout persistence ------------------------------------------------------------------
    private fun saveLayout() {
        // With remembering off nothing is written, matching the clear done in init.
        if (!Config.REMEMBER_TERMINAL_POSITION.get()) return
        // Catalog geometry equal to the default is saved as null.
        TerminalLayoutStore.save(TerminalLayout(
            terminalOffsetX, terminalOffsetY, terminalWidthScale, body,
            catalog.geometry().takeUnless { it == DEFAULT_CATALOG_GEOMETRY }))
    }

    fun endGestures() {
        gesture.end()  // a drag and a resize end alike
    }

    // ---- direct-manipulation resize ----------------------------------------------------------
    fun beginTerminalResize(mx: Double, my: Double, button: Int): Boolean {
        // isOverDragHandle excludes the grip, so a press there can only start a resize.
        if (!isOverResizeGrip(mx, my)) return false
        gesture.begin(TerminalGesture.Kind.RESIZE, button)
        resizeStartMouseX = mx
        resizeStartMouseY = my
        resizeStartBody = body
        resizeStartWidthScale = terminalWidthScale
        return true
    }

    fun updateTerminalResize(mx: Double, my: Double, button: Int): Boolean {
        // Ignores motion from a button other than the one that began the resize, and any motion
        // while a move is active.
        if (gesture.driving(button) != TerminalGesture.Kind.RESIZE) return false
        // Vertical drag snaps between body states.
        setBody(TerminalScale.bodyFromDrag(resizeStartBody, my - resizeStartMouseY, COLLAPSE_TRAVEL))
        // Horizontal drag scales the width; relayout bounds it by the floor and the screen fit.
        // Example: a base width of 401 with a content floor of 0.69 and a screen fit of 1.2 keeps
        // the scale within 0.69..1.2.
        terminalWidthScale = TerminalScale.widthFromDrag(resizeStartWidthScale, basePanelW, mx - resizeStartMouseX)
        // relayout then bounds the raw drag scale by the floor and the screen fit and clamps the
        // offset to the screen.
        relayout()
        saveLayout()
        return true
    }

    private fun resetTerminalPosition() {
        terminalOffsetX = 0
        terminalOffsetY = 0
        userMoved = false  // hides the reset button again
        relayout()
        saveLayout()
        // Plays the PC click sound, as most press handlers in this class do.
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    /**
     * An unchanged state returns early, so there is no sound, save or relayout.
     */
    private fun setBody(value: TerminalBody) {
        if (body == value) return
        body = value
        // Config only records collapsed or not; a sort-only body survives only through saveLayout
        // when remembering is on.
        Config.START_FILTERS_COLLAPSED.set(body == TerminalBody.COLLAPSED)  // persist choice
        applyBodyLayout()
        saveLayout()
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    /**
     * Sets visibility for the body state and then relays out; called from init and setBody.
     */
    private fun applyBodyLayout() {
        // The title bar is always shown; the row labels follow their rows.
        panel.field_22764 = true
        catalogButton.field_22764 = true
        favoriteToggle.field_22764 = body.hasBody
        filterLabel.field_22764 = body.rows >= 2
        sortLabel.field_22764 = body.rows >= 1
        // Close any open popup whose row just got hidden.
        if (body.rows < 2) dropdowns.forEach { it.open = false }
        // Hiding the favorites toggle also turns favorite mode off, so the mode cannot stay on
        // with no visible switch.
        if (!body.hasBody) holder.isFavoriteMode = false
        relayout()
    }

    private fun toggleFavoriteMode() {
        holder.isFavoriteMode = !holder.isFavoriteMode
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    /** Arrow state for a sort button: -1 descending, 1 ascending, 2 when the mode isn't active. */
    private fun sortArrow(mode: PokemonSortMode): Int =
        if (holder.sortMode == mode) (if (holder.isSortDescending) -1 else 1) else 2

    /**
     * Maps the configured sort option, plus the configured stat id for stat sorts, to a sort mode.
     */
    private fun sortModeFromConfig(opt: Config.SortOption): PokemonSortMode = SortConfigMapping.toSortMode(opt, Config.DEFAULT_SORT_STAT.get())

    /**
     * Writes all four sort settings, so after any sort button the saved defaults match the current
     * sort.
     */
    private fun persistSortToConfig() {
        Config.DEFAULT_SORT.set(SortConfigMapping.toSortOption(holder.sortMode))
        Config.DEFAULT_SORT_STAT.set(SortConfigMapping.toSortStatId(holder.sortMode))
        Config.DEFAULT_SORT_DESCENDING.set(holder.isSortDescending)
        Config.DEFAULT_FAVORITES_FIRST.set(holder.isFavoritesFirst)
    }

    private fun setSortDefault() {
        holder.sortMode = PokemonSortMode.DEFAULT
        holder.isSortDescending = false
        persistSortToConfig()
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    /** Selecting the active mode again flips its direction; a new mode starts in its default direction. */
    private fun cycleSort(mode: PokemonSortMode, defaultDescending: Boolean) {
        // If level is active and descending, pressing level again makes it ascending; pressing dex
        // then switches to dex ascending.
        if (holder.sortMode == mode) {
            holder.isSortDescending = !holder.isSortDescending
        } else {
            holder.sortMode = mode
            holder.isSortDescending = defaultDescending
        }
        persistSortToConfig()
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    private fun toggleFavoritesFirst() {
        holder.isFavoritesFirst = !holder.isFavoritesFirst
        persistSortToConfig()
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    /**
     * Rebuilds the search only when the favorites-only filter is on, since no other filter reads
     * favorites.
     */
    fun onFavoritesChanged() {
        if (favoritesFilterDropdown.selected.value == true) applyCombinedSearch()
    }

    private fun persistFilters() {
        var selections = FilterSelections.EMPTY
        // Starts from EMPTY and adds each descriptor's value under its id, so each save replaces
        // the stored selections as a whole.
        filterDescriptors.forEach { descriptor ->
            selections = selections.with(descriptor.id, descriptor.serialized())
        }
        FilterStateStore.set(selections)
    }

    private fun restoreFilters() {
        val selections = FilterStateStore.get()
        // Only ids present in the stored selections are applied; controls without a stored entry
        // keep their defaults.
        filterDescriptors.forEach { descriptor ->
            selections.get(descriptor.id)?.let { descriptor.applyStored(it) }
        }
    }

    /**
     * True when any dropdown has a selection, any typed range is non-blank, the sort is not
     * DEFAULT, favorites-first is on or the bottom search has text; descending order alone does
     * not count. It enables both the Clear button and the catalog's action rows.
     */
    private fun isAnythingToClear(): Boolean =
        dropdowns.any { it.hasSelection } ||
            levelCustomText.isNotBlank() || rangeTexts.values.any { it.isNotBlank() } ||
            holder.sortMode != PokemonSortMode.DEFAULT ||
            holder.isFavoritesFirst ||
            !bottomFilter?.method_1882().isNullOrBlank()

    /** The terminal's Clear button: drop every terminal filter + sort + the bottom-bar text. */
    fun clearAllFilters() {
        dropdowns.forEach { it.reset() }
        levelCustomText = ""
        // Drops every stat-range text at once.
        rangeTexts.clear()
        holder.sortMode = PokemonSortMode.DEFAULT
        holder.isSortDescending = false
        holder.isFavoritesFirst = false
        // Persist the cleared sort too, so it sticks across sessions.
        persistSortToConfig()
        persistFilters()
        bottomFilter?.method_1852("")
        // Runs last so the search reflects every reset above.
        applyCombinedSearch()
    }

    /** Combines the bottom-bar text search with every active dropdown filter into the PC search. */
    fun applyCombinedSearch() {
        // Insertion-ordered: the text search comes first, then the descriptor filters in list
        // order.
        val filters = LinkedHashSet<PokemonFilter>()
        // Blank or missing bottom text adds no filter.
        bottomFilter?.method_1882()?.takeIf { it.isNotBlank() }?.let { value ->
            val textSearch = Search.of(value)
            // The text is parsed into a Search once here, and each filter call asks it whether a
            // Pokémon passes.
            filters.add(PokemonFilter { textSearch.passes(it) })
        }
        // A descriptor returns null when its control has nothing selected, so only active filters
        // join; the list holds the fixed filters, then one per matchup id, then one per stat-range
        // spec.
        filterDescriptors.forEach { descriptor ->
            descriptor.predicate()?.let { filters.add(it) }
        }
        // With no active filter the PC gets Search.DEFAULT; otherwise every collected filter goes
        // into one Search.
        pcGui.setSearch(if (filters.isEmpty()) Search.DEFAULT else Search(filters))
    }

    private fun toggleScrollView() {
        holder.isScrollViewActive = !holder.isScrollViewActive
        // The scroll position returns to the top whenever the view flips.
        holder.setScrollRow(0)
        // Persist the chosen view mode.
        Config.DEFAULT_VIEW.set(if (holder.isScrollViewActive) Config.ViewMode.LIST_VIEW else Config.ViewMode.BOX_VIEW)
        // Storage slots are rebuilt for the new view.
        pcGui.getStorage().setupStorageSlots()
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    fun isAnyOpen(): Boolean = dropdowns.any { it.open }

    /**
     * True while the type dropdown's menu is open.
     */
    fun isPortraitMenuOpen(): Boolean = typeDropdown.open

    // ---- catalog callbacks -------------------------------------------------------------------
    private fun catalogDrillOptions(id: String): List<DrillOption>? =
        filterDropdownsById[id]?.let { dropdown ->
            dropdown.options.mapIndexed { i, option ->
                DrillOption(option.label.method_27661(), dropdown.isSelected(i), dropdown.isAnchor(i), dropdown.isDimmed(i), option.iconRenderer)
            }
        }

    /**
     * Unknown ids are ignored. A single-select dropdown takes the index outright; a multi-select
     * one toggles it when additive and otherwise keeps only it.
     */
    private fun selectCatalogDrill(id: String, index: Int, additive: Boolean) {
        val dropdown = filterDropdownsById[id] ?: return
        when {
            !dropdown.multiSelect -> dropdown.selectIndex(index)
            additive -> dropdown.toggleIndex(index)
            else -> dropdown.pickOnly(index)
        }
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    private fun activateCatalogRow(id: String) {
        // Sort rows act only in list view, matching the disabled sort buttons in box view; Clear
        // works in both views.
        when (id) {
            "sort.level" -> if (holder.isScrollViewActive) cycleSort(PokemonSortMode.LEVEL, defaultDescending = true)
            "sort.dex" -> if (holder.isScrollViewActive) cycleSort(PokemonSortMode.DEX, defaultDescending = false)
            "sort.none" -> if (holder.isScrollViewActive) setSortDefault()
            "sort.favoritesFirst" -> if (holder.isScrollViewActive) toggleFavoritesFirst()
            PinnableControls.CLEAR -> clearAllFilters()
            else -> PinnableControls.sortedStatFilterId(id)?.let {
                // Any other id with a stat filter id cycles that stat sort; ids without one are
                // ignored.
                if (holder.isScrollViewActive) cycleSort(PokemonSortMode.STAT(it), defaultDescending = true)
            }
        }
    }

    /** Selection/status display per catalog row. */
    private fun catalogSummary(id: String): CatalogSummary? {
        // Filter dropdowns report their value summary and whether anything is selected; every
        // other id falls to the sort cases.
        filterDropdownsById[id]?.let { dropdown ->
            return CatalogSummary(dropdown.valueSummary(), dropdown.hasSelection)
        }
        // Ids that match none of the cases give null.
        return when (id) {
            "sort.level" -> sortModeSummary(PokemonSortMode.LEVEL)
            "sort.favoritesFirst" -> onOffSummary(holder.isFavoritesFirst)
            "sort.none" -> onOffSummary(holder.sortMode == PokemonSortMode.DEFAULT)
            "sort.dex" -> sortModeSummary(PokemonSortMode.DEX)
            else -> PinnableControls.sortedStatFilterId(id)?.let { sortModeSummary(PokemonSortMode.STAT(it)) }
        }
    }

    private fun onOffSummary(on: Boolean) = CatalogSummary(
        if (on) class_2561.method_43471("cobblemonpcplus.catalog.on") else class_2561.method_43471("cobblemonpcplus.catalog.off"),
        on,
    )

    /**
     * An inactive mode reads "off"; the active one shows its direction and counts as on.
     */
    private fun sortModeSummary(mode: PokemonSortMode): CatalogSummary {
        if (holder.sortMode != mode) return onOffSummary(false)
        val key = if (holder.isSortDescending) "cobblemonpcplus.catalog.sortDescending" else "cobblemonpcplus.catalog.sortAscending"
        return CatalogSummary(class_2561.method_43471(key), true)
    }

    fun isCatalogOpen(): Boolean = catalog.open

    fun toggleCatalog() {
        catalog.toggle()
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    /**
     * Pins an unpinned control or unpins a pinned one through the section path.
     */
    private fun toggleCatalogPin(id: String) = pinSection(listOf(id), !pinned.isPinned(id))

    /**
     * Stores the new pin set and relays out so the rows reflow at once; the width floor changes
     * too, since minWidthScale reads the pinned rows.
     */
    private fun pinSection(ids: List<String>, pin: Boolean) {
        pinned = pinned.withAll(ids, pin)
        PinnedSetStore.set(pinned)
        relayout()
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f))
    }

    /** A stat filter's or stat sort's name, e.g. "IV Attack"; null for ids the catalog names itself. */
    private fun composedLabel(id: String): class_5250? =
        StatRanges.byId(PinnableControls.sortedStatFilterId(id) ?: id)?.let { specLabel(it) }

    /**
     * Formats the family's key with the stat's display name, or with the total label for a spec
     * without a stat.
     */
    private fun specLabel(spec: StatRanges.Spec): class_5250 = class_2561.method_43469(
        "cobblemonpcplus.statRange.${spec.family.prefix}",
        spec.stat?.let { StatRangeStats.cobblemonStat(it).displayName } ?: class_2561.method_43471("cobblemonpcplus.statRange.total"),
    )

    /**
     * Returns whether there was an open catalog to close.
     */
    fun closeCatalogIfOpen(): Boolean {
        if (!catalog.open) return false
        catalog.close()
        return true
    }

    fun renderCatalog(context: class_332, rawMouseX: Int, rawMouseY: Int, delta: Float) {
        catalog.render(context, pcGui.field_22789, pcGui.field_22790, rawMouseX, rawMouseY, delta)
    }

    /**
     * Each catalog entry point passes the screen size along with the raw mouse position.
     */
    fun catalogMouseClicked(rawMouseX: Double, rawMouseY: Double, button: Int): Boolean =
        catalog.mouseClicked(pcGui.field_22789, pcGui.field_22790, rawMouseX, rawMouseY, button)

    fun catalogMouseDragged(rawMouseX: Double, rawMouseY: Double): Boolean =
        catalog.mouseDragged(pcGui.field_22789, pcGui.field_22790, rawMouseX, rawMouseY)

    fun catalogMouseScrolled(rawMouseX: Double, rawMouseY: Double, amount: Double): Boolean =
        catalog.mouseScrolled(pcGui.field_22789, pcGui.field_22790, rawMouseX, rawMouseY, amount)

    fun catalogKeyPressed(keyCode: Int): Boolean = catalog.keyPressed(keyCode)

    // ---- open dropdown input -------------------------------------------------------------------
    fun terminalKeyPressed(keyCode: Int): Boolean =
        dropdowns.firstOrNull { it.open }?.keyPressed(keyCode) ?: false

    /**
     * A scroll goes to the first open popup only when the cursor is over it and the popup actually
     * scrolled.
     */
    fun terminalDropdownScrolled(mouseX: Double, mouseY: Double, amount: Double): Boolean {
        val open = dropdowns.firstOrNull { it.open } ?: return false
        return open.isWithinPopup(mouseX, mouseY) && open.scrollPopup(amount)
    }

    /** Only the left button, the one that grabs a scrollbar, drags it. */
    fun terminalDropdownDragged(mouseX: Double, mouseY: Double, button: Int): Boolean =
        button == 0 && dropdowns.firstOrNull { it.open }?.scrollbarDrag(mouseY) ?: false

    fun catalogContains(rawMouseX: Double, rawMouseY: Double): Boolean =
        catalog.containsCursor(pcGui.field_22789, pcGui.field_22790, rawMouseX, rawMouseY)

    // ---- render --------------------------------------------------------------------------------
    /** Draws the whole terminal (panel, row widgets and their popups) in one pass: clears the depth
     *  buffer under the panel, then draws at an elevated z so it sits above the PC's own draws. */
    fun renderOnTop(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.method_51452()
        context.method_44379(panelX, panelY, panelX + panelW, panelY + panelHeight)
        RenderSystem.clear(256, class_310.field_1703)  // depth buffer only, inside the panel scissor
        context.method_44380()
        context.method_51448().method_22903()
        // Everything drawn below is lifted by ON_TOP_Z = 350 until the pose is popped at the end.
        context.method_51448().method_46416(0f, 0f, ON_TOP_Z)
        panel.method_25394(context, mouseX, mouseY, delta)
        favoriteToggle.method_25394(context, mouseX, mouseY, delta)
        viewToggle.method_25394(context, mouseX, mouseY, delta)
        resetButton.method_25394(context, mouseX, mouseY, delta)
        catalogButton.method_25394(context, mouseX, mouseY, delta)
        minimizeButton.method_25394(context, mouseX, mouseY, delta)
        maximizeButton.method_25394(context, mouseX, mouseY, delta)
        filterLabel.method_25394(context, mouseX, mouseY, delta)
        sortLabel.method_25394(context, mouseX, mouseY, delta)
        // Sort controls draw before dropdowns so an open popup covers the sort row.
        sortControls.forEach { it.method_25394(context, mouseX, mouseY, delta) }
        dropdowns.forEach { it.method_25394(context, mouseX, mouseY, delta) }
        // The grip is drawn last, over the panel.
        drawResizeGrip(context, mouseX, mouseY)
        context.method_51448().method_22909()
    }

    /** A small triangle of dots in the panel's bottom-right corner, brighter while hovered or resizing. */
    private fun drawResizeGrip(context: class_332, mouseX: Int, mouseY: Int) {
        // Stays bright while a resize runs, even after the cursor leaves the corner.
        val active = gesture.kind == TerminalGesture.Kind.RESIZE || isOverResizeGrip(mouseX.toDouble(), mouseY.toDouble())
        val step = 2
        val inset = 2
        val colour = if (active) GRIP_HOVER else GRIP
        val right = panelX + panelW - inset
        val bottom = panelY + panelHeight - inset
        // Three rows of 1 px dots 2 px apart, with 3, 2 and 1 dots from the bottom up,
        // right-aligned so they form a triangle inset 2 px from the corner edges.
        for (row in 0..2) {
            val y = bottom - 1 - row * step
            for (col in 0..(2 - row)) {
                val x = right - 1 - col * step
                context.method_25294(x, y, x + 1, y + 1, colour)
            }
        }
    }

    /**
     * Title-bar buttons plus every sort control, built fresh on each read.
     */
    private val panelButtons get() = listOf(viewToggle, minimizeButton, maximizeButton, resetButton, favoriteToggle, catalogButton) + sortControls

    /** Whether the point lies on the terminal panel or on an open dropdown popup. */
    fun isWithinTerminal(mx: Double, my: Double): Boolean =
        mx >= panelX && mx < panelX + panelW && my >= panelY && my < panelY + panelHeight || dropdowns.any { it.isWithinPopup(mx, my) }

    /** Hands a press to the terminal's own visible buttons and dropdown headers before the PC sees it. */
    fun terminalMouseClicked(mx: Double, my: Double, button: Int): Boolean =
        (panelButtons + dropdowns).any { it.method_25402(mx, my, button) }

    /** Handles a click while a dropdown is open. Returns true if the click should be consumed. */
    fun handleClickWhileOpen(mouseX: Double, mouseY: Double): Boolean {
        // With no open dropdown the click is not handled here.
        val openDropdown = dropdowns.firstOrNull { it.open } ?: return false
        // Any scrollbar drag ends with a new press.
        openDropdown.endScrollbarDrag()
        // A click on the popup's mode switch changes the mode and is consumed.
        openDropdown.modeAt(mouseX, mouseY)?.let { openDropdown.chooseMode(it); return true }
        val option = openDropdown.optionAt(mouseX, mouseY)
        if (option != null) {
            when {
                !openDropdown.multiSelect -> openDropdown.selectIndex(option)
                class_437.method_25442() -> openDropdown.toggleIndex(option)  // shift adds to the selection
                else -> openDropdown.pickOnly(option)
            }
            return true
        }
        // A press on the scrollbar starts a drag and is consumed.
        if (openDropdown.beginScrollbarDrag(mouseX, mouseY)) return true
        // Clicks elsewhere inside the popup are consumed without effect.
        if (openDropdown.isWithinPopup(mouseX, mouseY)) return true
        openDropdown.open = false
        // A click outside the popup closes it; let it through only when it lands on a panel button.
        val onPanelButton = panelButtons.any {
            // Unlike overControl, the right and bottom edges count as inside here.
            it.field_22764 && mouseX >= it.method_46426() && mouseX <= it.method_46426() + it.method_25368() &&
                mouseY >= it.method_46427() && mouseY <= it.method_46427() + it.method_25364()
        }
        // The popup closes either way; a click on a visible panel button returns false so that
        // button still gets it, and any other click is consumed.
        return !onPanelButton
    }

    // ---- title-bar icons -----------------------------------------------------------------------
    private fun drawMinimizeIcon(ctx: class_332, cx: Int, cy: Int) {
        // A white bar 6 px wide and 1 px tall through the centre.
        ctx.method_25294(cx - 3, cy, cx + 3, cy + 1, -1)
    }

    private fun drawMaximizeIcon(ctx: class_332, cx: Int, cy: Int) {
        val c = 0xFFFFFFFF.toInt()
        ctx.method_25294(cx - 3, cy - 3, cx + 3, cy - 2, c)  // top bar
        ctx.method_25294(cx - 3, cy + 2, cx + 3, cy + 3, c)  // bottom bar
        ctx.method_25294(cx - 3, cy - 3, cx - 2, cy + 3, c)  // left bar
        ctx.method_25294(cx + 2, cy - 3, cx + 3, cy + 3, c)  // right bar
    }

    /**
     * Four white bars around the centre form the catalog glyph.
     */
    private fun drawCatalogIcon(ctx: class_332, cx: Int, cy: Int) {
        val c = 0xFFFFFFFF.toInt()
        ctx.method_25294(cx - 3, cy - 2, cx + 3, cy - 1, c)
        ctx.method_25294(cx + 1, cy - 3, cx + 3, cy, c)
        ctx.method_25294(cx - 3, cy + 1, cx + 3, cy + 2, c)
        ctx.method_25294(cx - 2, cy, cx, cy + 3, c)
    }

    private fun drawTypeIcon(type: ElementalType, ctx: class_332, ix: Int, iy: Int) {
        TypeIcon(ix, iy, type, null, false, true).render(ctx)
    }

    /** One pinnable control: its widget + the id shared with the catalog and [PinnedSet]. */
    private class PinnableRowEntry(val id: String, val widget: class_339, val baseWidth: Int)

    /** The type chart file: attacking type -> defending type -> multiplier, and ability -> immune type. */
    private class TypeChartFile(val chart: Map<String, Map<String, Double>>, val abilityImmunities: Map<String, String>)

    companion object {
        private const val ON_TOP_Z = 350.0f
        private const val PANEL_HEIGHT = 54
        private const val PANEL_GAP = 3
        private const val BODY_PAD = 5
        private const val ROW_GAP_V = 4
        private const val DROPDOWN_WIDTH = 76
        private const val DROPDOWN_HEIGHT = 12
        /**
         * Saving treats exactly this geometry as the default and writes no catalog entry for it.
         */
        private val DEFAULT_CATALOG_GEOMETRY = CatalogGeometry(0, 0, CatalogLayout.BASE_WIDTH, 0)
        private const val SORT_ONLY_HEIGHT = 38
        private const val DROPDOWN_GAP = 4
        private const val PADDING = 8
        private const val VIEW_TOGGLE_WIDTH = 70
        private const val VIEW_TOGGLE_HEIGHT = 10
        private const val COLLAPSE_WIDTH = 70
        private const val WINDOW_BTN_W = 12
        private const val TITLE_RESERVE = 58
        private const val CLEAR_WIDTH = 50
        private const val FAVORITE_WIDTH = 84
        private const val FAV_DROPDOWN_WIDTH = 82
        private const val FAV_FIRST_WIDTH = 88
        private const val PANEL_EXTRA = 52
        private const val TYPE_ICON_SLOT = 11
        private const val MIN_LABEL_W = 34
        private const val LABEL_GAP = 5
        private const val SORT_NONE_W = 50
        private const val SORT_LEVEL_W = 56
        private const val SORT_DEX_W = 68
        /**
         * Side of the square resize-grip hit zone in the bottom-right corner.
         */
        private const val GRIP_ZONE = 10
        private const val GRIP = 0xFFAFAFAF.toInt()
        private const val GRIP_HOVER = 0xFFF0F0F0.toInt()
        private const val TITLE_GAP_MIN = 6
        /**
         * Vertical drag distance passed to bodyFromDrag for snapping between body states.
         */
        private const val COLLAPSE_TRAVEL = 12
        /** Room beside a stat sort button's label for its padding and direction arrow. */
        private const val SORT_ARROW_ROOM = 20

        /** The type chart and the ability immunities, read once from the mod's data file. */
        private val typeMatchup: TypeMatchup by lazy {
            // Loaded on first use by a matchup filter; the !! means a missing resource throws at
            // that point.
            val file = FilterController::class.java.getResourceAsStream("/assets/cobblemonpcplus/data/type_chart.json")!!.reader().use {
                Gson().fromJson(it, TypeChartFile::class.java)
            }
            // The chart is used as read, while the ability immunities pass through
            // AbilityImmunities.defensive first.
            TypeMatchup(file.chart, AbilityImmunities.defensive(file.abilityImmunities))
        }
    }
}
