// Stand-in for Minecraft's chat text: plain strings only.
package net.minecraft.network.chat

class Component private constructor(val string: String) {
    companion object {
        fun literal(text: String) = Component(text)
    }
}
