/*
 * Drives the Downloads tab's Settings button and checks the AlertDialog it opens against the
 * default SharedPreferences. One test shows the dialog starts from stored or default values and
 * writes them only when the positive button is pressed. The other follows the save-directory field
 * into FileBrowserActivity, started for a result. It walks that activity's folder list and feeds
 * the result back, so the field changes on OK and stays the same on cancel.
 */
package to.tallezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings dialog and its folder browser, from the Settings button of the Downloads tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    /**
     * Gives the folder-browser test a real directory tree that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder=new TemporaryFolder();
    private MainPActivity activity;
    private DownloadTab tab;

    @Before
    public void start() {
        activity=Robolectric.buildActivity(MainPActivity.class).setup().get();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        // Runs the queued tab switch so the DownloadTab fragment has a view before its button is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        tab=(DownloadTab)activity.getFragmentManager().getFragments().get(1);
    }

    private AlertDialog openSettings() {
        tab.getView().findViewById(R.id.button_settings).performClick();
        // Robolectric records each shown dialog, and the newest one is the dialog this click
        // opened.
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog,int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets work posted by the click handler finish before the test
        // checks preferences or the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsDialogShowsStoredValuesAndOkAloneStoresThem() {
        AlertDialog dialog=openSettings();
        CheckBox notify=(CheckBox)dialog.findViewById(R.id.notification_check);
        EditText directory=(EditText)dialog.findViewById(R.id.save_directory);
        assertFalse(notify.isChecked());
        // With nothing stored, the field defaults to the Movies folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(),Environment.DIRECTORY_MOVIES).getPath(),
                directory.getText().toString());
        notify.setChecked(true);
        directory.setText("/sdcard/Videos");
        press(dialog,DialogInterface.BUTTON_NEGATIVE);
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(activity);
        // The negative button must leave both keys unset, even though the widgets were changed.
        assertFalse(preferences.contains("notify")||preferences.contains("SaveDirectory"));

        dialog=openSettings();
        ((CheckBox)dialog.findViewById(R.id.notification_check)).setChecked(true);
        ((EditText)dialog.findViewById(R.id.save_directory)).setText("/sdcard/Videos");
        press(dialog,DialogInterface.BUTTON_POSITIVE);
        assertTrue(preferences.getBoolean("notify",false));
        assertEquals("/sdcard/Videos",preferences.getString("SaveDirectory",null));

        dialog=openSettings();
        assertTrue(((CheckBox)dialog.findViewById(R.id.notification_check)).isChecked());
        assertEquals("/sdcard/Videos",((EditText)dialog.findViewById(R.id.save_directory)).getText().toString());
    }

    @Test
    public void pickedFolderIsWrittenIntoFieldAndCancelledPickLeavesIt() throws Exception {
        File root=folder.newFolder("root");
        File lower=new File(root,"a");
        lower.mkdir();
        new File(root,"B").mkdir();
        new File(root,"notes.txt").createNewFile();
        EditText directory=(EditText)openSettings().findViewById(R.id.save_directory);
        directory.setText(root.getPath());
        directory.performClick();

        Intent request=shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowserActivity.class.getName(),request.getComponent().getClassName());
        FileBrowserActivity browser=Robolectric.buildActivity(FileBrowserActivity.class,request).setup().get();
        ListView list=(ListView)browser.findViewById(R.id.file_list);
        // Only folders are listed, after a ".." entry at position 0, and notes.txt is not shown.
        assertEquals("[.., a, B]",names(browser));
        list.performItemClick(null,1,0);
        assertEquals(lower,browser.directory);
        // An empty folder still lists "..", so the user can climb back out.
        assertEquals("[..]",names(browser));
        list.performItemClick(null,0,0);
        assertEquals(root,browser.directory);
        // Re-enters a so that Select returns that folder rather than root.
        list.performItemClick(null,1,0);
        browser.findViewById(R.id.button_select).performClick();
        assertEquals(Activity.RESULT_OK,shadowOf(browser).getResultCode());
        // Delivers the browser's result intent to the activity, as the system would after the
        // browser finishes.
        shadowOf(activity).receiveResult(request,Activity.RESULT_OK,shadowOf(browser).getResultIntent());
        assertEquals(lower.getPath(),directory.getText().toString());

        ((AlertDialog)ShadowDialog.getLatestDialog()).findViewById(R.id.button_directory).performClick();
        // The directory button also opens the browser, and a cancelled result with no data must
        // keep the last picked path.
        request=shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request,Activity.RESULT_CANCELED,null);
        assertEquals(lower.getPath(),directory.getText().toString());
    }

    private static String names(FileBrowserActivity browser) {
        StringBuilder names=new StringBuilder();
        for(int i=0;i<browser.adapter.getCount();i++){
            // Builds a string such as "[.., a, B]" from the adapter's entry names so the whole
            // listing can be compared in one assertion.
            names.append(i==0 ? "[" : ", ").append(browser.adapter.getItem(i).name);
        }
        return names.append("]").toString();
    }
}
