/*
 * Builds the Brigadier command trees for tournaments, original-style contests and ribbon grants,
 * and registers them twice: once under English literals and once under Korean ones. Each builder
 * picks its subcommand words from the isKorean flag, so both languages share the same argument
 * names, permission checks and handlers. Handlers parse arguments, call TournamentManager,
 * OriginalContestManager or RibbonService, and send the returned text back through Chat.
 * Management subcommands need permission level 2, while join, leave, status, moves and appeal are
 * open to any source, though most of those require the source to be a player.
 */
package com.example.contestsystem.command

import com.example.contestsystem.battle.TournamentManager
import com.example.contestsystem.contest.OriginalContestManager
import com.example.contestsystem.data.ContestCategory
import com.example.contestsystem.data.ContestRank
import com.example.contestsystem.reward.RibbonService
import com.example.contestsystem.util.Chat
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.commands.arguments.EntityArgument
import net.minecraft.server.level.ServerPlayer

object ContestCommands {
    /**
     * Registers two root literals whose subtrees come from the same helper methods. The flag
     * passed to each helper only changes literal words and a few message strings, so a behaviour
     * change in a helper applies to both languages at once.
     */
    fun register(dispatcher: CommandDispatcher<CommandSourceStack>) {
        dispatcher.register(
            Commands.literal("contest")
                .then(registerTournament("tournament", false))
                .then(registerOriginalContest("original", false))
                .then(registerRibbon("ribbon", false))
        )
        // Same three subtrees as above under Korean names; for example, /콘테스트 토너먼트 참가 runs the
        // same join handler as /contest tournament join.
        dispatcher.register(
            Commands.literal("콘테스트")
                .then(registerTournament("토너먼트", true))
                .then(registerOriginalContest("원작", true))
                .then(registerRibbon("리본", true))
        )
    }

    /**
     * Builds the tournament subtree. Each local below selects the Korean or English literal for
     * one subcommand, and the tree shape is otherwise identical for both languages.
     */
    private fun registerTournament(name: String, isKorean: Boolean): LiteralArgumentBuilder<CommandSourceStack> {
        val create = if (isKorean) "생성" else "create"
        val join = if (isKorean) "참가" else "join"
        val leave = if (isKorean) "나가기" else "leave"
        val start = if (isKorean) "시작" else "start"
        val next = if (isKorean) "다음" else "next"
        val status = if (isKorean) "상태" else "status"
        val cancel = if (isKorean) "종료" else "cancel"

        // The admin subcommands create, start, next and cancel carry requires { hasPermission(2)
        // }, which hides and blocks those nodes for sources below level 2. Create takes one word
        // and a size that the argument type limits to 2..64, so /contest tournament create cup 8
        // passes ("cup", 8), and a size of 1 or 65 is rejected before the handler runs.
        return Commands.literal(name)
            .then(
                Commands.literal(create)
                    .requires { it.hasPermission(2) }
                    .then(
                        Commands.argument("name", StringArgumentType.word())
                            .then(
                                Commands.argument("size", IntegerArgumentType.integer(2, 64))
                                    .executes { ctx ->
                                        Chat.info(
                                            ctx.source,
                                            TournamentManager.create(
                                                StringArgumentType.getString(ctx, "name"),
                                                IntegerArgumentType.getInteger(ctx, "size")
                                            )
                                        )
                                        // Returning 1 reports success to Brigadier whatever create
                                        // replied; the manager's message text is the only feedback
                                        // when creation is refused.
                                        1
                                    }
                            )
                    )
            )
            .then(
                Commands.literal(join)
                    .executes { ctx ->
                        val player: ServerPlayer = ctx.source.playerOrException
                        // playerOrException throws a command exception when the source is not a
                        // player, such as the console, so join only works for players.
                        Chat.info(ctx.source, TournamentManager.join(player))
                        1
                    }
            )
            .then(
                Commands.literal(leave)
                    .executes { ctx ->
                        val player: ServerPlayer = ctx.source.playerOrException
                        // Leave has the same player requirement as join, and the manager's reply
                        // is relayed unchanged.
                        Chat.info(ctx.source, TournamentManager.leave(player))
                        1
                    }
            )
            .then(
                Commands.literal(start)
                    .requires { it.hasPermission(2) }
                    .executes { ctx ->
                        val player = runCatching { ctx.source.playerOrException }.getOrNull()
                        // Start may run from the console, so runCatching turns a missing player
                        // into null instead of failing. The manager also receives the full list of
                        // online players alongside it.
                        Chat.info(ctx.source, TournamentManager.start(player, ctx.source.server.playerList.players))
                        1
                    }
            )
            .then(
                Commands.literal(next)
                    .requires { it.hasPermission(2) }
                    .executes { ctx ->
                        Chat.info(ctx.source, TournamentManager.startPendingMatches(ctx.source.server.playerList.players))
                        // The result is always 1; whether any pending match actually started is
                        // visible only in the message sent above.
                        1
                    }
            )
            .then(
                Commands.literal(status)
                    .executes { ctx ->
                        TournamentManager.status(ctx.source.server).forEach { Chat.info(ctx.source, it) }
                        // Status may return several lines, and each one is sent as its own chat
                        // message.
                        1
                    }
            )
            .then(
                Commands.literal(cancel)
                    .requires { it.hasPermission(2) }
                    .executes { ctx ->
                        Chat.info(ctx.source, TournamentManager.cancel())
                        // Cancel passes no arguments, so it acts on the manager's current state
                        // rather than on a named tournament.
                        1
                    }
            )
    }

    /**
     * Builds the original-contest subtree the same way as the tournament one. joinHelp is the
     * error text shown when join is typed without its slot.
     */
    private fun registerOriginalContest(name: String, isKorean: Boolean): LiteralArgumentBuilder<CommandSourceStack> {
        val create = if (isKorean) "생성" else "create"
        val join = if (isKorean) "참가" else "join"
        val leave = if (isKorean) "나가기" else "leave"
        val start = if (isKorean) "시작" else "start"
        val moves = if (isKorean) "기술" else "moves"
        val appeal = if (isKorean) "어필" else "appeal"
        val status = if (isKorean) "상태" else "status"
        val cancel = if (isKorean) "종료" else "cancel"
        val joinHelp = if (isKorean) {
            "파티 슬롯이 필요합니다. /콘테스트 원작 참가 <partySlot>"
        } else {
            "Party slot is required. /contest original join <partySlot>"
        }

        // Create expects four arguments in order: <name> <category> <rank> <rounds>. The first
        // three are single words, and rounds is limited to 1..5 by the argument type.
        return Commands.literal(name)
            .then(
                Commands.literal(create)
                    .requires { it.hasPermission(2) }
                    .then(
                        Commands.argument("name", StringArgumentType.word())
                            .then(
                                Commands.argument("category", StringArgumentType.word())
                                    .then(
                                        Commands.argument("rank", StringArgumentType.word())
                                            .then(
                                                Commands.argument("rounds", IntegerArgumentType.integer(1, 5))
                                                    .executes { ctx ->
                                                        val contestName = StringArgumentType.getString(ctx, "name")
                                                        // Category and rank arrive as free words and are
                                                        // converted by fromString, so any handling of an
                                                        // unrecognised word happens in those functions, not
                                                        // in the command tree.
                                                        val category = ContestCategory.fromString(
                                                            StringArgumentType.getString(ctx, "category")
                                                        )
                                                        val rank = ContestRank.fromString(
                                                            StringArgumentType.getString(ctx, "rank")
                                                        )
                                                        // Because of the 1..5 bound, Brigadier rejects
                                                        // values such as 0 or 6 before this line runs.
                                                        val rounds = IntegerArgumentType.getInteger(ctx, "rounds")
                                                        Chat.info(
                                                            ctx.source,
                                                            OriginalContestManager.create(contestName, category, rank, rounds)
                                                        )
                                                        1
                                                    }
                                            )
                                    )
                            )
                    )
            )
            .then(
                Commands.literal(join)
                    .executes { ctx ->
                        Chat.error(ctx.source, joinHelp)
                        // Join without a slot is its own executable node, so the player sees
                        // joinHelp instead of Brigadier's generic incomplete-command error.
                        // Returning 0 marks that run as unsuccessful.
                        0
                    }
                    .then(
                        Commands.argument("partySlot", IntegerArgumentType.integer(1, 6))
                            .executes { ctx ->
                                val player: ServerPlayer = ctx.source.playerOrException
                                // partySlot is 1-based and limited to 1..6 by the argument type,
                                // and it is forwarded exactly as typed.
                                val slot = IntegerArgumentType.getInteger(ctx, "partySlot")
                                Chat.info(ctx.source, OriginalContestManager.join(player, slot))
                                1
                            }
                    )
            )
            .then(
                Commands.literal(leave)
                    .executes { ctx ->
                        Chat.info(ctx.source, OriginalContestManager.leave(ctx.source.playerOrException))
                        // Leave resolves the player inline, so a non-player source fails with
                        // Brigadier's exception before the manager is called.
                        1
                    }
            )
            .then(
                Commands.literal(start)
                    .requires { it.hasPermission(2) }
                    .executes { ctx ->
                        val player = runCatching { ctx.source.playerOrException }.getOrNull()
                        // As with tournament start, the console may run this and yields a null
                        // player. Unlike tournament start, no online player list is passed.
                        Chat.info(ctx.source, OriginalContestManager.start(player))
                        1
                    }
            )
            .then(
                Commands.literal(moves)
                    .executes { ctx ->
                        OriginalContestManager.showMoves(ctx.source.playerOrException)
                            .forEach { Chat.info(ctx.source, it) }
                        // The moves listing can span several lines, each sent separately.
                        1
                    }
            )
            .then(
                Commands.literal(appeal)
                    .then(
                        Commands.argument("moveSlot", IntegerArgumentType.integer(1, 4))
                            .executes { ctx ->
                                val player: ServerPlayer = ctx.source.playerOrException
                                // moveSlot is limited to 1..4 by the argument type and is
                                // forwarded unchanged.
                                val moveSlot = IntegerArgumentType.getInteger(ctx, "moveSlot")
                                // Appeal has no executor on its bare literal, so typing it without
                                // a slot leaves Brigadier to report an incomplete command.
                                Chat.info(ctx.source, OriginalContestManager.appeal(player, moveSlot))
                                1
                            }
                    )
            )
            .then(
                Commands.literal(status)
                    .executes { ctx ->
                        OriginalContestManager.status(ctx.source.server)
                            .forEach { Chat.info(ctx.source, it) }
                        // Status needs no permission and no player, since it only reads from the
                        // server, so it also works from the console.
                        1
                    }
            )
            .then(
                Commands.literal(cancel)
                    .requires { it.hasPermission(2) }
                    .executes { ctx ->
                        Chat.info(ctx.source, OriginalContestManager.cancel())
                        1
                    }
            )
    }

    /**
     * Builds the ribbon subtree. Here the permission check sits on the root literal, so every
     * ribbon subcommand needs level 2.
     */
    private fun registerRibbon(name: String, isKorean: Boolean): LiteralArgumentBuilder<CommandSourceStack> {
        val give = if (isKorean) "지급" else "give"
        val ok = if (isKorean) "리본 지급 완료" else "Ribbon granted."
        val fail = if (isKorean) "리본 지급 실패" else "Failed to grant ribbon."

        // Arguments follow the order player, partySlot (1..6), markId. markId uses
        // StringArgumentType.string(), so it may be given in quotes, as in /contest ribbon give
        // <player> 2 "<id>", to include characters a bare word does not allow.
        return Commands.literal(name)
            .requires { it.hasPermission(2) }
            .then(
                Commands.literal(give)
                    .then(
                        Commands.argument("player", EntityArgument.player())
                            .then(
                                Commands.argument("partySlot", IntegerArgumentType.integer(1, 6))
                                    .then(
                                        Commands.argument("markId", StringArgumentType.string())
                                            .executes { ctx ->
                                                val target = EntityArgument.getPlayer(ctx, "player")
                                                // EntityArgument.player() accepts a name or selector
                                                // that must resolve to exactly one player, and
                                                // getPlayer throws when none matches.
                                                val slot = IntegerArgumentType.getInteger(ctx, "partySlot")
                                                val markId = StringArgumentType.getString(ctx, "markId")
                                                // giveById reports its outcome as a Boolean, which
                                                // selects the localized ok or fail text.
                                                val success = RibbonService.giveById(target, slot, markId)
                                                if (success) Chat.info(ctx.source, ok) else Chat.error(ctx.source, fail)
                                                // The command still returns 1 after a failed grant;
                                                // only the error message tells the two outcomes
                                                // apart.
                                                1
                                            }
                                    )
                            )
                    )
            )
    }
}
