// Stand-in for NeoForge's PlayerInteractEvent, with RightClickItem.
package net.neoforged.neoforge.event.entity.player;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
public abstract class PlayerInteractEvent extends PlayerEvent {
  private final InteractionHand hand;
  protected PlayerInteractEvent(Player player, InteractionHand hand) { super(player); this.hand = hand; }
  public InteractionHand getHand() { return hand; }
  public net.minecraft.world.item.ItemStack getItemStack() { return getEntity().getItemInHand(hand); }
  public net.minecraft.world.level.Level getLevel() { return getEntity().level(); }
  public static class RightClickItem extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
    public RightClickItem(Player player, InteractionHand hand) { super(player, hand); }
  }
}
