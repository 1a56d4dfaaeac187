/*
 * Gives a Cobblemon mark to a Pokémon in a player's party, naming the mark either from a contest
 * category and rank or from a mark id string. Both methods read a 1-based party slot, find the
 * mark, exchange it onto the Pokémon, make it the active mark and tell the party the Pokémon
 * changed. They return false, changing nothing, when the slot is empty or the mark cannot be
 * found.
 */
package com.example.contestsystem.reward

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.mark.Marks
import com.example.contestsystem.data.ContestCategory
import com.example.contestsystem.data.ContestRank
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer

object RibbonService {
    fun giveContestRibbon(player: ServerPlayer, partySlot: Int, category: ContestCategory, rank: ContestRank): Boolean {
        val party = Cobblemon.storage.getParty(player)
        // Slot 1 reads party index 0.
        val pokemon = party.get(partySlot - 1)
        if (pokemon == null) return false

        // A category named BEAUTY with ribbonIndex 2 gives
        // cobblemon:ribbon_contest_hoenn_beauty_2.
        val id = ResourceLocation.fromNamespaceAndPath(
            "cobblemon",
            "ribbon_contest_hoenn_${category.name.lowercase()}_${rank.ribbonIndex}"
        )
        // An unregistered id ends here with false before the Pokémon is touched.
        val mark = Marks.getByIdentifier(id) ?: return false

        pokemon.exchangeMark(mark, true)
        pokemon.activeMark = mark
        // Called last, so the party is told about both the new mark and the new active mark.
        party.onPokemonChanged(pokemon)
        return true
    }

    fun giveById(player: ServerPlayer, partySlot: Int, markId: String): Boolean {
        val party = Cobblemon.storage.getParty(player)
        val pokemon = party.get(partySlot - 1)
        if (pokemon == null) return false

        // Split only at the first ':' into namespace and path
        val parts = markId.split(':', limit = 2)
        // "ribbon_x" becomes "cobblemon:ribbon_x"; "a:b:c" gives path "b:c", no valid id, so false.
        val id = if (parts.size == 2) {
            // tryBuild yields null on characters not allowed in an id, such as uppercase letters,
            // and the elvis below then returns false.
            ResourceLocation.tryBuild(parts[0], parts[1])
        } else {
            ResourceLocation.tryBuild("cobblemon", markId)
        } ?: return false
        val mark = Marks.getByIdentifier(id) ?: return false
        pokemon.exchangeMark(mark, true)
        pokemon.activeMark = mark
        party.onPokemonChanged(pokemon)
        return true
    }
}
