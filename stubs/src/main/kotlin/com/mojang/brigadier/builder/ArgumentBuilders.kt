// Stand-in for Brigadier's builders. Each builder is also the node of the tree it builds: the
// dispatcher walks the builders themselves.
package com.mojang.brigadier.builder

import com.mojang.brigadier.CommandContext
import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.arguments.ArgumentType

abstract class ArgumentBuilder<S, T : ArgumentBuilder<S, T>> {
    val children = mutableListOf<ArgumentBuilder<S, *>>()
    var command: ((CommandContext<S>) -> Int)? = null
        private set
    var requirement: (S) -> Boolean = { true }
        private set

    @Suppress("UNCHECKED_CAST")
    private fun self() = this as T

    fun then(child: ArgumentBuilder<S, *>): T = self().also { children += child }

    fun executes(command: (CommandContext<S>) -> Int): T = self().also { this.command = command }

    fun requires(requirement: (S) -> Boolean): T = self().also { this.requirement = requirement }

    /** Reads this node's part of the line into the arguments, or throws CommandSyntaxException. */
    abstract fun parse(reader: StringReader, arguments: MutableMap<String, Any>)
}

class LiteralArgumentBuilder<S>(val literal: String) : ArgumentBuilder<S, LiteralArgumentBuilder<S>>() {
    override fun parse(reader: StringReader, arguments: MutableMap<String, Any>) {
        val word = reader.readWord()
        if (word != literal) throw CommandSyntaxException("Unknown or incomplete command at '$word'")
    }
}

class RequiredArgumentBuilder<S, T>(private val name: String, private val type: ArgumentType<T>) :
    ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>() {
    override fun parse(reader: StringReader, arguments: MutableMap<String, Any>) {
        arguments[name] = type.parse(reader) as Any
    }
}
