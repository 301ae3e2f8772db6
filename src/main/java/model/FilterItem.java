package model;

/**
 * A filter of the editor's filter strip: its name (filter_0 .. filter_20) and whether it is the one chosen.
 */
public class FilterItem {
    public String filterName;
    public boolean selected;

    public FilterItem(String filterName, boolean selected) {
        this.filterName = filterName;
        this.selected = selected;
    }
}
