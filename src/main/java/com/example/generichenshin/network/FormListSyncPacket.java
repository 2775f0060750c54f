/*
 * Carries the form ids available with the worn belt and the current form from server to client.
 * The client handler replaces the volatile client field with each packet received. That field
 * starts as an empty list with no current form, and volatile lets other threads see each
 * replacement.
 */
package com.example.generichenshin.network;

import com.example.generichenshin.GenericHenshinMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: the forms available with the worn belt and the current one (null without a belt). */
public record FormListSyncPacket(List<String> forms, String current) implements CustomPacketPayload {

    public static final Type<FormListSyncPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(GenericHenshinMod.MOD_ID, "form_list_sync"));
    /**
     * Wire format: an int count, that many UTF strings, then a presence flag followed by the
     * current id only when it is non-null. The reader consumes the fields in exactly this order.
     */
    public static final StreamCodec<FriendlyByteBuf, FormListSyncPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
        buf.writeInt(packet.forms.size());
        packet.forms.forEach(buf::writeUtf);
        buf.writeBoolean(packet.current != null);
        if (packet.current != null) buf.writeUtf(packet.current);
    }, buf -> {
        List<String> forms = new ArrayList<>();
        for (int i = buf.readInt(); i > 0; i--) forms.add(buf.readUtf());
        return new FormListSyncPacket(forms, buf.readBoolean() ? buf.readUtf() : null);
    });

    /** Client side: the last list received. */
    public static volatile FormListSyncPacket client = new FormListSyncPacket(List.of(), null);

    @Override
    public Type<FormListSyncPacket> type() {
        return TYPE;
    }
}
