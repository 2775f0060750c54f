// Stand-in for Mob Champions' config: lists cached until clearCache().
package mobchampions.config;
import java.util.List;
public final class ConfigHandler {
  public static final Common COMMON = new Common();
  public static final class Common {
    public final Value championWhitelistMobs = new Value("championWhitelist"), armors = new Value("armorList"), weapons = new Value("weaponList");
  }
  public static final class Value {
    private final String key;
    private List<String> cached;
    Value(String key) { this.key = key; }
    public List<String> get() throws java.io.IOException {
      if (cached == null) {
        var path = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("mobchampions-common.toml");
        cached = new com.electronwill.nightconfig.toml.TomlParser().parse(java.nio.file.Files.readString(path)).getOrElse(key, List.of());
      }
      return cached;
    }
    public void clearCache() { cached = null; }
  }
}
