/*
 * Stores one match between two player id strings, with its winner, battle id and started flag.
 */
package com.example.contestsystem.data

import java.util.UUID

data class MatchRecord(
    val id: String,
    val playerA: String,
    val playerB: String?,
    var winner: String? = null,
    var battleId: String? = null,
    var started: Boolean = false
) {
    fun contains(uuid: UUID): Boolean {
        val s = uuid.toString()
        // A null playerB never equals the UUID string.
        return playerA == s || playerB == s
    }
}
