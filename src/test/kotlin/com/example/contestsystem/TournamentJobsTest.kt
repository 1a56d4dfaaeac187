/*
 * Drives the tournament commands on StubServer and ends battles by hand: win and flee on a
 * registered PokemonBattle post the victory and fled events the mod subscribes to, and the bracket
 * is then read back from the status lines. status() returns a header line and a state line
 * followed by one line per match, so dropping two leaves the matches. Players join with an eevee
 * unless a test needs an empty party, and JUnit's new instance per test gives each test a fresh
 * server without saved files.
 */
package com.example.contestsystem

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.pokemon.Pokemon
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TournamentJobsTest {
    private val host = startServer()
    private val op = host.login("Op", op = true)

    private fun joined(vararg names: String) = names.map { name ->
        host.loginWith(name, Pokemon("eevee", listOf("tackle"))).also { host.type(it, "/contest tournament join") }
    }

    private fun status() = host.type(op, "/contest tournament status")

    @Test
    fun `create is for operators`() {
        val player = host.login("P")
        assertEquals(listOf("[Op] 토너먼트 [cup] 생성 완료 (정원 4)"), host.type(op, "/contest tournament create cup 4"))
        // A player without operator rights gets 0 back, and the operator's cup is left in place.
        assertEquals(0, host.command(player, "/contest tournament create mine 4"))
        assertEquals("[Op] [토너먼트] cup", status().first())
    }

    @Test
    fun `join and leave keep the bracket within its size`() {
        host.type(op, "/contest tournament create cup 2")
        val (a, _) = joined("A", "B")
        // A second join by the same player is refused.
        assertEquals(listOf("[A] 이미 참가했습니다."), host.type(a, "/contest tournament join"))
        val c = host.login("C")
        assertEquals(listOf("[C] 정원이 가득 찼습니다."), host.type(c, "/contest tournament join"))
        assertEquals(listOf("[A] A 님의 참가를 취소했습니다."), host.type(a, "/contest tournament leave"))
        // Leaving frees the place, so C now fits and the count reads 2/2.
        assertEquals(listOf("[C] C 님이 토너먼트에 참가했습니다. (2/2)"), host.type(c, "/contest tournament join"))
    }

    @Test
    fun `start from the console seeds round one with a bye, heals the parties and launches the battle`() {
        host.type(op, "/contest tournament create cup 4")
        val players = joined("A")
        assertEquals(listOf("[Op] 최소 2명 이상 참가해야 합니다."), host.type(op, "/contest tournament start"))
        val all = players + joined("B", "C")
        // Typed as the console, the start sees all three entrants.
        val shown = host.type(null, "/contest tournament start")
        // Three entrants make one match and one bye; two parties are healed and one battle is
        // launched.
        assertEquals(2, shown.count { it.endsWith("'s party healed") })
        assertEquals(1, shown.count { it.startsWith("* battle:") && it.endsWith(" started") })
        val matches = status().drop(2)
        // The backreference ties the winner to the bye holder's name: a bye counts as started and
        // already won.
        assertEquals(1, matches.count { Regex("- (\\w+) vs BYE \\| started=true \\| winner=\\1$").containsMatchIn(it) })
        assertEquals(1, matches.count { it.endsWith("| started=true | winner=-") })

        // A wild battle of the bye holder, fled, leaves the bye won and the round able to end.
        val bye = all.first { BattleRegistry.getBattleByParticipatingPlayer(it) == null }
        val wild = PokemonBattle(listOf(bye)).also { BattleRegistry.battles += it }
        CobblemonEvents.BATTLE_STARTED_POST.post(BattleStartedEvent(wild))
        wild.flee(bye)
        // The remaining match ends with its first player winning, which completes round 1.
        all.firstNotNullOf(BattleRegistry::getBattleByParticipatingPlayer).let { it.win(it.players[0]) }
        // Round 2 follows, and the participant count stays 3/4 after the loss.
        assertEquals("[Op] 상태=RUNNING, 참가자=3/4, 라운드=2", status()[1])
    }

    @Test
    fun `a victory and a flee build and launch the final, and its winner is champion`() {
        host.type(op, "/contest tournament create cup 4")
        val players = joined("A", "B", "C") + host.login("D").also { host.type(it, "/contest tournament join") }
        // D has no Pokémon yet, so its match fails to launch and stays pending.
        assertTrue(host.type(op, "/contest tournament start").contains("[D] 토너먼트 경기 시작 실패: NoPokemonError"))
        // Once D has a Pokémon, next launches the match that failed to start.
        Cobblemon.storage.getParty(players[3]).add(Pokemon("geodude", listOf("tackle")))
        host.type(op, "/contest tournament next")

        // Two distinct battles: the first ends by a win, the second by a flee.
        val (won, fled) = players.mapNotNull(BattleRegistry::getBattleByParticipatingPlayer).distinct()
        won.win(won.players[0])
        val secondResult = shownBy { fled.flee(fled.players[0]) }
        assertTrue(secondResult.contains("[everyone] [토너먼트] 2라운드 대진이 생성되었습니다."))
        // In fled, players[0] fled, so players[1] goes through to meet the winner of won.
        val finalists = listOf(won.players[0], fled.players[1])
        // The final is already launched once round 2 is built.
        val final = BattleRegistry.getBattleByParticipatingPlayer(finalists[0])!!
        assertEquals(finalists.toSet(), final.players.toSet())
        val champion = finalists[1].scoreboardName
        // Winning the final announces its winner as champion.
        assertTrue(shownBy { final.win(finalists[1]) }.contains("[everyone] [토너먼트] 우승자는 $champion 입니다!"))
        assertEquals("[Op] 우승자=$champion", status().last())
    }

    @Test
    fun `five players meet byes in every round until one champion is left`() {
        host.type(op, "/contest tournament create cup 8")
        val players = joined("A", "B", "C", "D", "E")
        host.type(op, "/contest tournament start")
        // Five players in a bracket of 8: 3 matches with 1 bye (two pairs plus a bye), then 2
        // matches with 1 bye for the three left, then the final.
        for ((matches, byes) in listOf(3 to 1, 2 to 1, 1 to 0)) {
            val lines = status().drop(2)
            assertEquals(matches, lines.size)
            assertEquals(byes, lines.count { " vs BYE " in it })
            // Every launched battle is won by its first player; the bye needs no battle.
            players.mapNotNull(BattleRegistry::getBattleByParticipatingPlayer).distinct().forEach { it.win(it.players[0]) }
            host.type(op, "/contest tournament next")
        }
        assertTrue(status().last().startsWith("[Op] 우승자="))
    }

    @Test
    fun `status shows the bracket and cancel drops it`() {
        assertEquals(listOf("[Op] 활성 토너먼트가 없습니다."), status())
        host.type(op, "/contest tournament create cup 8")
        assertEquals(listOf("[Op] [토너먼트] cup", "[Op] 상태=WAITING, 참가자=0/8, 라운드=0"), status())
        // Cancel clears the tournament, so status goes back to the no-tournament line.
        assertEquals(listOf("[Op] 활성 토너먼트를 종료했습니다."), host.type(op, "/contest tournament cancel"))
        assertEquals(listOf("[Op] 활성 토너먼트가 없습니다."), status())
    }
}
