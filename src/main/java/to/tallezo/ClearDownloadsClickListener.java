/*
 * Asks the download tab's handler, via message 6, to remove finished and cancelled downloads from
 * the list.
 */
package to.tallezo;

import android.view.View;

class ClearDownloadsClickListener implements View.OnClickListener {
    final DownloadTab tab;

    ClearDownloadsClickListener(DownloadTab tab){
        this.tab=tab;
    }

    public void onClick(View view) {
        tab.MessageHandler.sendEmptyMessage(6);
    }
}
