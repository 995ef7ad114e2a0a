/*
 * Drives the drawer and back navigation of the main screen. Each test starts from the home screen
 * once its toolbar title equals the host on air. The first test picks each drawer item and checks
 * the screen class, the toolbar title, subtitle and colour, and that choosing the live radio item
 * on home keeps the same fragment. The second test opens a screen added on top of home and of the
 * categories list, and checks that back returns the same fragment and brings back the drawer
 * arrow. choose() opens the drawer, taps the item view found by a tree search, and steps the close
 * animation by hand.
 */
package uk.fenverel.arl.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.contact.GetInTouchFragment;
import uk.fenverel.arl.home.HomeFragment;
import uk.fenverel.arl.listenagain.ListenAgainCategoriesFragment;
import uk.fenverel.arl.listenagain.ListenAgainFragment;
import uk.fenverel.arl.listenagain.PlayAgainFragment;
import uk.fenverel.arl.schedule.ScheduleFragment;
import uk.fenverel.arl.settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NavigationTest {
    private MainActivity main;
    private Toolbar toolbar;

    @Before
    public void openHome() {
        main = AppDriver.openMain();
        toolbar = main.findViewById(R.id.toolbar);
        // Home puts the host on air into the toolbar title; waiting for it makes later title
        // checks start from a loaded screen.
        AppDriver.waitFor("the show on air in the toolbar", () -> toolbar.getTitle() != null
                && toolbar.getTitle().length() > 0 && toolbar.getTitle().toString().equals(hostOnAir()));
    }

    @Test
    public void drawerItemsShowTheirScreensAndToolbarTitles() {
        int primary = ContextCompat.getColor(main, R.color.colorPrimary);
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        BaseFragment home = main.getCurrentFragment();
        assertTrue(toolbar.getSubtitle().length() > 0);
        assertEquals(primary, toolbarColour());

        choose(R.id.miLiveRadio);
        // Choosing the screen already shown must not replace the fragment instance.
        assertSame(home, main.getCurrentFragment());

        choose(R.id.miSchedule);
        // Schedule and contact screens use the accent colour; listen again and settings use the
        // primary one, and none of them shows a subtitle.
        assertScreen(ScheduleFragment.class, "Schedule", accent);
        choose(R.id.miListenAgain);
        assertScreen(ListenAgainCategoriesFragment.class, "Listen again", primary);
        choose(R.id.miSettings);
        assertScreen(SettingsFragment.class, "Settings", primary);
        choose(R.id.miGetInTouch);
        assertScreen(GetInTouchFragment.class, "Connect with us", accent);

        choose(R.id.miLiveRadio);
        // Polls because home refills the title only once its data is shown again.
        AppDriver.waitFor("home's title", () -> hostOnAir().length() > 0 && hostOnAir().equals(toolbar.getTitle().toString()));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        assertTrue(toolbar.getSubtitle().length() > 0);
        assertEquals(primary, toolbarColour());
    }

    @Test
    public void backFromAddedScreenReturnsAndRestoresDrawerIndicator() {
        BaseFragment home = main.getCurrentFragment();
        // The drawer arrow marks a top-level screen; an added screen replaces the toolbar icon.
        assertTrue(drawerIndicatorShown());
        tapFirstRow(R.id.rvNextShows);
        AppDriver.waitFor("show details", () -> main.getCurrentFragment() instanceof PlayAgainFragment);
        assertFalse(drawerIndicatorShown());
        main.onBackPressed();
        AppDriver.idle();
        assertSame(home, main.getCurrentFragment());
        assertTrue(drawerIndicatorShown());

        choose(R.id.miListenAgain);
        BaseFragment categories = main.getCurrentFragment();
        tapFirstRow(R.id.rvShows);
        AppDriver.waitFor("a category's episodes", () -> main.getCurrentFragment() instanceof ListenAgainFragment);
        assertFalse(drawerIndicatorShown());
        main.onBackPressed();
        AppDriver.idle();
        assertSame(categories, main.getCurrentFragment());
        assertTrue(drawerIndicatorShown());
        // Back must have popped the only entry added, leaving the back stack empty.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    private void choose(int itemId) {
        // Opens without animation, then idles so the menu's item views are laid out for findItem.
        main.getDrawerLayout().openDrawer(GravityCompat.START, false);
        AppDriver.idle();
        NavigationMenuItemView item = findItem(main.getNavigationView(), itemId);
        AppDriver.tap(item);
        DrawerLayout drawer = main.getDrawerLayout();
        // Steps up to 60 frames of 16 ms, about 960 ms, stopping as soon as the drawer reports
        // closed.
        for (int frame = 0; frame < 60 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            // Robolectric draws no frames: run the drawer's slide as drawing would.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void assertScreen(Class<?> screen, String title, int colour) {
        assertEquals(screen, main.getCurrentFragment().getClass());
        assertEquals(title, String.valueOf(toolbar.getTitle()));
        assertNull(toolbar.getSubtitle());
        assertEquals(colour, toolbarColour());
    }

    private void tapFirstRow(int listId) {
        // Looks the list up on each poll, since the view may not exist yet when the screen has
        // just been switched.
        AppDriver.waitFor("rows in the list", () -> {
            RecyclerView list = main.findViewById(listId);
            return list != null && list.getChildCount() > 0;
        });
        AppDriver.tap(((RecyclerView) main.findViewById(listId)).getChildAt(0));
    }

    private boolean drawerIndicatorShown() {
        // Distinguishes the drawer arrow from any other navigation icon, such as the up arrow on
        // an added screen.
        return toolbar.getNavigationIcon() instanceof DrawerArrowDrawable;
    }

    private int toolbarColour() {
        // The cast fails if the toolbar background is not a plain colour.
        return ((ColorDrawable) toolbar.getBackground()).getColor();
    }

    private String hostOnAir() {
        View host = main.findViewById(R.id.txtShowHost);
        // Returns an empty string when no host view is in the hierarchy, for example while another
        // screen is shown.
        return host == null ? "" : ((TextView) host).getText().toString();
    }

    /**
     * Depth-first search for the menu item view with the given id; returns null when none is
     * found.
     */
    private static NavigationMenuItemView findItem(View view, int itemId) {
        if (view instanceof NavigationMenuItemView && ((NavigationMenuItemView) view).getItemData().getItemId() == itemId) {
            return (NavigationMenuItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NavigationMenuItemView found = findItem(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
