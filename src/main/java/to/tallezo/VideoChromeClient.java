/*
 * WebView chrome client that drives the tab's progress bar and, when a video goes full screen,
 * tries to recover the video's URI and offer to download it. The full-screen view is probed by
 * reflection against three layouts in order: a surface-view inner class, a plain VideoView, then a
 * texture-view inner class. On success it registers the tab as the player's completion and error
 * listener where a player is found, and shows a yes/no dialog whose yes listener adds the
 * download. Hiding the custom view releases the stored callback and steps the browser back.
 */
package to.tallezo;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import java.lang.reflect.Field;

/**
 * Chrome Client for Video.
 * This program can deal with file download from <video> tag.
 */
class VideoChromeClient extends WebChromeClient {
    final BrowserTab tab;

    VideoChromeClient(BrowserTab tab) {
        super();
        this.tab=tab;
    }

    /**
     * Tells WebView the custom view is gone, then clears the stored callback so it is not
     * signalled twice.
     */
    public void onHideCustomView() {
        Log.e("e","Hide");
        if(tab.customViewCallback!=null){
            tab.customViewCallback.onCustomViewHidden();
            tab.customViewCallback=null;
        }
        if(tab.browser!=null){
            // The browser then goes back one history entry.
            tab.browser.goBack();
        }
    }

    /**
     * Below 100 the horizontal bar is shown with the value; at 100 it is hidden and reset to 0 so
     * the next load starts empty. Nothing happens when the tab has no view.
     */
    public void onProgressChanged(WebView webView, int newProgress) {
        if(newProgress<100){
            View view=tab.getView();
            if(view!=null){
                ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.horizontal_progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }else{
            View view=tab.getView();
            if(view!=null){
                ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.horizontal_progress);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            }
        }
    }

    public void onShowCustomView(View view, CustomViewCallback customviewcallback) {
        super.onShowCustomView(view, customviewcallback);
        Log.e("e","Get custom view");
        // Only a FrameLayout is probed; its focused child is taken to be the video surface.
        if (view instanceof FrameLayout) {
            // Stored before probing, so onHideCustomView can signal it even when no URI is found.
            tab.customViewCallback=customviewcallback;
            FrameLayout frameLayout = (FrameLayout) view;
            try {
                // These names are platform internals looked up by reflection; when the class is
                // absent the VideoView path below is tried instead.
                Class surfaceViewClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                // this$0 is the inner class's reference to its enclosing object; mUri and mPlayer
                // are then read from that object's superclass.
                Field outerField = surfaceViewClass.getDeclaredField("this$0");
                outerField.setAccessible(true);
                Class outerClass = outerField.getType();
                Field uriField = outerClass.getSuperclass().getDeclaredField("mUri");
                uriField.setAccessible(true);
                Field playerField = outerClass.getSuperclass().getDeclaredField("mPlayer");
                playerField.setAccessible(true);
                Object object = outerField.get(frameLayout.getFocusedChild());
                Uri uri=null;
                MediaPlayer mediaPlayer=null;
                // Short-circuit order: the URI is read only if the enclosing object exists, and
                // the player only if the URI is non-null; a miss on any of them shows the failure
                // toast.
                if(object==null||
                        (uri=(Uri)uriField.get(object))==null||
                        (mediaPlayer=(MediaPlayer)playerField.get(object))==null){
                    Toast.makeText(MainPActivity.instance,R.string.download_video_failed, Toast.LENGTH_LONG).show();
                    return;
                }else{
                    // The tab receives the player's completion and error events.
                    mediaPlayer.setOnCompletionListener(this.tab);
                    mediaPlayer.setOnErrorListener(this.tab);

                    AlertDialog.Builder builder=new AlertDialog.Builder(MainPActivity.instance);
                    builder.setTitle(R.string.download_video_title);
                    builder.setMessage(R.string.download_video_message);
                    // Yes adds a download named after the URI's last path segment.
                    builder.setPositiveButton(android.R.string.yes,new VideoLinkClickListener(this,uri));
                    builder.setNegativeButton(android.R.string.no,null);
                    builder.create().show();
                }
            } catch (ClassNotFoundException classnotfoundexception) {
                try{
                    // Fallback when the surface-view class is missing: the focused child is read
                    // as a VideoView and its private mUri taken; no player listener is registered
                    // on this path.
                    VideoView videoview=(VideoView)frameLayout.getFocusedChild();
                    Field uriField = VideoView.class.getDeclaredField("mUri");
                    uriField.setAccessible(true);
                    final Uri uri=(Uri)uriField.get(videoview);
                    AlertDialog.Builder builder=new AlertDialog.Builder(MainPActivity.instance);
                    builder.setTitle(R.string.download_video_title);
                    builder.setMessage(R.string.download_video_message);
                    builder.setPositiveButton(android.R.string.yes,new VideoViewClickListener(this,uri));
                    builder.setNegativeButton(android.R.string.no,null);
                    builder.create().show();
                }catch (NoSuchFieldException e1) {
                } catch (IllegalArgumentException e2) {
                } catch (IllegalAccessException e3) {
                } catch (ClassCastException e4){
                    // A focused child that is not a VideoView leads here, to the texture-view
                    // inner class, probed the same way as the surface view; failures on this path
                    // and on the VideoView path are silent.
                    try {
                        Class textureViewClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoTextureView");
                        Field outerField = textureViewClass.getDeclaredField("this$0");
                        outerField.setAccessible(true);
                        Class outerClass = outerField.getType();
                        Field uriField = outerClass.getSuperclass().getDeclaredField("mUri");
                        uriField.setAccessible(true);
                        Field playerField = outerClass.getSuperclass().getDeclaredField("mPlayer");
                        playerField.setAccessible(true);
                        Object object = outerField.get(frameLayout.getFocusedChild());
                        Uri uri=null;
                        MediaPlayer mediaPlayer=null;
                        if(object==null||
                                (uri=(Uri)uriField.get(object))==null||
                                (mediaPlayer=(MediaPlayer)playerField.get(object))==null){
                            Toast.makeText(MainPActivity.instance,R.string.download_video_failed, Toast.LENGTH_LONG).show();
                            return;
                        }else{
                            mediaPlayer.setOnCompletionListener(this.tab);
                            mediaPlayer.setOnErrorListener(this.tab);

                            AlertDialog.Builder builder=new AlertDialog.Builder(MainPActivity.instance);
                            builder.setTitle(R.string.download_video_title);
                            builder.setMessage(R.string.download_video_message);
                            builder.setPositiveButton(android.R.string.yes,new VideoTextureClickListener(this,uri));
                            builder.setNegativeButton(android.R.string.no,null);
                            builder.create().show();
                        }
                    } catch (ClassNotFoundException classnotfoundexception1) {
                    } catch (NoSuchFieldException e5) {
                    } catch (IllegalArgumentException e6) {
                    } catch (IllegalAccessException e7) {
                    } catch (ClassCastException e8) {
                    }

                }

            } catch (NoSuchFieldException e) {
                // Reflection failures on the first path are printed and end the method without a
                // dialog.
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }
    }

}
