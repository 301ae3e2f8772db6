package model;

/**
 * A colour of the text tool ("#RRGGBB"), and whether it is the chosen one.
 */
public class ColorItem {
    public String colorCode;
    public boolean selected;

    public ColorItem(String colorCode, boolean selected) {
        this.colorCode = colorCode;
        this.selected = selected;
    }
}
