// Stand-in for NeoForge's DeferredHolder.
package net.neoforged.neoforge.registries;
public class DeferredHolder<R, T extends R> implements java.util.function.Supplier<T> {
  final net.minecraft.resources.ResourceLocation id;
  T value;
  DeferredHolder(net.minecraft.resources.ResourceLocation id) { this.id = id; }
  @Override public T get() {
    // Only the DeferredRegister listener sets the value; NeoForge's holder looks it up in the
    // registry instead.
    if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
    return value;
  }
}
