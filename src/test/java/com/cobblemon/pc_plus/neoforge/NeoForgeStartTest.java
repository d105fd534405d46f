package com.cobblemon.pc_plus.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.cobblemon.pc_plus.Config;

import java.nio.file.Path;
import java.util.Arrays;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.NeoForgeHost;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

/** Job 15: on the stand-in NeoForge host, options set through Config land in the registered client spec. */
class NeoForgeStartTest {
    @Test
    void hostStartsTheModAndConfigReadsAndWritesTheClientSpec() throws Exception {
        NeoForgeHost.Loaded run = NeoForgeHost.start(Path.of(Config.class.getProtectionDomain().getCodeSource().getLocation().toURI()), Dist.CLIENT);
        ModContainer mod = run.mods().get("cobblemonpcplus");
        ModConfigSpec spec = mod.getConfig(ModConfig.Type.CLIENT);
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class,
                mod.getExtensionPoint(IConfigScreenFactory.class).createScreen(mod, null));
        // The host defines the mod's classes in its own loader, so Config is reached there.
        Class<?> config = run.loader().loadClass("com.cobblemon.pc_plus.Config");
        Class<?> pcSize = run.loader().loadClass("com.cobblemon.pc_plus.Config$PcSize");
        set(config, "CONFIRM_CLEAR", false);
        set(config, "PC_SIZE", pcSize.getEnumConstants()[2]);
        set(config, "DEFAULT_SORT_STAT", "iv.atk");
        assertEquals(false, option(spec, "confirmClear").get());
        assertEquals("LARGE", option(spec, "pcSize").get().toString());
        assertEquals("iv.atk", option(spec, "defaultSortStat").get());
        screen.click(option(spec, "showTypeIcons"));
        Object showTypeIcons = config.getField("SHOW_TYPE_ICONS").get(null);
        assertEquals(false, showTypeIcons.getClass().getMethod("get").invoke(showTypeIcons));
    }

    private static void set(Class<?> config, String field, Object value) throws Exception {
        Object option = config.getField(field).get(null);
        Arrays.stream(option.getClass().getMethods()).filter(m -> m.getName().equals("set")).findFirst().orElseThrow().invoke(option, value);
    }

    private static ModConfigSpec.ConfigValue<?> option(ModConfigSpec spec, String key) {
        return spec.values().stream().filter(v -> v.key.equals(key)).findFirst().orElseThrow();
    }
}
