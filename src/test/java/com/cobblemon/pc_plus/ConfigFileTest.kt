/*
 * Writes options through Config and reads the config file back as JSON, then builds a fresh
 * FabricConfigBackend to read them as the next start would. The other two tests check that a
 * missing file gets its defaults written on the first read, and that an unparseable file yields
 * the given defaults until a write replaces it.
 */
package com.cobblemon.pc_plus

import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

/** Options go through the backend the service loader finds, into config/cobblemonpcplus.json. */
class ConfigFileTest {
    private val file get() = Config.configDir().resolve("cobblemonpcplus.json")

    /**
     * Parses the file afresh on each call, so every assertion sees what is on disk at that moment.
     */
    private fun saved() = JsonParser.parseString(Files.readString(file)).asJsonObject

    @Test
    fun optionsAreStoredInTheConfigFileAndReadOnTheNextStart() {
        Config.PC_SIZE.set(Config.PcSize.LARGE)
        Config.DEFAULT_SORT_STAT.set("iv.atk")
        Config.CONFIRM_CLEAR.set(false)
        try {
            assertEquals("LARGE", saved()["pcSize"].asString)
            assertEquals("iv.atk", saved()["defaultSortStat"].asString)
            // Built fresh, as the next start would build it, so these reads rely on what the sets
            // above wrote.
            val nextStart = FabricConfigBackend()
            assertEquals("LARGE", nextStart.getEnumName("pcSize", "NORMAL"))
            assertFalse(nextStart.getBool("confirmClear", true))
        } finally {
            Config.PC_SIZE.set(Config.PcSize.NORMAL)
            Config.DEFAULT_SORT_STAT.set(null)
            Config.CONFIRM_CLEAR.set(true)
        }
        // Setting null reads back as an empty string.
        assertEquals("", Config.DEFAULT_SORT_STAT.get())
    }

    @Test
    fun firstReadWritesTheDefaults() {
        Files.deleteIfExists(file)
        assertTrue(FabricConfigBackend().getBool("showTypeIcons", true))
        assertTrue(saved()["showTypeIcons"].asBoolean)
    }

    @Test
    fun unreadableFileReadsAsDefaultsAndIsReplacedOnTheNextWrite() {
        Files.createDirectories(file.parent)
        Files.writeString(file, "{ not json")
        val backend = FabricConfigBackend()
        assertEquals("LIST_VIEW", backend.getEnumName("defaultView", "LIST_VIEW"))
        backend.setBool("showListFrame", false)
        assertEquals("LIST_VIEW", saved()["defaultView"].asString)
        assertFalse(saved()["showListFrame"].asBoolean)
    }
}
