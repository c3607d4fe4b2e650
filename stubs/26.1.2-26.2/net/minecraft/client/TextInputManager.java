// Stand-in for Minecraft's net.minecraft.client.TextInputManager (26.1), written from KEI's calls: whether a text field has
// the focus (text input, the IME on) and the area of its caret (where the IME window goes). It keeps what it is told.
package net.minecraft.client;

public class TextInputManager {
    private boolean focused;
    private int[] area;

    public void onTextInputFocusChange(boolean focused) {
        this.focused = focused;
    }

    public void setTextInputArea(int x0, int y0, int x1, int y1) {
        area = new int[] {x0, y0, x1, y1};
    }

    /** Stand-in: "textinput on|off [x0 y0 x1 y1]". */
    @Override
    public String toString() {
        return "textinput " + (focused ? "on" : "off") + (area == null ? "" : " " + area[0] + " " + area[1] + " " + area[2] + " " + area[3]);
    }
}
