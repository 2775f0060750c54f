// Stand-in for NeoForge's PayloadRegistrar.
package net.neoforged.neoforge.network.registration;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
public class PayloadRegistrar {
  /**
   * NeoForge takes a codec over RegistryFriendlyByteBuf here, while this stub takes
   * FriendlyByteBuf.
   */
  public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec,
      net.neoforged.neoforge.network.handling.IPayloadHandler<T> handler) {
    PacketDistributor.TO_CLIENT.put(type, new PacketDistributor.ToClient<>(codec, handler));
    return this;
  }
}
