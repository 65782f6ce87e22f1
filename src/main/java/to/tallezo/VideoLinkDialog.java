/*
 * Runs as a Runnable so that the bridge, which the WebView calls on its own thread, can have the
 * dialog shown on the UI thread.
 */
package to.tallezo;

import android.app.AlertDialog;
import android.net.Uri;

/**
 * Asks on the UI thread whether a link reported by the page script is to be downloaded.
 */
class VideoLinkDialog implements Runnable {
    final VideoLinkBridge bridge;
    private final Uri uri;

    VideoLinkDialog(VideoLinkBridge bridge,Uri uri){
        this.bridge=bridge;
        this.uri=uri;
    }

    public void run() {
        AlertDialog.Builder builder=new AlertDialog.Builder(MainPActivity.instance);
        builder.setTitle(R.string.download_video_title);
        builder.setMessage(R.string.download_video_message);
        // Yes passes the link to VideoLinkConfirmListener, which queues it; No has no listener and
        // only dismisses the dialog.
        builder.setPositiveButton(android.R.string.yes,new VideoLinkConfirmListener(bridge,uri));
        builder.setNegativeButton(android.R.string.no,null);
        builder.create().show();
    }
}
