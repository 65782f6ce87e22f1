/*
 * Ends the folder picker with the folder currently shown, put under EXTRA_DIRECTORY, which
 * MainPActivity routes to the pending callback.
 */
package to.tallezo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the folder shown with RESULT_OK and closes the browser.
 */
class FolderSelectClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    FolderSelectClickListener(FileBrowserActivity activity){
        this.activity=activity;
    }

    public void onClick(View view) {
        Intent data=new Intent();
        // Its path string goes back rather than the File, and DirectoryPickerListener writes that
        // string into the field.
        data.putExtra(FileBrowserActivity.EXTRA_DIRECTORY,activity.directory.getPath());
        activity.setResult(Activity.RESULT_OK,data);
        activity.finish();
    }
}
