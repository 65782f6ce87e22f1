/*
 * Dialog yes-button handler for the texture-view path: it adds the captured video URI to the
 * download manager, named by its last path segment, such as "clip.mp4" for "/v/clip.mp4".
 */
package to.tallezo;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Click listener for download button from Video Chrome Client.
 */
class VideoTextureClickListener implements DialogInterface.OnClickListener {
    final VideoChromeClient client;
    private final Uri uri;

    VideoTextureClickListener(VideoChromeClient client, Uri uri){
        this.client=client;
        this.uri=uri;
    }

    public void onClick(DialogInterface dialog, int which) {
        MainPActivity.dlmanager.add(uri.getLastPathSegment(),uri.toString());
    }
}
