// Stand-in for Minecraft's particle types: the ones the mod shows, by name.
package net.minecraft.core.particles

/**
 * Minecraft's ParticleOptions is an interface; this stub is a class holding only a name.
 */
class ParticleOptions(val name: String)

object ParticleTypes {
    val BUBBLE = ParticleOptions("bubble")
    val CHERRY_LEAVES = ParticleOptions("cherry_leaves")
    val CLOUD = ParticleOptions("cloud")
    val CRIT = ParticleOptions("crit")
    val DRAGON_BREATH = ParticleOptions("dragon_breath")
    val ELECTRIC_SPARK = ParticleOptions("electric_spark")
    val ENCHANT = ParticleOptions("enchant")
    val END_ROD = ParticleOptions("end_rod")
    val FLAME = ParticleOptions("flame")
    val HAPPY_VILLAGER = ParticleOptions("happy_villager")
    val HEART = ParticleOptions("heart")
    val LARGE_SMOKE = ParticleOptions("large_smoke")
    val PORTAL = ParticleOptions("portal")
    val SMOKE = ParticleOptions("smoke")
    val SNOWFLAKE = ParticleOptions("snowflake")
    val SOUL_FIRE_FLAME = ParticleOptions("soul_fire_flame")
    val SPLASH = ParticleOptions("splash")
    val WITCH = ParticleOptions("witch")
}
