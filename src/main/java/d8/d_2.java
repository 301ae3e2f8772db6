package d8;

/**
 * A frame of the editor's frame strip: its image uri (file://...data) and whether it is the one chosen.
 */
public class d_2 {
    public String a;
    public boolean b;

    public d_2(String a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
