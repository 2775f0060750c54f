// Stand-in for Minecraft's MutableComponent: keys come from assets/<namespace>/lang/en_us.json.
package net.minecraft.network.chat;
import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.util.*;
public class MutableComponent implements Component {
  private static final Map<String, Map<?, ?>> LANGUAGES = new HashMap<>();
  private final String text;
  private final Object[] args; // null for a literal
  private final List<Component> siblings = new ArrayList<>();
  MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }
  public MutableComponent append(String text) { return append(Component.literal(text)); }
  public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
  @Override public MutableComponent copy() { MutableComponent copy = new MutableComponent(text, args); copy.siblings.addAll(siblings); return copy; }
  @Override public String getString() {
    StringBuilder out = new StringBuilder(args == null ? text : translate());
    siblings.forEach(s -> out.append(s.getString()));
    return out.toString();
  }
  private String translate() {
    String[] parts = text.split("\\.");
    // Each key is looked up in the en_us file of its second dot-separated part, cached per
    // namespace, and no other language is read.
    Object pattern = parts.length < 2 ? null : LANGUAGES.computeIfAbsent(parts[1], MutableComponent::load).get(text);
    return pattern == null ? text : String.format((String) pattern, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
  }
  private static Map<?, ?> load(String namespace) {
    var in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
    return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8), Map.class);
  }
}
