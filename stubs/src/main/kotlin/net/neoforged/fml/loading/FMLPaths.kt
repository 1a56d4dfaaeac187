// Stand-in for the NeoForge loader's paths: the game directory the server runs in, set by the host.
package net.neoforged.fml.loading

import java.nio.file.Path

enum class FMLPaths {
    GAMEDIR;

    var path: Path = Path.of(".")

    fun get(): Path = path
}
