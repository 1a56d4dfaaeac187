/*
 * Runs one persisted, turn-based contest session. A session is created, players join with a party
 * slot while it is WAITING, and start shuffles the turn order and switches it to RUNNING. Each
 * successful appeal scores the current entrant's chosen move and advances the turn through
 * entrants and rounds. When the rounds run out, the contest finishes by picking the highest total.
 * Every state-changing call writes the whole save data to JSON afterward, and entrants' Pokémon
 * are sent out near their owners during play and recalled at the end.
 */
package com.example.contestsystem.contest

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.example.contestsystem.data.ContestCategory
import com.example.contestsystem.data.ContestEntrant
import com.example.contestsystem.data.ContestRank
import com.example.contestsystem.data.OriginalContestSaveData
import com.example.contestsystem.data.OriginalContestSession
import com.example.contestsystem.data.OriginalContestStatus
import com.example.contestsystem.reward.RibbonService
import com.example.contestsystem.util.Chat
import com.example.contestsystem.util.JsonFileStore
import com.example.contestsystem.util.PlayerNames
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.phys.Vec3

object OriginalContestManager {
    private val savePath = JsonFileStore.path("original_contest.json")
    /**
     * Holds at most one active session, and bootstrap replaces it wholesale.
     */
    private var saveData = OriginalContestSaveData()

    fun bootstrap() {
        // Overwrites the in-memory data with what JsonFileStore returns, so bootstrap must run
        // before the other calls or their changes are lost.
        saveData = JsonFileStore.load(savePath, OriginalContestSaveData::class.java, OriginalContestSaveData())
        ContestMoveRepository.load()
    }

    fun create(name: String, category: ContestCategory, rank: ContestRank, rounds: Int): String {
        // Replaces any existing active session whatever its status, and clamps rounds to 1..5, so
        // 0 becomes 1 and 9 becomes 5.
        saveData.active = OriginalContestSession(
            name = name,
            category = category,
            rank = rank,
            rounds = rounds.coerceIn(1, 5)
        )
        save()
        // Repeats the clamp so the message reports the stored round count, not the requested one.
        return "원작 콘테스트 [$name] 생성 완료 (${category.name}/${rank.name}, ${rounds.coerceIn(1, 5)}라운드)"
    }

    fun join(player: ServerPlayer, partySlot: Int): String {
        val session = saveData.active ?: return "활성 콘테스트가 없습니다."
        if (session.status != OriginalContestStatus.WAITING) return "이미 시작된 콘테스트입니다."
        // Party slots are 1-based here and converted to a list index with partySlot - 1 below.
        if (partySlot !in 1..6) return "파티 슬롯은 1~6만 가능합니다."

        val selected = Cobblemon.storage.getParty(player)[partySlot - 1] ?: return "해당 슬롯에 포켓몬이 없습니다."
        // A second join by the same player only updates the slot, so each player UUID string
        // appears at most once among entrants.
        val existing = session.entrants.find { it.playerId == player.uuid.toString() }
        if (existing == null) {
            session.entrants.add(ContestEntrant(playerId = player.uuid.toString(), partySlot = partySlot))
        } else {
            existing.partySlot = partySlot
        }
        save()
        return "${player.scoreboardName} 님이 ${selected.getDisplayName(false).string}으로 콘테스트에 참가했습니다."
    }

    fun leave(player: ServerPlayer): String {
        val session = saveData.active ?: return "활성 콘테스트가 없습니다."
        if (session.status != OriginalContestStatus.WAITING) return "이미 시작된 콘테스트에서는 나갈 수 없습니다."
        // If the player was not an entrant, nothing is removed but the save and the cancellation
        // message still happen.
        session.entrants.removeIf { it.playerId == player.uuid.toString() }
        save()
        return "${player.scoreboardName} 님의 참가를 취소했습니다."
    }

    fun start(sourcePlayer: ServerPlayer?): String {
        val session = saveData.active ?: return "활성 콘테스트가 없습니다."
        if (session.status != OriginalContestStatus.WAITING) return "이미 시작되었습니다."
        if (session.entrants.size < 2) return "최소 2명 이상 참가해야 합니다."

        // The shuffled list order is the turn order for every round, and currentTurnIndex indexes
        // into it.
        session.entrants.shuffle()
        session.status = OriginalContestStatus.RUNNING
        session.currentRound = 1
        session.currentTurnIndex = 0
        session.winner = null
        // Clears all per-entrant scoring fields so totals start from zero for the first turn.
        session.entrants.forEach {
            it.totalScore = 0
            it.lastMoveId = null
            it.lastRoundScore = 0
        }

        save()
        // When sourcePlayer is null there is no broadcast and no send-out, and the prompt shows
        // raw UUID strings instead of names.
        sourcePlayer?.server?.playerList?.broadcastSystemMessage(
            Component.literal("[콘테스트] ${session.name} 시작! 카테고리=${session.category.name}, 랭크=${session.rank.name}"),
            false
        )
        if (sourcePlayer != null) {
            sendOutAllEntrantPokemon(sourcePlayer.server, session)
        }
        return buildTurnPrompt(session, sourcePlayer?.server)
    }

    fun showMoves(player: ServerPlayer): List<String> {
        val session = saveData.active ?: return listOf("활성 콘테스트가 없습니다.")
        val entrant = session.entrants.find { it.playerId == player.uuid.toString() } ?: return listOf("참가자가 아닙니다.")
        // Moves are listed from 1 so the numbers match the moveSlot that appeal expects.
        val selected = Cobblemon.storage.getParty(player)[entrant.partySlot - 1] ?: return listOf("선택한 포켓몬을 찾지 못했습니다.")
        return buildList {
            add("${selected.getDisplayName(false).string} 의 기술 목록:")
            selected.moveSet.moves.forEachIndexed { index, move ->
                add("${index + 1}. ${move.displayName.string}")
            }
        }
    }

    fun appeal(player: ServerPlayer, moveSlot: Int): String {
        val session = saveData.active ?: return "활성 콘테스트가 없습니다."
        if (session.status != OriginalContestStatus.RUNNING) return "현재 진행 중인 콘테스트가 없습니다."
        // Guards the index before it is used to pick the turn entrant.
        if (session.currentTurnIndex !in session.entrants.indices) return "턴 상태가 비정상입니다."

        val turnEntrant = session.entrants[session.currentTurnIndex]
        // Only the entrant at currentTurnIndex may appeal, and everyone else is rejected without
        // any state change.
        if (turnEntrant.playerId != player.uuid.toString()) return "지금은 당신의 턴이 아닙니다."

        val pokemon = Cobblemon.storage.getParty(player)[turnEntrant.partySlot - 1] ?: return "선택한 포켓몬을 찾지 못했습니다."
        val move = pokemon.moveSet.moves.getOrNull(moveSlot - 1) ?: return "기술 슬롯이 올바르지 않습니다."
        val moveId = ContestMoveRepository.normalize(move.template.name)
        // Scoring runs before lastMoveId and lastRoundScore are overwritten, so it sees this
        // entrant's values from the previous appeal.
        val score = ContestScoringService.scoreMove(session, turnEntrant, moveId, session.entrants)
        // The returned entity may be null, and it is still passed to the appeal effects.
        val pokemonEntity = ensurePokemonSentOut(player, pokemon)
        ContestEffectService.playAppealEffects(player.serverLevel(), pokemonEntity, moveId)

        turnEntrant.lastMoveId = moveId
        turnEntrant.lastRoundScore = score
        turnEntrant.totalScore += score
        Chat.broadcast(
            player,
            "[콘테스트] ${player.scoreboardName} / ${pokemon.getDisplayName(false).string} 이(가) ${move.displayName.string} 어필! +${score}점 (총 ${turnEntrant.totalScore})"
        )

        // Advancing before saving makes the persisted state point at the next turn, or at FINISHED
        // if this was the last appeal.
        advanceTurn(session, player)
        save()
        return buildTurnPrompt(session, player.server)
    }

    fun status(server: MinecraftServer): List<String> {
        val session = saveData.active ?: return listOf("활성 콘테스트가 없습니다.")
        val lines = mutableListOf(
            "[콘테스트] ${session.name}",
            "상태=${session.status.name}, 라운드=${session.currentRound}/${session.rounds}, 카테고리=${session.category.name}, 랭크=${session.rank.name}"
        )
        // sortedByDescending is stable, so tied totals keep the shuffled turn order.
        session.entrants
            .sortedByDescending { it.totalScore }
            .forEachIndexed { index, entrant ->
                lines += "${index + 1}. ${PlayerNames.resolve(server, entrant.playerId)} - ${entrant.totalScore}점"
            }
        // The current turn is shown only while RUNNING and only when the index is valid.
        if (session.status == OriginalContestStatus.RUNNING && session.currentTurnIndex in session.entrants.indices) {
            lines += "현재 턴: ${PlayerNames.resolve(server, session.entrants[session.currentTurnIndex].playerId)}"
        }
        return lines
    }

    /**
     * Clears the session in any status without recalling Pokémon that are out.
     */
    fun cancel(): String {
        saveData.active = null
        save()
        return "활성 콘테스트를 종료했습니다."
    }

    fun activeSession(): OriginalContestSession? = saveData.active

    /**
     * With 3 entrants and 2 rounds the index goes 0, 1, 2, then round 2 resets it to 0, 1, 2, and
     * the sixth appeal finishes the contest.
     */
    private fun advanceTurn(session: OriginalContestSession, player: ServerPlayer) {
        if (session.currentTurnIndex < session.entrants.lastIndex) {
            session.currentTurnIndex += 1
            return
        }

        if (session.currentRound < session.rounds) {
            session.currentRound += 1
            session.currentTurnIndex = 0
            return
        }

        finishContest(session, player)
    }

    private fun finishContest(session: OriginalContestSession, player: ServerPlayer) {
        session.status = OriginalContestStatus.FINISHED
        // maxByOrNull keeps the first entrant with the top total, so ties go to the earlier
        // entrant in turn order, matching the ranking in buildTurnPrompt.
        val winner = session.entrants.maxByOrNull { it.totalScore }
        session.winner = winner?.playerId

        if (winner != null) {
            // The winner is recorded even when offline, but the ribbon and announcement happen
            // only if that player is online.
            val winnerPlayer = player.server.playerList.getPlayer(java.util.UUID.fromString(winner.playerId))
            if (winnerPlayer != null) {
                RibbonService.giveContestRibbon(winnerPlayer, winner.partySlot, session.category, session.rank)
                Chat.broadcast(
                    winnerPlayer,
                    "[콘테스트] 우승: ${winnerPlayer.scoreboardName}! ${session.category.name} ${session.rank.name} 리본이 지급되었습니다."
                )
            }
        }
        // Recall covers every online entrant whose slot still holds a Pokémon, not just the
        // winner.
        recallAllEntrantPokemon(session, player.server)
    }

    private fun buildTurnPrompt(session: OriginalContestSession, server: MinecraftServer?): String {
        // Once finished, the prompt reports the top entrant instead of a next turn, and it reports
        // no winner if the entrant list is empty.
        if (session.status == OriginalContestStatus.FINISHED) {
            val ranking = session.entrants.sortedByDescending { it.totalScore }
            val top = ranking.firstOrNull()
            val winnerText = if (top == null) {
                "우승자 없음"
            } else {
                // Falls back to the raw player id when no server is available to resolve a name.
                val name = server?.let { PlayerNames.resolve(it, top.playerId) } ?: top.playerId
                "우승자=$name, 점수=${top.totalScore}"
            }
            return "콘테스트 종료. $winnerText"
        }
        if (session.currentTurnIndex !in session.entrants.indices) return "다음 턴을 계산하지 못했습니다."
        val currentTurn = session.entrants[session.currentTurnIndex]
        val currentName = server?.let { PlayerNames.resolve(it, currentTurn.playerId) } ?: currentTurn.playerId
        // Building the prompt has a side effect: it sends out the next entrant's Pokémon if that
        // player is online.
        val currentPlayer = server?.playerList?.getPlayer(java.util.UUID.fromString(currentTurn.playerId))
        if (currentPlayer != null) {
            val selected = Cobblemon.storage.getParty(currentPlayer)[currentTurn.partySlot - 1]
            if (selected != null) {
                ensurePokemonSentOut(currentPlayer, selected)
            }
        }
        return "라운드 ${session.currentRound}/${session.rounds}, 현재 턴=${currentName}. /contest original moves 후 /contest original appeal <moveSlot> 사용"
    }

    private fun sendOutAllEntrantPokemon(server: MinecraftServer, session: OriginalContestSession) {
        session.entrants.forEach { entrant ->
            val player = runCatching {
                server.playerList.getPlayer(java.util.UUID.fromString(entrant.playerId))
            }.getOrNull() ?: return@forEach
            val pokemon = Cobblemon.storage.getParty(player)[entrant.partySlot - 1] ?: return@forEach
            ensurePokemonSentOut(player, pokemon)
        }
    }

    private fun recallAllEntrantPokemon(session: OriginalContestSession, server: MinecraftServer) {
        session.entrants.forEach { entrant ->
            val player = runCatching {
                server.playerList.getPlayer(java.util.UUID.fromString(entrant.playerId))
            }.getOrNull() ?: return@forEach
            val pokemon = Cobblemon.storage.getParty(player)[entrant.partySlot - 1] ?: return@forEach
            recallPokemonIfOut(pokemon)
        }
    }

    private fun ensurePokemonSentOut(player: ServerPlayer, pokemon: Pokemon): PokemonEntity? {
        val existing = pokemon.entity
        // Reuses an entity that is still in the world, so repeated calls on each turn do not spawn
        // duplicates.
        if (existing != null && !existing.isRemoved) {
            return existing
        }

        val level = player.serverLevel()
        val spawnPos = sendOutPosition(player)
        // The spawn callback makes the Pokémon cry, and send-out effects play only when an entity
        // was actually created.
        val entity = pokemon.sendOut(level, spawnPos, null) { it.cry() }
        if (entity != null) {
            ContestEffectService.playSendOutEffects(level, entity)
        }
        return entity
    }

    private fun recallPokemonIfOut(pokemon: Pokemon) {
        val entity = pokemon.entity ?: return
        // Recalls only when the entity exists and has not already been removed.
        if (!entity.isRemoved) {
            pokemon.tryRecallWithAnimation()
        }
    }

    // Two blocks ahead of where the player looks, lifted slightly off the ground.
    private fun sendOutPosition(player: ServerPlayer): Vec3 =
        player.position()
            .add(player.lookAngle.normalize().scale(2.0))
            .add(0.0, 0.15, 0.0)

    /**
     * Writes the whole save data each time, not just the change.
     */
    private fun save() {
        JsonFileStore.save(savePath, saveData)
    }
}
