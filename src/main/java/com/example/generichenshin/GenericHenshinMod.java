/*
 * Wires the mod into NeoForge. The constructor adds a payload listener on the mod bus, and on the
 * game bus it registers HenshinService's static handlers and a command listener. Payload
 * registration, under version "1", installs three server-to-client handlers. Two of them store the
 * synced form list and kick mode in static fields of the payload classes. The third shows a
 * non-empty switch result in chat. Command registration builds /henshin with transform, cycle,
 * save and forms subcommands, each bound to a HenshinService method that may return a message,
 * plus switch, whose greedy argument takes the rest of the line as the form.
 */
package com.example.generichenshin;

import com.example.generichenshin.network.FormListSyncPacket;
import com.example.generichenshin.network.FormSwitchResultPacket;
import com.example.generichenshin.network.KickModeSyncPacket;
import com.example.generichenshin.service.HenshinService;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// NeoForge mod entry: payloads, HenshinService's handlers, /henshin.
@Mod(GenericHenshinMod.MOD_ID)
public final class GenericHenshinMod {

    public static final String MOD_ID = "generic_henshin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public GenericHenshinMod(IEventBus modBus) {
        // RegisterPayloadHandlersEvent fires on the mod bus, while command registration and the
        // service's handlers listen on the game bus.
        modBus.addListener(GenericHenshinMod::onRegisterPayloads);
        NeoForge.EVENT_BUS.register(HenshinService.class);
        NeoForge.EVENT_BUS.addListener(GenericHenshinMod::onRegisterCommands);
        LOGGER.info("Generic Henshin loaded: form switching, form weapons and /henshin registered.");
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Client handlers keep the synced state in the payload classes for client code.
        event.registrar("1")
                .playToClient(FormListSyncPacket.TYPE, FormListSyncPacket.STREAM_CODEC,
                        (packet, context) -> FormListSyncPacket.client = packet)
                .playToClient(KickModeSyncPacket.TYPE, KickModeSyncPacket.STREAM_CODEC,
                        (packet, context) -> KickModeSyncPacket.clientKickMode = packet.kickMode())
                .playToClient(FormSwitchResultPacket.TYPE, FormSwitchResultPacket.STREAM_CODEC, (packet, context) -> {
                    // A result without text shows nothing on the client, so the server can report
                    // an outcome silently.
                    if (!packet.message().isEmpty()) {
                        context.player().displayClientMessage(Component.literal(packet.message()), false);
                    }
                });
    }

    /** Each subcommand sends its message, if any, to the player. */
    private static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("henshin");
        Map.<String, Function<ServerPlayer, Component>>of(
                "transform", HenshinService::transform,
                "cycle", HenshinService::cycleForm,
                "save", HenshinService::saveWeapons,
                "forms", HenshinService::listForms
        ).forEach((name, action) -> root.then(Commands.literal(name)
                .executes(ctx -> reply(ctx.getSource().getPlayerOrException(), action))));
        // switch answers with a FormSwitchResultPacket
        root.then(Commands.literal("switch").then(Commands.argument("form", StringArgumentType.greedyString())
                .executes(ctx -> reply(ctx.getSource().getPlayerOrException(), player -> {
                    // Returning null makes reply send no chat message of its own.
                    HenshinService.handleSwitchRequest(player, StringArgumentType.getString(ctx, "form"));
                    return null;
                }))));
        event.getDispatcher().register(root);
    }

    /**
     * Runs the action for the player and sends its message only when it is non-null. The return
     * value 1 tells Brigadier the command succeeded whatever the action did. The callers'
     * getPlayerOrException makes a non-player source fail before this is reached.
     */
    private static int reply(ServerPlayer player, Function<ServerPlayer, Component> action) {
        Component message = action.apply(player);
        if (message != null) player.sendSystemMessage(message);
        return 1;
    }
}
