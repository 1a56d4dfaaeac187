/*
 * Acts as the NeoForge mod entry point. On construction it bootstraps the tournament and
 * original-contest managers, then wires game events into them. Command registration goes through
 * the NeoForge event bus to ContestCommands. Cobblemon battle start, victory and flee events are
 * forwarded to TournamentManager so it can follow tournament matches.
 */
package com.example.contestsystem

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.example.contestsystem.battle.TournamentManager
import com.example.contestsystem.command.ContestCommands
import com.example.contestsystem.contest.OriginalContestManager
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.common.Mod
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.RegisterCommandsEvent

@Mod(ContestSystemMod.MOD_ID)
class ContestSystemMod(modEventBus: IEventBus) {
    companion object {
        const val MOD_ID = "contestsystem"
    }

    init {
        // Both managers are bootstrapped before any listener is subscribed, so their setup has run
        // before the first forwarded battle or command event can arrive.
        TournamentManager.bootstrap()
        OriginalContestManager.bootstrap()
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands)
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(Priority.NORMAL) { event ->
            TournamentManager.onBattleStarted(event.battle)
        }
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL) { event ->
            TournamentManager.onBattleVictory(event)
        }
        CobblemonEvents.BATTLE_FLED.subscribe(Priority.NORMAL) { event ->
            TournamentManager.onBattleFled(event)
        }
    }

    private fun onRegisterCommands(event: RegisterCommandsEvent) {
        ContestCommands.register(event.dispatcher)
    }
}
