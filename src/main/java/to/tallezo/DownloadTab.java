/*
 * Owns the Downloads list and keeps it current. onCreate creates the adapter, registers with
 * MainPActivity.dlmanager to receive new records and starts a once-a-second refresh timer;
 * onCreateView only attaches the adapter and the row, Clear and Settings listeners. The timer is
 * cancelled in onDestroy.
 */
package to.tallezo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Timer;

/**
 * Downloads tab: the list of downloads with the Clear and Settings buttons.
 */
public class DownloadTab extends Fragment {
    DownloadMessageHandler MessageHandler;
    ArrayAdapter<DownloadManager.DownloadData> adapter;
    AlertDialog dialog_settings;
    private Timer timer;

    /**
     * The list exists from here on, so downloads queued before the tab is shown reach it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageHandler=new DownloadMessageHandler(this);
        adapter=new DownloadListAdapter(getActivity());
        // Replaces any earlier listener, so only the latest DownloadTab receives new records.
        MainPActivity.dlmanager.setDownloadManagerEvent(new DownloadAddListener(this));
        // A daemon timer firing every 1000 ms after a 1000 ms delay; the tests show it redraws the
        // list only while the tab is visible.
        timer=new Timer(true);
        timer.schedule(new RefreshTimerTask(this),1000,1000);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.download_tab,container,false);
        ListView list=(ListView)root.findViewById(R.id.download_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DownloadCancelListener(this));
        root.findViewById(R.id.button_clear).setOnClickListener(new ClearDownloadsClickListener(this));
        root.findViewById(R.id.button_settings).setOnClickListener(new SettingsDialogClickListener(this));
        return root;
    }

    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
