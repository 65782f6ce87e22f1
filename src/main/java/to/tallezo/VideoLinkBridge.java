package to.tallezo;

import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * videoLink for JavaBridge to deal with html, output from page source.
 * @see  #video(String)
 */
class VideoLinkBridge {
    VideoLinkBridge(BrowserTab tab) {
        this.tab=tab;
    }

    final BrowserTab tab;

    /**
     * Print string s as log.
     * @param s Target String to be printed.
     */
    @JavascriptInterface
    public void Print(String s){
        Log.e("e",s);
    }

    /**
     * Video Link from javascript.
     * @param s candidate of link
     */
    @JavascriptInterface
    public void video(String s){
        Log.e("e","Has link: "+s);
        if(s.startsWith("/")){
            // Read from the tab: the WebView itself may only be asked on the UI thread.
            Uri url= Uri.parse(tab.pageUrl);
            // "//host/x" keeps its host and takes the page's scheme; "/x" takes both.
            s=url.getScheme()+":"+(s.startsWith("//") ? "" : "//"+url.getHost())+s;
        }
        final Uri uri= Uri.parse(s);
        // The WebView calls this on its own thread; the dialog is built on the UI thread.
        MainPActivity.instance.runOnUiThread(new VideoLinkDialog(this,uri));
    }
}
