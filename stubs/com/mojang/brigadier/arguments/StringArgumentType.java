// Stand-in for Brigadier's StringArgumentType: greedy strings only.
package com.mojang.brigadier.arguments;
public class StringArgumentType implements ArgumentType<String> {
  public static StringArgumentType greedyString() { return new StringArgumentType(); }
  public static String getString(com.mojang.brigadier.context.CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
  /**
   * Takes a String, not Brigadier's StringReader.
   */
  @Override public String parse(String input) { return input; }
}
