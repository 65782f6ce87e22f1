/*
 * Menu handler that shows the link dialog, built from its own layout with no buttons and stored in
 * the tab as dialog_link. Nothing is shown when the tab has no view.
 */
package to.tallezo;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

/**
 * Menu item click listener that shows the link dialog.
 */
class ShowLinkDialogListener implements MenuItem.OnMenuItemClickListener {
    final BrowserTab tab;

    ShowLinkDialogListener(BrowserTab tab){
        this.tab=tab;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        // The dialog takes its context from the tab's view, so it is skipped when getView()
        // returns null.
        if(tab.getView()!=null){
            View view= MainPActivity.instance.getLayoutInflater().inflate(R.layout.show_link_dialog,null);
            AlertDialog.Builder builder=new AlertDialog.Builder(tab.getView().getContext());
            builder.setTitle(R.string.show_link_dialog_title);
            builder.setView(view);
            tab.dialog_link=builder.create();
            DisplayMetrics displaymetrics=new DisplayMetrics();
            MainPActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // In landscape the width is 95% of the screen, otherwise 85%;
            // e.g. 1080 px in portrait gives 918.
            int i=(int)(displaymetrics.widthPixels*( tab.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ? 0.95D : 0.85D));
            WindowManager.LayoutParams layoutparams=tab.dialog_link.getWindow().getAttributes();
            layoutparams.width=i;
            tab.dialog_link.getWindow().setAttributes(layoutparams);
            tab.dialog_link.show();
        }
        // True is returned in both cases, marking the menu click as handled.
        return true;
    }
}
