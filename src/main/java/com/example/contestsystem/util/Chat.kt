/*
 * Sends plain-text chat messages to one player, back to a command's source as success or failure,
 * or to every online player. The broadcast overloads differ only in how the server is reached.
 */
package com.example.contestsystem.util

import net.minecraft.commands.CommandSourceStack
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer

object Chat {
    // 对玩家私发消息（信息类）
    fun info(player: ServerPlayer, message: String) {
        player.sendSystemMessage(Component.literal(message))
    }

    // 对命令源回复（成功消息）
    fun info(source: CommandSourceStack, message: String) {
        // The message is given as a supplier, and false keeps the reply from being echoed to other
        // operators.
        source.sendSuccess({ Component.literal(message) }, false)
    }

    // 对命令源报错（错误消息）
    fun error(source: CommandSourceStack, message: String) {
        source.sendFailure(Component.literal(message))
    }

    // 对全服广播（通过命令源）
    fun broadcast(source: CommandSourceStack, message: String) {
        // false sends the text to chat rather than the action bar.
        source.server.playerList.broadcastSystemMessage(Component.literal(message), false)
    }

    // 对全服广播（通过玩家实体）
    fun broadcast(serverPlayer: ServerPlayer, message: String) {
        serverPlayer.server.playerList.broadcastSystemMessage(Component.literal(message), false)
    }
}
