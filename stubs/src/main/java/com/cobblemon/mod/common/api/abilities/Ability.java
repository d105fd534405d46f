// Stand-in for the host mod's ability (template and instance in one): a lower-case name and its translation key.
package com.cobblemon.mod.common.api.abilities;

public class Ability {
    private final String name;

    public Ability(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** Translation key. */
    public String getDisplayName() { return "cobblemon.ability." + name; }
}
