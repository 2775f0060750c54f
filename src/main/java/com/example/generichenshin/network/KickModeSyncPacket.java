/*
 * Syncs the player's kick mode to the client as a single four-byte int. The client handler copies
 * it into the volatile clientKickMode, which holds 0 until the first packet arrives.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: the player's kick mode. */
public record KickModeSyncPacket(int kickMode) implements CustomPacketPayload {

    public static final Type<KickModeSyncPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MOD_ID, "kick_mode_sync"));
    public static final StreamCodec<FriendlyByteBuf, KickModeSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeInt(packet.kickMode),
            buf -> new KickModeSyncPacket(buf.readInt()));

    /** Client side: the last kick mode received. */
    public static volatile int clientKickMode;

    @Override
    public Type<KickModeSyncPacket> type() {
        return TYPE;
    }
}
