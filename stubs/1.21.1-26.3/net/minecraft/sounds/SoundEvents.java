// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents, written from KEI's calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.StandInIds;

public class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK =
            Holder.direct(SoundEvent.createVariableRangeEvent(StandInIds.mc("ui.button.click")));
}
