// Stand-in for Minecraft's vector.
package net.minecraft.world.phys

import kotlin.math.sqrt

data class Vec3(val x: Double, val y: Double, val z: Double) {
    fun add(other: Vec3) = add(other.x, other.y, other.z)

    fun add(dx: Double, dy: Double, dz: Double) = Vec3(x + dx, y + dy, z + dz)

    fun scale(factor: Double) = Vec3(x * factor, y * factor, z * factor)

    fun normalize(): Vec3 {
        val length = sqrt(x * x + y * y + z * z)
        return if (length < 1.0E-4) Vec3(0.0, 0.0, 0.0) else scale(1.0 / length)
    }
}
