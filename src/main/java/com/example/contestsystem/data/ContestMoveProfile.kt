/*
 * Move data; scoring uses the appeal, the category, the combo predecessors and the jam amount.
 */
package com.example.contestsystem.data

data class ContestMoveProfile(
    val moveId: String,
    val category: ContestCategory,
    val appeal: Int,
    val jam: Int = 0,
    val comboWithPrevious: Set<String> = emptySet(),
    val bonusTags: Set<String> = emptySet(),
)
