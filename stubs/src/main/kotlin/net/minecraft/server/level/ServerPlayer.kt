// Stand-in for Minecraft's online player and world: a player stands at a fixed spot looking ahead,
// and what the world shows (particles, sounds) is recorded in the host log.
package net.minecraft.server.level

import host.HostLog
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.world.phys.Vec3
import java.util.UUID

class ServerPlayer(val server: MinecraftServer, val scoreboardName: String, val permissionLevel: Int) {
    // Offline-style id: the same name gives the same id at every start.
    val uuid: UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$scoreboardName".toByteArray())
    val lookAngle = Vec3(0.0, 0.0, 1.0)

    fun serverLevel() = server.level

    fun position() = Vec3(0.5, 64.0, 0.5)

    fun sendSystemMessage(message: Component) = HostLog.record("[$scoreboardName] ${message.string}")
}

class ServerLevel {
    fun sendParticles(
        particle: ParticleOptions, x: Double, y: Double, z: Double, count: Int,
        dx: Double, dy: Double, dz: Double, speed: Double,
    ) = HostLog.record("* particles ${particle.name} x$count at (%.1f, %.1f, %.1f)".format(x, y, z))

    fun playSound(except: ServerPlayer?, pos: BlockPos, sound: SoundEvent, source: SoundSource, volume: Float, pitch: Float) =
        HostLog.record("* sound ${sound.location} at $pos")
}
