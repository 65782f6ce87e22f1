/*
 * Builds the browser tab and wires its WebView, address field and Go/Stop button to listeners that
 * share this fragment's fields. VideoPageClient sets isLoading and pageUrl as pages start and
 * finish, then runs a script that reports each video source to the "videoLink" bridge. The chrome
 * client shows progress and full-screen video, and this fragment, as the player's listener, ends
 * full screen on completion.
 */
package to.tallezo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Browser tab: address bar, Go/Stop button, page progress and the WebView.
 */
public class BrowserTab extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    WebView browser;
    boolean isLoading;
    // The finished page's address, set on the UI thread for the bridge's thread.
    volatile String pageUrl;
    /**
     * Set while a full-screen video view is shown; null once it has been hidden, so a second
     * completion does nothing more.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    AlertDialog dialog_link;
    private VideoChromeClient chromeClient;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the link item never appears.
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.browser_tab,container,false);
        browser=(WebView)root.findViewById(R.id.browser);
        ImageButton button=(ImageButton)root.findViewById(R.id.go_stop);
        EditText urlText=(EditText)root.findViewById(R.id.url_text);
        // JavaScript serves both the script VideoPageClient runs after each page and that script's
        // calls to the "videoLink" bridge, whose name must match.
        browser.getSettings().setJavaScriptEnabled(true);
        // The page script reports each <video> source to this bridge.
        browser.addJavascriptInterface(new VideoLinkBridge(this),"videoLink");
        browser.setWebViewClient(new VideoPageClient(this,button));
        // Kept so onCompletion can end full screen through it.
        chromeClient=new VideoChromeClient(this);
        browser.setWebChromeClient(chromeClient);
        button.setOnClickListener(new GoStopClickListener(this,button,urlText));
        urlText.setOnEditorActionListener(new UrlEditorActionListener(this,urlText));
        return root;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(R.string.show_link).setOnMenuItemClickListener(new ShowLinkDialogListener(this));
    }

    /**
     * The full-screen player finished: leave full screen as onHideCustomView does.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        chromeClient.onHideCustomView();
    }

    /**
     * Returns false, so the player's completion follows the error.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
