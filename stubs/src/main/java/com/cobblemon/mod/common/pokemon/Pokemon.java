/*
 * Stand-in for the host mod's Pokemon: what the PC shows, filters and sorts by. Built with setters or
 * from a JSON object (fromJson).
 */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.stats.IVs;
import com.cobblemon.mod.common.api.pokemon.stats.PokemonStats;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Pokemon {
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private int level = 1;
    private Gender gender = Gender.GENDERLESS;
    private boolean shiny;
    private Nature nature = Natures.getNature("hardy");
    private Nature mintedNature;
    private Ability ability = Abilities.get("runaway");
    private final IVs ivs = new IVs();
    private final PokemonStats evs = new PokemonStats();

    public Pokemon(Species species) {
        this.species = species;
    }

    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    public Species getSpecies() { return species; }
    public void setSpecies(Species species) { this.species = species; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public Nature getNature() { return nature; }
    public void setNature(Nature nature) { this.nature = nature; }
    public void setMintedNature(Nature mintedNature) { this.mintedNature = mintedNature; }
    public Ability getAbility() { return ability; }
    public void setAbility(Ability ability) { this.ability = ability; }
    public IVs getIvs() { return ivs; }
    public PokemonStats getEvs() { return evs; }

    /** A mint's nature when one was used, else the nature it was born with. */
    public Nature getEffectiveNature() { return mintedNature != null ? mintedNature : nature; }

    /**
     * The typing comes from the species here, unlike Cobblemon's Pokemon, which takes it from its
     * form, so a form with other types than its species is not modelled.
     */
    public ElementalType getPrimaryType() { return species.getPrimaryType(); }

    public ElementalType getSecondaryType() { return species.getSecondaryType(); }

    public List<ElementalType> getTypes() {
        List<ElementalType> types = new ArrayList<>(List.of(getPrimaryType()));
        if (getSecondaryType() != null) types.add(getSecondaryType());
        return types;
    }

    /** The derived stat from base stat, battle IV, EV, level and effective nature (main-series formula). */
    public int getStat(Stat stat) {
        int core = (2 * species.getBaseStats().getOrDefault(stat) + ivs.getEffectiveBattleIV(stat) + evs.getOrDefault(stat) / 4) * level / 100;
        if (stat == Stats.HP) return core + level + 10;
        return (int) ((core + 5) * getEffectiveNature().multiplier(stat));
    }

    /**
     * Reads one Pokémon: {"species", "dex", "types": [..], "baseStats": {stat: n}, "level", "gender",
     * "shiny", "nature", "mintedNature", "ability", "ivs": {stat: n}, "evs": {stat: n}, "hyperTrained": [stat], "uuid"};
     * stats by id ("hp", "attack", "defence", "special_attack", "special_defence", "speed"). Only species is required.
     */
    public static Pokemon fromJson(JsonObject json) {
        JsonArray types = json.has("types") ? json.getAsJsonArray("types") : new JsonArray();
        Species species = new Species(json.get("species").getAsString(), json.has("dex") ? json.get("dex").getAsInt() : 0,
                ElementalTypes.get(types.isEmpty() ? "normal" : types.get(0).getAsString()),
                types.size() > 1 ? ElementalTypes.get(types.get(1).getAsString()) : null, readStats(json, "baseStats", new PokemonStats()));
        Pokemon pokemon = new Pokemon(species);
        if (json.has("uuid")) pokemon.uuid = UUID.fromString(json.get("uuid").getAsString());
        if (json.has("level")) pokemon.level = json.get("level").getAsInt();
        if (json.has("gender")) pokemon.gender = Gender.valueOf(json.get("gender").getAsString().toUpperCase(Locale.ROOT));
        if (json.has("shiny")) pokemon.shiny = json.get("shiny").getAsBoolean();
        if (json.has("nature")) pokemon.nature = Natures.getNature(json.get("nature").getAsString());
        if (json.has("mintedNature")) pokemon.mintedNature = Natures.getNature(json.get("mintedNature").getAsString());
        if (json.has("ability")) pokemon.ability = new Ability(json.get("ability").getAsString());
        readStats(json, "ivs", pokemon.ivs);
        readStats(json, "evs", pokemon.evs);
        if (json.has("hyperTrained")) {
            for (JsonElement stat : json.getAsJsonArray("hyperTrained")) pokemon.ivs.setHyperTrained(Stats.byIdentifier(stat.getAsString()), true);
        }
        return pokemon;
    }

    private static PokemonStats readStats(JsonObject json, String key, PokemonStats into) {
        if (json.has(key)) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject(key).entrySet()) into.set(Stats.byIdentifier(e.getKey()), e.getValue().getAsInt());
        }
        return into;
    }
}
