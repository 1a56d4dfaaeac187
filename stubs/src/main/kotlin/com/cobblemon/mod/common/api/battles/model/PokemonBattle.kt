// Stand-in for a Cobblemon battle between players, one side each. No turns are fought here: the host
// ends it the two ways a real one ends, a side winning or a player fleeing.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.battles.BattleRegistry
import host.HostLog
import net.minecraft.server.level.ServerPlayer
import java.util.UUID

class BattleActor(val playerUUIDs: List<UUID>)

class PokemonBattle(val players: List<ServerPlayer>) {
    val battleId: UUID = UUID.randomUUID()
    val playerUUIDs: List<UUID> get() = players.map { it.uuid }

    fun win(winner: ServerPlayer) {
        BattleRegistry.unregister(this)
        HostLog.record("* battle: ${winner.scoreboardName} won")
        CobblemonEvents.BATTLE_VICTORY.post(BattleVictoryEvent(this, listOf(BattleActor(listOf(winner.uuid)))))
    }

    fun flee(player: ServerPlayer) {
        BattleRegistry.unregister(this)
        HostLog.record("* battle: ${player.scoreboardName} fled")
        CobblemonEvents.BATTLE_FLED.post(BattleFledEvent(this, player))
    }
}
