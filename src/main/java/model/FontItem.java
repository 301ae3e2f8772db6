package model;

/**
 * A font of the text tool: its path under assets, and whether it is the chosen one.
 */
public class FontItem {
    public String fontPath;
    public boolean selected;

    public FontItem(String fontPath, boolean selected) {
        this.fontPath = fontPath;
        this.selected = selected;
    }
}
