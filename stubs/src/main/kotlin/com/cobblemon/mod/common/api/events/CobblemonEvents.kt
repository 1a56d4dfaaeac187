// Stand-in for Cobblemon's battle events: handlers subscribe, and the stand-in battle posts to them.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent

class EventObservable<T> {
    private val handlers = mutableListOf<(T) -> Unit>()

    fun subscribe(priority: Priority, handler: (T) -> Unit) {
        handlers += handler
    }

    fun post(event: T) = handlers.toList().forEach { it(event) }

    /** The host drops the handlers of an earlier server start. */
    fun clear() = handlers.clear()
}

object CobblemonEvents {
    val BATTLE_STARTED_POST = EventObservable<BattleStartedEvent>()
    val BATTLE_VICTORY = EventObservable<BattleVictoryEvent>()
    val BATTLE_FLED = EventObservable<BattleFledEvent>()
}
