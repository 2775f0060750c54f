// Stand-in for NeoForge's DeferredRegister: fills the registry on RegisterEvent.
package net.neoforged.neoforge.registries;
import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
public class DeferredRegister<T> {
  private final Registry<T> registry;
  private final String namespace;
  private final Map<DeferredHolder<T, T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
  private DeferredRegister(Registry<T> registry, String namespace) { this.registry = registry; this.namespace = namespace; }
  public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) { return new DeferredRegister<>(registry, namespace); }
  public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
    DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
    entries.put((DeferredHolder<T, T>) holder, supplier);
    return holder;
  }
  public void register(net.neoforged.bus.api.IEventBus modBus) {
    // Registers every entry on each RegisterEvent; NeoForge acts only on the event for this
    // register's registry.
    modBus.addListener(RegisterEvent.class, e -> entries.forEach((holder, supplier) -> holder.value = Registry.register(registry, holder.id, supplier.get())));
  }
}
