/*
 * Reports the outcome of adding a download as a long toast, inserting the given string into the
 * success or the failure text resource.
 */
package to.tallezo;

import android.widget.Toast;

/**
 * @see to.tallezo.DownloadManager.DownloadManagerEventNotify
 */
class MainActivityNotifier implements DownloadManager.DownloadManagerEventNotify {
    MainActivityNotifier(MainPActivity activity) {
        this.activity = activity;
    }

    final MainPActivity activity;

    public void DownloadAddFail(String s) {
        Toast.makeText(activity,String.format(activity.getString(R.string.download_add_fail),s),Toast.LENGTH_LONG).show();
    }

    public void DownloadAddSuccess(String s) {
        Toast.makeText(activity,String.format(activity.getString(R.string.download_add_success),s),Toast.LENGTH_LONG).show();
    }
}
