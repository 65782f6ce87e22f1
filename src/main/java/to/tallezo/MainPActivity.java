/*
 * Starts the app. It publishes itself and a new DownloadManager in static fields that other
 * classes reach, adds both tab fragments and tracks whether it is in front. It also routes
 * activity results to one pending callback.
 */
package to.tallezo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher activity: the Browser and Downloads tabs in the action bar.
 */
public class MainPActivity extends Activity {
    /**
     * Set in onCreate and read by listeners, dialogs and the Downloads tab, which hold no other
     * reference to the activity.
     */
    static MainPActivity instance;
    static DownloadManager dlmanager;
    private boolean front;
    private ActivityResultCallback resultCallback;

    /**
     * Both tabs are added at start, the Downloads tab hidden, so a download queued before it is
     * opened still reaches its list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        dlmanager=new DownloadManager(new MainActivityNotifier(this));
        BrowserTab browserTab=new BrowserTab();
        DownloadTab downloadTab=new DownloadTab();
        // The Browser fragment is added first, so it is fragment 0 and the Downloads one is
        // fragment 1.
        getFragmentManager().beginTransaction()
                .add(android.R.id.content,browserTab)
                .add(android.R.id.content,downloadTab)
                .hide(downloadTab)
                .commit();
        ActionBar bar=getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.addTab(bar.newTab().setText(R.string.tab_browser).setTabListener(new TabSwitchListener(browserTab)));
        // The first tab added is selected and shown; false keeps the Downloads tab unselected, so
        // its fragment stays hidden.
        bar.addTab(bar.newTab().setText(R.string.tab_downloads).setTabListener(new TabSwitchListener(downloadTab)),false);
    }

    protected void onResume() {
        super.onResume();
        front=true;
    }

    protected void onPause() {
        front=false;
        super.onPause();
    }

    /**
     * True while the activity is resumed and not paused.
     */
    boolean isFront() {
        return front;
    }

    /**
     * Starts an activity whose result Intent goes to callback when it returns RESULT_OK.
     */
    void startActivityForResult(Intent intent,ActivityResultCallback callback) {
        resultCallback=callback;
        // Every call shares request code 1; the stored callback, not the code, decides who gets
        // the result.
        startActivityForResult(intent,1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK&&resultCallback!=null){
            resultCallback.onResult(data);
        }
        // Cleared on every result, OK or not, so a callback never runs for a later activity.
        resultCallback=null;
    }
}
