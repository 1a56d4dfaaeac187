// Stand-in for the host of contestsystem: a Minecraft server with the NeoForge loader and Cobblemon.
// StubServer loads the mod the way the loader does; main() is a console where players log in, get
// Pokémon, type commands and end battles, one action a line (see README.md).
package host

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.pokemon.Pokemon
import com.mojang.brigadier.CommandDispatcher
import net.minecraft.commands.CommandSourceStack
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.common.Mod
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.RegisterCommandsEvent
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/** What the host shows players and does in the world: kept for tests, printed for people. */
object HostLog {
    val lines = mutableListOf<String>()

    fun record(line: String) {
        lines += line
        println(line)
    }
}

class StubServer(private val gameDir: Path) {
    val server = MinecraftServer()
    private val dispatcher = CommandDispatcher<CommandSourceStack>()

    /**
     * Reads the mod id from META-INF/neoforge.mods.toml, constructs the class marked @Mod with that id
     * with a new mod event bus, then posts RegisterCommandsEvent on the game bus. Listeners of an
     * earlier start in this process are dropped first, as a new server process would have none.
     */
    fun start() {
        FMLPaths.GAMEDIR.path = gameDir
        NeoForge.EVENT_BUS = BusBuilder.builder().build()
        CobblemonEvents.run { listOf(BATTLE_STARTED_POST, BATTLE_VICTORY, BATTLE_FLED) }.forEach { it.clear() }
        val loader = Thread.currentThread().contextClassLoader
        val toml = loader.getResource("META-INF/neoforge.mods.toml")!!
        val modId = Regex("modId\\s*=\\s*\"([^\"]+)\"").find(toml.readText())!!.groupValues[1]
        val root = Path.of(toml.toURI()).parent.parent
        val classes = Files.walk(root).use { paths -> paths.filter { it.toString().endsWith(".class") }.toList() }
        val modClass = classes
            .map { Class.forName(root.relativize(it).toString().removeSuffix(".class").replace(File.separatorChar, '.'), false, loader) }
            .first { it.getAnnotation(Mod::class.java)?.value == modId }
        modClass.getConstructor(IEventBus::class.java).newInstance(BusBuilder.builder().build())
        NeoForge.EVENT_BUS.post(RegisterCommandsEvent(dispatcher))
        HostLog.record("* server started in $gameDir with mod $modId")
    }

    fun player(name: String) = server.playerList.players.firstOrNull { it.scoreboardName == name }

    fun login(name: String, op: Boolean = false): ServerPlayer {
        val player = ServerPlayer(server, name, if (op) 2 else 0)
        server.playerList.players += player
        HostLog.record("* $name joined the game")
        return player
    }

    /** Runs a typed command as a player, or as the console (level 4) when player is null. */
    fun command(player: ServerPlayer?, line: String): Int {
        val source = CommandSourceStack(server, player, player?.permissionLevel ?: 4)
        return try {
            dispatcher.execute(line.removePrefix("/"), source)
        } catch (e: Exception) {
            // A real server reports syntax errors and the command's own failures to whoever typed it.
            source.sendFailure(Component.literal(e.message ?: e.toString()))
            0
        }
    }
}

fun main() {
    val host = StubServer(Path.of("run"))
    host.start()
    for (raw in generateSequence(::readLine)) {
        val line = raw.trim()
        val words = line.split(Regex("\\s+"))
        val player = words.getOrNull(1)?.let(host::player)
        when {
            line.isEmpty() -> {}
            line == "stop" -> break
            line.startsWith("/") -> host.command(null, line)
            words.size >= 2 && words[1].startsWith("/") ->
                host.player(words[0])?.let { host.command(it, line.substringAfter(' ')) } ?: HostLog.record("? ${words[0]} is not online")
            words[0] == "login" && words.size >= 2 -> host.login(words[1], words.getOrNull(2) == "op")
            words.size >= 2 && player == null -> HostLog.record("? ${words[1]} is not online")
            words[0] == "logout" -> host.server.playerList.players.remove(player).also { HostLog.record("* ${words[1]} left the game") }
            words[0] == "pokemon" && words.size >= 4 -> {
                val added = Cobblemon.storage.getParty(player!!).add(Pokemon(words[2], words.drop(3)))
                HostLog.record(if (added) "* ${words[1]} got ${words[2]}" else "? ${words[1]}'s party is full")
            }
            words[0] == "win" -> BattleRegistry.getBattleByParticipatingPlayer(player!!)?.win(player) ?: HostLog.record("? ${words[1]} is in no battle")
            words[0] == "flee" -> BattleRegistry.getBattleByParticipatingPlayer(player!!)?.flee(player) ?: HostLog.record("? ${words[1]} is in no battle")
            else -> HostLog.record("? unknown line: $line")
        }
    }
    HostLog.record("* server stopped")
}
