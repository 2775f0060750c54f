// Stand-in for NeoForge's NeoForge class (the bus is NeoForge's real one).
package net.neoforged.neoforge.common;
public final class NeoForge {
  public static final net.neoforged.bus.api.IEventBus EVENT_BUS = net.neoforged.bus.api.BusBuilder.builder().build();
}
