/*
 * Forwards each download the manager adds to the tab's handler as message 2, with the record as
 * obj, so the adapter is changed on the handler's thread.
 */
package to.tallezo;

import android.os.Message;

class DownloadAddListener implements DownloadManager.DownloadManagerEvent {
    final DownloadTab tab;

    DownloadAddListener(DownloadTab tab){
        this.tab=tab;
    }

    public void DownloadAdd(DownloadManager.DownloadData data) {
        tab.MessageHandler.sendMessage(Message.obtain(tab.MessageHandler,2,data));
    }
}
