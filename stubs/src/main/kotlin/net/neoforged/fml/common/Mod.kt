// Stand-in for the NeoForge loader's mod marker: the loader constructs the class that carries it.
package net.neoforged.fml.common

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Mod(val value: String)
