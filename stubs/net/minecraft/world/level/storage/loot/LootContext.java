// Stand-in for Minecraft's LootContext.
package net.minecraft.world.level.storage.loot;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
public record LootContext(net.minecraft.server.level.ServerLevel getLevel, java.util.Map<LootContextParam<?>, Object> params) {
  public <T> T getParamOrNull(LootContextParam<T> param) { return (T) params.get(param); }
}
