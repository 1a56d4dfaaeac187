package com.example.contestsystem

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModLoadTest {
    @Test
    fun `load registers both trees and writes the default moves only once`() {
        val host = startServer()
        val moves = configDir.resolve("contest_moves.json")
        assertTrue(Files.readString(moves).contains("\"quickattack\""))
        val op = host.login("Op", op = true)
        host.type(op, "/contest tournament create cup 4")
        assertEquals(listOf("[Op] [토너먼트] cup", "[Op] 상태=WAITING, 참가자=0/4, 라운드=0"), host.type(op, "/contest tournament status"))
        assertEquals("[Op] [토너먼트] cup", host.type(op, "/콘테스트 토너먼트 상태").first())

        Files.writeString(moves, "[]")
        startServer(keepFiles = true)
        assertEquals("[]", Files.readString(moves))
    }
}
