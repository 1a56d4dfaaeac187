/*
 * Contest categories, parsed from English or Korean names while ignoring case and surrounding
 * spaces.
 */
package com.example.contestsystem.data

enum class ContestCategory {
    COOL,
    CUTE,
    BEAUTY,
    SMART,
    TOUGH;

    companion object {
        /**
         * Any other text goes to valueOf untrimmed, which throws if no constant matches.
         */
        fun fromString(value: String): ContestCategory = when (value.trim().lowercase()) {
            "cool", "멋짐" -> COOL
            "cute", "귀여움" -> CUTE
            "beauty", "아름다움" -> BEAUTY
            "smart", "영리함", "슬기로움" -> SMART
            "tough", "강인함" -> TOUGH
            else -> valueOf(value.uppercase())
        }
    }
}
