// Stand-in for Mob Champions' champion data.
package mobchampions.attachments;
import java.util.*;
import net.minecraft.world.entity.Entity;
public final class MobChampionDataAttachment {
  public enum Rank { COMMON, UNCOMMON, RARE, EPIC, LEGENDARY }
  public record ChampionData(Rank getRank) {}
  private static final Map<Entity, ChampionData> DATA = new WeakHashMap<>();
  public static Optional<ChampionData> getData(Entity entity) { return Optional.ofNullable(DATA.get(entity)); }
  public static void setData(Entity entity, Rank rank) { DATA.put(entity, new ChampionData(rank)); }
}
