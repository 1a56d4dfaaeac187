/*
 * Drives the original-contest commands end to end: each test types command lines as an operator
 * and as two players, Alice with a pikachu and Bob with an eevee, and compares the lines the host
 * logged for that command. JUnit builds a new instance for every test, so the fields give each
 * test a fresh startServer with the contest files deleted and new parties. Turn order is read back
 * from OriginalContestManager.activeSession instead of being assumed from join order. Assertions
 * also reach into the session's entrants, round, turn index and winner, and into a Pokémon's
 * active mark after the ribbon.
 */
package com.example.contestsystem

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.pokemon.Pokemon
import com.example.contestsystem.contest.OriginalContestManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ContestJobsTest {
    private val host = startServer()
    private val op = host.login("Op", op = true)
    /**
     * Kept as fields so the ribbon test can read the winner's active mark straight off the same
     * object the party holds.
     */
    private val pikachu = Pokemon("pikachu", listOf("thunderbolt", "thunderwave"))
    private val eevee = Pokemon("eevee", listOf("charm", "tailwhip"))
    private val alice = host.loginWith("Alice", pikachu)
    private val bob = host.loginWith("Bob", eevee)

    /**
     * Creates a contest named show at NORMAL rank, joins both players with party slot 1 and
     * returns what start showed.
     */
    private fun started(category: String, rounds: Int): List<String> {
        host.type(op, "/contest original create show $category normal $rounds")
        host.type(alice, "/contest original join 1")
        host.type(bob, "/contest original join 1")
        return host.type(op, "/contest original start")
    }

    /** The entrants' players in turn order. */
    private fun turnOrder() = OriginalContestManager.activeSession()!!.entrants.map { entrant ->
        listOf(alice, bob).first { it.uuid.toString() == entrant.playerId }
    }

    @Test
    fun `create reads English and Korean labels and reports an unknown category`() {
        // The words after the name are category, rank and rounds, read without regard to case and
        // echoed upper-case; in the second call the Korean labels 슬기로움 and 슈퍼 give SMART and
        // SUPER.
        assertEquals(listOf("[Op] 원작 콘테스트 [show] 생성 완료 (BEAUTY/HYPER, 5라운드)"), host.type(op, "/contest original create show Beauty hyper 5"))
        assertEquals(listOf("[Op] 원작 콘테스트 [쇼] 생성 완료 (SMART/SUPER, 1라운드)"), host.type(op, "/contest original create 쇼 슬기로움 슈퍼 1"))
        // An unknown category comes back as a failed command carrying the IllegalArgumentException
        // message of Enum.valueOf.
        assertEquals(
            listOf("[Op] (failed) No enum constant com.example.contestsystem.data.ContestCategory.SPICY"),
            host.type(op, "/contest original create x spicy normal 1"),
        )
    }

    @Test
    fun `join needs a slot holding a Pokémon, and joining again changes the slot`() {
        host.type(op, "/contest original create show cool normal 1")
        assertEquals(listOf("[Alice] (failed) Party slot is required. /contest original join <partySlot>"), host.type(alice, "/contest original join"))
        // Slot numbers are 1-based: slot 2 is the second party place, which stays empty until
        // raichu is added below.
        assertEquals(listOf("[Alice] 해당 슬롯에 포켓몬이 없습니다."), host.type(alice, "/contest original join 2"))
        host.type(alice, "/contest original join 1")
        Cobblemon.storage.getParty(alice).add(Pokemon("raichu", listOf("thunder")))
        // A second join by the same player replaces the entry's slot instead of adding an entrant,
        // so the list checked next holds one entry with slot 2.
        assertEquals(listOf("[Alice] Alice 님이 raichu으로 콘테스트에 참가했습니다."), host.type(alice, "/contest original join 2"))
        assertEquals(listOf(2), OriginalContestManager.activeSession()!!.entrants.map { it.partySlot })
        host.type(alice, "/contest original leave")
        // Leaving empties the entrant list but keeps the session active.
        assertTrue(OriginalContestManager.activeSession()!!.entrants.isEmpty())
    }

    @Test
    fun `start sends out the Pokémon with effects and prompts the first turn`() {
        host.type(op, "/contest original create show cool normal 1")
        host.type(alice, "/contest original join 1")
        // Start is refused with one entrant, and the contest stays open for Bob to join.
        assertEquals(listOf("[Op] 최소 2명 이상 참가해야 합니다."), host.type(op, "/contest original start"))
        host.type(bob, "/contest original join 1")
        val shown = host.type(op, "/contest original start")
        // The prompt names whoever the session put first, so the name is taken from turnOrder.
        val first = turnOrder()[0].scoreboardName
        assertEquals("[Op] 라운드 1/1, 현재 턴=$first. /contest original moves 후 /contest original appeal <moveSlot> 사용", shown.last())
        for (species in listOf("pikachu", "eevee")) {
            // Each Pokémon is reported sent out at the same point and then cries.
            assertTrue(shown.containsAll(listOf("* $species sent out at (0.5, 64.2, 2.5)", "* $species cries")))
        }
        // One particle burst and one throw sound per entrant, two of each in all.
        assertEquals(2, shown.count { it.startsWith("* particles cloud x20 ") })
        assertEquals(2, shown.count { it.startsWith("* sound entity.ender_pearl.throw ") })
        // Alice asks regardless of whose turn it is and gets her own Pokémon's moves, numbered
        // from 1.
        assertEquals(listOf("[Alice] pikachu 의 기술 목록:", "[Alice] 1. thunderbolt", "[Alice] 2. thunderwave"), host.type(alice, "/contest original moves"))
    }

    @Test
    fun `appeals score in turn over the rounds and the winner gets the ribbon`() {
        started("cute", 2)
        val session = OriginalContestManager.activeSession()!!
        val (first, second) = turnOrder()
        // Only the entrant whose turn it is may appeal; the other gets a refusal.
        assertEquals(listOf("[${second.scoreboardName}] 지금은 당신의 턴이 아닙니다."), host.type(second, "/contest original appeal 1"))

        val shown = host.type(first, "/contest original appeal 1")
        // entrants[0] is the first in turn, and after one appeal its total equals that appeal's
        // gain, so both numbers in the broadcast are the same value.
        val score = session.entrants[0].totalScore
        assertTrue(shown.any { it.startsWith("[everyone] [콘테스트] ${first.scoreboardName} / ") && it.endsWith(" 어필! +${score}점 (총 $score)") })
        // currentTurnIndex is 0-based: one appeal moves it from 0 to 1 within round 1.
        assertEquals(1 to 1, session.currentRound to session.currentTurnIndex)
        host.type(second, "/contest original appeal 1")
        // The second appeal wraps the index to 0 and moves to round 2, so two entrants over two
        // rounds finish after four appeals.
        assertEquals(2 to 0, session.currentRound to session.currentTurnIndex)
        host.type(first, "/contest original appeal 2")

        val end = host.type(second, "/contest original appeal 2")
        // winner holds the player's UUID as a string.
        val winner = listOf(alice, bob).first { it.uuid.toString() == session.winner }
        val top = session.entrants.maxOf { it.totalScore }
        assertEquals("[${second.scoreboardName}] 콘테스트 종료. 우승자=${winner.scoreboardName}, 점수=$top", end.last())
        assertTrue(end.containsAll(listOf("* pikachu recalled", "* eevee recalled", "[everyone] [콘테스트] 우승: ${winner.scoreboardName}! CUTE NORMAL 리본이 지급되었습니다.")))
        val prize = if (winner == alice) pikachu else eevee
        // CUTE at NORMAL rank gives the mark ribbon_contest_hoenn_cute_1 under the cobblemon
        // namespace.
        assertEquals("cobblemon:ribbon_contest_hoenn_cute_1", prize.activeMark?.identifier.toString())
    }

    @Test
    fun `status ranks the entrants and cancel drops the contest`() {
        // With no session, status answers with a single line.
        assertEquals(listOf("[Op] 활성 콘테스트가 없습니다."), host.type(op, "/contest original status"))
        started("cool", 3)
        val first = turnOrder()[0]
        host.type(first, "/contest original appeal 1")
        val score = OriginalContestManager.activeSession()!!.entrants[0].totalScore
        // Status from any player ranks the entrants by total and names the player due next; after
        // one appeal that is the second in turn.
        assertEquals(
            listOf(
                "[Bob] [콘테스트] show",
                "[Bob] 상태=RUNNING, 라운드=1/3, 카테고리=COOL, 랭크=NORMAL",
                "[Bob] 1. ${first.scoreboardName} - ${score}점",
                "[Bob] 2. ${turnOrder()[1].scoreboardName} - 0점",
                "[Bob] 현재 턴: ${turnOrder()[1].scoreboardName}",
            ),
            host.type(bob, "/contest original status"),
        )
        // Cancel removes the session, so status goes back to the no-contest line.
        assertEquals(listOf("[Op] 활성 콘테스트를 종료했습니다."), host.type(op, "/contest original cancel"))
        assertEquals(listOf("[Op] 활성 콘테스트가 없습니다."), host.type(op, "/contest original status"))
    }
}
