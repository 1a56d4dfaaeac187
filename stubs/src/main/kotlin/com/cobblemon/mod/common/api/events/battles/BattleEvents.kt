// Stand-in for Cobblemon's battle events.
package com.cobblemon.mod.common.api.events.battles

import com.cobblemon.mod.common.api.battles.model.BattleActor
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import net.minecraft.server.level.ServerPlayer

class BattleStartedEvent(val battle: PokemonBattle)

/**
 * Has no losers list, which Cobblemon's victory event carries.
 */
class BattleVictoryEvent(val battle: PokemonBattle, val winners: List<BattleActor>)

class BattleFledEvent(val battle: PokemonBattle, val player: ServerPlayer)
