package com.cobblemon.pc_plus;

import com.google.gson.JsonObject;

/**
 * Minimal reader/writer over one GSON-backed JSON object (our self-healing config file).
 * Missing keys fall back to their `def` and flag the object dirty so the caller can persist,
 * so the file fills itself with effective defaults the first time it's touched.
 */
public final class JsonConfig {

    private final JsonObject data;
    /**
     * Set by every setter and by a read that fills in a missing key; cleared by consumeDirty.
     */
    private boolean dirty;

    public JsonConfig(JsonObject data) {
        this.data = data;
    }

    public JsonObject data() { return data; }

    /** True exactly once after any change, so the caller writes the file. */
    public boolean consumeDirty() {
        // Clears the flag, so a second call without a change in between returns false.
        boolean d = dirty;
        dirty = false;
        return d;
    }

    public boolean getBool(String key, boolean def) {
        if (!data.has(key)) { data.addProperty(key, def); dirty = true; return def; }
        // A present value that can't be read as a boolean returns def. The entry stays as it is
        // and the object is not marked dirty.
        try { return data.get(key).getAsBoolean(); } catch (Exception e) { return def; }
    }

    public void setBool(String key, boolean val) {
        data.addProperty(key, val);
        dirty = true;
    }

    public String getEnumName(String key, String def) {
        if (!data.has(key)) { data.addProperty(key, def); dirty = true; return def; }
        try { return data.get(key).getAsString(); } catch (Exception e) { return def; }
    }

    public void setEnumName(String key, String val) {
        data.addProperty(key, val);
        dirty = true;
    }

    public String getString(String key, String def) {
        // Strings share the same reads, writes and key space as enum names.
        return getEnumName(key, def);
    }

    public void setString(String key, String val) {
        setEnumName(key, val);
    }
}
