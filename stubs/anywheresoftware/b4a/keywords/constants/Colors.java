// Stand-in for the B4A runtime's Colors constants used in read.bible.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int White = android.graphics.Color.WHITE;
    public static final int Black = android.graphics.Color.BLACK;
    public static final int Gray = android.graphics.Color.GRAY;
    public static final int DarkGray = android.graphics.Color.DKGRAY;
}
