package com.cobblemon.pc_plus;

import java.nio.file.Path;

/**
 * The seam between Config and loader-specific storage. Config holds all the option keys and
 * defaults; a backend only reads/writes raw values for those keys. Discovered via the
 * {@link java.util.ServiceLoader}.
 */
public interface ConfigBackend {

    /**
     * Config always passes the option's own default as def.
     */
    boolean getBool(String key, boolean def);

    void setBool(String key, boolean value);

    /** Enum options are stored by their constant name. */
    String getEnumName(String key, String def);

    /**
     * Config passes a constant's name() here, never null.
     */
    void setEnumName(String key, String value);

    String getString(String key, String def);

    /**
     * StringValue replaces null with the default, so Config never passes null.
     */
    void setString(String key, String value);

    /** Resolved configuration directory (where this loader keeps config files). */
    Path getConfigDir();
}
