/*
 * Lets a tap on a Downloads row stop that download's thread and mark its record.
 */
package to.tallezo;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a download that is still running cancels it; the record stays until Clear.
 */
class DownloadCancelListener implements AdapterView.OnItemClickListener {
    final DownloadTab tab;

    DownloadCancelListener(DownloadTab tab){
        this.tab=tab;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadManager.DownloadData data=tab.adapter.getItem(position);
        // Finished or already cancelled rows are ignored, so a second tap never cancels twice; the
        // flag is set first so the redraw shows the row as cancelled.
        if(!data.finish&&!data.cancle){
            data.cancle=true;
            data.thread.cancleDownload();
            tab.adapter.notifyDataSetChanged();
        }
    }
}
