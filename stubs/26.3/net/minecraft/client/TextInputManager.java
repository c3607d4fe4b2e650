// Stand-in for Minecraft's net.minecraft.client.TextInputManager (26.3: focus changes name their owner), written from KEI's
// calls: which text field has the focus (text input, the IME on) and the area of its caret. It keeps what it is told.
package net.minecraft.client;

public class TextInputManager {
    private Object owner;
    private int[] area;

    /** A field gains the focus, or gives it up (only the owner's loss counts). */
    public void onTextInputFocusChange(Object owner, boolean focused) {
        if (focused) {
            this.owner = owner;
        } else if (this.owner == owner) {
            this.owner = null;
        }
    }

    public void setTextInputArea(int x0, int y0, int x1, int y1) {
        area = new int[] {x0, y0, x1, y1};
    }

    /** Stand-in: "textinput on|off [x0 y0 x1 y1]". */
    @Override
    public String toString() {
        return "textinput " + (owner != null ? "on" : "off") + (area == null ? "" : " " + area[0] + " " + area[1] + " " + area[2] + " " + area[3]);
    }
}
