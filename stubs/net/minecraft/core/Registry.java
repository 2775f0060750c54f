// Stand-in for Minecraft's Registry (a DefaultedRegistry when given a default).
package net.minecraft.core;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
public class Registry<T> {
  private final Map<ResourceLocation, T> byId = new HashMap<>();
  private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
  private final ResourceLocation defaultId;
  public Registry(ResourceLocation defaultId, T defaultValue) {
    this.defaultId = defaultId;
    if (defaultValue != null) register(this, defaultId, defaultValue);
  }
  /**
   * A duplicate id silently overwrites here, whereas Minecraft's registries throw; this stub never
   * freezes either.
   */
  public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
    registry.byId.put(id, value);
    registry.byValue.put(value, id);
    return value;
  }
  public T get(ResourceLocation id) { return byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId)); }
  public ResourceLocation getKey(T value) { return byValue.getOrDefault(value, defaultId); }
  public Holder<T> wrapAsHolder(T value) { return Holder.direct(value); }
}
