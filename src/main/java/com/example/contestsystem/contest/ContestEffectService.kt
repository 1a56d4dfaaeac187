/*
 * Spawns server-side particle bursts and one sound around a Pokémon entity, either when it is sent
 * out or when it performs an appeal whose move id picks a visual theme. Every particle goes
 * through the private burst helper, which centres each spray on the entity's position raised by a
 * vertical offset. Appeal themes come from plain substring tests on the lowercased move id inside
 * a single when, so at most one theme plays per call. The object holds no state, so its methods
 * can be called in any order.
 */
package com.example.contestsystem.contest

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource

object ContestEffectService {
    /**
     * Three layered bursts at rising heights (0.25, 0.85 and 0.95 above the entity's feet) plus a
     * throw sound at its block position; passing null as the player sends the sound to every
     * nearby player.
     */
    fun playSendOutEffects(level: ServerLevel, pokemonEntity: PokemonEntity) {
        burst(level, pokemonEntity, ParticleTypes.CLOUD, 20, 0.35, 0.15, 0.35, 0.02, 0.25)
        burst(level, pokemonEntity, ParticleTypes.END_ROD, 18, 0.30, 0.30, 0.30, 0.01, 0.85)
        burst(level, pokemonEntity, ParticleTypes.ENCHANT, 16, 0.30, 0.25, 0.30, 0.01, 0.95)
        level.playSound(
            null,
            pokemonEntity.blockPosition(),
            SoundEvents.ENDER_PEARL_THROW,
            SoundSource.PLAYERS,
            0.65f,
            1.15f
        )
    }

    fun playAppealEffects(level: ServerLevel, pokemonEntity: PokemonEntity?, moveId: String) {
        // A null entity returns early with no effects, so callers can pass an entity that is not
        // present.
        pokemonEntity ?: return
        // Lowercasing makes the keyword match case-insensitive; for example, "FlameThrower"
        // becomes "flamethrower" and hits the fire group through "flame".
        val key = moveId.lowercase()

        // The first keyword group found in the move id picks the effect; order matters.
        when {
            // Fire is tested first, so an id such as "heatwave", which also holds "wave", lands
            // here and not in the water group.
            key.containsAny("fire", "flame", "burn", "ember", "heat", "blast", "lava", "eruption", "inferno") -> {
                burst(level, pokemonEntity, ParticleTypes.FLAME, 42, 0.60, 0.35, 0.60, 0.02)
                burst(level, pokemonEntity, ParticleTypes.LARGE_SMOKE, 18, 0.35, 0.25, 0.35, 0.01, 1.35)
            }
            // "drain" holds "rain", so draining moves are left to the fairy group.
            key.containsAny("water", "aqua", "hydro", "bubble", "surf", "wave", "whirlpool", "rain") && "drain" !in key -> {
                // For example, "drainpunch" skips this group despite its "rain", then reaches the
                // fairy group through "drain" before the fighting group can match "punch".
                burst(level, pokemonEntity, ParticleTypes.SPLASH, 36, 0.65, 0.20, 0.65, 0.04)
                burst(level, pokemonEntity, ParticleTypes.BUBBLE, 24, 0.45, 0.30, 0.45, 0.02, 0.70)
            }
            key.containsAny("electric", "thunder", "bolt", "volt", "shock", "spark", "charge", "zap") -> {
                burst(level, pokemonEntity, ParticleTypes.ELECTRIC_SPARK, 48, 0.70, 0.45, 0.70, 0.05)
                burst(level, pokemonEntity, ParticleTypes.END_ROD, 10, 0.30, 0.25, 0.30, 0.01, 1.25)
            }
            // The tests match substrings, not whole words, so any id containing "ice" lands here
            // unless an earlier group matched first.
            key.containsAny("ice", "frost", "snow", "blizzard", "freeze", "hail") -> {
                burst(level, pokemonEntity, ParticleTypes.SNOWFLAKE, 42, 0.65, 0.45, 0.65, 0.03)
                burst(level, pokemonEntity, ParticleTypes.ENCHANT, 16, 0.35, 0.30, 0.35, 0.01, 1.20)
            }
            key.containsAny("grass", "leaf", "seed", "spore", "petal", "flower", "vine", "powder") -> {
                burst(level, pokemonEntity, ParticleTypes.HAPPY_VILLAGER, 26, 0.55, 0.35, 0.55, 0.01)
                burst(level, pokemonEntity, ParticleTypes.CHERRY_LEAVES, 26, 0.60, 0.35, 0.60, 0.02, 1.20)
            }
            key.containsAny("psychic", "psy", "mind", "future", "dream", "tele", "magic") -> {
                burst(level, pokemonEntity, ParticleTypes.WITCH, 34, 0.55, 0.45, 0.55, 0.03)
                burst(level, pokemonEntity, ParticleTypes.ENCHANT, 22, 0.40, 0.35, 0.40, 0.01, 1.20)
            }
            key.containsAny("fairy", "charm", "kiss", "moon", "star", "drain", "dazzling") -> {
                burst(level, pokemonEntity, ParticleTypes.HEART, 14, 0.45, 0.30, 0.45, 0.01)
                burst(level, pokemonEntity, ParticleTypes.END_ROD, 20, 0.45, 0.35, 0.45, 0.01, 1.15)
            }
            key.containsAny("fighting", "punch", "kick", "combat", "smash", "throw", "chop") -> {
                burst(level, pokemonEntity, ParticleTypes.CRIT, 34, 0.55, 0.30, 0.55, 0.04)
                burst(level, pokemonEntity, ParticleTypes.CLOUD, 18, 0.35, 0.15, 0.35, 0.01, 0.80)
            }
            // This is the only theme that layers three bursts; the last two sit at 1.15 and 1.00
            // above the feet.
            key.containsAny("ghost", "shadow", "night", "curse", "hex", "poison", "dark", "venom") -> {
                burst(level, pokemonEntity, ParticleTypes.SMOKE, 28, 0.55, 0.35, 0.55, 0.02)
                burst(level, pokemonEntity, ParticleTypes.SOUL_FIRE_FLAME, 16, 0.35, 0.25, 0.35, 0.01, 1.15)
                burst(level, pokemonEntity, ParticleTypes.PORTAL, 10, 0.40, 0.35, 0.40, 0.02, 1.00)
            }
            key.containsAny("dragon", "draco", "claw", "meteor") -> {
                burst(level, pokemonEntity, ParticleTypes.DRAGON_BREATH, 30, 0.60, 0.35, 0.60, 0.03)
                burst(level, pokemonEntity, ParticleTypes.END_ROD, 16, 0.35, 0.25, 0.35, 0.01, 1.20)
            }
            key.containsAny("rock", "stone", "ground", "earth", "steel", "iron", "bullet") -> {
                burst(level, pokemonEntity, ParticleTypes.CRIT, 22, 0.45, 0.25, 0.45, 0.02)
                burst(level, pokemonEntity, ParticleTypes.SMOKE, 18, 0.35, 0.20, 0.35, 0.01, 0.85)
            }
            else -> {
                burst(level, pokemonEntity, ParticleTypes.END_ROD, 18, 0.45, 0.35, 0.45, 0.01)
                burst(level, pokemonEntity, ParticleTypes.ENCHANT, 18, 0.45, 0.35, 0.45, 0.01, 1.15)
                burst(level, pokemonEntity, ParticleTypes.CRIT, 14, 0.35, 0.20, 0.35, 0.02, 0.90)
            }
        }
    }

    /**
     * Sends count particles spread by dx, dy and dz around (x, y + yOffset, z) at the given speed;
     * the first burst of each appeal relies on the 1.0 default, and later bursts override it.
     */
    @Suppress("LongParameterList")
    private fun burst(
        level: ServerLevel,
        pokemonEntity: PokemonEntity,
        particle: ParticleOptions,
        count: Int,
        dx: Double,
        dy: Double,
        dz: Double,
        speed: Double,
        yOffset: Double = 1.0
    ) {
        level.sendParticles(
            particle,
            pokemonEntity.x,
            pokemonEntity.y + yOffset,
            pokemonEntity.z,
            count,
            dx,
            dy,
            dz,
            speed
        )
    }

    /**
     * This returns true as soon as one term is found, and an empty term list gives false.
     */
    private fun String.containsAny(vararg terms: String): Boolean = terms.any { contains(it) }
}
