/*
 * Reads and writes pretty-printed JSON files in the game's config/contestsystem folder, which is
 * created when the object first loads. load answers with the default value for missing, empty or
 * unreadable files, and writes that default out when the file is missing.
 */
package com.example.contestsystem.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.nio.file.Files
import java.nio.file.Path
import net.neoforged.fml.loading.FMLPaths

object JsonFileStore {
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private val baseDir: Path = FMLPaths.GAMEDIR.get().resolve("config").resolve("contestsystem").also {
        Files.createDirectories(it)
    }

    fun path(fileName: String): Path = baseDir.resolve(fileName)

    fun <T : Any> load(path: Path, clazz: Class<T>, defaultValue: T): T {
        return try {
            if (!Files.exists(path)) {
                save(path, defaultValue)
                return defaultValue
            }
            Files.newBufferedReader(path).use { reader ->
                gson.fromJson(reader, clazz) ?: defaultValue
            }
        } catch (_: Exception) {
            defaultValue
        }
    }

    fun save(path: Path, value: Any?) {
        // Creates the parent so paths outside baseDir can be written too.
        Files.createDirectories(path.parent)
        Files.newBufferedWriter(path).use { writer ->
            gson.toJson(value, writer)
        }
    }
}
