package model;

/**
 * A frame of the editor's frame strip: its image uri (file://...data) and whether it is the one chosen.
 */
public class FrameItem {
    public String frameUri;
    public boolean selected;

    public FrameItem(String frameUri, boolean selected) {
        this.frameUri = frameUri;
        this.selected = selected;
    }
}
