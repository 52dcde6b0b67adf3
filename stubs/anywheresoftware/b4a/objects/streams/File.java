// Part of the stand-in for the B4A runtime, written from the callers in read.bible: files in the
// context's internal and external folders, and copies out of the assets.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    /**
     * Returns the app's own external files folder here, whereas B4A's File.DirRootExternal gives
     * the root of the shared external storage.
     */
    public static String getDirRootExternal() {
        return BA.applicationContext.getExternalFilesDir(null).toString();
    }

    /**
     * The assets marker folder is checked on disk here and is never found, while B4A looks in the
     * assets.
     */
    public static boolean Exists(String dir, String fileName) {
        return new java.io.File(dir, fileName).exists();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static void Copy(String dirFrom, String fileFrom, String dirTo, String fileTo) throws IOException {
        try (InputStream in = ASSETS.equals(dirFrom) ? BA.applicationContext.getAssets().open(fileFrom)
                : new java.io.FileInputStream(new java.io.File(dirFrom, fileFrom));
                OutputStream out = new FileOutputStream(new java.io.File(dirTo, fileTo))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
