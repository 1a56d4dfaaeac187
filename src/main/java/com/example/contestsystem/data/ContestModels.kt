/*
 * Parses a string as a UUID and throws IllegalArgumentException on malformed input.
 */
package com.example.contestsystem.data

import java.util.UUID

fun String.toUuid(): UUID = UUID.fromString(this)
