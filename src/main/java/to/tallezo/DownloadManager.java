/*
 * Holds the two listeners a download is reported to and starts one DownloadThread per queued link.
 * The DownloadManagerEvent is set later by the Downloads tab and receives each new record; the
 * DownloadManagerEventNotify, fixed at construction, is told of success or refusal.
 */
package to.tallezo;

/**
 * Queues downloads: each one gets a record, is announced to the list and runs on its own
 * {@link DownloadThread}.
 */
class DownloadManager {
    /**
     * Told of each record that is added.
     */
    interface DownloadManagerEvent {
        void DownloadAdd(DownloadData data);
    }

    /**
     * Told whether a download could be queued.
     */
    interface DownloadManagerEventNotify {
        void DownloadAddFail(String s);
        void DownloadAddSuccess(String s);
    }

    /**
     * One download: what DownloadThread fills in and the list shows.
     */
    static class DownloadData {
        String title;
        String link;
        String file_save;
        /**
         * Bytes expected, with currentbyte the bytes received so far; progress is a percentage
         * that stays 0 when no length was sent, and dlspeed is in bytes per second.
         */
        int size;
        long currentbyte;
        int progress;
        int dlspeed;
        boolean finish;
        boolean cancle;
        DownloadThread thread;
    }

    final DownloadManagerEventNotify notify;
    private DownloadManagerEvent event;

    DownloadManager(DownloadManagerEventNotify notify){
        this.notify=notify;
    }

    void setDownloadManagerEvent(DownloadManagerEvent event){
        this.event=event;
    }

    /**
     * Queues link under title and starts its thread. A link that gives no title is refused.
     */
    void add(String title,String link){
        if(title==null){
            notify.DownloadAddFail(link);
            return;
        }
        DownloadData data=new DownloadData();
        data.title=title;
        data.link=link;
        // The record reaches the list before the thread starts filling it in; with no event set
        // yet, the download still runs but no list shows it.
        data.thread=new DownloadThread(this,data);
        if(event!=null){
            event.DownloadAdd(data);
        }
        notify.DownloadAddSuccess(title);
        data.thread.start();
    }
}
