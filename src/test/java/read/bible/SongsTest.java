/*
 * Checks the header 4 song pages: each item is a song book with its own list in _songscrolls,
 * drags step through the book's songs and wrap at either end, and each book keeps its own song.
 */
package read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private static ViewGroup list(App app, int book) {
        return app.sp._songscrolls[book].getPanel().getObject();
    }

    /**
     * Taps the book's item, then the song's label; labels follow song order from 0, so song n is
     * child n - 1.
     */
    private static void openSong(App app, int book, int song) {
        App.tap(app.item(4, book));
        App.tap(list(app, book).getChildAt(song - 1));
    }

    @Test
    public void songBookListsItsSongsAndSwipesWrap() {
        App app = new App();
        App.tap(app.header(4));
        assertTrue(app.shownHtml(), app.shownHtml().endsWith("<td width=10%>1=C 4/4<td width=65% align=center>1.歌0-1"
                + "<td width=25% align=right>诗1</td></tr></table><i>1 2 3</i><br>歌0-1 歌词</body></html>"));
        // Song pages start with a black background and white text.
        assertTrue(app.shownHtml().contains("body{margin:8px;background:black;color:white}"));
        App.tap(app.item(4, 0));
        assertTrue(app.sp._songscrolls[0].getVisible());
        assertEquals("1.歌0-1 2.歌0-2 3.歌0-3", App.labels(list(app, 0), 3));
        App.tap(list(app, 0).getChildAt(1));
        assertFalse(app.sp._songscrolls[0].getVisible());
        assertTrue(app.shownText(), app.shownText().contains("2.歌0-2诗2"));
        // The test book has three songs, so after 3 comes 1, and back from 1 comes 3.
        app.drag(-200);
        assertTrue(app.shownText(), app.shownText().contains("3.歌0-3"));
        app.drag(-200);
        assertTrue(app.shownText(), app.shownText().contains("1.歌0-1"));
        app.drag(200);
        assertTrue(app.shownText(), app.shownText().contains("3.歌0-3"));
    }

    @Test
    public void eachSongBookKeepsItsSong() {
        App app = new App();
        App.tap(app.header(4));
        openSong(app, 0, 2);
        // Tapping another book shows one of its songs at once; tapping the shown book's item again
        // opens its list.
        App.tap(app.item(4, 2));
        assertTrue(app.shownText(), app.shownText().contains("歌2-"));
        App.tap(app.item(4, 2));
        App.tap(list(app, 2).getChildAt(0));
        assertTrue(app.shownText(), app.shownText().contains("1.歌2-1"));
        App.tap(app.item(4, 0));
        assertTrue(app.shownText(), app.shownText().contains("2.歌0-2"));
        App.tap(app.item(4, 2));
        assertTrue(app.shownText(), app.shownText().contains("1.歌2-1"));
    }
}
