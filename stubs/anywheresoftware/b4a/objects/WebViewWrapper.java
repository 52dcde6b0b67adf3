// Part of the stand-in for the B4A runtime, written from the callers in read.bible: a web view
// that raises eventName_pagefinished(url).
package anywheresoftware.b4a.objects;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class WebViewWrapper extends ViewWrapper<WebView> {
    public void Initialize(BA ba, String eventName) {
        WebView webView = new WebView(ba.activity);
        String event = eventName.toLowerCase() + "_pagefinished";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ba.raiseEvent(view, event, url);
            }
        });
        innerInitialize(ba, eventName, webView);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        getObject().getSettings().setJavaScriptEnabled(enabled);
    }

    /** Pages load with the file root as their base, so they can link the copied stylesheets. */
    public void LoadHtml(String html) {
        getObject().loadDataWithBaseURL("file:///", html, "text/html", "UTF-8", null);
    }
}
