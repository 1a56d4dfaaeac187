/*
 * Checks the rules behind the contest commands: ContestScoringService's appeal and jam arithmetic,
 * ContestMoveRepository's id normalizing and fallback, the label parsers of ContestCategory and
 * ContestRank, and RibbonService. The server is started per test so that the default move table is
 * loaded as the mod loads it; the scoring tests then call the services directly on sessions and
 * entrants built in memory.
 */
package com.example.contestsystem

import com.cobblemon.mod.common.pokemon.Pokemon
import com.example.contestsystem.contest.ContestMoveRepository
import com.example.contestsystem.contest.ContestScoringService
import com.example.contestsystem.data.ContestCategory
import com.example.contestsystem.data.ContestEntrant
import com.example.contestsystem.data.ContestMoveProfile
import com.example.contestsystem.data.ContestRank
import com.example.contestsystem.data.OriginalContestSession
import com.example.contestsystem.reward.RibbonService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RulesTest {
    // The default move table, loaded as the mod loads it.
    private val host = startServer()

    /**
     * The appealer starts at 0; of the others, best has the higher last-round score, 5 against 3,
     * so a jam picks it.
     */
    private fun actors() = listOf(
        ContestEntrant("me", 1),
        ContestEntrant("best", 1, totalScore = 10, lastRoundScore = 5),
        ContestEntrant("other", 1, totalScore = 1, lastRoundScore = 3),
    )

    /** Each appeal adds a random 0 to 2, so the move is scored many times against that range. */
    private fun assertScores(low: Int, moveId: String, previous: String? = null, turn: Int = 1, category: ContestCategory = ContestCategory.COOL) {
        // Only the category and currentTurnIndex are set; the rest keeps the session's defaults.
        val session = OriginalContestSession(category = category, currentTurnIndex = turn)
        repeat(30) {
            val actors = actors()
            // lastMoveId feeds the combo and repeat checks; a fresh list is built on each pass so
            // a jam from the previous pass does not carry over.
            actors[0].lastMoveId = previous
            val score = ContestScoringService.scoreMove(session, actors[0], moveId, actors)
            assertTrue(score in low..low + 2, "$moveId after $previous at turn $turn in $category scored $score")
        }
    }

    @Test
    fun `an appeal adds the category, combo, repeat and order bonuses to the move's appeal`() {
        assertScores(3, "quickattack", category = ContestCategory.CUTE)
        // quickattack's appeal is 3: it scores 3 to 5 in CUTE and 5 to 7 in COOL at turn 1, so
        // COOL adds 2 for this move.
        assertScores(5, "quickattack")
        // thunderbolt right after thunderwave counts as a combo and lands at 9 to 11.
        assertScores(9, "thunderbolt", previous = "thunderwave")
        // Repeating the last move, even when written as Quick Attack, takes 1 off: 5 becomes 4.
        assertScores(4, "quickattack", previous = "Quick Attack")
        // Against turn index 1, going at index 0 adds 2 (7) and at index 2 adds 1 (6).
        assertScores(7, "quickattack", turn = 0)
        assertScores(6, "quickattack", turn = 2)
    }

    @Test
    fun `jam lowers the best last-round scorer among the others, not below 0`() {
        val session = OriginalContestSession()
        val actors = actors()
        // charm jams: best, with the highest lastRoundScore among the others, drops 2, from 10 to
        // 8, while other keeps 1 and the appealer's total stays 0.
        ContestScoringService.scoreMove(session, actors[0], "charm", actors)
        assertEquals(listOf(0, 8, 1), actors.map { it.totalScore })
        // With best at 1, the same 2-point jam would reach -1 and is held at 0.
        actors[1].totalScore = 1
        ContestScoringService.scoreMove(session, actors[0], "charm", actors)
        assertEquals(0, actors[1].totalScore)
    }

    @Test
    fun `move ids are normalized and unknown moves fall back by their first letter`() {
        // normalize lowercases and drops spaces and hyphens but keeps underscores.
        assertEquals(listOf("firepunch", "firepunch", "fire_punch"), listOf("Fire Punch", "fire-punch", "Fire_Punch").map(ContestMoveRepository::normalize))
        // get normalizes its argument before the lookup.
        assertEquals(3, ContestMoveRepository.get("Quick Attack")?.appeal)
        // Unknown moves take a category from their first letter: E gives BEAUTY, G COOL, L SMART,
        // S TOUGH and Z CUTE.
        assertEquals(
            listOf(ContestCategory.BEAUTY, ContestCategory.COOL, ContestCategory.SMART, ContestCategory.TOUGH, ContestCategory.CUTE, ContestCategory.CUTE),
            listOf("Ember", "Growl", "Leer", "Surf", "Zap", "").map { ContestMoveRepository.fallback(it).category },
        )
        // The fallback profile keeps the normalized id and an appeal of 2.
        assertEquals(ContestMoveProfile("ember", ContestCategory.BEAUTY, appeal = 2), ContestMoveRepository.fallback("Ember"))
    }

    @Test
    fun `categories and ranks read English and Korean labels in any case and refuse others`() {
        // Labels are trimmed and compared without case; 영리함 and 슬기로움 both give SMART.
        assertEquals(
            listOf(ContestCategory.COOL, ContestCategory.SMART, ContestCategory.SMART, ContestCategory.TOUGH),
            listOf(" Cool ", "영리함", "슬기로움", "강인함").map(ContestCategory::fromString),
        )
        assertEquals(listOf(ContestRank.NORMAL, ContestRank.HYPER, ContestRank.MASTER), listOf("일반", "HYPER", "마스터").map(ContestRank::fromString))
        assertThrows(IllegalArgumentException::class.java) { ContestCategory.fromString("spicy") }
        assertThrows(IllegalArgumentException::class.java) { ContestRank.fromString("ultra") }
    }

    @Test
    fun `a ribbon id without a namespace is Cobblemon's, and an empty slot gets nothing`() {
        val eevee = Pokemon("eevee", listOf("charm"))
        val player = host.loginWith("P", eevee)
        // A bare id is read in the cobblemon namespace and becomes the active mark.
        assertTrue(RibbonService.giveById(player, 1, "ribbon_contest_hoenn_tough_2"))
        assertEquals("cobblemon:ribbon_contest_hoenn_tough_2", eevee.activeMark?.identifier.toString())
        // The same path under another namespace is not in the mark registry, so nothing is
        // granted.
        assertFalse(RibbonService.giveById(player, 1, "other:ribbon_contest_hoenn_tough_2"))
        // Slot 2 holds no Pokémon, so the grant fails.
        assertFalse(RibbonService.giveById(player, 2, "ribbon_contest_hoenn_tough_2"))
    }
}
