/*
 * Applies download list changes to the tab's adapter on the handler's thread, keyed by message
 * code: 2 adds the record in obj, 4 only redraws, and 6 removes every finished or cancelled entry.
 * Any other code is ignored.
 */
package to.tallezo;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

class DownloadMessageHandler extends Handler {
    final DownloadTab tab;

    DownloadMessageHandler(DownloadTab tab){
        this.tab=tab;
    }

    public void handleMessage(Message message) {
        if(message.what==2){
            tab.adapter.add((DownloadManager.DownloadData)message.obj);
            tab.adapter.notifyDataSetChanged();
        }else if(message.what==4){
            tab.adapter.notifyDataSetChanged();
        }else if(message.what==6){
            int i=tab.adapter.getCount();
            // Matches are gathered first and removed afterwards, so removal does not shift the
            // indices the scan is still reading.
            LinkedList<DownloadManager.DownloadData>list=new LinkedList<DownloadManager.DownloadData>();
            for(int j=0;j<i;j++){
                DownloadManager.DownloadData datatmp=tab.adapter.getItem(j);
                if(datatmp.finish||datatmp.cancle){
                    list.add(datatmp);
                }
            }
            for(DownloadManager.DownloadData data:list){
                tab.adapter.remove(data);
            }
            tab.adapter.notifyDataSetChanged();
        }else {
            return;
        }
    }
}
