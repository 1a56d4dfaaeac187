/*
 * Keeps a contest profile for each move, read from a JSON list in a config file that is seeded
 * from a bundled default when missing. The profile map starts empty, so get finds nothing until
 * load has run, and each load replaces the whole map. Ids pass through normalize both when stored
 * and when looked up, and fallback builds a profile for any id that get misses.
 */
package com.example.contestsystem.contest

import com.example.contestsystem.data.ContestCategory
import com.example.contestsystem.data.ContestMoveProfile
import com.example.contestsystem.util.JsonFileStore
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path

object ContestMoveRepository {
    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val path: Path = JsonFileStore.path("contest_moves.json")

    private var profiles: Map<String, ContestMoveProfile> = emptyMap()

    fun load() {
        ensureDefaultFile()

        val type = object : TypeToken<List<ContestMoveProfile>>() {}.type
        // An empty file makes Gson return null, which becomes an empty list.
        val loaded: List<ContestMoveProfile> =
            Files.newInputStream(path).bufferedReader(Charsets.UTF_8).use { reader ->
                gson.fromJson<List<ContestMoveProfile>>(reader, type)
            } ?: emptyList()

        // When two entries normalize to the same id, the later one in the file wins.
        profiles = loaded.associateBy { normalize(it.moveId) }
    }

    fun get(moveId: String): ContestMoveProfile? = profiles[normalize(moveId)]

    // Unknown moves get a category guessed from the first letter of their id.
    fun fallback(moveId: String): ContestMoveProfile {
        val normalized = normalize(moveId)
        // For example, "Surf" normalizes to "surf" and becomes TOUGH; an empty id or one starting
        // with a digit becomes CUTE.
        val category = when (normalized.firstOrNull()) {
            in 'a'..'e' -> ContestCategory.BEAUTY
            in 'f'..'j' -> ContestCategory.COOL
            in 'k'..'o' -> ContestCategory.SMART
            in 'p'..'t' -> ContestCategory.TOUGH
            else -> ContestCategory.CUTE
        }
        return ContestMoveProfile(moveId = normalized, category = category, appeal = 2, jam = 0)
    }

    /**
     * "Hyper Beam" and "hyper-beam" both become "hyperbeam".
     */
    fun normalize(value: String): String = value.lowercase().replace(" ", "").replace("-", "")

    // Copies the bundled default file on first run.
    private fun ensureDefaultFile() {
        // An existing file is never overwritten, so edits to it persist across loads.
        if (Files.exists(path)) return
        Files.createDirectories(path.parent)

        // If the bundled resource is missing, the non-null assertion throws and load fails.
        ContestMoveRepository::class.java.getResourceAsStream("/assets/contestsystem/defaults/contest_moves.json")!!
            .use { input ->
                InputStreamReader(input).use { reader ->
                    Files.writeString(path, reader.readText())
                }
            }
    }
}
