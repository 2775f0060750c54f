// Stand-in for Brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;
import com.mojang.brigadier.Command;
import java.util.*;
/**
 * Lacks Brigadier's requires, redirect and build methods.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
  public final String name;
  public final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
  public Command<S> command;
  ArgumentBuilder(String name) { this.name = name; }
  public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return (T) this; }
  public T executes(Command<S> command) { this.command = command; return (T) this; }
}
