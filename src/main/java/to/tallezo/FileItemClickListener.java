/*
 * Navigates the folder picker: the tapped row's File, which is the parent for "..", is passed to
 * show, and show resets the adapter and the current directory.
 */
package to.tallezo;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a folder, or on the parent, opens it in the browser.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileBrowserActivity activity;

    FileItemClickListener(FileBrowserActivity activity){
        this.activity=activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.show(activity.adapter.getItem(position).file);
    }
}
