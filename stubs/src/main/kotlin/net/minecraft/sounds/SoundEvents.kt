// Stand-in for Minecraft's sounds: the one the mod plays, by name.
package net.minecraft.sounds

class SoundEvent(val location: String)

object SoundEvents {
    val ENDER_PEARL_THROW = SoundEvent("entity.ender_pearl.throw")
}

enum class SoundSource { PLAYERS }
