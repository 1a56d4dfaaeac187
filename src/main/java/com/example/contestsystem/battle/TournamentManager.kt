/*
 * Runs a single-elimination tournament of player battles whose state lives in one in-memory save
 * object and is written to a JSON file after each change. Commands create the session, collect
 * participants while it is waiting, then shuffle them into first-round pairings and launch battles
 * for pairs that are both online and free. Battle start, victory and flee events are matched to
 * pairings of the current round, which is always the last list in rounds. Once every pairing of
 * that round has a winner, the winners are paired into the next round until a single champion
 * remains. bootstrap must run first, or the empty default state is used and later overwritten on
 * disk.
 */
package com.example.contestsystem.battle

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.battles.BattleRegistry
import com.example.contestsystem.data.MatchRecord
import com.example.contestsystem.data.TournamentSaveData
import com.example.contestsystem.data.TournamentSession
import com.example.contestsystem.data.TournamentStatus
import com.example.contestsystem.util.Chat
import com.example.contestsystem.util.JsonFileStore
import com.example.contestsystem.util.PlayerNames
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import java.util.UUID

object TournamentManager {
    private val savePath = JsonFileStore.path("tournament.json")
    /**
     * Replaced wholesale by bootstrap; every mutating method then calls save so the file mirrors
     * this object.
     */
    private var saveData = TournamentSaveData()

    fun bootstrap() {
        saveData = JsonFileStore.load(savePath, TournamentSaveData::class.java, TournamentSaveData())
    }

    fun create(name: String, size: Int): String {
        // Replaces any active session outright; sizes below 2 are raised to 2, so create("x", 0)
        // gives a bracket of 2.
        saveData.active = TournamentSession(name = name, bracketSize = size.coerceAtLeast(2))
        save()
        return "토너먼트 [$name] 생성 완료 (정원 ${saveData.active!!.bracketSize})"
    }

    fun join(player: ServerPlayer): String {
        val session = saveData.active ?: return "활성 토너먼트가 없습니다."
        if (session.status != TournamentStatus.WAITING) return "이미 시작된 토너먼트입니다."
        val id = player.uuid.toString()
        if (id in session.participants) return "이미 참가했습니다."
        if (session.participants.size >= session.bracketSize) return "정원이 가득 찼습니다."

        session.participants.add(id)
        save()
        return "${player.scoreboardName} 님이 토너먼트에 참가했습니다. (${session.participants.size}/${session.bracketSize})"
    }

    fun leave(player: ServerPlayer): String {
        val session = saveData.active ?: return "활성 토너먼트가 없습니다."
        if (session.status != TournamentStatus.WAITING) return "이미 시작된 토너먼트에서는 나갈 수 없습니다."
        // Removing an id that never joined changes nothing but still saves and reports success.
        session.participants.remove(player.uuid.toString())
        save()
        return "${player.scoreboardName} 님의 참가를 취소했습니다."
    }

    fun start(source: ServerPlayer?, onlinePlayers: List<ServerPlayer>): String {
        val session = saveData.active ?: return "활성 토너먼트가 없습니다."
        if (session.status != TournamentStatus.WAITING) return "이미 시작되었습니다."
        if (session.participants.size < 2) return "최소 2명 이상 참가해야 합니다."

        // A shuffled copy sets the seeding while participants keeps join order; five players give
        // pairs (1,2), (3,4) and 5 with a bye.
        val seeded = session.participants.toMutableList().also { it.shuffle() }
        session.status = TournamentStatus.RUNNING
        session.round = 1
        // rounds holds one match list per round, and every later step reads only the last one as
        // the current round.
        session.rounds.clear()
        session.rounds += createMatches(seeded, session.round)
        save()

        if (source != null) {
            Chat.broadcast(source, "[토너먼트] ${session.name} 시작! 1라운드 대진이 생성되었습니다.")
        }
        // Pairs with an offline or busy player stay unstarted until startPendingMatches or a later
        // round transition retries them.
        launchReadyMatches(onlinePlayers)
        return "토너먼트 시작 완료. /contest tournament status 로 확인하세요."
    }

    fun startPendingMatches(players: List<ServerPlayer>): String {
        val session = saveData.active ?: return "활성 토너먼트가 없습니다."
        if (session.status != TournamentStatus.RUNNING) return "진행 중인 토너먼트가 아닙니다."
        launchReadyMatches(players)
        return "시작 가능한 경기를 재시도했습니다."
    }

    fun status(server: MinecraftServer): List<String> {
        val session = saveData.active ?: return listOf("활성 토너먼트가 없습니다.")
        val lines = mutableListOf(
            "[토너먼트] ${session.name}",
            "상태=${session.status.name}, 참가자=${session.participants.size}/${session.bracketSize}, 라운드=${session.round}",
        )

        // Earlier rounds are kept but not listed here.
        val current = session.rounds.lastOrNull()
        if (current != null) {
            current.forEach { m ->
                val a = PlayerNames.resolve(server, m.playerA)
                val b = m.playerB?.let { PlayerNames.resolve(server, it) } ?: "BYE"
                lines += "- $a vs $b | started=${m.started} | winner=${m.winner?.let { PlayerNames.resolve(server, it) } ?: "-"}"
            }
        }

        session.champion?.let { lines += "우승자=${PlayerNames.resolve(server, it)}" }
        return lines
    }

    fun cancel(): String {
        // Drops the session without marking it finished, so its results are not kept in the save
        // file.
        saveData.active = null
        save()
        return "활성 토너먼트를 종료했습니다."
    }

    fun onBattleStarted(battle: PokemonBattle) {
        val session = saveData.active ?: return
        if (session.status != TournamentStatus.RUNNING) return

        // Compared as a set of UUID strings, so the order of players in the battle does not
        // matter.
        val ids = battle.playerUUIDs.map(UUID::toString).toSet()
        session.rounds.lastOrNull()?.forEach { match ->
            val pair = setOf(match.playerA, match.playerB).filterNotNull().toSet()
            // Any battle whose player set equals an undecided pairing is recorded for it, even one
            // not launched here. A bye is decided already, so a wild battle of its player is not.
            if (pair == ids && match.winner == null) {
                match.battleId = battle.battleId.toString()
                match.started = true
            }
        }
        save()
    }

    fun onBattleVictory(event: BattleVictoryEvent) {
        val session = saveData.active ?: return
        val battleId = event.battle.battleId.toString()
        // Only battles whose id was recorded by launchReadyMatches or onBattleStarted are counted;
        // others are ignored.
        val match = session.rounds.lastOrNull()?.firstOrNull { it.battleId == battleId } ?: return

        val winnerIds = buildSet {
            event.winners.forEach { actor ->
                actor.playerUUIDs.forEach { add(it.toString()) }
            }
        }

        // Participants are preferred in order A then B; if neither is among the winners, any
        // winning UUID is taken.
        match.winner = when {
            winnerIds.contains(match.playerA) -> match.playerA
            match.playerB in winnerIds -> match.playerB
            else -> winnerIds.firstOrNull()
        }
        save()

        evaluateRoundProgress(event.battle.players)
    }

    fun onBattleFled(event: BattleFledEvent) {
        val session = saveData.active ?: return
        val battleId = event.battle.battleId.toString()
        val match = session.rounds.lastOrNull()?.firstOrNull { it.battleId == battleId } ?: return

        val fleeingId = event.player.uuid.toString()
        // The fleeing player loses: if A flees B wins, otherwise A is credited, whoever fled.
        match.winner = if (match.playerA == fleeingId) match.playerB else match.playerA
        save()
        evaluateRoundProgress(event.battle.players)
    }

    private fun evaluateRoundProgress(players: List<ServerPlayer>) {
        val session = saveData.active ?: return
        val round = session.rounds.lastOrNull() ?: return
        // Byes already have a winner, so only real pairings hold the round open.
        if (round.any { it.winner == null }) return

        val winners = round.mapNotNull { it.winner }
        // One winner means this round was the final, such as a single match or a lone bye.
        if (winners.size == 1) {
            session.status = TournamentStatus.FINISHED
            val championId = winners.first()
            session.champion = championId

            // The champion is looked up among this battle's players, then in the server's player
            // list; if offline, nothing is announced but the result is saved.
            val champion = players.firstOrNull { it.uuid.toString() == championId }
                ?: players.firstOrNull()?.server?.playerList?.getPlayer(UUID.fromString(championId))
            if (champion != null) {
                Chat.broadcast(champion, "[토너먼트] 우승자는 ${champion.scoreboardName} 입니다!")
            }
            save()
            return
        }

        // Three winners, for example, give R2_1 as the first versus the second and R2_2 as a bye
        // for the third.
        session.round += 1
        session.rounds += createMatches(winners, session.round)
        save()

        players.firstOrNull()?.let {
            Chat.broadcast(it, "[토너먼트] ${session.round}라운드 대진이 생성되었습니다.")
        }
        // Pairings of the new round may hold players outside this battle, so all online players count.
        launchReadyMatches(players.firstOrNull()?.server?.playerList?.players ?: players)
    }

    private fun createMatches(participants: List<String>, round: Int): MutableList<MatchRecord> {
        val list = mutableListOf<MatchRecord>()
        val queue = participants.toMutableList()
        while (queue.isNotEmpty()) {
            val a = queue.removeFirst()
            val b = if (queue.isNotEmpty()) queue.removeFirst() else null
            // Ids count from 1 within a round, so the third pairing of round 2 is R2_3.
            val match = MatchRecord(id = "R${round}_${list.size + 1}", playerA = a, playerB = b)
            // A player without an opponent gets a bye and advances automatically
            if (b == null) {
                match.winner = a
                match.started = true
            }
            list += match
        }
        return list
    }

    private fun launchReadyMatches(onlinePlayers: List<ServerPlayer>) {
        val session = saveData.active ?: return
        val round = session.rounds.lastOrNull() ?: return

        // Decided, already started and bye pairings are skipped, so calling this again does not
        // relaunch a match.
        round.filter { it.winner == null && !it.started && it.playerB != null }.forEach { match ->
            val pa = onlinePlayers.firstOrNull { it.uuid.toString() == match.playerA } ?: return@forEach
            val pb = onlinePlayers.firstOrNull { it.uuid.toString() == match.playerB } ?: return@forEach
            // A player already in any battle is left for a later retry instead of being pulled
            // into a second one.
            if (BattleRegistry.getBattleByParticipatingPlayer(pa) != null) return@forEach
            if (BattleRegistry.getBattleByParticipatingPlayer(pb) != null) return@forEach

            // Both parties are healed before each tournament battle.
            Cobblemon.storage.getParty(pa).heal()
            Cobblemon.storage.getParty(pb).heal()

            // On success the battle id is stored so victory and flee events can find this pairing.
            BattleBuilder.pvp1v1(pa, pb).ifSuccessful { battle ->
                match.started = true
                match.battleId = battle.battleId.toString()
                Chat.broadcast(pa, "[토너먼트] ${pa.scoreboardName} vs ${pb.scoreboardName} 경기가 시작되었습니다.")
            }.ifErrored { error ->
                val detail = error.errors.joinToString { it.javaClass.simpleName }
                val text = "토너먼트 경기 시작 실패: $detail"
                pa.sendSystemMessage(Component.literal(text))
                pb.sendSystemMessage(Component.literal(text))
            }
        }
        // Saves even when no match was launched.
        save()
    }

    private fun save() {
        JsonFileStore.save(savePath, saveData)
    }
}
