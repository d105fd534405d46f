package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for NeoForge's ModConfigSpec: named, commented boolean, enum and string options in definition order, values held in memory. */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Every option, in the order it was defined. */
    public List<ConfigValue<?>> values() { return values; }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = {};

        /** The comment goes to the next option defined. */
        public Builder comment(String... comment) { this.comment = comment; return this; }

        public BooleanValue define(String key, boolean def) { return add(new BooleanValue(key, def, comment)); }

        public ConfigValue<String> define(String key, String def) { return add(new ConfigValue<>(key, def, comment)); }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String key, T def) { return add(new EnumValue<>(key, def, comment)); }

        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }
    }

    public static class ConfigValue<T> {
        public final String key;
        public final String[] comment;
        private T value;

        ConfigValue(String key, T def, String[] comment) { this.key = key; this.value = def; this.comment = comment; }

        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, boolean def, String[] comment) { super(key, def, comment); }
    }

    public static final class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String key, T def, String[] comment) { super(key, def, comment); }
    }
}
