// Stand-in for Cobblemon's mark registry, read from the ids listed in data/cobblemon/marks.txt.
package com.cobblemon.mod.common.api.mark

import net.minecraft.resources.ResourceLocation

/**
 * Holds only the identifier; Cobblemon's mark also carries display data.
 */
class Mark(val identifier: ResourceLocation)

object Marks {
    private val registry: Map<ResourceLocation, Mark> by lazy {
        Marks::class.java.getResourceAsStream("/data/cobblemon/marks.txt")!!.bufferedReader().readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { line -> line.trim().split(':', limit = 2).let { ResourceLocation(it[0], it[1]) } }
            .associateWith { Mark(it) }
    }

    fun getByIdentifier(identifier: ResourceLocation): Mark? = registry[identifier]
}
