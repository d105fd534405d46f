// Stand-in for the host mod's Nature: raises one stat by 10% and lowers another (none when neutral).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import net.minecraft.class_2960;

public class Nature {
    private final class_2960 name;
    private final String displayName;
    private final Stat increasedStat;
    private final Stat decreasedStat;

    public Nature(class_2960 name, String displayName, Stat increasedStat, Stat decreasedStat) {
        this.name = name;
        this.displayName = displayName;
        this.increasedStat = increasedStat;
        this.decreasedStat = decreasedStat;
    }

    public class_2960 getName() { return name; }

    /** Translation key. */
    public String getDisplayName() { return displayName; }

    /** The nature's multiplier for a stat: 1.1, 0.9 or 1. */
    public double multiplier(Stat stat) {
        return stat == increasedStat ? 1.1 : stat == decreasedStat ? 0.9 : 1.0;
    }
}
