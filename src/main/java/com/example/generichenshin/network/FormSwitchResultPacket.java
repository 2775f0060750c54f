/*
 * Reports the outcome of a form switch request to the client as a success flag followed by a
 * message. Both are written and read in that order, and the client handler shows only non-empty
 * messages.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: whether a requested form switch went through; the client shows the message. */
public record FormSwitchResultPacket(boolean success, String message) implements CustomPacketPayload {

    public static final Type<FormSwitchResultPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MOD_ID, "form_switch_result"));
    /**
     * An empty message, not null, is how the server sends a result with nothing to show.
     */
    public static final StreamCodec<FriendlyByteBuf, FormSwitchResultPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeBoolean(packet.success).writeUtf(packet.message),
            buf -> new FormSwitchResultPacket(buf.readBoolean(), buf.readUtf()));

    @Override
    public Type<FormSwitchResultPacket> type() {
        return TYPE;
    }
}
