// Stand-in for the WebViewExtras add-on library's script bridge, written from its callers in
// read.bible: the page's APP.CallSub(sub, uiThread, argument) calls the module's sub, on the main
// looper when uiThread is true.
package uk.co.martinpearman.b4a.webkit;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import anywheresoftware.b4a.BA;

public class DefaultJavascriptInterface {
    private BA ba;

    public void Initialize(BA ba) {
        this.ba = ba;
    }

    @JavascriptInterface
    public String CallSub(String sub, boolean callUIThread, String argument) {
        if (callUIThread) {
            new Handler(Looper.getMainLooper()).post(() -> ba.raiseEvent(null, sub, argument));
            return null;
        }
        return String.valueOf(ba.raiseEvent(null, sub, argument));
    }
}
