// Stand-in for DataFixerUpper's Codec: decodes Gson JSON only.
package com.mojang.serialization;
public interface Codec<A> {
  A decode(com.google.gson.JsonElement json);
  default MapCodec<A> fieldOf(String name) { return object -> decode(object.get(name)); }
}
