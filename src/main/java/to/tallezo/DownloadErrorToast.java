/*
 * Shows a long toast naming the failed download's title and the error text; it is a Runnable so
 * the worker thread can post it to the UI thread.
 */
package to.tallezo;

import android.widget.Toast;

import java.io.IOException;

class DownloadErrorToast implements Runnable {
    final DownloadThread thread;
    private final IOException error;

    DownloadErrorToast(DownloadThread thread,IOException error){
        this.thread=thread;
        this.error=error;
    }

    public void run() {
        // The localized message is preferred, with getMessage as the fallback when it is null.
        Toast.makeText(MainPActivity.instance,
                String.format(MainPActivity.instance.getString(R.string.error_download),
                        thread.data.title,(error.getLocalizedMessage() == null ? error.getMessage() : error.getLocalizedMessage())),
                Toast.LENGTH_LONG).show();
    }
}
