// Stand-in for a Pokémon standing in the world.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import host.HostLog
import net.minecraft.core.BlockPos
import kotlin.math.floor

class PokemonEntity(val pokemon: Pokemon, val x: Double, val y: Double, val z: Double) {
    var isRemoved = false

    fun blockPosition() = BlockPos(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())

    /**
     * Only logs a line; Cobblemon's entity plays the cry to nearby players.
     */
    fun cry() = HostLog.record("* ${pokemon.species} cries")
}
