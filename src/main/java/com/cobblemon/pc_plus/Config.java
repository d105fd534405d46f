package com.cobblemon.pc_plus;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The mod's options as one flat list. Every option registers its key, default and description
 * in {@link #options()}, and every read and write goes straight to the config backend found
 * through the service loader, so values are always live.
 */
public final class Config {

    /**
     * Enum options are stored by constant name, so renaming a constant makes saved values read as
     * the default.
     */
    public enum ViewMode { BOX_VIEW, LIST_VIEW }

    /** Overall size of the PC interface, scaled uniformly. */
    public enum PcSize { NORMAL, MEDIUM, LARGE, EXTRA_LARGE }

    /**
     * List-view sort. NONE keeps the PC's own order. STAT uses the configured sort-stat
     * (see {@link #DEFAULT_SORT_STAT}).
     */
    public enum SortOption { NONE, LEVEL, DEX, STAT }

    /**
     * How filter-hidden Pokemon are shown.
     *
     * <p>COLLAPSE_* packs the PC list's matches together; FADE_* dims the PC list's non-matches
     * in place. The party row is handled separately: either its non-matches are hidden or
     * dimmed.</p>
     */
    public enum FilterDisplay {
        /** Pack PC matches together; hide non-matching party. */
        COLLAPSE_PC_HIDE_PARTY,
        /** Pack PC matches together; dim non-matching party. */
        COLLAPSE_PC_FADE_PARTY,
        /** Dim PC non-matches in place; hide non-matching party. */
        FADE_PC_HIDE_PARTY,
        /** Dim non-matches everywhere (PC + party); hide none. */
        FADE_PC_FADE_PARTY
    }

    /**
     * The active backend. Config.java itself contains nothing backend-specific; where the values
     * live is entirely the backend's concern. Backends are discovered via the service loader, and
     * the first one found is used.
     */
    private static ConfigBackend backend;

    /**
     * The backend is looked up on first use and cached. A failed lookup throws on every option
     * read until one is found.
     */
    private static ConfigBackend backend() {
        ConfigBackend b = backend;
        if (b == null) {
            // Uses Config's own class loader, so the backend must be visible to it. With several
            // backends, the service loader's first wins.
            b = ServiceLoader.load(ConfigBackend.class, Config.class.getClassLoader())
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException(
                            "Cobblemon PC Plus: no ConfigBackend service registered for this loader"));
            // Stored only after a successful lookup, so a failed lookup is retried on the next
            // call.
            backend = b;
        }
        return b;
    }

    /** The resolved config directory. */
    public static Path configDir() {
        return backend().getConfigDir();
    }

    /** Lightweight registry entry for an option. */
    public static final class OptionSpec {
        public final String key;
        /**
         * Type follows the helper that registered it: boxed Boolean from bool(), String from
         * str(), the enum constant from en().
         */
        public final Object def;          // default value (Boolean, String, or Enum)
        public final String[] description;

        OptionSpec(String key, Object def, String[] description) {
            this.key = key;
            this.def = def;
            this.description = description;
        }
    }

    /**
     * Must stay declared above the option fields. Static initializers run in textual order, and
     * bool/str/en add to this list while the fields below are built. Declared lower, it would
     * still be null then. The list keeps declaration order, which is the order options() reports.
     */
    private static final List<OptionSpec> SPECS = new ArrayList<>();

    /** Every registered option, for the settings screen to introspect. */
    public static List<OptionSpec> options() { return Collections.unmodifiableList(SPECS); }

    /** A live boolean option. Reads/writes through the backend on every access. */
    public static final class BoolValue {
        private final String key;
        private final boolean def;

        BoolValue(String key, boolean def) { this.key = key; this.def = def; }

        /**
         * No caching: each get goes to the backend, which may also write the file.
         */
        public boolean get() { return backend().getBool(key, def); }

        public void set(boolean v) { backend().setBool(key, v); }
    }

    /** Same as BoolValue, but custom typed enum; an unknown stored name reads as the default. */
    public static final class EnumValue<T extends Enum<T>> {
        private final String key;
        private final T def;
        private final Class<T> type;

        EnumValue(String key, T def) {
            this.key = key;
            this.def = def;
            // getDeclaringClass, not getClass: a constant with its own body is a subclass, and
            // Enum.valueOf needs the enum type itself. def must not be null.
            this.type = def.getDeclaringClass();
        }

        public T get() {
            try {
                // A stored name matching no constant, such as a typo or different case, makes
                // valueOf throw.
                return Enum.valueOf(type, backend().getEnumName(key, def.name()));
            } catch (IllegalArgumentException e) {
                // The unreadable stored name is left in place; only this read substitutes the
                // default.
                return def;
            }
        }

        /**
         * Stored by name().
         */
        public void set(T v) { backend().setEnumName(key, v.name()); }
    }

    /** A live string option; setting null stores the default. */
    public static final class StringValue {
        private final String key;
        private final String def;

        StringValue(String key, String def) { this.key = key; this.def = def; }

        public String get() { return backend().getString(key, def); }

        /**
         * The backend never receives null from here; null resets the option to its default.
         */
        public void set(String v) { backend().setString(key, v == null ? def : v); }
    }

    /**
     * Each helper both registers the spec and builds the accessor, so every option field shows up
     * in options().
     */
    private static BoolValue bool(String key, boolean def, String... description) {
        SPECS.add(new OptionSpec(key, def, description));
        return new BoolValue(key, def);
    }

    private static StringValue str(String key, String def, String... description) {
        SPECS.add(new OptionSpec(key, def, description));
        return new StringValue(key, def);
    }

    private static <T extends Enum<T>> EnumValue<T> en(String key, T def, String... description) {
        SPECS.add(new OptionSpec(key, def, description));
        return new EnumValue<>(key, def);
    }

    /**
     * Keys are the names written to the config file. Renaming one drops the saved value: the old
     * entry is ignored and the new key reads as its default.
     */
    public static final BoolValue SHOW_TYPE_ICONS = bool("showTypeIcons", true,
            "Show a small type icon on each Pok\u00e9mon slot in the PC.");
    public static final BoolValue COLOR_TYPE_NAMES = bool("colorTypeNames", false,
            "Color type names in the Type filter dropdown (off = white).");
    /**
     * Show a small type icon next to each type in the Type filter dropdown. On by default.
     */
    public static final BoolValue SHOW_TYPE_FILTER_ICONS = bool("showTypeFilterIcons", true,
            "Show a type icon next to each type in the Type filter dropdown.");

    public static final EnumValue<ViewMode> DEFAULT_VIEW = en("defaultView", ViewMode.LIST_VIEW,
            "View the PC opens in (remembers last): BOX_VIEW or LIST_VIEW.");
    /** Show the draggable scrollbar in the List view. Default true. */
    public static final BoolValue SHOW_LIST_SCROLLBAR = bool("showListScrollbar", true,
            "Show the draggable scrollbar in the List view (mouse-wheel and keyboard scrolling still work without it).");
    /** Draw a thin frame around the List view grid. Default true. */
    public static final BoolValue SHOW_LIST_FRAME = bool("showListFrame", true,
            "Draw a thin frame around the List view grid.");
    public static final BoolValue START_FILTERS_COLLAPSED = bool("startFiltersCollapsed", false,
            "Open the PC with the filter terminal collapsed (remembers last).");
    /** Show the favorite star on favorited Pokemon's slots. Default true. */
    public static final BoolValue SHOW_FAVORITE_STARS = bool("showFavoriteStars", true,
            "Show a gold star on favorited Pok\u00e9mon's slots in the grid.");
    /**
     * STAT only takes effect together with DEFAULT_SORT_STAT below.
     */
    public static final EnumValue<SortOption> DEFAULT_SORT = en("defaultSort", SortOption.NONE,
            "List view sort (remembers last): NONE, LEVEL, DEX, or STAT.");
    /**
     * Which stat STAT sorts by - a filter id (e.g. {@code iv.atk}, {@code ev.hp},
     * {@code stat.speed}). Default empty = no captured stat.
     */
    public static final StringValue DEFAULT_SORT_STAT = str("defaultSortStat", "",
            "Remembers which stat you last sorted the List view by, so the PC reopens with that sort",
            "still applied. Filled in for you when you use a stat sort, so there is no need to set it by hand.",
            "If you do edit it: it takes a filter's own name, such as iv.atk, ev.hp or stat.speed, and",
            "only applies while defaultSort above is STAT. Blank, or a name this version doesn't have,",
            "means no sort at all.");
    public static final BoolValue DEFAULT_SORT_DESCENDING = bool("defaultSortDescending", false,
            "Sort descending, e.g. highest level first (remembers last).");
    public static final BoolValue DEFAULT_FAVORITES_FIRST = bool("defaultFavoritesFirst", false,
            "Pin favorited Pok\u00e9mon to the top of the List view.");
    public static final BoolValue CONFIRM_CLEAR = bool("confirmClear", true,
            "Clear in the filter catalog asks for a second click before it clears, so a stray click",
            "can't wipe the filters you set up. Off = it clears on the first click. The Clear button on",
            "the terminal always clears on one click.");
    /**
     * Open the filter catalog with its stat groups (IV / EV / stat) folded, so the list starts
     * short. Default ON.
     */
    public static final BoolValue START_CATALOG_SECTIONS_COLLAPSED = bool("startCatalogSectionsCollapsed", true,
            "Open the filter catalog with its IV / EV / stat sections folded away, so the list starts",
            "short. Unfolding one is remembered only while Remember Terminal Layout is on; with that off,",
            "this setting alone decides how the catalog opens.");
    /**
     * Default = COLLAPSE_PC_FADE_PARTY: pack the PC list AND fade non-matching party members. The
     * other three are the remaining combinations.
     */
    public static final EnumValue<FilterDisplay> FILTER_DISPLAY = en("filterDisplay", FilterDisplay.COLLAPSE_PC_FADE_PARTY,
            "How non-matches show while filtering (PC list / party):",
            "COLLAPSE_PC_HIDE_PARTY - pack list; hide party non-matches.",
            "COLLAPSE_PC_FADE_PARTY - pack list; dim party non-matches.",
            "FADE_PC_HIDE_PARTY - dim list non-matches; hide party ones.",
            "FADE_PC_FADE_PARTY - dim non-matches everywhere; hide none.");
    public static final EnumValue<PcSize> PC_SIZE = en("pcSize", PcSize.NORMAL,
            "Overall size of the PC interface (uniform scaling). Larger sizes also enlarge text.");

    /**
     * Remember the PC Plus windows' positions, sizes and folds between PC opens. Default OFF
     * (always opens at the default layout) so a window can't get lost.
     */
    public static final BoolValue REMEMBER_TERMINAL_POSITION = bool("rememberTerminalPosition", false,
            "Remember how you left the PC Plus windows across PC opens: where you dragged the terminal and",
            "the filter catalog, how you resized them, and which catalog sections you folded away.",
            "Off = they reset to their default spot, size and folds each time (so they can't get lost).");

    /**
     * In the Type filter, dim types that cannot match anything currently in the player's PC.
     * Dimmed picks stay clickable. Default ON.
     */
    public static final BoolValue DIM_IMPOSSIBLE_TYPES = bool("dimImpossibleTypes", true,
            "In the Type filter, dim picks that can't match anything currently in your PC (e.g. a type",
            "you own none of, or a second type that never pairs with your chosen one). Dimmed picks stay",
            "clickable. Off = every type always looks available.");

    /**
     * Holds only static options and is never instantiated.
     */
    private Config() {}
}
