/*
 * Periodically asks the download tab's handler to redraw the list, via message 4, but only while
 * the tab is visible.
 */
package to.tallezo;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final DownloadTab tab;

    RefreshTimerTask(DownloadTab tab){
        this.tab=tab;
    }

    public void run() {
        if(tab.isVisible())
            tab.MessageHandler.sendEmptyMessage(4);
    }
}
