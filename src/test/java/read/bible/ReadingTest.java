/*
 * Checks chapter reading: the chapter page's markup, chapter steps by drag and by
 * slidingpanels._computevolchp across book ends and round the whole Bible, the drag threshold, the
 * book and chapter picker, the header 0 book pages and highlighting. The tests expect a new App to
 * open on 约叁1.
 */
package read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    @Test
    public void chapterPageListsVerseNumbersAndHeadings() {
        String html = new App().shownHtml();
        // Chapter titles and headings come in big tags and verse numbers in s tags, ending at
        // verse 15.
        assertTrue(html, html.contains("<big>约叁1章\u3000</big><big>约叁1 小标题</big><br><s>1</s>约叁1:1 经文"));
        assertTrue(html, html.contains("<s>15</s>约叁1:15 经文</body></html>"));
    }

    @Test
    public void swipesWalkChaptersAcrossBookEnds() {
        App app = new App();
        // 约叁 has one chapter, so the next is 犹1; item 0 takes the new book's short name and the
        // panel settles at left 0.
        app.drag(-200);
        assertTrue(app.shownText(), app.shownText().startsWith("犹1章"));
        assertEquals("犹", app.item(0, 0).getText().toString());
        assertEquals(0, app.sp._panels[app.sp._curpanel].getLeft());
        app.drag(200);
        app.drag(200);
        assertTrue(app.shownText(), app.shownText().startsWith("约贰1章"));
        assertEquals("约贰", app.item(0, 0).getText().toString());
    }

    @Test
    public void lastChapterOfTheBibleIsFollowedByTheFirst() {
        App app = new App();
        app.pick(66, 22);
        assertTrue(app.shownText(), app.shownText().startsWith("启22章"));
        // Past 启22 the walk wraps to 创1, and back.
        app.drag(-200);
        assertTrue(app.shownText(), app.shownText().startsWith("创1章"));
        assertEquals("创", app.item(0, 0).getText().toString());
        app.drag(200);
        assertTrue(app.shownText(), app.shownText().startsWith("启22章"));
    }

    @Test
    public void dragUnder55PercentOfTheWidthSnapsBack() {
        App app = new App();
        // 55% of the width; for a width of 320 that is 176, so a drag of 170 snaps back and one of
        // 182 turns the page.
        int threshold = app.sp._viewwidth * 55 / 100;
        app.drag(-(threshold - 6));
        assertTrue(app.shownText().startsWith("约叁1章"));
        assertEquals(0, app.sp._panels[app.sp._curpanel].getLeft());
        app.drag(threshold + 6);
        assertTrue(app.shownText().startsWith("约贰1章"));
    }

    @Test
    public void chapterWalkWrapsAtBothEndsOfTheBible() throws Exception {
        slidingpanels sp = new App().sp;
        main._curvolchp.iVol = 1;
        main._curvolchp.iChp = 2;
        // From 1:2, three steps back pass 1:1 and 66:22 to reach 66:21.
        slidingpanels._volchp back = sp._computevolchp(-3);
        assertEquals("66:21 启", back.iVol + ":" + back.iChp + " " + back.sVol);
        main._curvolchp.iVol = 65;
        main._curvolchp.iChp = 1;
        // 犹 has one chapter and 启 has 22, so from 65:1 step 1 is 66:1, step 22 is 66:22 and step
        // 23 wraps to 1:1.
        slidingpanels._volchp ahead = sp._computevolchp(23);
        assertEquals("1:1 创", ahead.iVol + ":" + ahead.iChp + " " + ahead.sVol);
    }

    @Test
    public void pickerTogglesBooksAndShowsTheBooksChapters() {
        App app = new App();
        View books = app.sp._bookscroll.getObject();
        // Tapping item 0 toggles the book list; picking a book hides it and shows that book's
        // chapters.
        App.tap(app.item(0, 0));
        assertEquals(View.VISIBLE, books.getVisibility());
        App.tap(app.item(0, 0));
        assertEquals(View.GONE, books.getVisibility());
        App.tap(app.item(0, 0));
        App.tap(App.labelTagged(app.sp._bookscroll.getPanel().getObject(), "1"));
        assertEquals(View.GONE, books.getVisibility());
        ViewGroup chapters = app.sp._chapterscroll.getPanel().getObject();
        int shown = 0;
        for (int i = 0; i < chapters.getChildCount(); i++) {
            TextView label = (TextView) chapters.getChildAt(i);
            if (label.getVisibility() == View.VISIBLE && label.isEnabled()
                    && label.getCurrentTextColor() == app.sp._colorwhite) {
                shown++;
            }
        }
        // Book 1 has 50 chapters, so exactly 50 labels are visible, enabled and white; any others
        // are hidden, disabled or another colour.
        assertEquals(50, shown);
        App.tap(chapters.getChildAt(0));
        assertTrue(app.shownText(), app.shownText().startsWith("创1章"));
        assertFalse(app.sp._chapterscroll.getPanel().getVisible());
    }

    @Test
    public void bookPagesShowTheBookAndChapterRows() {
        App app = new App();
        // Items 1 to 4 each show a different book or chapter row; the item 4 page follows the
        // chapter when dragged.
        App.tap(app.item(0, 1));
        assertEquals("约翰叁书 简介", app.shownText());
        App.tap(app.item(0, 2));
        assertEquals("约翰贰书与叁书 卷寓", app.shownText());
        App.tap(app.item(0, 3));
        assertEquals("约翰叁书 卷纲", app.shownText());
        App.tap(app.item(0, 4));
        assertEquals("约叁1 章要", app.shownText());
        app.drag(-200);
        assertEquals("犹1 章要", app.shownText());
    }

    /**
     * Labels are filled with a GradientDrawable; colour 0 is compared with _colorbgtop to find the
     * highlighted one.
     */
    private static int[] colors(TextView label) {
        return ((GradientDrawable) label.getBackground()).getColors();
    }

    @Test
    public void headersAndItemsHighlightAndEachHeaderKeepsItsItem() {
        App app = new App();
        App.tap(app.item(0, 3));
        App.tap(app.header(2));
        assertTrue(app.shownText(), app.shownText().contains("礼拜"));
        assertEquals(app.sp._colorbgtop, colors(app.header(2))[0]);
        assertNotEquals(app.sp._colorbgtop, colors(app.header(0))[0]);
        App.tap(app.item(2, 1));
        assertTrue(app.shownText(), app.shownText().contains("概要"));
        assertEquals(app.sp._colorbgtop, colors(app.item(2, 1))[0]);
        assertNotEquals(app.sp._colorbgtop, colors(app.item(2, 0))[0]);
        App.tap(app.header(0));
        assertEquals("约翰叁书 卷纲", app.shownText());
        assertEquals(app.sp._colorbgtop, colors(app.item(0, 3))[0]);
        assertFalse(app.sp._bookscroll.getVisible());
    }
}
