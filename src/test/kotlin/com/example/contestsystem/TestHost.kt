package com.example.contestsystem

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.pokemon.Pokemon
import host.HostLog
import host.StubServer
import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.server.level.ServerPlayer

// Every test loads the mod as the console does, in one game directory under target/.
val gameDir: Path = Path.of("target", "test-game")
val configDir: Path = gameDir.resolve("config").resolve("contestsystem")

/** A new server start; the files of earlier tests are removed first unless keepFiles. */
fun startServer(keepFiles: Boolean = false): StubServer {
    if (!keepFiles) {
        listOf("tournament.json", "original_contest.json", "contest_moves.json")
            .forEach { Files.deleteIfExists(configDir.resolve(it)) }
    }
    return StubServer(gameDir).also { it.start() }
}

/** What the host showed players and did in the world while the action ran. */
fun shownBy(action: () -> Unit): List<String> {
    val from = HostLog.lines.size
    action()
    return HostLog.lines.drop(from)
}

/** Types a line as the player, or as the console when null. */
fun StubServer.type(player: ServerPlayer?, line: String) = shownBy { command(player, line) }

/** A player who comes online with one Pokémon in the party. */
fun StubServer.loginWith(name: String, pokemon: Pokemon) =
    login(name).also { Cobblemon.storage.getParty(it).add(pokemon) }
