// Stand-in for NeoForge's FMLPaths: the config folder of the game folder.
package net.neoforged.fml.loading;
import java.nio.file.Path;
public enum FMLPaths {
  CONFIGDIR;
  private static Path gameDir = Path.of(".");
  public static void loadAbsolutePaths(Path rootPath) { gameDir = rootPath.toAbsolutePath(); }
  public Path get() { return gameDir.resolve("config"); }
}
