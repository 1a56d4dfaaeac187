/*
 * Mutable state of one contest: its category, rank and round-count settings, round and turn
 * counters starting at zero, status, entrant list and winner.
 */
package com.example.contestsystem.data

data class OriginalContestSession(
    var name: String = "default",
    var category: ContestCategory = ContestCategory.COOL,
    var rank: ContestRank = ContestRank.NORMAL,
    var rounds: Int = 3,
    var currentRound: Int = 0,
    var currentTurnIndex: Int = 0,
    var status: OriginalContestStatus = OriginalContestStatus.WAITING,
    val entrants: MutableList<ContestEntrant> = mutableListOf(),
    var winner: String? = null
)
