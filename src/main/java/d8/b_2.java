package d8;

/**
 * A filter of the editor's filter strip: its name (filter_0 .. filter_20) and whether it is the one chosen.
 */
public class b_2 {
    public String a;
    public boolean b;

    public b_2(String a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
