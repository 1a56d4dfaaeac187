/*
 * Contest ranks, each with a ribbon index from 1 to 4, parsed from English or Korean names.
 */
package com.example.contestsystem.data

enum class ContestRank(val ribbonIndex: Int) {
    NORMAL(1),
    SUPER(2),
    HYPER(3),
    MASTER(4);

    companion object {
        /**
         * Names that match none of the listed ones throw via valueOf.
         */
        fun fromString(value: String): ContestRank = when (value.trim().lowercase()) {
            "normal", "노말", "일반" -> NORMAL
            "super", "슈퍼" -> SUPER
            "hyper", "하이퍼" -> HYPER
            "master", "마스터" -> MASTER
            else -> valueOf(value.uppercase())
        }
    }
}
