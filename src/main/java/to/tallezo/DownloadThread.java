/*
 * Downloads one link to a file in the save directory on a worker thread, keeping the shared
 * DownloadData record updated so the UI can poll it. run() opens the connection, settles the file
 * extension from the URL, the Content-Type header or the stream's first bytes, picks a free file
 * name, then copies the body in 1024-byte chunks while updating progress and speed. Cancelling,
 * through interrupt or the record's cancle flag, stops at the next chunk and deletes the partial
 * file. On success the record is marked finished and an optional notification is posted; an
 * IOException is shown as a toast instead.
 */
package to.tallezo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Thread class for file download.
 * @see to.tallezo.DownloadManager
 */
class DownloadThread extends Thread {
    final DownloadManager owner;
    /**
     * Shared with the UI: run writes size, title, file_save, currentbyte, progress, dlspeed and
     * finish, and reads cancle on every chunk.
     */
    DownloadManager.DownloadData data;

    /**
     * Create a new download thread.
     * @param owner {@link to.tallezo.DownloadManager}
     * @param data {@link DownloadManager.DownloadData}
     */
    public DownloadThread(DownloadManager owner, DownloadManager.DownloadData data){
        this.owner=owner;
        this.data=data;
    }

    /**
     * Cancle downloading
     */
    public void cancleDownload() {
        // Only sets the interrupt flag; run notices it at the next chunk it reads.
        interrupt();
    }

    /**
     * Reduce a title to a single file name inside the save directory.
     */
    private static String fileNameOf(String title) {
        // Keeps only the last path component, so the file lands directly in the save directory;
        // e.g. "a/b/clip" gives "clip", and "." or ".." become "_" or "__".
        String name=new File(title).getName();
        if(name.equals(".")||name.equals("..")){
            name=name.replace('.','_');
        }
        return name;
    }

    @SuppressWarnings("deprecation")
    public void run(){
        try {
            SharedPreferences defaultSharedPreferences=
                    PreferenceManager.getDefaultSharedPreferences(MainPActivity.instance);
            // Save directory from the SaveDirectory preference, defaulting to the Movies folder
            // under external storage.
            File dir=new File(
                    defaultSharedPreferences.getString("SaveDirectory",
                            new File(Environment.getExternalStorageDirectory().getPath(),
                                    Environment.DIRECTORY_MOVIES).getPath()));
            if(!dir.exists()) dir.mkdirs();
            String title=fileNameOf(data.title);
            // First guess comes from the URL; e.g. a path ending in "clip.mp4" gives "mp4".
            String extension=MimeTypeMap.getFileExtensionFromUrl(data.link);
            URL url = new URL(data.link);
            HttpURLConnection connection= (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Android Mozilla/5.0 AppleWebKit/534.30 " +
                    "(KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            connection.connect();
            // Is -1 when the server sends no length; it is stored in data.size as is.
            int length = connection.getContentLength();
            // With no extension in the URL, the Content-Type header's MIME type is mapped to one
            // instead.
            if(extension==null||extension==""){
                String type=connection.getContentType();
                if(type!=null){
                    extension=MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                }
            }
            data.size=length;
            // The body is read from the same connection that supplied the headers.
            InputStream is = new BufferedInputStream(connection.getInputStream());
            if(extension==null||extension==""){
                // This sniffing needs mark support, which BufferedInputStream provides. It gives a
                // MIME type, turned into an extension as the response type above is.
                String type=URLConnection.guessContentTypeFromStream(is);
                extension=type==null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                if(extension==null){
                    extension="";
                }
            }
            String filename,filetmp;
            filename=title;
            // The extension is appended only when it appears nowhere in the title; e.g. title
            // "clip" with "mp4" gives "clip.mp4", while "clip.mp4" stays as it is. An empty
            // extension is always found, so nothing is appended.
            if(title.lastIndexOf(extension)==-1){
                filename+="."+extension;
            }
            // On a name clash the counter goes after the whole title, so "clip" becomes
            // "clip1.mp4", then "clip2.mp4" and so on. The loop stops at the first free name; if 1
            // to 999 are all taken, the last candidate tried is used.
            if(new File(dir.getPath(),filename).exists()){
                for(int i =1;i<1000;i++){
                    filetmp=title+String.valueOf(i);
                    if(filetmp.lastIndexOf(extension)==-1){
                        filetmp+="."+extension;
                    }
                    filename=filetmp;
                    if(!(new File(dir.getPath(),filename).exists())){
                        break;
                    }
                }
            }
            // The record now carries the final file name, which the finish notification shows.
            data.title=filename;
            File saveFile=new File(dir.getPath(),filename);
            data.file_save=saveFile.getPath();
            OutputStream os = new FileOutputStream(saveFile);
            byte buffer[] = new byte[1024];
            long total = 0;
            int count;
            long count_start_time=System.currentTimeMillis();
            // the first speed measurement is skipped
            boolean skip_first_speed=true;
            int write_counter=0;
            long last_speed_time=0L;
            while ((count = is.read(buffer)) != -1) {
                // The check runs after a chunk is read but before it is written, so that chunk is
                // dropped; the streams close, the partial file is deleted and finish stays false.
                if(interrupted()||this.data.cancle){
                    os.flush();
                    os.close();
                    is.close();
                    connection.disconnect();
                    (new File(dir.getPath(),filename)).delete();
                    return ;
                }
                total += count;
                os.write(buffer, 0, count);
                // Progress fields are refreshed on every fifth chunk of up to 1024 bytes; e.g.
                // 512000 of 1024000 bytes gives 50. With no known length, progress stays 0.
                if(write_counter++%5 == 0){
                    this.data.currentbyte=total;
                    if(length>0) this.data.progress=(int)((total * 100) / length);
                }
                long now=System.currentTimeMillis();
                // Speed is updated at most once a second, as average bytes per second since the
                // start; e.g. 3000000 bytes after 6000 ms gives 500000. The first chunk always
                // passes this check because last_speed_time starts at 0, and that tick is
                // skipped.
                if (now - last_speed_time > 1000) {
                    long elapsed = System.currentTimeMillis() - count_start_time;
                    if (skip_first_speed) {
                        skip_first_speed=false;
                    } else if (length == -1 || length == 0)
                        this.data.dlspeed=Math.round(1000.0F * total / elapsed);
                    else {
                        this.data.dlspeed=Math.round(1000.0F * total / elapsed);
                    }
                    last_speed_time=now;
                }
            }
            Log.e("e","finish");
            os.flush();
            os.close();
            is.close();
            // Set only after the streams are closed; the download list's clear action treats
            // finished records as removable.
            this.data.finish=true;
            // Notifies only when the activity is not in front, the notify preference is on and the
            // API level is at least Honeycomb, where Notification.Builder exists.
            if(!MainPActivity.instance.isFront()&&PreferenceManager.getDefaultSharedPreferences(MainPActivity.instance).getBoolean("notify",false)&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                Notification.Builder builder = new Notification.Builder(MainPActivity.instance);
                builder.setContentTitle(MainPActivity.instance.getString(R.string.app_name));
                builder.setTicker(String.format(MainPActivity.instance.getString(R.string.notification_finish),this.data.title));
                builder.setContentText(String.format(MainPActivity.instance.getString(R.string.notification_finish),this.data.title));
                builder.setSmallIcon(R.drawable.ic_stat_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(MainPActivity.instance.getResources(), R.drawable.ic_launcher));
                builder.setAutoCancel(true);
                Notification notification;
                // build() exists from Jelly Bean on; earlier levels use the deprecated
                // getNotification(), which is why run suppresses deprecation warnings.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    notification=builder.getNotification();
                }else{
                    notification=builder.build();
                }
                NotificationManager manager=(NotificationManager)MainPActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 100 means each finish notification replaces the previous one.
                manager.notify(100,notification);
            }
        } catch (IOException e) {
            // A Toast has to be shown from the UI thread, so the error is posted there; the record
            // is left without finish set.
            MainPActivity.instance.runOnUiThread(new DownloadErrorToast(this,e));
            e.printStackTrace();
        }
    }
}
