/*
 * Starts the NeoForge host on the mod's classes in a temporary game directory, takes the client
 * ModConfigSpec and the mod's config screen, and sets Config options by reflection. The spec must
 * show the new values at once, and a second start must read them back from disk. Clicking a spec
 * entry on the screen must then reach Config's SHOW_TYPE_ICONS.
 */
package com.cobblemon.pc_plus.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.cobblemon.pc_plus.Config;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.NeoForgeHost;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On the stand-in NeoForge host, options set through Config land in the registered client spec. */
class NeoForgeStartTest {
    @Test
    void hostStartsTheModAndConfigReadsAndWritesTheClientSpec(@TempDir Path gameDir) throws Exception {
        // Points the host's game directory at the temporary folder, so the config it writes lands
        // there.
        System.setProperty("neoforge.gameDir", gameDir.toString());
        // The code source of Config is the jar or folder holding the mod's classes, which the host
        // then loads as the mod.
        Path jar = Path.of(Config.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        NeoForgeHost.Loaded run = NeoForgeHost.start(jar, Dist.CLIENT);
        ModContainer mod = run.mods().get("cobblemonpcplus");
        ModConfigSpec spec = mod.getConfig(ModConfig.Type.CLIENT);
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class,
                mod.getExtensionPoint(IConfigScreenFactory.class).createScreen(mod, null));
        // The host defines the mod's classes in its own loader, so Config is reached there.
        Class<?> config = run.loader().loadClass("com.cobblemon.pc_plus.Config");
        // The third PcSize constant is the one the spec then reports as LARGE.
        Class<?> pcSize = run.loader().loadClass("com.cobblemon.pc_plus.Config$PcSize");
        set(config, "CONFIRM_CLEAR", false);
        set(config, "PC_SIZE", pcSize.getEnumConstants()[2]);
        set(config, "DEFAULT_SORT_STAT", "iv.atk");
        assertEquals(false, option(spec, "confirmClear").get());
        assertEquals("LARGE", option(spec, "pcSize").get().toString());
        assertEquals("iv.atk", option(spec, "defaultSortStat").get());
        // What the PC screen remembers through Config reaches the config file, so a restart reads it back.
        ModConfigSpec restarted = NeoForgeHost.start(jar, Dist.CLIENT).mods().get("cobblemonpcplus").getConfig(ModConfig.Type.CLIENT);
        // Enum values are compared by name, so a restart that returns either the enum or its name
        // matches.
        assertEquals(List.of(false, "LARGE", "iv.atk"), Stream.of("confirmClear", "pcSize", "defaultSortStat").map(k -> option(restarted, k).get()).map(v -> v instanceof Enum<?> e ? e.name() : v).toList());
        screen.click(option(spec, "showTypeIcons"));
        Object showTypeIcons = config.getField("SHOW_TYPE_ICONS").get(null);
        assertEquals(false, showTypeIcons.getClass().getMethod("get").invoke(showTypeIcons));
        System.clearProperty("neoforge.gameDir");
    }

    /**
     * Config comes from the host's loader, so its option type is unknown here; the first public
     * method named set is found and invoked with the value.
     */
    private static void set(Class<?> config, String field, Object value) throws Exception {
        Object option = config.getField(field).get(null);
        Arrays.stream(option.getClass().getMethods()).filter(m -> m.getName().equals("set")).findFirst().orElseThrow().invoke(option, value);
    }

    private static ModConfigSpec.ConfigValue<?> option(ModConfigSpec spec, String key) {
        // Throws if no value in the spec has that key.
        return spec.values().stream().filter(v -> v.key.equals(key)).findFirst().orElseThrow();
    }
}
