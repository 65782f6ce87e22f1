/*
 * Runs real downloads from a local com.sun.net.httpserver server against a Robolectric
 * MainPActivity and checks the Downloads tab's records, rows, files, toasts and notifications.
 * Each test gets a fresh server on a free port and a latch that holds the /slow response; stop
 * releases the latch before stopping the server, so no handler stays blocked. Downloads run on
 * their own threads, so the helpers join those threads and idle the main looper before reading
 * what was posted.
 */
package to.tallezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads queued, run, listed, cancelled and cleared in a started MainPActivity, with the files
 * served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {
    /**
     * Served as every file body; because it is HTML, it is what gets sniffed when /page names no
     * known type.
     */
    private static final byte[] BODY="<html><body>video bytes</body></html>".getBytes();

    @Rule
    public TemporaryFolder folder=new TemporaryFolder();
    private HttpServer server;
    private ExecutorService executor;
    /**
     * Counted down once, by a test or by stop, to let /slow send past its hold point.
     */
    private final CountDownLatch release=new CountDownLatch(1);
    private String base;
    private ActivityController<MainPActivity> controller;
    private MainPActivity activity;
    private DownloadTab tab;

    @Before
    public void start() throws IOException {
        // Port 0 picks a free port, which is read back into base.
        server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
        executor=Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/",this::serve);
        server.start();
        base="http://127.0.0.1:"+server.getAddress().getPort();
        controller=Robolectric.buildActivity(MainPActivity.class).setup();
        activity=controller.get();
        tab=(DownloadTab)activity.getFragmentManager().getFragments().get(1);
    }

    @After
    public void stop() {
        release.countDown();
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * /slow sends 200 KiB a KiB at a time and holds after 60 until released; /movie is typed
     * video/mp4, /page an unknown type; /unsized.mp4 is sent with no length.
     */
    private void serve(HttpExchange exchange) throws IOException {
        String path=exchange.getRequestURI().getPath();
        if(path.equals("/slow")){
            // A length of 200*1024 = 204800 bytes is declared, and the hold comes once i reaches
            // 60, after 61 of the 200 KiB have been sent.
            exchange.sendResponseHeaders(200,200*1024);
            try(OutputStream out=exchange.getResponseBody()){
                for(int i=0;i<200;i++){
                    out.write(new byte[1024]);
                    out.flush();
                    if(i==60){
                        release.await(10,TimeUnit.SECONDS);
                    }
                    // 20 ms per KiB keeps the transfer slow enough for speed and redraws to be
                    // observed.
                    Thread.sleep(20);
                }
            }catch(InterruptedException|IOException e){
                // the client went away
            }
            return;
        }
        if(path.equals("/movie")){
            exchange.getResponseHeaders().set("Content-Type","video/mp4");
        }else if(path.equals("/page")){
            exchange.getResponseHeaders().set("Content-Type","application/x-unknown");
        }else if(!path.endsWith(".mp4")){
            // Any other path not ending in .mp4, such as /gone.avi, gets 404 and no body.
            exchange.sendResponseHeaders(404,-1);
            exchange.close();
            return;
        }
        // For HttpServer a length of 0 means chunked, with no Content-Length, which is how
        // /unsized.mp4 is sent; the -1 above means no body.
        exchange.sendResponseHeaders(200,path.equals("/unsized.mp4") ? 0 : BODY.length);
        try(OutputStream out=exchange.getResponseBody()){
            out.write(BODY);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues a download as the dialogs do and returns its record from the Downloads list. */
    private DownloadManager.DownloadData queue(String title,String path) {
        MainPActivity.dlmanager.add(title,base+path);
        // The record reaches the adapter only once the main looper has run.
        idle();
        return tab.adapter.getItem(tab.adapter.getCount()-1);
    }

    private DownloadManager.DownloadData download(String title,String path) throws InterruptedException {
        DownloadManager.DownloadData data=queue(title,path);
        // Waits at most 10 s for the thread, then idles to run the updates it posted.
        data.thread.join(10000);
        idle();
        return data;
    }

    private DownloadManager.DownloadData startSlow() throws InterruptedException {
        DownloadManager.DownloadData data=queue("slow.mp4","/slow");
        // Waits up to 5 s (500 × 10 ms) for the first bytes, so the file exists and the thread is
        // mid-transfer when the test goes on.
        for(int i=0;i<500&&data.currentbyte==0;i++){
            Thread.sleep(10);
        }
        return data;
    }

    private View row(int position) {
        ListView list=(ListView)tab.getView().findViewById(R.id.download_list);
        // A null convertView builds a fresh row from the record's current fields.
        return tab.adapter.getView(position,null,list);
    }

    @Test
    public void queuedDownloadIsListedAndSavedInMoviesWithNumberedNameOnClash() throws Exception {
        // With no SaveDirectory the file goes to Movies on external storage, named from the title
        // plus .mp4, and size equals the bytes served.
        DownloadManager.DownloadData first=download("clip","/clip.mp4");
        assertEquals("Downloading clip",ShadowToast.getTextOfLatestToast());
        assertEquals(1,tab.adapter.getCount());
        assertTrue(first.finish);
        File movies=new File(Environment.getExternalStorageDirectory(),Environment.DIRECTORY_MOVIES);
        assertEquals(new File(movies,"clip.mp4").getPath(),first.file_save);
        assertArrayEquals(BODY,Files.readAllBytes(new File(first.file_save).toPath()));
        assertEquals(BODY.length,first.size);

        // The same title again finds clip.mp4 taken and becomes clip1.mp4, in the record's title
        // as well.
        DownloadManager.DownloadData second=download("clip","/clip.mp4");
        assertEquals("clip1.mp4",second.title);
        assertTrue(new File(movies,"clip1.mp4").exists());

        // With no length sent, the download still finishes but progress stays 0.
        DownloadManager.DownloadData unsized=download("unsized","/unsized.mp4");
        assertTrue(unsized.finish);
        assertEquals(0,unsized.progress);
    }

    @Test
    public void savedNameTakesExtensionFromTypeOrSniffedContentInSaveDirectory() throws Exception {
        File dir=folder.newFolder("saved");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("SaveDirectory",dir.getPath()).commit();
        // /movie is typed video/mp4, so the title movie gains .mp4.
        assertEquals(new File(dir,"movie.mp4").getPath(),download("movie","/movie").file_save);
        // The type names no extension: the content is sniffed as HTML.
        assertEquals(new File(dir,"page.html").getPath(),download("page","/page").file_save);
    }

    @Test
    public void linkWithoutTitleIsRefused() {
        String link=base+"/";
        // base + "/" has no last path segment, so the title is null and add refuses it; nothing is
        // listed.
        MainPActivity.dlmanager.add(Uri.parse(link).getLastPathSegment(),link);
        idle();
        assertEquals("Cannot download "+link,ShadowToast.getTextOfLatestToast());
        assertEquals(0,tab.adapter.getCount());
    }

    @Test
    public void missingFileToastsTitleAndError() throws Exception {
        // The server answers 404 for .avi, and the toast gives the title and the link.
        download("gone.avi","/gone.avi");
        assertEquals("Download of gone.avi failed: "+base+"/gone.avi",ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishNotifiesOnlyWhenAppIsNotInFront() throws Exception {
        // Notifications are on, but the app is resumed, so the first finish posts nothing under id
        // 100.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("notify",true).commit();
        NotificationManager manager=(NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        download("clip","/clip.mp4");
        assertNull(shadowOf(manager).getNotification(100));

        // Once the activity is paused, isFront is false, and the second clip, renamed clip1.mp4 by
        // the clash, is announced.
        controller.pause();
        download("clip","/clip.mp4");
        Notification notification=shadowOf(manager).getNotification(100);
        assertEquals("clip1.mp4 is finished",notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void visibleListIsRedrawnEverySecondAndRowsShowProgressAndSpeed() throws Exception {
        final int[] redraws={0};
        // Counts every notifyDataSetChanged on the adapter, which is how redraws are observed.
        tab.adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                redraws[0]++;
            }
        });
        DownloadManager.DownloadData running=startSlow();
        for(int i=0;i<500&&running.dlspeed==0;i++){
            Thread.sleep(10);
        }
        int hiddenRedraws=redraws[0];
        // The server holds: the record stands still while the hidden tab is not redrawn.
        Thread.sleep(1500);
        idle();
        // The Downloads tab is still hidden, so 1.5 s of timer ticks caused no redraw.
        assertEquals(hiddenRedraws,redraws[0]);
        View row=row(0);
        assertEquals("slow.mp4",((TextView)row.findViewById(R.id.row_title)).getText().toString());
        assertTrue(running.progress>0);
        assertEquals(running.progress,((ProgressBar)row.findViewById(R.id.row_progress)).getProgress());
        // The status joins progress and dlspeed, for instance "30% · 2048 B/s".
        assertEquals(running.progress+"% · "+running.dlspeed+" B/s",
                ((TextView)row.findViewById(R.id.row_status)).getText().toString());

        ActionBar bar=activity.getActionBar();
        // Selecting the tab shows its fragment, after which the timer's ticks redraw the list.
        bar.selectTab(bar.getTabAt(1));
        idle();
        Thread.sleep(1500);
        idle();
        assertTrue(redraws[0]>hiddenRedraws);
        // Ends the transfer and releases the server, then joins, so the thread does not outlive
        // the test.
        running.cancle=true;
        release.countDown();
        running.thread.join(10000);
    }

    @Test
    public void tapOnRunningDownloadCancelsItAndDeletesPartialFile() throws Exception {
        DownloadManager.DownloadData running=startSlow();
        assertTrue(new File(running.file_save).exists());
        ListView list=(ListView)tab.getView().findViewById(R.id.download_list);
        // The tap goes through DownloadCancelListener; releasing the server then lets the thread
        // see the cancel and end.
        list.performItemClick(row(0),0,0);
        release.countDown();
        running.thread.join(10000);
        assertTrue(running.cancle);
        assertFalse(running.finish);
        // A cancelled download deletes its partial file but keeps its record, which shows
        // "cancelled".
        assertFalse(new File(running.file_save).exists());
        assertEquals(1,tab.adapter.getCount());
        assertEquals("cancelled",((TextView)row(0).findViewById(R.id.row_status)).getText().toString());
    }

    @Test
    public void clearRemovesFinishedAndCancelledDownloads() {
        // Records are built by hand and announced straight through DownloadAddListener, so no
        // thread or server is involved.
        DownloadManager.DownloadData finished=new DownloadManager.DownloadData();
        finished.finish=true;
        DownloadManager.DownloadData cancelled=new DownloadManager.DownloadData();
        cancelled.cancle=true;
        DownloadManager.DownloadData running=new DownloadManager.DownloadData();
        DownloadAddListener listener=new DownloadAddListener(tab);
        listener.DownloadAdd(finished);
        listener.DownloadAdd(running);
        listener.DownloadAdd(cancelled);
        idle();
        // Clear keeps only the record that is neither finished nor cancelled.
        tab.getView().findViewById(R.id.button_clear).performClick();
        idle();
        assertEquals(1,tab.adapter.getCount());
        assertSame(running,tab.adapter.getItem(0));
    }
}
