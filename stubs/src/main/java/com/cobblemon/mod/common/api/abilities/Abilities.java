// Stand-in for the host mod's Abilities registry: a small set of abilities, including the type-immunity ones.
package com.cobblemon.mod.common.api.abilities;

import java.util.ArrayList;
import java.util.List;

public final class Abilities {
    private static final List<Ability> ALL = new ArrayList<>();

    static {
        for (String name : new String[]{"overgrow", "blaze", "torrent", "swarm", "intimidate", "static", "keeneye",
                "pressure", "sturdy", "swiftswim", "chlorophyll", "synchronize", "innerfocus", "thickfat", "guts",
                "runaway", "levitate", "flashfire", "waterabsorb", "voltabsorb", "lightningrod", "lightingrod",
                "motordrive", "sapsipper", "stormdrain", "dryskin", "eartheater", "wellbakedbody", "immunity"}) {
            ALL.add(new Ability(name));
        }
    }

    private Abilities() {}

    public static List<Ability> all() { return ALL; }

    /** The registered ability of this name, or null. */
    public static Ability get(String name) {
        for (Ability a : ALL) if (a.getName().equalsIgnoreCase(name)) return a;
        return null;
    }
}
