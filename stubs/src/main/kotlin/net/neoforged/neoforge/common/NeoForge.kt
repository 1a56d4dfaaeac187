// Stand-in for NeoForge's game event bus: a real bus from net.neoforged:bus, made anew at each server start.
package net.neoforged.neoforge.common

import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus

object NeoForge {
    var EVENT_BUS: IEventBus = BusBuilder.builder().build()
}
