// Stand-in for NeoForge's mod loader: builds the mod bus, constructs the mods, posts start-up events.
package net.neoforged.fml;
import net.neoforged.bus.api.*;
public final class ModLoader {
  public static IEventBus load(java.nio.file.Path gameDir, Class<?>... mods) throws ReflectiveOperationException {
    System.getProperties().putIfAbsent("log4j2.level", "INFO");
    net.neoforged.fml.loading.FMLPaths.loadAbsolutePaths(gameDir);
    IEventBus modBus = BusBuilder.builder().build();
    // Only a constructor taking just the bus works; NeoForge also injects ModContainer and Dist.
    for (Class<?> mod : mods) mod.getConstructor(IEventBus.class).newInstance(modBus);
    modBus.post(new net.neoforged.neoforge.registries.RegisterEvent());
    modBus.post(new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent());
    modBus.post(new net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent());
    return modBus;
  }
}
