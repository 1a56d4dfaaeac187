// Stand-in for Brigadier's dispatcher, which no registry here serves: it holds the registered command
// trees and runs a typed line for a source, walking the tree one word (or argument) at a time.
package com.mojang.brigadier

import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.builder.LiteralArgumentBuilder

class CommandDispatcher<S> {
    private val roots = mutableListOf<LiteralArgumentBuilder<S>>()

    /** A root registered again under the same word replaces the earlier one. */
    fun register(command: LiteralArgumentBuilder<S>) {
        roots.removeIf { it.literal == command.literal }
        roots += command
    }

    /**
     * Runs the command that the line names and returns what it returned. An unknown word, a bad
     * argument, a node whose requirement fails for the source, or a line that stops on a node without
     * a command is a syntax error, and nothing runs.
     */
    fun execute(input: String, source: S): Int {
        val reader = StringReader(input)
        val arguments = mutableMapOf<String, Any>()
        var children: List<ArgumentBuilder<S, *>> = roots
        var node: ArgumentBuilder<S, *>? = null
        do {
            if (node != null && reader.read() != ' ') throw CommandSyntaxException("Expected a space at: $input")
            val start = reader.cursor
            var error: CommandSyntaxException? = null
            node = children.filter { it.requirement(source) }.firstOrNull { child ->
                try {
                    child.parse(reader, arguments)
                    true
                } catch (e: CommandSyntaxException) {
                    reader.cursor = start
                    error = error ?: e
                    false
                }
            } ?: throw error ?: CommandSyntaxException("Unknown or incomplete command: $input")
            children = node.children
        } while (reader.canRead())
        val command = node.command ?: throw CommandSyntaxException("Unknown or incomplete command: $input")
        return command(CommandContext(source, arguments))
    }
}

class CommandContext<S>(val source: S, val arguments: Map<String, Any>)

class CommandSyntaxException(message: String) : Exception(message)

/** Reads a typed line word by word; a word runs up to the next space. */
class StringReader(private val string: String) {
    var cursor = 0

    fun canRead() = cursor < string.length

    fun peek(): Char? = string.getOrNull(cursor)

    fun read(): Char? = string.getOrNull(cursor++)

    fun readWord(): String = readUntil(' ')

    fun readUntil(end: Char): String {
        val stop = string.indexOf(end, cursor).takeIf { it >= 0 } ?: string.length
        return string.substring(cursor, stop).also { cursor = stop }
    }
}
