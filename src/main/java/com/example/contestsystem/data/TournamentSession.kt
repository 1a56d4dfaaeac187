/*
 * Mutable tournament state: bracket size, status, a round counter from zero, participant ids,
 * matches grouped per round, and the champion.
 */
package com.example.contestsystem.data

data class TournamentSession(
    var name: String = "default",
    var bracketSize: Int = 8,
    var status: TournamentStatus = TournamentStatus.WAITING,
    var round: Int = 0,
    val participants: MutableList<String> = mutableListOf(),
    val rounds: MutableList<MutableList<MatchRecord>> = mutableListOf(),
    var champion: String? = null
)
