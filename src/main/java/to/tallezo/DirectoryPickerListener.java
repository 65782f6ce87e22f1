/*
 * Runs the folder-picker round trip for the settings dialog's save-folder field through
 * MainPActivity.startActivityForResult, which keeps this object as its one pending callback.
 */
package to.tallezo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

/**
 * Opens FileBrowserActivity at the folder in the field, and writes the folder it returns there.
 */
class DirectoryPickerListener implements View.OnClickListener, ActivityResultCallback {
    final SettingsDialogClickListener listener;
    private final EditText editText;

    DirectoryPickerListener(SettingsDialogClickListener listener,EditText editText){
        this.listener=listener;
        this.editText=editText;
    }

    public void onClick(View view) {
        Intent intent=new Intent(MainPActivity.instance,FileBrowserActivity.class);
        intent.putExtra(FileBrowserActivity.EXTRA_DIRECTORY,editText.getText().toString());
        // This object becomes the activity's only pending callback; a later call made before the
        // picker returns replaces it.
        MainPActivity.instance.startActivityForResult(intent,this);
    }

    /**
     * Called only on RESULT_OK, so backing out of the picker leaves the field as typed.
     */
    public void onResult(Intent data) {
        editText.setText(data.getStringExtra(FileBrowserActivity.EXTRA_DIRECTORY));
    }
}
