// Stand-in for Mob Champions: writes its default config when none exists.
package mobchampions;
import java.nio.file.*;
@net.neoforged.fml.common.Mod("mobchampions")
public final class MobChampions {
  public MobChampions(net.neoforged.bus.api.IEventBus modBus) throws java.io.IOException {
    Path config = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("mobchampions-common.toml");
    if (Files.exists(config)) return;
    Files.createDirectories(config.getParent());
    Files.writeString(config, "championWhitelist = []\narmorList = []\n");
  }
}
