// Stand-in for NeoForge's PacketDistributor: runs the client handler through the codec.
package net.neoforged.neoforge.network;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
public final class PacketDistributor {
  public record ToClient<T>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}
  public static final Map<CustomPacketPayload.Type<?>, ToClient<?>> TO_CLIENT = new HashMap<>();
  public static void sendToPlayer(net.minecraft.server.level.ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
    for (CustomPacketPayload p : Stream.concat(Stream.of(payload), Stream.of(payloads)).toList()) {
      ToClient to = Objects.requireNonNull(TO_CLIENT.get(p.type()), "unregistered payload type");
      FriendlyByteBuf buffer = new FriendlyByteBuf();
      to.codec().encode(buffer, p);
      // The handler runs at once with the server player as context; NeoForge sends the packet to
      // the client instead.
      to.handler().handle(to.codec().decode(buffer), () -> player);
    }
  }
}
