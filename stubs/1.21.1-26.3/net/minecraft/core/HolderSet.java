// Stand-in for Minecraft's net.minecraft.core.HolderSet, written from KEI's calls: direct lists and named tags.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

/**
 * Every set here is backed by one immutable list: a direct set copies its holders, and a named tag
 * set starts empty and gets its list only when the registry binds tags.
 */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() { return contents().stream(); }

    default int size() { return contents().size(); }

    default Holder<T> get(int index) { return contents().get(index); }

    default boolean contains(Holder<T> holder) {
        for (Holder<T> h : contents()) if (h == holder || h.value() == holder.value()) return true;
        return false;
    }

    default Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }

    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return direct(List.of(holders)); }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        List<Holder<T>> copy = List.copyOf(holders);
        return () -> copy;
    }

    static <T> HolderSet<T> empty() { return direct(List.of()); }

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        List<Holder<T>> contents = List.of();

        Named(TagKey<T> key) { this.key = key; }

        public TagKey<T> key() { return key; }

        @Override public List<Holder<T>> contents() { return contents; }

        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }

        @Override public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
