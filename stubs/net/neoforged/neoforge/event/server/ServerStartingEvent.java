// Stand-in for NeoForge's ServerStartingEvent.
package net.neoforged.neoforge.event.server;
import net.minecraft.server.MinecraftServer;
public class ServerStartingEvent extends net.neoforged.bus.api.Event {
  private final MinecraftServer server;
  public ServerStartingEvent(MinecraftServer server) { this.server = server; }
  public MinecraftServer getServer() { return server; }
}
