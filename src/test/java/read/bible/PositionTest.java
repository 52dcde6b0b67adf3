/*
 * Checks what survives the activity: the header, item and chapter saved by onPause and read back
 * by the next start, the default when no config row exists, and a window resize applied to the
 * existing views.
 */
package read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {
    @Test
    public void positionIsSavedOnPauseAndRestoredByTheNextStartAndAResume() {
        // The first run moves on to 犹1 and leaves header 2 on item 1; the second run must come
        // back to both.
        App first = new App();
        first.drag(-200);
        App.tap(first.header(2));
        App.tap(first.item(2, 1));
        first.controller.pause().stop().destroy();
        App second = new App();
        assertEquals(2, second.sp._cursp);
        assertEquals(1, second.sp._cursb);
        assertTrue(second.shownText(), second.shownText().contains(" 概要\n概要 "));
        // A pause and resume must keep the restored page shown.
        second.controller.pause();
        second.controller.resume();
        App.idle();
        assertTrue(second.shownText(), second.shownText().contains(" 概要\n概要 "));
        App.tap(second.header(0));
        assertTrue(second.shownText(), second.shownText().startsWith("犹1章"));
    }

    @Test
    public void startWithoutAConfigRowShowsTheFirstChapter() {
        App first = new App();
        // With the config rows deleted, the next start falls back to header 0 and book 1, chapter
        // 1.
        first.sp._bibledb._sqlite.ExecNonQuery("delete from config");
        first.controller.pause().stop().destroy();
        App second = new App();
        assertEquals(0, second.sp._cursp);
        assertEquals("1:1", main._curvolchp.iVol + ":" + main._curvolchp.iChp);
        assertTrue(second.shownText(), second.shownText().startsWith("创1章"));
    }

    @Test
    public void windowSizeChangeResizesTheScreenInPlace() {
        App app = new App();
        ViewGroup root = app.sp._activity.getObject();
        int views = root.getChildCount();
        // Landscape gives a 470x264 screen: panels are 470x236 under a 28-pixel header (264 - 28),
        // the overlay is 90% of the width (423), and only the shown panel sits at left 0, the
        // others at 470.
        RuntimeEnvironment.setQualifiers("+land");
        ShadowViewRootImpl viewRoot = Shadow.extract(app.activity.getWindow().getDecorView().getViewRootImpl());
        viewRoot.callDispatchResized();
        App.idle();
        // Resizing must not add or remove views.
        assertEquals(views, root.getChildCount());
        assertEquals("470x264", app.sp._activity.getWidth() + "x" + app.sp._activity.getHeight());
        assertEquals(470, app.sp._headerpanel.getWidth());
        assertEquals(0, app.sp._headers[0].HdItem.getObject().getTop());
        assertEquals(470, app.sp._bookscroll.getWidth());
        assertEquals(423, app.sp._overlaypanel.getWidth());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == app.sp._curpanel ? 0 : 470, app.sp._panels[i].getLeft());
            assertEquals("470x236", app.sp._panels[i].getWidth() + "x" + app.sp._panels[i].getHeight());
            assertEquals(28, app.sp._panels[i].getObject().getTop());
        }
    }
}
