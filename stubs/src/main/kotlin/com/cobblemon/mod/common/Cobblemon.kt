// Stand-in for Cobblemon's storage: a six-slot party for each online player.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.pokemon.Pokemon
import host.HostLog
import net.minecraft.server.level.ServerPlayer
import java.util.WeakHashMap

object Cobblemon {
    val storage = PartyStorage
}

object PartyStorage {
    private val parties = WeakHashMap<ServerPlayer, PlayerPartyStore>()

    fun getParty(player: ServerPlayer): PlayerPartyStore = parties.getOrPut(player) { PlayerPartyStore(player) }
}

class PlayerPartyStore(private val owner: ServerPlayer) {
    private val slots = arrayOfNulls<Pokemon>(6)

    operator fun get(index: Int): Pokemon? = slots.getOrNull(index)

    /** Puts the Pokémon in the first free slot; false when the party is full. */
    fun add(pokemon: Pokemon): Boolean {
        val index = slots.indexOfFirst { it == null }.takeIf { it >= 0 } ?: return false
        slots[index] = pokemon
        return true
    }

    fun isEmpty() = slots.all { it == null }

    fun heal() = HostLog.record("* ${owner.scoreboardName}'s party healed")

    fun onPokemonChanged(pokemon: Pokemon) = HostLog.record(
        "* ${owner.scoreboardName}'s ${pokemon.species} marks ${pokemon.marks.map { it.identifier }}, active ${pokemon.activeMark?.identifier}"
    )
}
