// Stand-in for the WebViewExtras add-on library, written from its callers in read.bible: a web
// view's settings, its script bridge and running script in its page.
package uk.co.martinpearman.b4a.webkit;

import android.webkit.WebSettings;
import android.webkit.WebView;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Wraps a WebView and forwards each call to it: zoom settings via a Settings holder, a named
 * script bridge, and scripts run with no result callback.
 */
public class WebViewExtras extends AbsObjectWrapper<WebView> {
    public void Initialize(WebView webView) {
        setObject(webView);
    }

    public Settings GetSettings() {
        return new Settings(getObject().getSettings());
    }

    public void AddJavascriptInterface(Object bridge, String name) {
        getObject().addJavascriptInterface(bridge, name);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        getObject().getSettings().setJavaScriptEnabled(enabled);
    }

    public void ExecuteJavascript(String script) {
        getObject().evaluateJavascript(script, null);
    }

    public static class Settings {
        private final WebSettings settings;

        Settings(WebSettings settings) {
            this.settings = settings;
        }

        public void SetTextZoom(int percent) {
            settings.setTextZoom(percent);
        }

        public void SetSupportZoom(boolean support) {
            settings.setSupportZoom(support);
        }

        public void SetBuiltInZoomControls(boolean enabled) {
            settings.setBuiltInZoomControls(enabled);
        }

        public void SetDisplayZoomControls(boolean enabled) {
            settings.setDisplayZoomControls(enabled);
        }

        public void SetUseWideViewPort(boolean use) {
            settings.setUseWideViewPort(use);
        }
    }
}
