// Stand-in for Brigadier's ArgumentType: parses the rest of the input.
package com.mojang.brigadier.arguments;
public interface ArgumentType<T> {
  T parse(String input) throws com.mojang.brigadier.exceptions.CommandSyntaxException;
}
