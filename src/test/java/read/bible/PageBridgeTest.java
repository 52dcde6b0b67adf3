/*
 * Drives the page-to-app bridge as page scripts do, by calling subs through sp._jsbridge.CallSub
 * with comma-separated event strings, and checks the reference overlay in _overlaypanel and
 * _infowebview. A finished touch on a reference or tagged element opens the overlay and records it
 * in _urlseen, which the navigation labels walk. Other tests check that read mode and text zoom
 * reach every web view, and that scroll positions a page reports come back when its item is shown
 * again.
 */
package read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    /** What the page script sends through APP when a finger touches an element and leaves it. */
    private static void touchElement(App app, String id, String tag, String text, boolean moved) {
        // vv0 takes the start, with commas in the text sent as backquotes so it stays one field:
        // 约贰1:1,4 travels as 约贰1:1`4. An m message marks the touch as moved; vv7 takes the end,
        // and idle runs the work it posts.
        app.sp._jsbridge.CallSub("vv0", true, "s,10,20," + id + "," + tag + "," + text.replace(",", "`") + ",320,1,1");
        if (moved) {
            app.sp._jsbridge.CallSub("vv0", true, "m,10,40,1");
        }
        app.sp._jsbridge.CallSub("vv7", true, "e,10,40,900,1,0");
        App.idle();
    }

    private static String overlay(App app) {
        return App.text(App.html(app.sp._infowebview.getObject()));
    }

    @Test
    public void referencesOpenTheOverlay() {
        App app = new App();
        // A comma continues the same chapter (1:4 after 1:1) and a semicolon starts another book;
        // the first line is the chapter's heading.
        touchElement(app, "64001", "A", "约贰1:1,4;犹1:3", false);
        assertTrue(app.sp._overlaypanel.getVisible());
        assertEquals("约贰1:约贰1 小标题\n1约贰1:1 经文\n约贰1:4约贰1:4 经文\n犹1:3犹1:3 经文", overlay(app));
        // A Q element with the same id keeps the 约贰 lines and ends with 约叁1:3, whose text contains
        // the touched word.
        touchElement(app, "64001", "Q", "真理", false);
        assertEquals("约贰1:约贰1 小标题\n1约贰1:1 经文\n约贰1:4约贰1:4 经文\n约叁1:3约叁1:3 经文 按真理而行", overlay(app));
        // Elements with no id look their text up as a name and show it with its description.
        touchElement(app, "", "B", "该犹", false);
        assertEquals("该犹\n该犹：受书的人", overlay(app));
        touchElement(app, "", "U", "低米丢", false);
        assertEquals("低米丢\n低米丢：有好见证的人", overlay(app));
        // A bare chapter lists the whole chapter under its heading, 21 verses in the test data.
        touchElement(app, "64001", "A", "启22", false);
        assertTrue(overlay(app), overlay(app).startsWith("启22章\u3000启22 小标题\n1启22:1 经文\n2启22:2 经文"));
        assertTrue(overlay(app), overlay(app).endsWith("21启22:21 经文"));
    }

    @Test
    public void movedTouchOrPlainTextOpensNothing() throws Exception {
        App app = new App();
        // None of these opens the overlay: a moved touch, a blank P element, and an end sent as t
        // instead of e.
        touchElement(app, "64001", "A", "约贰1:1", true);
        assertFalse(app.sp._overlaypanel.getVisible());
        touchElement(app, "", "P", " ", false);
        assertFalse(app.sp._overlaypanel.getVisible());
        app.sp._jsbridge.CallSub("vv0", true, "s,10,20,64001,A,约贰1:1,320,1,1");
        app.sp._jsbridge.CallSub("vv7", true, "t,320,900,1,1,1");
        App.idle();
        assertFalse(app.sp._overlaypanel.getVisible());
        // _vv0 is expected to return true for x,1,2 and false for an empty message.
        assertTrue(app.sp._vv0("x,1,2"));
        assertFalse(app.sp._vv0(""));
    }

    private static TextView nav(App app, int index) {
        return app.sp._navlabels[index].getObject();
    }

    /**
     * Labels 0 and 1 go back and 3 and 4 forward; label 2 closes the overlay and is not checked. A
     * disabled label is grey 0xff888888, an enabled one _colorwhite.
     */
    private static void assertNav(App app, boolean back, boolean forward) {
        for (int i : new int[]{0, 1, 3, 4}) {
            boolean enabled = i < 2 ? back : forward;
            assertEquals("label " + i, enabled, nav(app, i).isEnabled());
            assertEquals("label " + i, enabled ? app.sp._colorwhite : 0xff888888, nav(app, i).getCurrentTextColor());
        }
    }

    @Test
    public void overlayHistoryWalksTheReferencesSeen() {
        App app = new App();
        touchElement(app, "64001", "A", "约贰1:1", false);
        assertNav(app, false, false);
        touchElement(app, "64001", "Q", "真理", false);
        touchElement(app, "", "B", "该犹", false);
        // Touching 真理 again adds no fourth entry but returns to the second, so both directions are
        // open.
        touchElement(app, "64001", "Q", "真理", false);
        assertEquals("A/64001/约贰1:1|Q/64001/真理|B//该犹|", app.sp._urlseen);
        assertNav(app, true, true);
        // Label 0 jumps to the first entry and 4 to the last, while 1 and 3 step by one and stay
        // put at either end.
        App.tap(nav(app, 0));
        assertEquals("约贰1:约贰1 小标题\n1约贰1:1 经文", overlay(app));
        assertNav(app, false, true);
        App.tap(nav(app, 1));
        assertEquals("约贰1:约贰1 小标题\n1约贰1:1 经文", overlay(app));
        App.tap(nav(app, 3));
        assertTrue(overlay(app), overlay(app).endsWith("按真理而行"));
        App.tap(nav(app, 4));
        assertEquals("该犹\n该犹：受书的人", overlay(app));
        assertNav(app, true, false);
        App.tap(nav(app, 3));
        assertEquals("该犹\n该犹：受书的人", overlay(app));
        App.tap(nav(app, 1));
        assertTrue(overlay(app).endsWith("按真理而行"));
        App.tap(nav(app, 2));
        assertFalse(app.sp._overlaypanel.getVisible());
    }

    @Test
    public void readModeSwapsTheStylesheets() {
        App app = new App();
        TextView moon = app.header(6);
        App.tap(moon);
        // The header's glyph changes on each tap, and every web view gets a script swapping n.css
        // for d.css in the stylesheet link.
        assertEquals(String.valueOf((char) 61831), moon.getText().toString());
        for (WebView webView : app.webViews()) {
            assertEquals("o=document.getElementById('css');s=o.href;s=s.replace('n.css','d.css');o.setAttribute('href',s);",
                    shadowOf(webView).getLastEvaluatedJavascript());
        }
        // After two drags the shown page's HTML itself links bibled.css, so pages built later
        // follow the mode too.
        app.drag(-200);
        app.drag(-200);
        assertTrue(app.shownHtml().contains("/bibled.css>"));
        App.tap(moon);
        app.drag(-200);
        app.drag(-200);
        assertTrue(app.shownHtml().contains("/biblen.css>"));
        assertEquals(String.valueOf((char) 61830), moon.getText().toString());
    }

    @Test
    public void readModeSwapsTheSongColours() {
        App app = new App();
        App.tap(app.header(4));
        App.tap(app.header(6));
        // Song pages are recoloured by script, and later song pages carry the colours in their
        // style.
        assertEquals("o=document.body.style;o.background='white';o.color='black';",
                app.shownScript());
        app.drag(-200);
        app.drag(-200);
        assertTrue(app.shownHtml().contains("background:white;color:black}"));
    }

    @Test
    public void textZoomStepsFrom100To300AndWraps() {
        App app = new App();
        // Each tap of header 7 adds 25 to every web view's zoom, and 300 wraps to 100; pages
        // loaded after the drags keep the last value.
        int[] expected = {300, 100, 125, 150, 175, 200, 225, 250, 275, 300, 100};
        for (int zoom : expected) {
            App.tap(app.header(7));
            for (WebView webView : app.webViews()) {
                assertEquals(zoom, webView.getSettings().getTextZoom());
            }
        }
        app.drag(-200);
        app.drag(-200);
        assertEquals(100, app.sp._panelwebviews[app.sp._curpanel].getObject().getSettings().getTextZoom());
    }

    @Test
    public void scrollPositionIsStoredOnLeavingAndRestoredOnReturn() {
        App app = new App();
        // touch queues the click without running it, so the page's scroll report of 120 arrives
        // while the chapter page is still shown, and the idle then leaves it.
        App.touch(app.item(0, 1));
        app.sp._jsbridge.CallSub("vv4", true, "120");
        App.idle();
        App.tap(app.item(0, 0));
        assertEquals("document.body.scrollTop=120;",
                app.shownScript());
        App.tap(app.header(1));
        App.touch(app.header(0));
        // On a two-column page the report carries both column offsets, restored to lft and rht.
        app.sp._jsbridge.CallSub("vv4", true, "30,40");
        App.idle();
        App.tap(app.header(1));
        assertEquals("document.getElementById('lft').scrollTop=30;document.getElementById('rht').scrollTop=40;",
                app.shownScript());
    }
}
