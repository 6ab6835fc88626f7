// Stand-in for the game window: its GUI-scaled size and title.
package com.mojang.blaze3d.platform;

public class Window {
    private int guiWidth;
    private int guiHeight;
    private String title = "";

    public Window(int guiWidth, int guiHeight) {
        setGuiScaledSize(guiWidth, guiHeight);
    }

    /** Host side: the size screens are laid out at. */
    public void setGuiScaledSize(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
    }

    public int getGuiScaledWidth() {
        return guiWidth;
    }

    public int getGuiScaledHeight() {
        return guiHeight;
    }

    public void setTitle(String title) {
        // This only stores the text, whereas the game's Window also passes the title to GLFW.
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
