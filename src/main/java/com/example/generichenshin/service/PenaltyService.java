/*
 * Sends the transform line at random. nextDouble returns a value in [0, 1), so a chance of 0.3
 * sends it on about three calls in ten, 0 never sends it and 1 or more sends it every time.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.config.HenshinConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PenaltyService {

    private PenaltyService() {}

    /** Sends the transform line with the chance set in settings.json. */
    public static void maybePlayTransformLine(ServerPlayer player) {
        if (player.getRandom().nextDouble() < HenshinConfig.getTransformLineChance()) {
            player.sendSystemMessage(Component.translatable("message.generic_henshin.transform_line"));
        }
    }
}
