/*
 * Holds at most one active contest session; null means none is stored.
 */
package com.example.contestsystem.data

data class OriginalContestSaveData(
    var active: OriginalContestSession? = null
)
