/*
 * Saves the settings dialog on OK. The checkbox goes to "notify", which lets a finished download
 * post a notification while the app is not in front, and the folder text goes to "SaveDirectory",
 * where new downloads are saved.
 */
package to.tallezo;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * OK of the settings dialog: stores "notify" and "SaveDirectory" from the dialog's view.
 */
class SettingsSaveListener implements DialogInterface.OnClickListener {
    final SettingsDialogClickListener listener;
    private final View root;

    SettingsSaveListener(SettingsDialogClickListener listener,View root){
        this.listener=listener;
        this.root=root;
    }

    @SuppressWarnings("deprecation")
    public void onClick(DialogInterface dialog, int which) {
        // Both keys go in one edit, so they are stored together.
        PreferenceManager.getDefaultSharedPreferences(MainPActivity.instance).edit()
                .putBoolean("notify",((CheckBox)root.findViewById(R.id.notification_check)).isChecked())
                .putString("SaveDirectory",((EditText)root.findViewById(R.id.save_directory)).getText().toString())
                .apply();
    }
}
