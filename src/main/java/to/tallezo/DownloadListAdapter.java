/*
 * Renders each DownloadData record as a download_row, reading fields its DownloadThread keeps
 * changing, so a row is only as fresh as the last notifyDataSetChanged.
 */
package to.tallezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows each download as its title, a progress bar, and its percentage and speed, or finished or
 * cancelled.
 */
class DownloadListAdapter extends ArrayAdapter<DownloadManager.DownloadData> {
    DownloadListAdapter(Context context){
        super(context,R.layout.download_row);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, so every field below must be set each
        // time.
        View row=convertView!=null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.download_row,parent,false);
        DownloadManager.DownloadData data=getItem(position);
        ((TextView)row.findViewById(R.id.row_title)).setText(data.title);
        ((ProgressBar)row.findViewById(R.id.row_progress)).setProgress(data.finish ? 100 : data.progress);
        TextView status=(TextView)row.findViewById(R.id.row_status);
        // Cancelled is tested first, so a cancelled row never shows a speed; a finished row's bar
        // shows 100 even when progress stayed 0 because no size was known.
        if(data.cancle){
            status.setText(R.string.download_cancelled);
        }else if(data.finish){
            status.setText(R.string.download_finished);
        }else{
            status.setText(getContext().getString(R.string.download_speed,data.progress,data.dlspeed));
        }
        return row;
    }
}
