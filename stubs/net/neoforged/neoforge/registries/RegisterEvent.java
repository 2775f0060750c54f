// Stand-in for NeoForge's RegisterEvent.
package net.neoforged.neoforge.registries;
public class RegisterEvent extends net.neoforged.bus.api.Event {}
