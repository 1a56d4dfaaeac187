// Stand-in for Minecraft's command source and command-tree helpers. A source is a player or the
// server console, with a permission level; replies go to the player's chat or to the console.
package net.minecraft.commands

import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import host.HostLog
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer

class CommandSourceStack(val server: MinecraftServer, private val player: ServerPlayer?, private val permissionLevel: Int) {
    val playerOrException: ServerPlayer
        get() = player ?: throw CommandSyntaxException("A player is required to run this command here")

    fun hasPermission(level: Int) = permissionLevel >= level

    fun sendSuccess(message: () -> Component, allowLogging: Boolean) = tell(message().string)

    fun sendFailure(message: Component) = tell("(failed) ${message.string}")

    private fun tell(text: String) = HostLog.record("[${player?.scoreboardName ?: "console"}] $text")
}

object Commands {
    fun literal(name: String) = LiteralArgumentBuilder<CommandSourceStack>(name)

    fun <T> argument(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<CommandSourceStack, T>(name, type)
}
