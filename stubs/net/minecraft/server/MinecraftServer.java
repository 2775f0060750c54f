// Stand-in for Minecraft's MinecraftServer: one level, posting NeoForge's events.
package net.minecraft.server;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.*;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.*;
public class MinecraftServer {
  private final Path worldDir;
  private final ServerLevel overworld = new ServerLevel();
  private final Commands commands = new Commands();
  private int tickCount;
  public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }
  private static void post(Event event) { NeoForge.EVENT_BUS.post(event); }
  public void start() { post(new RegisterCommandsEvent(commands.getDispatcher())); post(new ServerStartingEvent(this)); }
  /**
   * Only LevelEvent.Unload is posted; NeoForge's server also posts ServerStoppingEvent and
   * ServerStoppedEvent.
   */
  public void stopServer() { post(new LevelEvent.Unload(overworld)); }
  public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
  public ServerLevel overworld() { return overworld; }
  public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
  public int getTickCount() { return tickCount; }
  public Commands getCommands() { return commands; }
  public void placeNewPlayer(ServerPlayer player) { overworld.addFreshEntity(player); post(new PlayerEvent.PlayerLoggedInEvent(player)); }
  public void remove(ServerPlayer player) { post(new PlayerEvent.PlayerLoggedOutEvent(player)); player.discard(); }
  /**
   * No ServerTickEvent.Pre or level tick events are posted, unlike NeoForge's server.
   */
  public void tickServer() {
    tickCount++;
    overworld.tickTime();
    for (ServerPlayer player : overworld.players()) {
      player.tickCount++;
      post(new PlayerTickEvent.Pre(player));
      post(new PlayerTickEvent.Post(player));
    }
    post(new ServerTickEvent.Post(this));
  }
}
