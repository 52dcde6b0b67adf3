/*
 * Starts the app under Robolectric and checks its screen text row by row: the first two rows and
 * the last row exactly, and the third by its start.
 */
package read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsHeadersAndTheSavedChapter() {
        String[] screen = new App().screen().split("\n");
        assertEquals("经卷 查经 同工 必读 诗歌", screen[0]);
        assertEquals("经文 简介 卷寓 卷纲 章要", screen[1]);
        // Only the start of this row is fixed, so the rest of it may differ without failing the
        // test.
        assertTrue(screen[2], screen[2].startsWith("约叁1章"));
        assertEquals("15约叁1:15 经文", screen[screen.length - 1]);
    }
}
