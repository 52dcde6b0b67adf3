package read.bible;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

/** Reads what the app shows: header labels, the shown header's items, the text of the shown page. */
final class Screen {
    private Screen() {
    }

    static String html(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The page's text: no head, script or tags, a line per break. */
    static String text(String html) {
        return html.replaceAll("(?s)<head>.*?</head>|<HEAD>.*?</HEAD>|<script>.*?</script>", "")
                .replaceAll("(?i)<br>|<hr>|</div>", "\n").replaceAll("<[^>]*>", "").trim();
    }

    static String labels(ViewGroup group, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? " " : "").append(((TextView) group.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    static String describe(main activity) {
        slidingpanels sp = main._sp;
        return labels(sp._headerpanel.getObject(), sp._headers.length) + "\n"
                + labels(sp._headers[sp._cursp].HdItem.getObject(), sp._headers[sp._cursp].item.length) + "\n"
                + text(html(sp._panelwebviews[sp._curpanel].getObject()));
    }
}
