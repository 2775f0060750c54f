// Stand-in for NeoForge's FMLCommonSetupEvent: queued work runs at once.
package net.neoforged.fml.event.lifecycle;
import java.util.concurrent.CompletableFuture;
public class FMLCommonSetupEvent extends net.neoforged.bus.api.Event {
  public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
}
