/*
 * Holds at most one active tournament session; null means none is stored.
 */
package com.example.contestsystem.data

data class TournamentSaveData(
    var active: TournamentSession? = null
)
