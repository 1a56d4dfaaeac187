// Stand-in for Brigadier's argument types: integers in a range, single words and quoted strings.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.CommandContext
import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.StringReader

interface ArgumentType<T> {
    fun parse(reader: StringReader): T
}

class IntegerArgumentType private constructor(private val min: Int, private val max: Int) : ArgumentType<Int> {
    override fun parse(reader: StringReader): Int {
        // Reads a whole word, where Brigadier's readInt stops at the first non-number character.
        val word = reader.readWord()
        val value = word.toIntOrNull() ?: throw CommandSyntaxException("Invalid integer '$word'")
        if (value < min) throw CommandSyntaxException("Integer must not be less than $min, found $value")
        if (value > max) throw CommandSyntaxException("Integer must not be more than $max, found $value")
        return value
    }

    companion object {
        fun integer(min: Int, max: Int) = IntegerArgumentType(min, max)

        fun getInteger(context: CommandContext<*>, name: String) = context.arguments[name] as Int
    }
}

class StringArgumentType private constructor(private val quotable: Boolean) : ArgumentType<String> {
    override fun parse(reader: StringReader): String {
        // Brigadier also opens quoted strings with a single quote; this stub only with '"'.
        if (quotable && reader.peek() == '"') {
            reader.read()
            val text = reader.readUntil('"')
            if (reader.read() != '"') throw CommandSyntaxException("Unclosed quoted string")
            return text
        }
        return reader.readWord().ifEmpty { throw CommandSyntaxException("Expected a word") }
    }

    companion object {
        /** Everything up to the next space, Korean text included. */
        fun word() = StringArgumentType(false)

        /** A word, or a "quoted string" that may hold spaces. */
        fun string() = StringArgumentType(true)

        fun getString(context: CommandContext<*>, name: String) = context.arguments[name] as String
    }
}
