// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent, written from KEI's calls: marks events of the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
