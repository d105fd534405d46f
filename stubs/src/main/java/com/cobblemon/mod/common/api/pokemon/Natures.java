// Stand-in for the host mod's Natures registry: the 25 natures.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Nature;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;

public final class Natures {
    private static final List<Nature> ALL = new ArrayList<>();

    static {
        // Row = raised stat, column = lowered stat; the diagonal is neutral.
        String[][] grid = {
                {"hardy", "lonely", "adamant", "naughty", "brave"},
                {"bold", "docile", "impish", "lax", "relaxed"},
                {"modest", "mild", "bashful", "rash", "quiet"},
                {"calm", "gentle", "careful", "quirky", "sassy"},
                {"timid", "hasty", "jolly", "naive", "serious"}};
        Stat[] order = {Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
        for (int up = 0; up < 5; up++) for (int down = 0; down < 5; down++) {
            String id = grid[up][down];
            ALL.add(new Nature(class_2960.method_60655("cobblemon", id), "cobblemon.nature." + id,
                    up == down ? null : order[up], up == down ? null : order[down]));
        }
    }

    private Natures() {}

    public static List<Nature> all() { return ALL; }

    /** By plain name ("adamant") or full id ("cobblemon:adamant"); null when unknown. */
    public static Nature getNature(String name) {
        for (Nature n : ALL) if (n.getName().toString().equals(name) || n.getName().toString().equals("cobblemon:" + name)) return n;
        return null;
    }
}
