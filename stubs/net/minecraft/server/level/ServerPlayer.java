// Stand-in for Minecraft's ServerPlayer: keeps the messages it is sent.
package net.minecraft.server.level;
import net.minecraft.network.chat.Component;
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
  public final java.util.List<Component> messages = new java.util.ArrayList<>();
  public ServerPlayer(ServerLevel level) { super(level); }
  /**
   * Messages are only kept in the list, never sent.
   */
  @Override public void sendSystemMessage(Component message) { messages.add(message); }
  public net.minecraft.commands.CommandSourceStack createCommandSourceStack() { return new net.minecraft.commands.CommandSourceStack(this); }
}
