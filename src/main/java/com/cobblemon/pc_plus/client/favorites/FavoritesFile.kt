package com.cobblemon.pc_plus.client.favorites

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.nio.charset.StandardCharsets
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlin.io.path.deleteIfExists
import kotlin.io.path.exists
import kotlin.io.path.readBytes

/**
 * Reads and writes the favorites file. A file PC Plus cannot understand is never silently replaced:
 * a damaged file is backed up, anything still readable is salvaged, and after a failed read or backup
 * writes stay off until the next read. New writes go to a sibling temp file and move into place
 * (atomically where supported), so a save cut mid-way cannot truncate an existing file.
 * Works on any [Path]; [warn] defaults to a no-op.
 */
internal class FavoritesFile(
    private val path: Path,
    private val warn: (String, Throwable?) -> Unit = { _, _ -> },
) {
    private val gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * False once a read failed or a damaged file could not be backed up; [write] refuses then, so a
     * file PC Plus cannot read is never replaced. Starts true so the first write creates the file.
     */
    var writable = true
        private set

    fun read(): FavoritesData {
        // reset so a good read re-enables writes a previous failed read turned off;
        // a read that fails again below shuts it straight back
        writable = true
        // A missing file is the normal first run, so writes stay on and the first save creates it.
        if (!path.exists()) return FavoritesData()

        val text = try {
            path.readBytes().toString(StandardCharsets.UTF_8)
        } catch (e: Exception) {
            // can't read it this session; don't let later saves destroy it
            writable = false
            warn("[PC Plus] Could not read favorites file $path; leaving it untouched, and favorites changed this session won't be saved", e)
            return FavoritesData()
        }

        val parsed = parse(text)
        if (parsed != null) return parsed

        // Damaged (invalid JSON, or not the value we saved), or written by something else entirely:
        // preserve the original bytes.
        val recovered = FavoritesData.salvage(text)
        val backup = try {
            backUp()
        } catch (e: Exception) {
            // could not keep a copy; leave the file be
            writable = false
            warn("[PC Plus] Favorites file $path is damaged and could not be copied aside; leaving it untouched, and favorites changed this session won't be saved", e)
            return recovered
        }

        warn("[PC Plus] Favorites file $path was damaged; kept a copy at $backup and recovered ${recovered.size} favorite(s) from it", null)
        // Runs only after the copy exists, so the salvaged set replaces the file while the
        // original bytes survive in the backup.
        write(recovered)
        return recovered
    }

    fun write(data: FavoritesData) {
        if (!writable) return
        // Sorted so the same set always produces the same file contents.
        val array = JsonArray().also { for (value in data.toSortedStringList()) it.add(value) }
        // A sibling keeps the temp file in the same directory, so the move can be a rename. A temp
        // file left by an earlier crash is simply overwritten.
        val tmp = path.resolveSibling("${path.fileName}.tmp")
        try {
            // Files.writeString encodes UTF-8, which matches how read decodes.
            Files.writeString(tmp, gson.toJson(array))
            try {
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
            } catch (e: AtomicMoveNotSupportedException) {
                // The fallback still replaces the file only after the temp is fully written, but
                // without the atomic guarantee.
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING)
            }
        } catch (e: Exception) {
            warn("[PC Plus] Could not save favorites file $path", e)
            // A failed cleanup is ignored so it cannot hide the save warning.
            runCatching { tmp.deleteIfExists() }
        }
    }

    /** Parses [text] as a favorites array, or null if we don't understand it. */
    private fun parse(text: String): FavoritesData? = try {
        val element = JsonParser.parseString(text)
        // Non-string entries are dropped instead of rejecting the whole file, and any value that
        // is not an array counts as damaged.
        if (!element.isJsonArray) null else FavoritesData.fromStrings(
            element.asJsonArray.mapNotNull { runCatching { it.asString }.getOrNull() },
        )
    } catch (e: Exception) {
        null
    }

    /** Copies the file to `<name>.damaged` (or the first free numbered variant) and returns it. */
    private fun backUp(): Path {
        val name = path.fileName.toString()
        // Tries name.damaged, then name.damaged.2, .3 and so on, so earlier backups are never
        // overwritten.
        val target = generateSequence(1) { it + 1 }
            .map { path.resolveSibling(if (it == 1) "$name.damaged" else "$name.damaged.$it") }
            .first { !it.exists() }
        // Without REPLACE_EXISTING, a target that appears in the meantime makes this throw, and
        // read treats that as a failed backup.
        Files.copy(path, target)
        return target
    }
}
