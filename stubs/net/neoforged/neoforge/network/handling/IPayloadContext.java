// Stand-in for NeoForge's IPayloadContext: the player a payload reached.
package net.neoforged.neoforge.network.handling;
public interface IPayloadContext {
  net.minecraft.world.entity.player.Player player();
}
