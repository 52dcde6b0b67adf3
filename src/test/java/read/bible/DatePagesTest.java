/*
 * Checks the date-driven pages of headers 1 to 3 and the date arithmetic under them. Each page is
 * built for the date held in sp._currentdate, an otime, and a drag across the page moves that date
 * by one day. Header 1 numbers days by the study cycle and header 2 by the year cycle, both from
 * slidingpanels._calcdayindex, which the last test checks directly along with otime's day
 * carrying.
 */
package read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatePagesTest {
    /**
     * Sets the date only after App has started, so the start-up chapter page is untouched and
     * every date page opened later is built for this date.
     */
    private static App startOn(String date) throws Exception {
        App app = new App();
        app.sp._currentdate._initialize(app.sp.getBA(), date);
        return app;
    }

    /**
     * Each part must occur somewhere in the shown text; a failure message carries the whole text.
     */
    private static void assertShows(App app, String... parts) {
        String text = app.shownText();
        for (String part : parts) {
            assertTrue(part + " not in:\n" + text, text.contains(part));
        }
    }

    @Test
    public void dailyStudyShowsTheDaysPlaceInTheCycle() throws Exception {
        // On 2024-03-01 the study cycle is at day 357, which picks the psalm, proverb and entry
        // numbers expected below.
        App app = startOn("2024-03-01");
        App.tap(app.header(1));
        assertShows(app, "2024年3月1日 礼拜五", "诗57:1 经文", "箴16:1 经文");
        // The two passages are laid out in a left column whose height is set inline.
        assertTrue(app.shownHtml().contains("<div id=lft class=left style='height:"));
        App.tap(app.item(1, 1));
        assertShows(app, "赛41:1 经文\n\n申1章\u30001申1:1 经文");
        App.tap(app.item(1, 2));
        assertShows(app, "2024年3月1日 礼拜五 概要\n概要 357");
        App.tap(app.item(1, 3));
        assertShows(app, "诗57:箴16:", "主题 357", "大轮一 357\n要点一", "赛41:申1:\n小轮 137", "小轮主题 137", "小轮标题 137");
        App.tap(app.item(1, 4));
        assertShows(app, "2024年3月1日 礼拜五 隐藏吗哪\n吗哪 357");
        // A drag to the left adds a day (358); two drags to the right then go back past the start
        // to 356.
        app.drag(-200);
        assertShows(app, "2024年3月2日 礼拜六 隐藏吗哪\n吗哪 358");
        app.drag(200);
        app.drag(200);
        assertShows(app, "2024年2月29日 礼拜四 隐藏吗哪\n吗哪 356");
    }

    @Test
    public void studyEntryWithoutATitleBreakOrWithoutARowStillShows() throws Exception {
        App app = startOn("2024-03-01");
        // Leaves entry 357's first title without the point that otherwise follows it, so the page
        // must run straight on to the second title.
        app.sp._bibledb._sqlite.ExecNonQuery("UPDATE wp_mb SET dl1bt = '大轮一 357' WHERE m_id = 357");
        // With no row for day 358, the next day's pages still show the date, then 对照号出错 in place
        // of the entry, on more than one item.
        app.sp._bibledb._sqlite.ExecNonQuery("DELETE FROM wp_mb WHERE m_id = 358");
        App.tap(app.header(1));
        App.tap(app.item(1, 3));
        assertShows(app, "主题 357\n大轮一 357\n大轮二 357\n要点二");
        app.drag(-200);
        assertShows(app, "2024年3月2日 礼拜六\n对照号出错");
        App.tap(app.item(1, 0));
        assertShows(app, "2024年3月2日 礼拜六\n对照号出错");
    }

    @Test
    public void coWorkersFollowTheYearCycle() throws Exception {
        // Header 2 follows the year cycle, where 2024-03-01 is day 378.
        App app = startOn("2024-03-01");
        App.tap(app.header(2));
        assertShows(app, "2024年3月1日 礼拜五", "诗78:1 经文", "箴6:1 经文");
        App.tap(app.item(2, 2));
        assertShows(app, "主题 378", "大轮二 378\n要点二");
        // The outline page is expected to carry an empty element with id dv3.
        assertTrue(app.shownHtml().contains("<div id=dv3></div>"));
        App.tap(app.item(2, 3));
        app.drag(-200);
        assertShows(app, "2024年3月2日 礼拜六 隐藏吗哪\n吗哪 379");
    }

    @Test
    public void mustReadPagesFollowTheDate() throws Exception {
        // 2023-02-28 is the last day of a 28-day month, so the law page reads both remaining
        // chapters, 33 and 34.
        App app = startOn("2023-02-28");
        App.tap(app.header(3));
        assertShows(app, "2023年2月28日 礼拜二\n申命记\n申33章\u30001申33:1 经文\n申34章\u30001申34:1 经文");
        App.tap(app.item(3, 1));
        assertShows(app, "箴言书\n箴30章\u30001箴30:1 经文\n箴31章\u30001箴31:1 经文");
        App.tap(app.item(3, 2));
        assertShows(app, "约书亚记\n书15章\u30001书15:1 经文");
        App.tap(app.item(3, 3));
        assertShows(app, "以赛亚书\n赛45章\u30001赛45:1 经文");
        App.tap(app.item(3, 4));
        assertShows(app, "诗136:1 经文", "诗140:1 经文");
        // The next day is 1 March, so the psalms restart at chapter 1.
        app.drag(-200);
        assertShows(app, "2023年3月1日 礼拜三", "诗1:1 经文", "诗5:1 经文");
    }

    /** The chapters that the must-read item reads on each day of the month that starts on first. */
    private static List<Integer> monthOf(App app, int item, String first, String prefix) throws Exception {
        // Sets the month's first day, then taps a different item before the wanted one so that the
        // wanted page is opened afresh for the new date.
        app.sp._currentdate._initialize(app.sp.getBA(), first);
        App.tap(app.item(3, item == 0 ? 1 : 0));
        App.tap(app.item(3, item));
        List<Integer> chapters = new ArrayList<>();
        // 28 for 2023-02, 29 for 2024-02, 30 for April, 31 for May.
        int days = app.sp._currentdate._getdaysinmonth();
        for (int day = 1; day <= days; day++) {
            // Takes the chapter number from each first-verse label, such as 12 from 申12:1 and a
            // space; a day that shows two chapters adds both.
            Matcher m = Pattern.compile(prefix + "(\\d+):1 ").matcher(app.shownText());
            while (m.find()) {
                chapters.add(Integer.parseInt(m.group(1)));
            }
            // The last drag passes into the next month; the next monthOf call sets the date again
            // anyway.
            app.drag(-200);
        }
        return chapters;
    }

    @Test
    public void lawAndProverbsSpreadOverEveryLengthOfMonth() throws Exception {
        // Each month's law and proverbs chapters must come out in order, each exactly once,
        // whatever the month's length.
        App app = new App();
        App.tap(app.header(3));
        for (String first : new String[]{"2023-02-01", "2024-02-01", "2024-04-01", "2024-05-01"}) {
            List<Integer> law = monthOf(app, 0, first, "申");
            List<Integer> proverbs = monthOf(app, 1, first, "箴");
            for (int chapter = 1; chapter <= 34; chapter++) {
                assertEquals(first + " " + law, chapter, (int) law.get(chapter - 1));
            }
            // The size check catches chapters repeated or shown past 34, which the loop above
            // alone would miss.
            assertEquals(first + " " + law, 34, law.size());
            for (int chapter = 1; chapter <= 31; chapter++) {
                assertEquals(first + " " + proverbs, chapter, (int) proverbs.get(chapter - 1));
            }
            assertEquals(first + " " + proverbs, 31, proverbs.size());
        }
    }

    /**
     * An otime on a BA that has only the test application and nulls, so dates can be checked
     * without the screen.
     */
    private static otime date(String text) throws Exception {
        otime date = new otime();
        date._initialize(new BA(RuntimeEnvironment.getApplication(), null, null, "test"), text);
        return date;
    }

    /**
     * Adds days, negative to go back, and returns the display text, such as 2024年2月29日 礼拜四.
     */
    private static String moved(String from, int days) throws Exception {
        otime date = date(from);
        date._adddays(days);
        return date._getdisplaytext();
    }

    @Test
    public void calendarCarriesDaysAcrossMonthsYearsAndLeapDays() throws Exception {
        assertEquals("2024年2月29日 礼拜四", moved("2024-02-28", 1));
        assertEquals("2023年3月1日 礼拜三", moved("2023-02-28", 1));
        assertEquals("2024年1月1日 礼拜一", moved("2023-12-31", 1));
        assertEquals("2023年12月31日 礼拜日", moved("2024-01-01", -1));
        assertEquals("2024年2月29日 礼拜四", moved("2024-03-01", -1));
        // 1900 is a century year not divisible by 400, so not a leap year, while 2000 is.
        assertEquals("1900年3月1日 礼拜四", moved("1900-02-28", 1));
        assertEquals("2000年2月29日 礼拜二", moved("2000-02-28", 1));
        // 2024-03-01 plus 365 days is 2025-03-01 as no 29 February lies between; going back 367
        // days crosses 2024-02-29, so 366 reach 2023-03-01 and one more 2023-02-28.
        assertEquals("2025年3月1日 礼拜六", moved("2024-03-01", 365));
        assertEquals("2023年2月28日 礼拜二", moved("2024-03-01", -367));
        assertEquals(3, date("2000-02-16")._getweekday());
    }

    @Test
    public void dayIndexOnBothSidesOfTheFixedDate() throws Exception {
        // The study cycle runs 1 to 478 and restarts at 2000-02-16. The expected values give a
        // Sunday the same number as a neighbour: 02-13 and 02-14 are both 477, 02-19 and 02-20
        // both 4.
        slidingpanels sp = new App().sp;
        String[] days = {"2000-02-12", "2000-02-13", "2000-02-14", "2000-02-15", "2000-02-16", "2000-02-17",
            "2000-02-19", "2000-02-20", "2000-02-21", "2000-02-23"};
        long[] study = {476, 477, 477, 478, 1, 2, 4, 4, 5, 7};
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], study[i], sp._calcdayindex(date(days[i]), false));
        }
        // In the year cycle 1999-07-30 is day 1, the two days before it are 478 and 477, and
        // 2000-02-16 is 202.
        assertEquals(202, sp._calcdayindex(date("2000-02-16"), true));
        assertEquals(1, sp._calcdayindex(date("1999-07-30"), true));
        assertEquals(478, sp._calcdayindex(date("1999-07-29"), true));
        assertEquals(477, sp._calcdayindex(date("1999-07-28"), true));
        assertEquals(378, sp._calcdayindex(date("2024-03-01"), true));
        // Walks 20000 days from 1995-01-01, about 55 years, requiring both cycles to stay within 1
        // to 478 every day.
        otime day = date("1995-01-01");
        for (int i = 0; i < 20000; i++) {
            long study1 = sp._calcdayindex(day, false);
            long year = sp._calcdayindex(day, true);
            assertTrue(day._getdisplaytext(), study1 >= 1 && study1 <= 478 && year >= 1 && year <= 478);
            day._adddays(1);
        }
    }
}
