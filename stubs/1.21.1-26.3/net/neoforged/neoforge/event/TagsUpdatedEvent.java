// Stand-in for NeoForge's net.neoforged.neoforge.event.TagsUpdatedEvent, written from KEI's calls.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
