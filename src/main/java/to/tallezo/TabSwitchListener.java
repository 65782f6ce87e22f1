/*
 * Links an action-bar tab to its fragment; the ActionBar supplies and commits the transaction, so
 * these methods only add a show or hide to it.
 */
package to.tallezo;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows the tab's fragment while its action-bar tab is selected and hides it otherwise.
 */
class TabSwitchListener implements ActionBar.TabListener {
    final Fragment fragment;

    TabSwitchListener(Fragment fragment){
        this.fragment=fragment;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        transaction.show(fragment);
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        transaction.hide(fragment);
    }

    /**
     * Reselecting leaves the fragment, which is already shown, as it is.
     */
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }
}
