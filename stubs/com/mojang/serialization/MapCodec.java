// Stand-in for DataFixerUpper's MapCodec: decodes a Gson JSON object only.
package com.mojang.serialization;
import java.util.function.Function;
public interface MapCodec<A> {
  A decode(com.google.gson.JsonObject object);
  default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) { return o -> to.apply(decode(o)); }
}
