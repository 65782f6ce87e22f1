/*
 * Launches MainPActivity through Robolectric's full lifecycle and checks the tab setup it builds
 * in the action bar. The bar must be shown with Browser then Downloads, Browser selected, and both
 * tab fragments added with only the first visible. Switching to the second tab must swap which
 * fragment is visible.
 */
package to.tallezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Fragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: MainPActivity launched as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPActivityTest {
    @Test
    public void startShowsBrowserTabFirstAndCreatesDownloadsTab() {
        MainPActivity activity=Robolectric.buildActivity(MainPActivity.class).setup().get();
        ActionBar bar=activity.getActionBar();
        assertTrue(bar.isShowing());
        assertEquals(2,bar.getTabCount());
        assertEquals("Browser",bar.getTabAt(0).getText());
        assertEquals("Downloads",bar.getTabAt(1).getText());
        assertEquals(0,bar.getSelectedNavigationIndex());
        List<Fragment> tabs=activity.getFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof BrowserTab&&tabs.get(0).isVisible());
        assertTrue(tabs.get(1) instanceof DownloadTab&&tabs.get(1).isHidden());

        bar.selectTab(bar.getTabAt(1));
        // Selecting a tab only queues a fragment transaction, so it is run here before visibility
        // is read.
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(tabs.get(0).isVisible());
        assertTrue(tabs.get(1).isVisible());
        assertTrue(activity.isFront());
    }
}
