// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet, written from KEI's calls. The stand-in has one flag, vanilla.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(0);
    final long mask;

    FeatureFlagSet(long mask) {
        this.mask = mask;
    }

    public static FeatureFlagSet of() { return EMPTY; }

    /**
     * Compares masks only; Minecraft also checks the flag universe.
     */
    public boolean isSubsetOf(FeatureFlagSet other) { return (mask & ~other.mask) == 0; }

    public boolean isEmpty() { return mask == 0; }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet f && f.mask == mask; }

    @Override public int hashCode() { return Long.hashCode(mask); }
}
