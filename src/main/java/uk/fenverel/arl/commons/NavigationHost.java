/*
 * Declares what a hosting activity provides to its fragments. It covers adding or replacing
 * BaseFragment screens, where the three-argument addFragment chooses history and animation, and
 * access to the toolbar, drawer and navigation view, plus a call that syncs the navigation state.
 */
package uk.fenverel.arl.commons;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import uk.fenverel.arl.commons.ui.BaseFragment;

public interface NavigationHost {
    public void replaceFragment(BaseFragment fragment);

    public Toolbar getToolbar();

    public BaseFragment getCurrentFragment();

    public void addFragment(BaseFragment fragment, boolean addToHistory, boolean withAnimation);

    public NavigationView getNavigationView();

    public void syncNavigation();

    public DrawerLayout getDrawerLayout();

    public Activity getActivity();

    public void addFragment(BaseFragment fragment);
}
