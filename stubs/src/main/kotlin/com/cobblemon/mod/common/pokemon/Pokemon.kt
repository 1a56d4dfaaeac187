// Stand-in for a Cobblemon Pokémon: a species with up to four moves, which can be sent out into the
// world, recalled, and carry marks.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.mark.Mark
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import host.HostLog
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.phys.Vec3

class Pokemon(val species: String, moveNames: List<String>) {
    val moveSet = MoveSet(moveNames.take(4).map { Move(MoveTemplate(it)) })
    var entity: PokemonEntity? = null
    val marks = mutableSetOf<Mark>()
    var activeMark: Mark? = null

    fun getDisplayName(withMark: Boolean) = Component.literal(species)

    fun sendOut(level: ServerLevel, position: Vec3, illusion: Any?, mutation: (PokemonEntity) -> Unit): PokemonEntity {
        val spawned = PokemonEntity(this, position.x, position.y, position.z)
        entity = spawned
        HostLog.record("* $species sent out at (%.1f, %.1f, %.1f)".format(position.x, position.y, position.z))
        mutation(spawned)
        return spawned
    }

    fun tryRecallWithAnimation() {
        entity?.isRemoved = true
        entity = null
        HostLog.record("* $species recalled")
    }

    /** Adds the mark, or takes it away when add is false. */
    fun exchangeMark(mark: Mark, add: Boolean) {
        if (add) marks += mark else marks -= mark
    }
}

class MoveSet(val moves: List<Move>)

class Move(val template: MoveTemplate) {
    val displayName = Component.literal(template.name)
}

class MoveTemplate(val name: String)
