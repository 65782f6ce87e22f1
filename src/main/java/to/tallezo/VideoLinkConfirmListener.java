/*
 * When the confirm button is pressed, queues the bridge's video URI as a download named after its
 * last path segment; e.g. path "/v/clip.mp4" gives "clip.mp4".
 */
package to.tallezo;

import android.content.DialogInterface;
import android.net.Uri;

class VideoLinkConfirmListener implements DialogInterface.OnClickListener {
    final VideoLinkBridge bridge;
    private final Uri uri;

    VideoLinkConfirmListener(VideoLinkBridge bridge,Uri uri){
        this.bridge=bridge;
        this.uri=uri;
    }

    public void onClick(DialogInterface dialog, int which) {
        MainPActivity.dlmanager.add(uri.getLastPathSegment(),uri.toString());
    }
}
