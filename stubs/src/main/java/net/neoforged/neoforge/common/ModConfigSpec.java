package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.tomlj.Toml;
import org.tomlj.TomlParseResult;

/**
 * Stand-in for NeoForge's ModConfigSpec: named, commented boolean, enum and string options in definition order.
 * Values are held in memory; once the spec is loaded from its TOML file, {@link ConfigValue#save()} writes them back to it.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(v -> v.spec = this);
    }

    /** Every option, in the order it was defined. */
    public List<ConfigValue<?>> values() { return values; }

    /** Binds the spec to {@code file} and reads the values it holds; a missing file or a value of the wrong kind leaves the default. */
    public void load(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            TomlParseResult toml = Toml.parse(file);
            values.forEach(v -> v.read(toml.get(List.of(v.key))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every value, under its comment, to the loaded file. */
    void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String line : v.comment) out.append("# ").append(line).append('\n');
            Object value = v.get();
            out.append(v.key).append(" = ").append(value instanceof Boolean ? value.toString() : quoted(value.toString())).append("\n\n");
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A TOML basic string. */
    private static String quoted(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20 || c == 0x7f) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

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
        private final T def;
        private T value;
        private ModConfigSpec spec;

        ConfigValue(String key, T def, String[] comment) { this.key = key; this.def = def; this.value = def; this.comment = comment; }

        public T get() { return value; }

        /** Changes the value in memory only; {@link #save()} writes it to the file. */
        public void set(T value) { this.value = value; }

        /** Writes the spec this value belongs to, with every current value, to its file. */
        public void save() { spec.save(); }

        /** Takes a value read from the file when it is of this option's kind. */
        @SuppressWarnings("unchecked")
        void read(Object raw) {
            if (def.getClass().isInstance(raw)) value = (T) raw;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, boolean def, String[] comment) { super(key, def, comment); }
    }

    public static final class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(String key, T def, String[] comment) { super(key, def, comment); type = def.getDeclaringClass(); }

        /** Enums are stored by constant name; an unknown name leaves the default. */
        @Override void read(Object raw) {
            for (T constant : type.getEnumConstants()) if (constant.name().equals(raw)) set(constant);
        }
    }
}
