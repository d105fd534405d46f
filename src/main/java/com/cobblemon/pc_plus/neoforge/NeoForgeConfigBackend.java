/*
 * Implements ConfigBackend on top of a NeoForge ModConfigSpec. Class initialization runs in
 * textual order. First the maps and BUILDER are created. Then the static block declares each entry
 * through bool, en or str, each of which stores the resulting value handle in the map for its
 * type. Only after that is SPEC built from BUILDER. Each getter and setter looks a key up only in
 * its own type's map. A missing key falls back to the caller's default or drops the write, and
 * every accepted set is saved to the file.
 */
package com.cobblemon.pc_plus.neoforge;

import com.cobblemon.pc_plus.Config;
import com.cobblemon.pc_plus.ConfigBackend;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * NeoForge backend for the config seam. Defines the declarative {@link #SPEC}
 * (a ModConfigSpec of bools, enums and strings) and routes reads and writes by key through the typed
 * values in {@code BOOLS}/{@code ENUMS}/{@code STRINGS}.
 */
public final class NeoForgeConfigBackend implements ConfigBackend {

    /**
     * Shared by every define call and consumed once by SPEC = BUILDER.build(). Moving SPEC above
     * the static block would build the spec before any entry is defined.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final Map<String, ModConfigSpec.BooleanValue> BOOLS = new HashMap<>();
    private static final Map<String, ModConfigSpec.EnumValue<?>> ENUMS = new HashMap<>();
    private static final Map<String, ModConfigSpec.ConfigValue<String>> STRINGS = new HashMap<>();
    /**
     * Kept beside ENUMS because an EnumValue<?> handle does not give setEnumName an enum class to
     * pass to Enum.valueOf.
     */
    private static final Map<String, Class<? extends Enum>> ENUM_TYPES = new HashMap<>();

    /**
     * comment(...) applies to the next define, so each entry gets its own help text. The key
     * serves as both the entry name in the file and the map key.
     */
    private static void bool(String key, boolean def, String... comment) {
        BOOLS.put(key, BUILDER.comment(comment).define(key, def));
    }

    private static void str(String key, String def, String... comment) {
        STRINGS.put(key, BUILDER.comment(comment).define(key, def));
    }

    /**
     * getDeclaringClass returns the enum type even when a constant has its own body, and thus an
     * anonymous subclass, which Enum.valueOf would reject.
     */
    private static <T extends Enum<T>> void en(String key, T def, String... comment) {
        ENUMS.put(key, BUILDER.comment(comment).defineEnum(key, def));
        ENUM_TYPES.put(key, def.getDeclaringClass());
    }

    static {
        // --- Grid ---
        bool("showTypeIcons", true, "Show a small type icon on each Pokémon slot in the PC.");
        bool("colorTypeNames", false, "Color type names in the Type filter dropdown (off = white).");
        bool("showTypeFilterIcons", true, "Show a type icon next to each type in the Type filter dropdown.");

        // --- List view & remembered state ---
        en("defaultView", Config.ViewMode.LIST_VIEW, "View the PC opens in (remembers last): BOX_VIEW or LIST_VIEW.");
        bool("showListScrollbar", true,
                "Show the draggable scrollbar in the List view (mouse-wheel and keyboard scrolling still work without it).");
        bool("showListFrame", true, "Draw a thin frame around the List view grid.");
        bool("startFiltersCollapsed", false, "Open the PC with the filter terminal collapsed (remembers last).");
        bool("showFavoriteStars", true, "Show a gold star on favorited Pokémon's slots in the grid.");
        en("defaultSort", Config.SortOption.NONE, "List view sort (remembers last): NONE, LEVEL, or DEX.");
        // Kept as a plain string entry in STRINGS, so setString saves any text here without
        // checking it against the stat names.
        str("defaultSortStat", "",
                "Remembers which stat you last sorted the List view by, so the PC reopens with that sort",
                "still applied. Filled in for you when you use a stat sort, so there is no need to set it by hand.",
                "If you do edit it: it takes a filter's own name, such as iv.atk, ev.hp or stat.speed, and",
                "only applies while defaultSort above is STAT. Blank, or a name this version doesn't have,",
                "means no sort at all.");
        bool("defaultSortDescending", false, "Sort descending, e.g. highest level first (remembers last).");
        bool("defaultFavoritesFirst", false, "Pin favorited Pokémon to the top of the List view.");
        bool("confirmClear", true,
                "Clear in the filter catalog asks for a second click before it clears, so a stray click",
                "can't wipe the filters you set up. Off = it clears on the first click. The Clear button on",
                "the terminal always clears on one click.");
        bool("startCatalogSectionsCollapsed", true,
                "Open the filter catalog with its IV / EV / stat sections folded away, so the list starts",
                "short. Unfolding one is remembered only while Remember Terminal Layout is on; with that off,",
                "this setting alone decides how the catalog opens.");
        // Each constant pairs one PC-list treatment with one party treatment, so the four values
        // cover every combination of collapse or fade with hide or fade.
        en("filterDisplay", Config.FilterDisplay.COLLAPSE_PC_FADE_PARTY,
                "How non-matches show while filtering (PC list / party):",
                "COLLAPSE_PC_HIDE_PARTY - pack list; hide party non-matches.",
                "COLLAPSE_PC_FADE_PARTY - pack list; dim party non-matches.",
                "FADE_PC_HIDE_PARTY - dim list non-matches; hide party ones.",
                "FADE_PC_FADE_PARTY - dim non-matches everywhere; hide none.");
        en("pcSize", Config.PcSize.NORMAL, "Overall size of the PC interface (uniform scaling). Larger sizes also enlarge text.");
        bool("rememberTerminalPosition", false,
                "Remember where you dragged the PC Plus terminal window and the filter catalog, and how you resized them, across PC opens. Off = they reset to their default spot and size each time (so they can't get lost).");
        bool("dimImpossibleTypes", true,
                "In the Type filter, dim picks that can't match anything currently in your PC (e.g. a type",
                "you own none of, or a second type that never pairs with your chosen one). Dimmed picks stay",
                "clickable. Off = every type always looks available.");
    }

    // The NeoForge config spec, registered by CobblemonPCPlus via
    // ModContainer.registerConfig(ModConfig.Type.CLIENT, SPEC).
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Looks only in BOOLS. A key declared as an enum or string, such as getBool("pcSize", true),
     * returns the given default true rather than failing.
     */
    @Override public boolean getBool(String key, boolean def) {
        ModConfigSpec.BooleanValue v = BOOLS.get(key);
        return v != null ? v.get() : def;
    }
    /**
     * Writes to an unknown key are silently dropped. Each write is saved to the config file at once.
     */
    @Override public void setBool(String key, boolean val) {
        ModConfigSpec.BooleanValue v = BOOLS.get(key);
        if (v != null) { v.set(val); v.save(); }
    }
    /**
     * Returns the current constant's name(), e.g. "NORMAL" for an untouched pcSize, so callers
     * parse it back into their own enum. An unknown key gives def.
     */
    @Override public String getEnumName(String key, String def) {
        ModConfigSpec.EnumValue<?> v = ENUMS.get(key);
        return v != null ? v.get().name() : def;
    }
    @Override @SuppressWarnings({"unchecked", "rawtypes"})
    public void setEnumName(String key, String val) {
        ModConfigSpec.EnumValue v = ENUMS.get(key); Class<? extends Enum> t = ENUM_TYPES.get(key);
        // Enum.valueOf is case-sensitive: setEnumName("pcSize", "normal") throws
        // IllegalArgumentException, which is swallowed, so the stored value stays and nothing is
        // saved. A null name throws NullPointerException, which is not caught here.
        if (v != null && t != null) try { v.set(Enum.valueOf(t, val)); v.save(); } catch (IllegalArgumentException ignored) {}
    }
    @Override public String getString(String key, String def) {
        ModConfigSpec.ConfigValue<String> v = STRINGS.get(key);
        return v != null ? v.get() : def;
    }
    /**
     * As with setBool, an unknown key is ignored and a known one is written to the file at once.
     */
    @Override public void setString(String key, String val) {
        ModConfigSpec.ConfigValue<String> v = STRINGS.get(key);
        if (v != null) { v.set(val); v.save(); }
    }
    /**
     * Returns the loader's config directory itself, not this mod's config file inside it.
     */
    @Override public Path getConfigDir() { return FMLPaths.CONFIGDIR.get(); }
}
