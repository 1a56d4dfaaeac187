/*
 * Lifecycle states of a contest session: waiting, running, then finished.
 */
package com.example.contestsystem.data

enum class OriginalContestStatus {
    WAITING,
    RUNNING,
    FINISHED
}
