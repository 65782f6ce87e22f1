/*
 * Updates BrowserTab's isLoading and pageUrl from WebView page events and injects VIDEO_SCRIPT
 * after each finished page.
 */
package to.tallezo;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

/**
 * Keeps the tab's loading state and the Go/Stop icon in step with the page, and once a page has
 * finished hands each of its video sources to the "videoLink" bridge.
 */
class VideoPageClient extends WebViewClient {
    /**
     * For each video element, takes its src attribute, or else the src of its first source child,
     * and calls videoLink.video once with it; elements with neither are skipped. The source is
     * passed as written, possibly relative, and the wrapping function keeps its variables out of
     * the page's globals.
     */
    static final String VIDEO_SCRIPT="(function(){var v=document.getElementsByTagName('video');"
            +"for(var i=0;i<v.length;i++){var s=v[i].getAttribute('src');"
            +"if(!s){var c=v[i].getElementsByTagName('source');if(c.length)s=c[0].getAttribute('src');}"
            +"if(s)videoLink.video(s);}})()";
    final BrowserTab tab;
    private final ImageButton button;

    VideoPageClient(BrowserTab tab,ImageButton button){
        this.tab=tab;
        this.button=button;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        tab.isLoading=true;
        button.setImageResource(R.drawable.ic_stop);
    }

    public void onPageFinished(WebView view, String url) {
        tab.isLoading=false;
        tab.pageUrl=url;
        button.setImageResource(R.drawable.ic_play);
        view.evaluateJavascript(VIDEO_SCRIPT,null);
    }
}
