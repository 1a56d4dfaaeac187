// Stand-in for Minecraft's player argument: the name of an online player.
package net.minecraft.commands.arguments

import com.mojang.brigadier.CommandContext
import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import net.minecraft.commands.CommandSourceStack
import net.minecraft.server.level.ServerPlayer

object EntityArgument {
    fun player(): ArgumentType<String> = StringArgumentType.word()

    fun getPlayer(context: CommandContext<CommandSourceStack>, name: String): ServerPlayer {
        val playerName = context.arguments[name] as String
        return context.source.server.playerList.players.firstOrNull { it.scoreboardName == playerName }
            ?: throw CommandSyntaxException("No player was found: $playerName")
    }
}
