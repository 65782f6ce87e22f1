/*
 * Loads the typed address when the keyboard's Done action is pressed in the address bar,
 * normalising it the same way as the go/stop button.
 */
package to.tallezo;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Action listener called from address bar.
 */
class UrlEditorActionListener implements TextView.OnEditorActionListener {
    final BrowserTab tab;
    private final EditText urlText;

    UrlEditorActionListener(BrowserTab tab, EditText urlText){
        this.tab=tab;
        this.urlText=urlText;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only Done with non-empty text is handled; returning false for anything else lets the
        // editor apply its default action.
        if (actionId==EditorInfo.IME_ACTION_DONE&&urlText.getText().length() > 0) {
            InputMethodManager inputmethodmanager = (InputMethodManager) MainPActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(urlText.getWindowToken(), 0);
            String s = urlText.getText().toString();
            if (!s.startsWith("http://") && !s.startsWith("https://")) {
                s = "http://" + s;
            }
            Log.e("e","Load url: "+s);
            tab.browser.loadUrl(s);
            return true;
        }else{
            return false;
        }
    }
}
