package read.bible;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import anywheresoftware.b4a.objects.PanelWrapper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs main as Robolectric starts it, and does what a user and the device do. */
final class App {
    final ActivityController<main> controller;
    final main activity;
    final slidingpanels sp;

    App() {
        controller = Robolectric.buildActivity(main.class).setup();
        activity = controller.get();
        sp = main._sp;
        idle();
        // From now on, as on a device, each page the web views load reports that it finished.
        for (WebView webView : webViews()) {
            shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        }
    }

    WebView[] webViews() {
        return new WebView[]{sp._panelwebviews[0].getObject(), sp._panelwebviews[1].getObject(),
                sp._panelwebviews[2].getObject(), sp._infowebview.getObject()};
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger touching and leaving the view; the click runs once the looper gets to it. */
    static void touch(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void tap(View view) {
        touch(view);
        idle();
    }

    TextView header(int index) {
        return (TextView) sp._headerpanel.getObject().getChildAt(index);
    }

    TextView item(int header, int index) {
        return (TextView) sp._headers[header].HdItem.getObject().getChildAt(index);
    }

    /** The label in a picker or list panel whose tag is, or starts with, the given key. */
    static TextView labelTagged(ViewGroup panel, String key) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            Object tag = panel.getChildAt(i).getTag();
            if (String.valueOf(tag).equals(key) || String.valueOf(tag).startsWith(key + ",")) {
                return (TextView) panel.getChildAt(i);
            }
        }
        throw new AssertionError("no label tagged " + key);
    }

    /** Taps 经文, the book and the chapter. */
    void pick(int book, int chapter) {
        tap(item(0, 0));
        tap(labelTagged(sp._bookscroll.getPanel().getObject(), String.valueOf(book)));
        tap(labelTagged(sp._chapterscroll.getPanel().getObject(), String.valueOf(chapter)));
    }

    /**
     * A finger dragged across the shown page by dx pixels, in steps. As on a device, each event
     * reaches the web view in its own coordinates, which move with its panel.
     */
    void drag(int dx) {
        WebView webView = sp._panelwebviews[sp._curpanel].getObject();
        PanelWrapper panel = sp._panels[sp._curpanel];
        float x = 160 - dx / 2f;
        long down = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int step = 1; step <= 8; step++) {
            idle();
            webView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 8f - panel.getLeft(), 100, 0));
        }
        webView.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP,
                x + dx - panel.getLeft(), 100, 0));
        idle();
    }

    static String html(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The page's text: no head, script or tags, a line per break. */
    static String text(String html) {
        return html.replaceAll("(?s)<head>.*?</head>|<HEAD>.*?</HEAD>|<script>.*?</script>", "")
                .replaceAll("(?i)<br>|<hr>|</div>", "\n").replaceAll("<[^>]*>", "").trim();
    }

    String shownHtml() {
        return html(sp._panelwebviews[sp._curpanel].getObject());
    }

    /** The last script the app ran in the shown page. */
    String shownScript() {
        return shadowOf(sp._panelwebviews[sp._curpanel].getObject()).getLastEvaluatedJavascript();
    }

    String shownText() {
        return text(shownHtml());
    }

    static String labels(ViewGroup group, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? " " : "").append(((TextView) group.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    /** What the screen shows: the header labels, the shown header's items and the shown page. */
    String screen() {
        return labels(sp._headerpanel.getObject(), sp._headers.length) + "\n"
                + labels(sp._headers[sp._cursp].HdItem.getObject(), sp._headers[sp._cursp].item.length) + "\n"
                + shownText();
    }
}
