package read.bible;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The activity. It hands its screen to slidingpanels, and holds the position that bsql reads from
 * config and slidingpanels moves, with the books' chapter counts and short names.
 */
public class main extends Activity implements B4AClass {
    private static HashMap<String, Method> htSubs;
    public static main mostCurrent;
    public BA activityBA;
    public ActivityWrapper _activity;
    public static slidingpanels _sp = null;
    // The current book and chapter: bsql writes them, slidingpanels reads and moves them.
    public static _svcstype _curvolchp = new _svcstype();
    // Chapters of books 1..66; index 0 is unused.
    public static int[] _chaptercounts = new int[]{0, 50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13,
            10, 42, 150, 31, 12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4, 28, 16, 24, 21, 28, 16, 16,
            13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22};
    // Short book names as references write them, indexed by book number (1..66).
    public static String[] _volumenames = new String[]{"", "\u521b", "\u51fa", "\u5229", "\u6c11", "\u7533",
            "\u4e66", "\u58eb", "\u5f97", "\u6492\u4e0a", "\u6492\u4e0b", "\u738b\u4e0a", "\u738b\u4e0b",
            "\u4ee3\u4e0a", "\u4ee3\u4e0b", "\u62c9", "\u5c3c", "\u65af", "\u4f2f", "\u8bd7", "\u7bb4", "\u4f20",
            "\u6b4c", "\u8d5b", "\u8036", "\u54c0", "\u7ed3", "\u4f46", "\u4f55", "\u73e5", "\u6469", "\u4fc4",
            "\u62ff", "\u5f25", "\u9e3f", "\u54c8", "\u756a", "\u8be5", "\u4e9a", "\u739b", "\u592a", "\u53ef",
            "\u8def", "\u7ea6", "\u5f92", "\u7f57", "\u6797\u524d", "\u6797\u540e", "\u52a0", "\u5f17", "\u8153",
            "\u897f", "\u5e16\u524d", "\u5e16\u540e", "\u63d0\u524d", "\u63d0\u540e", "\u591a", "\u95e8", "\u6765",
            "\u96c5", "\u5f7c\u524d", "\u5f7c\u540e", "\u7ea6\u58f9", "\u7ea6\u8d30", "\u7ea6\u53c1", "\u72b9",
            "\u542f"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        activityBA = new BA(this, this, htSubs, "read.bible.main");
        if (htSubs == null) {
            activityBA.loadHtSubs(main.class);
            htSubs = activityBA.htSubs;
        }
        _activity = new ActivityWrapper();
        _activity.Initialize(activityBA, "activity");
        try {
            _sp = new slidingpanels();
            _sp._initialize(activityBA, _activity, 3, true, 300, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            _sp._saveconfig();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            _sp._refreshfocus();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getObject() {
        return mostCurrent;
    }

    public BA getBA() {
        return activityBA;
    }

    public boolean IsInitialized() {
        return activityBA != null;
    }

    // Called by bsql._loadconfig with the saved header and item.
    public static String _restorepnl(int sp, int col) throws Exception {
        _sp._curpnl_set(sp, col);
        return "";
    }

    /**
     * A position: book number and name, chapter, and verse as a number and as text.
     */
    public static class _svcstype {
        public boolean IsInitialized;
        public int iVol;
        public int iChp;
        public String sVol;
        public int iSect;
        public String sSect;

        public void Initialize() {
            IsInitialized = true;
            iVol = 0;
            iChp = 0;
            sVol = "";
            iSect = 0;
            sSect = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
