// Stand-in for NeoForge's net.neoforged.neoforge.common.extensions.ILevelExtension, written from KEI's calls: here the
// home of Level.fuelValues() (1.21.2 on), so Level stays one file.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.FuelValues;

public interface ILevelExtension {
    /** The fuels of this level's registries and features. */
    default FuelValues fuelValues() {
        Level level = (Level) this;
        return FuelValues.vanillaBurnTimes(level.registryAccess(), level.enabledFeatures());
    }
}
