/*
 * Checks what a server start leaves behind: the default move file in configDir, the English and
 * Korean command trees, the ribbon command and the reload of saved state. Each test calls
 * startServer itself; startServer deletes the tournament, contest and move files unless keepFiles
 * is set, so a plain call models a start on a clean disk and keepFiles a restart that keeps the
 * files.
 */
package com.example.contestsystem

import com.cobblemon.mod.common.pokemon.Pokemon
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModLoadTest {
    @Test
    fun `load registers both trees and writes the default moves only once`() {
        val host = startServer()
        val moves = configDir.resolve("contest_moves.json")
        // The first start wrote the default move table, which includes quickattack.
        assertTrue(Files.readString(moves).contains("\"quickattack\""))
        val op = host.login("Op", op = true)
        host.type(op, "/contest tournament create cup 4")
        assertEquals(listOf("[Op] [토너먼트] cup", "[Op] 상태=WAITING, 참가자=0/4, 라운드=0"), host.type(op, "/contest tournament status"))
        // The Korean words reach the same tournament that the English create made.
        assertEquals("[Op] [토너먼트] cup", host.type(op, "/콘테스트 토너먼트 상태").first())

        // After the file is replaced with an empty list and the server restarts with keepFiles,
        // the file still reads as that list, so a present file is not rewritten.
        Files.writeString(moves, "[]")
        startServer(keepFiles = true)
        assertEquals("[]", Files.readString(moves))
    }

    @Test
    fun `ribbon give puts a known mark on the named player's Pokémon and reports an unknown one`() {
        val host = startServer()
        val op = host.login("Op", op = true)
        val eevee = Pokemon("eevee", listOf("charm"))
        val bob = host.loginWith("Bob", eevee)
        // Bob is not an operator, so the command yields 0; the operator's grant that follows still
        // succeeds.
        assertEquals(0, host.command(bob, "/contest ribbon give Bob 1 cobblemon:ribbon_contest_hoenn_cool_1"))
        assertEquals("[Op] Ribbon granted.", host.type(op, "/contest ribbon give Bob 1 cobblemon:ribbon_contest_hoenn_cool_1").last())
        assertEquals("cobblemon:ribbon_contest_hoenn_cool_1", eevee.activeMark?.identifier.toString())
        // An id missing from the mark registry reports a failure instead of granting anything.
        assertEquals(listOf("[Op] (failed) Failed to grant ribbon."), host.type(op, "/contest ribbon give Bob 1 cobblemon:ribbon_unknown"))
    }

    @Test
    fun `the Korean tree runs the same jobs`() {
        val host = startServer()
        val op = host.login("Op", op = true)
        val eevee = Pokemon("eevee", listOf("charm"))
        val players = listOf(host.loginWith("A", eevee), host.loginWith("B", Pokemon("pikachu", listOf("thunderbolt"))))
        host.type(op, "/콘테스트 토너먼트 생성 컵 2")
        players.forEach { host.type(it, "/콘테스트 토너먼트 참가") }
        // The Korean start launches a battle between A and B, seen as a started battle line.
        assertTrue(host.type(op, "/콘테스트 토너먼트 시작").any { it.startsWith("* battle:") && it.endsWith(" started") })
        assertEquals(listOf("[Op] 원작 콘테스트 [쇼] 생성 완료 (CUTE/MASTER, 1라운드)"), host.type(op, "/콘테스트 원작 생성 쇼 귀여움 마스터 1"))
        assertEquals(listOf("[A] (failed) 파티 슬롯이 필요합니다. /콘테스트 원작 참가 <partySlot>"), host.type(players[0], "/콘테스트 원작 참가"))
        assertEquals(listOf("[A] A 님이 eevee으로 콘테스트에 참가했습니다."), host.type(players[0], "/콘테스트 원작 참가 1"))
        // A ribbon id without a namespace is granted under cobblemon.
        assertEquals("[Op] 리본 지급 완료", host.type(op, "/콘테스트 리본 지급 A 1 ribbon_contest_hoenn_smart_4").last())
        assertEquals("cobblemon:ribbon_contest_hoenn_smart_4", eevee.activeMark?.identifier.toString())
    }

    @Test
    fun `saved tournament and contest are loaded back at the next start`() {
        val host = startServer()
        // A null player types as the console.
        host.type(null, "/contest tournament create cup 4")
        host.type(null, "/contest original create show cool normal 2")
        val saved = listOf("tournament.json", "original_contest.json").associateWith { Files.readString(configDir.resolve(it)) }
        startServer() // a start without the files forgets both
        // Writing the copies back before the next keepFiles start makes that start find exactly
        // the saved state.
        saved.forEach { (name, text) -> Files.writeString(configDir.resolve(name), text) }

        val again = startServer(keepFiles = true)
        assertEquals("[console] [토너먼트] cup", again.type(null, "/contest tournament status").first())
        assertEquals("[console] [콘테스트] show", again.type(null, "/contest original status").first())
    }
}
