/*
 * Scores one entrant's contest move by adding category, combo, turn-order and random bonuses and a
 * repeat penalty to the move's appeal, with the sum floored at zero. A jamming move also lowers
 * the running total of the rival with the best last-round score, changing that entrant in place.
 */
package com.example.contestsystem.contest

import com.example.contestsystem.data.ContestEntrant
import com.example.contestsystem.data.OriginalContestSession
import kotlin.random.Random

object ContestScoringService {
    fun scoreMove(
        session: OriginalContestSession,
        entrant: ContestEntrant,
        moveId: String,
        roundActors: List<ContestEntrant>,
    ): Int {
        val profile = ContestMoveRepository.get(moveId) ?: ContestMoveRepository.fallback(moveId)
        val baseScore = profile.appeal
        val categoryBonus = if (profile.category == session.category) 2 else 0
        val previousMoveId = entrant.lastMoveId
        val comboBonus = if (previousMoveId != null && ContestMoveRepository.normalize(previousMoveId) in profile.comboWithPrevious) 3 else 0
        val repeatPenalty = if (previousMoveId != null && ContestMoveRepository.normalize(previousMoveId) == ContestMoveRepository.normalize(moveId)) -1 else 0
        val orderBonus = when {
            session.currentTurnIndex == 0 -> 2
            // With a single actor, index 0 matches the first branch, so that actor gets 2.
            session.currentTurnIndex == roundActors.lastIndex -> 1
            else -> 0
        }
        // Adds 0, 1 or 2: for example, appeal 4 with a matching category, the first turn and no
        // previous move gives 8 to 10.
        val randomness = Random.nextInt(0, 3)
        val total = (baseScore + categoryBonus + comboBonus + repeatPenalty + orderBonus + randomness).coerceAtLeast(0)

        // Jamming hits the other entrant with the best score in the last round.
        val target = roundActors
            .filter { it.playerId != entrant.playerId }
            .maxByOrNull { it.lastRoundScore }

        if (profile.jam > 0 && target != null) {
            target.totalScore = (target.totalScore - profile.jam).coerceAtLeast(0)
        }
        return total
    }
}
