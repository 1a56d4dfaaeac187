/*
 * Mutable contest state per player; scoring reads its last move and last round score.
 */
package com.example.contestsystem.data

data class ContestEntrant(
    val playerId: String,
    var partySlot: Int,
    var totalScore: Int = 0,
    var lastMoveId: String? = null,
    var lastRoundScore: Int = 0,
)
