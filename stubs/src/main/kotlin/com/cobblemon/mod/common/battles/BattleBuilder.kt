// Stand-in for Cobblemon's battle start: checks both sides, registers the battle and posts the
// started event, or refuses with named errors.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent
import host.HostLog
import net.minecraft.server.level.ServerPlayer

class NoPokemonError(val player: ServerPlayer)

class AlreadyInBattleError(val player: ServerPlayer)

class BattleStartResult(private val battle: PokemonBattle?, val errors: List<Any>) {
    fun ifSuccessful(action: (PokemonBattle) -> Unit) = also { battle?.let(action) }

    fun ifErrored(action: (BattleStartResult) -> Unit) = also { if (battle == null) action(this) }
}

object BattleBuilder {
    /**
     * Takes only the two players and refuses only empty parties or a player already battling;
     * Cobblemon's pvp1v1 also takes format and party options.
     */
    fun pvp1v1(player1: ServerPlayer, player2: ServerPlayer): BattleStartResult {
        val sides = listOf(player1, player2)
        val errors = sides.filter { Cobblemon.storage.getParty(it).isEmpty() }.map(::NoPokemonError) +
            sides.filter { BattleRegistry.getBattleByParticipatingPlayer(it) != null }.map(::AlreadyInBattleError)
        if (errors.isNotEmpty()) return BattleStartResult(null, errors)
        val battle = PokemonBattle(sides)
        BattleRegistry.battles += battle
        HostLog.record("* battle: ${player1.scoreboardName} vs ${player2.scoreboardName} started")
        CobblemonEvents.BATTLE_STARTED_POST.post(BattleStartedEvent(battle))
        return BattleStartResult(battle, emptyList())
    }
}

object BattleRegistry {
    val battles = mutableListOf<PokemonBattle>()

    fun getBattleByParticipatingPlayer(player: ServerPlayer) = battles.firstOrNull { player in it.players }

    fun unregister(battle: PokemonBattle) = battles.remove(battle)
}
