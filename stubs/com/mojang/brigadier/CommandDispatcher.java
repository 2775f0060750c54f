// Stand-in for Brigadier's CommandDispatcher: an argument node takes the rest of the input.
package com.mojang.brigadier;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
public class CommandDispatcher<S> {
  private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");
  public void register(LiteralArgumentBuilder<S> command) { root.then(command); }
  public int execute(String input, S source) throws CommandSyntaxException {
    Map<String, Object> arguments = new HashMap<>();
    ArgumentBuilder<S, ?> node = root;
    for (String rest = input.strip(); !rest.isEmpty(); ) {
      String word = rest.split(" ", 2)[0];
      ArgumentBuilder<S, ?> next = null;
      for (ArgumentBuilder<S, ?> child : node.arguments) {
        if (child instanceof RequiredArgumentBuilder ? next == null : child.name.equals(word)) next = child;
      }
      // Errors here are plain strings, whereas Brigadier throws its built-in dispatcher exceptions
      // with its own wording.
      if (next == null) throw new CommandSyntaxException("Unknown command at: " + rest);
      if (next instanceof RequiredArgumentBuilder<?, ?> argument) arguments.put(argument.name, argument.type.parse(rest));
      rest = next instanceof RequiredArgumentBuilder ? "" : rest.substring(word.length()).strip();
      node = next;
    }
    if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + input);
    return node.command.run(new com.mojang.brigadier.context.CommandContext<>(source, arguments));
  }
}
