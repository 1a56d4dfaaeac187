/*
 * Turns a stored player id into a display name: "-" for null or blank, otherwise the id itself
 * unless it is the UUID of an online player, whose name is used.
 */
package com.example.contestsystem.util

import java.util.UUID
import net.minecraft.server.MinecraftServer

object PlayerNames {
    fun resolve(server: MinecraftServer, playerId: String?): String {
        if (playerId.isNullOrBlank()) return "-"
        val uuid = runCatching { UUID.fromString(playerId) }.getOrNull() ?: return playerId
        return server.playerList.getPlayer(uuid)?.scoreboardName ?: playerId
    }
}
