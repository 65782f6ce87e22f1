package to.tallezo;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Click listener for download button from Video Chrome Client.
 * @see to.tallezo.VideoChromeClient
 */
class VideoLinkClickListener implements DialogInterface.OnClickListener {
    private final Uri uri;
    final VideoChromeClient client;

    VideoLinkClickListener(VideoChromeClient client, Uri uri){
        this.client=client;
        this.uri=uri;
    }

    /**
     * Queues a download titled by the URI's last path segment, with the full URI string as the
     * link.
     */
    public void onClick(DialogInterface dialog, int which) {
        MainPActivity.dlmanager.add(uri.getLastPathSegment(),uri.toString());
    }
}
