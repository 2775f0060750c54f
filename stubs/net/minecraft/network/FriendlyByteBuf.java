// Stand-in for Minecraft's FriendlyByteBuf.
package net.minecraft.network;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
public class FriendlyByteBuf {
  private final ByteBuffer out = ByteBuffer.allocate(1 << 20);
  private ByteBuffer in;
  /**
   * Only bytes written before the first read are ever readable, unlike Minecraft's buffer with its
   * live writer index.
   */
  private ByteBuffer in() { return in != null ? in : (in = out.duplicate().flip()); }
  public FriendlyByteBuf writeInt(int value) { out.putInt(value); return this; }
  public int readInt() { return in().getInt(); }
  public FriendlyByteBuf writeBoolean(boolean value) { out.put((byte) (value ? 1 : 0)); return this; }
  public boolean readBoolean() { return in().get() != 0; }
  public FriendlyByteBuf writeUtf(String value) {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    out.putInt(bytes.length).put(bytes);
    return this;
  }
  public String readUtf() {
    byte[] bytes = new byte[readInt()];
    in().get(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
