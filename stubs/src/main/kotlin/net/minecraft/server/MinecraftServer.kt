// Stand-in for the Minecraft server: one world and the list of online players.
package net.minecraft.server

import host.HostLog
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import java.util.UUID

class MinecraftServer {
    val playerList = PlayerList()
    val level = ServerLevel()
}

class PlayerList {
    val players = mutableListOf<ServerPlayer>()

    fun getPlayer(uuid: UUID): ServerPlayer? = players.firstOrNull { it.uuid == uuid }

    fun broadcastSystemMessage(message: Component, overlay: Boolean) = HostLog.record("[everyone] ${message.string}")
}
