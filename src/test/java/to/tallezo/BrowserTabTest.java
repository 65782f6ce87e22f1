/*
 * Drives BrowserTab through a MainPActivity built by Robolectric, calling the WebView's clients
 * and the "videoLink" bridge by hand because no page runs. Setup picks fragment 0 and its views.
 * The helpers idle the main looper so posted dialogs and list updates take place, then answer a
 * download dialog and read the newest record from the Downloads tab.
 */
package to.tallezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Browser tab of a started MainPActivity. The WebView runs no page here,
 * so the tests call its clients and the bridge as it would.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {
    private MainPActivity activity;
    private BrowserTab tab;
    private ShadowWebView web;
    private EditText urlText;
    private ImageButton goStop;

    @Before
    public void start() {
        activity=Robolectric.buildActivity(MainPActivity.class).setup().get();
        // Fragment 0 is the Browser tab because MainPActivity adds it first.
        tab=(BrowserTab)activity.getFragmentManager().getFragments().get(0);
        web=shadowOf(tab.browser);
        urlText=(EditText)tab.getView().findViewById(R.id.url_text);
        goStop=(ImageButton)tab.getView().findViewById(R.id.go_stop);
    }

    private int icon() {
        // Reads the drawable resource the Go/Stop button was last set from.
        return shadowOf(goStop.getDrawable()).getCreatedFromResId();
    }

    private AlertDialog latestDialog() {
        // The dialog is posted rather than shown at once, so the main looper must run first.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    /** Yes on the download dialog queues the link; the Downloads list gets its record. */
    private DownloadManager.DownloadData answerYes(AlertDialog dialog) throws InterruptedException {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadTab downloads=(DownloadTab)activity.getFragmentManager().getFragments().get(1);
        DownloadManager.DownloadData data=downloads.adapter.getItem(downloads.adapter.getCount()-1);
        // Waits at most 10 s for the download thread; the tests check only the queued link, not
        // the download's outcome.
        data.thread.join(10000);
        return data;
    }

    @Test
    public void doneLoadsTypedAddressAddingSchemeAndIgnoresEmptyText() {
        urlText.setText("localhost/page");
        urlText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://localhost/page",web.getLastLoadedUrl());
        urlText.setText("https://localhost/secure");
        urlText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("https://localhost/secure",web.getLastLoadedUrl());
        urlText.setText("");
        urlText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("https://localhost/secure",web.getLastLoadedUrl());
    }

    @Test
    public void goStopFollowsPageEventsAndFinishedPageRunsVideoScript() {
        urlText.setText("localhost/page");
        // Go loads the text and turns the icon to Stop before any page event; a click while
        // isLoading is true shows the play icon again.
        goStop.performClick();
        assertEquals("http://localhost/page",web.getLastLoadedUrl());
        assertEquals(R.drawable.ic_stop,icon());
        WebViewClient client=web.getWebViewClient();
        client.onPageStarted(tab.browser,"http://localhost/page",null);
        assertTrue(tab.isLoading);
        goStop.performClick();
        assertEquals(R.drawable.ic_play,icon());
        client.onPageStarted(tab.browser,"http://localhost/page",null);
        assertEquals(R.drawable.ic_stop,icon());
        client.onPageFinished(tab.browser,"http://localhost/page");
        assertFalse(tab.isLoading);
        assertEquals(R.drawable.ic_play,icon());
        assertTrue(web.getLastEvaluatedJavascript().contains("videoLink.video("));
        assertTrue(tab.browser.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void progressBarShownBelowHundredAndHiddenAtHundred() {
        ProgressBar bar=(ProgressBar)tab.getView().findViewById(R.id.horizontal_progress);
        WebChromeClient chrome=web.getWebChromeClient();
        // Progress 40 shows the bar at 40; reaching 100 hides it with GONE.
        chrome.onProgressChanged(tab.browser,40);
        assertEquals(View.VISIBLE,bar.getVisibility());
        assertEquals(40,bar.getProgress());
        chrome.onProgressChanged(tab.browser,100);
        assertEquals(View.GONE,bar.getVisibility());
    }

    @Test
    public void videoReportedByPageScriptIsMadeAbsoluteAndQueuedOnYes() throws Exception {
        // The finished page's address becomes the base that reported links are resolved against.
        tab.browser.loadUrl("http://127.0.0.1:1/watch/page.html");
        web.getWebViewClient().onPageFinished(tab.browser,"http://127.0.0.1:1/watch/page.html");
        // Made absolute from the page's scheme and host; a "//" link keeps its own host.
        assertEquals("http://127.0.0.1/media/clip.mp4",reportAndAnswerYes("/media/clip.mp4").link);
        assertEquals("http://127.0.0.2:1/cdn/clip.mp4",reportAndAnswerYes("//127.0.0.2:1/cdn/clip.mp4").link);
    }

    private DownloadManager.DownloadData reportAndAnswerYes(final String link) throws InterruptedException {
        final VideoLinkBridge bridge=(VideoLinkBridge)web.getJavascriptInterface("videoLink");
        // The WebView calls the bridge on its own thread.
        Thread page=new Thread(new Runnable() {
            public void run() {
                bridge.video(link);
            }
        });
        // Joining makes the bridge call, and the dialog it posts, complete before the looper is
        // idled.
        page.start();
        page.join();
        return answerYes(latestDialog());
    }

    @Test
    public void fullScreenVideoViewOffersDownloadAndCompletionLeavesFullScreen() throws Exception {
        // With canGoBack true, each of the two completions below ends in a goBack call, counted as
        // 2.
        web.setCanGoBack(true);
        FrameLayout frame=new FrameLayout(activity);
        VideoView video=new VideoView(activity);
        // The source is set in VideoView's own field; the dialog later offers exactly this URI.
        ReflectionHelpers.setField(video,"mUri",Uri.parse("http://127.0.0.1:1/films/movie.mp4"));
        frame.addView(video);
        video.setFocusable(true);
        // The video is the focused child of the frame handed to onShowCustomView.
        video.requestFocus();
        final int[] hidden={0};
        web.getWebChromeClient().onShowCustomView(frame,new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
                hidden[0]++;
            }
        });
        DownloadManager.DownloadData data=answerYes(latestDialog());
        assertEquals("http://127.0.0.1:1/films/movie.mp4",data.link);

        // Two completions run the callback once and clear customViewCallback, so hiding twice does
        // not repeat it.
        tab.onCompletion(null);
        tab.onCompletion(null);
        assertEquals(1,hidden[0]);
        assertNull(tab.customViewCallback);
        assertEquals(2,web.getGoBackInvocations());
        assertFalse(tab.onError(null,1,0));
    }

    @Test
    public void optionsMenuItemOpensLinkDialog() {
        // Item 0 is the one BrowserTab adds, and the dialog it opens is stored in dialog_link.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(
                shadowOf(activity).getOptionsMenu().getItem(0).getItemId(),0);
        AlertDialog dialog=latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog==tab.dialog_link);
    }
}
