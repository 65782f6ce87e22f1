/*
 * Builds and shows the download settings dialog each time the view is clicked. It fills the
 * notification checkbox and save directory from default shared preferences, wires the directory
 * field and its button to a directory picker, and hands the inflated layout to the OK listener,
 * which reads the edited values from it. The dialog is kept in the tab and widened to a share of
 * the screen width before it is shown.
 */
package to.tallezo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

class SettingsDialogClickListener implements View.OnClickListener {
    final DownloadTab tab;

    SettingsDialogClickListener(DownloadTab tab){
        this.tab=tab;
    }

    public void onClick(View view) {
        LayoutInflater inflater=LayoutInflater.from(view.getContext());
        // Inflated with no parent, because the dialog supplies its own container.
        View root=inflater.inflate(R.layout.settings_dialog,null);

        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(MainPActivity.instance);
        CheckBox notifycheck=(CheckBox)root.findViewById(R.id.notification_check);
        notifycheck.setChecked(preferences.getBoolean("notify",false));
        EditText editText=(EditText)root.findViewById(R.id.save_directory);
        DirectoryPickerListener editListener=new DirectoryPickerListener(this,editText);
        // With no stored directory the field shows the Movies folder under external storage,
        // created up front, which is the same default the download thread falls back to.
        String string_default=preferences.getString("SaveDirectory",null);
        if(string_default==null){
            string_default=new File(Environment.getExternalStorageDirectory().getPath(),Environment.DIRECTORY_MOVIES).getPath();
            (new File(string_default)).mkdirs();
        }
        editText.setText(string_default);
        // One picker listener serves both the text field and the button.
        editText.setOnClickListener(editListener);
        Button btn_dir=(Button)root.findViewById(R.id.button_directory);
        btn_dir.setOnClickListener(editListener);
        AlertDialog.Builder builder=new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.settings_dialog_title)
                .setView(root)
                .setPositiveButton(android.R.string.ok,new SettingsSaveListener(this,root))
                .setNegativeButton(android.R.string.cancel,null);
        tab.dialog_settings=builder.create();
        DisplayMetrics displaymetrics=new DisplayMetrics();
        MainPActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Same sizing as the link dialog: 95% of the screen width in landscape,
        // 85% otherwise; e.g. 1920 px in landscape gives 1824.
        int i=(int)(displaymetrics.widthPixels*( tab.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ? 0.95D : 0.85D));
        // The width is written into the window attributes before show() is called.
        WindowManager.LayoutParams layoutparams=tab.dialog_settings.getWindow().getAttributes();
        layoutparams.width=i;
        tab.dialog_settings.getWindow().setAttributes(layoutparams);
        tab.dialog_settings.show();
    }
}
