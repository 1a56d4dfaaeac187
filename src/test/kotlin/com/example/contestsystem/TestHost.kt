package com.example.contestsystem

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

/** Types a line as the player, or as the console when null, and returns what the host showed meanwhile. */
fun StubServer.type(player: ServerPlayer?, line: String): List<String> {
    val from = HostLog.lines.size
    command(player, line)
    return HostLog.lines.drop(from)
}
