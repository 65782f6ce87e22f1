/*
 * One address-bar button both stops and starts page loads, choosing by the tab's isLoading flag
 * and swapping its icon to match.
 */
package to.tallezo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Go/Stop button click listener.
 * @see to.tallezo.BrowserTab
 */
class GoStopClickListener implements View.OnClickListener {
    final BrowserTab tab;
    private final ImageButton button;
    private final EditText urlText;

    GoStopClickListener(BrowserTab tab,ImageButton button,EditText urlText) {
        this.tab=tab;
        this.button=button;
        this.urlText=urlText;
    }

    public void onClick(View v) {
        // While a page loads, the click stops it and shows the play icon; otherwise it loads the
        // typed address and shows the stop icon.
        if(tab.isLoading){
            tab.browser.stopLoading();
            button.setImageResource(R.drawable.ic_play);
        }else {
            InputMethodManager inputmethodmanager = (InputMethodManager)MainPActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is closed before the page starts loading.
            inputmethodmanager.hideSoftInputFromWindow(urlText.getWindowToken(), 0);
            String s = urlText.getText().toString();
            if (!s.startsWith("http://") && !s.startsWith("https://")) {
                s = "http://" + s;
            }
            Log.e("e","Load url: "+s);
            tab.browser.loadUrl(s);
            button.setImageResource(R.drawable.ic_stop);
        }
    }
}
