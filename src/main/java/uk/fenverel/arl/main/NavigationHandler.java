/*
 * Wires a NavigationHost's drawer, toolbar and navigation view. It sets up an
 * ActionBarDrawerToggle with a white arrow, a toolbar button that performs back, and menu
 * selection that swaps top-level fragments. The static menu-to-class table decides whether an item
 * maps to a screen and whether that screen is already shown. restoreFragment opens deeper screens
 * from "toFragment" bundles built by buildFragmentBundle, and updateToggleIndicator shows the
 * drawer icon only on principal screens.
 */
package uk.fenverel.arl.main;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.NavigationHost;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.contact.GetInTouchFragment;
import uk.fenverel.arl.home.HomeFragment;
import uk.fenverel.arl.listenagain.ListenAgainCategoriesFragment;
import uk.fenverel.arl.listenagain.ListenAgainFragment;
import uk.fenverel.arl.listenagain.PlayAgainFragment;
import uk.fenverel.arl.schedule.ScheduleFragment;
import uk.fenverel.arl.settings.SettingsFragment;

public class NavigationHandler {
	private static final String TAG = ArlLog.INSTANCE.tagFor(NavigationHandler.class);
	private final NavigationHost host;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Shared by all instances; it is used only to test membership and the current class, while the
	 * switch creates the actual fragments.
	 */
	private static final SparseArrayCompat<Class<? extends BaseFragment>> menuToFragment = new SparseArrayCompat<>();


	static {
		menuToFragment.put(R.id.miLiveRadio, HomeFragment.class);
		menuToFragment.put(R.id.miSchedule, ScheduleFragment.class);
		menuToFragment.put(R.id.miListenAgain, ListenAgainCategoriesFragment.class);
		menuToFragment.put(R.id.miSettings, SettingsFragment.class);
		menuToFragment.put(R.id.miGetInTouch, GetInTouchFragment.class);
	}

	NavigationHandler(BaseFragment initialFragment, NavigationHost host) {
		this.host = host;
		// Set up the toggle button
		drawerToggle = new ActionBarDrawerToggle(host.getActivity(), host.getDrawerLayout(), host.getToolbar(), 0, 0);
		// Makes the toggle icon match the drawer's current open or closed state.
		drawerToggle.syncState();
		DrawerArrowDrawable arrowDrawable = new DrawerArrowDrawable(host.getActivity());
		arrowDrawable.setColor(ContextCompat.getColor(host.getActivity(), R.color.white));
		drawerToggle.setDrawerArrowDrawable(arrowDrawable);

		// ActionBarDrawerToggle calls this only while its drawer indicator is disabled, so the
		// arrow shown on deeper screens acts as back.
		drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				host.getActivity().onBackPressed();
			}
		});

		host.getNavigationView().setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				return onMenuItemSelected(item);
			}
		});

		// The first screen is added only after the toggle and listeners are in place.
		host.addFragment(initialFragment);
	}

	public static Bundle buildFragmentBundle(int toFragment, Bundle cabooseBundle) {
		Bundle bundle = new Bundle();
		bundle.putInt("toFragment", toFragment);
		// The caller's extras are copied after "toFragment", so a "toFragment" key inside
		// cabooseBundle wins. For example, buildFragmentBundle(2, extras) makes restoreFragment
		// open ListenAgainFragment.
		bundle.putAll(cabooseBundle);
		return bundle;
	}

	private boolean onMenuItemSelected(MenuItem item) {
		Class fragmentClass = menuToFragment.get(item.getItemId());
		// Unknown ids and the already shown screen skip replacement, but the drawer still closes.
		// Returning true marks the item as selected.
		if (fragmentClass != null && !this.isCurrentFragment(fragmentClass)) {
			// The host gets its sync call before the new fragment replaces the old one.
			this.host.syncNavigation();
			BaseFragment newFragment;
			switch (item.getItemId()) {
				case R.id.miGetInTouch:
					newFragment = GetInTouchFragment.Companion.newInstance();

					host.replaceFragment(newFragment);
					break;
				case R.id.miListenAgain:
					newFragment = ListenAgainCategoriesFragment.Companion.newInstance();
					host.replaceFragment(newFragment);
					break;
				case R.id.miLiveRadio:
					newFragment = HomeFragment.Companion.create();
					host.replaceFragment(newFragment);
					break;
				case R.id.miSchedule:
					newFragment = ScheduleFragment.newInstance();
					host.replaceFragment(newFragment);
					break;
				case R.id.miSettings:
					newFragment = SettingsFragment.companion.newInstance();
					host.replaceFragment(newFragment);
					break;


			}


		}
		this.host.getDrawerLayout().closeDrawer(this.host.getNavigationView());
		return true;
	}

	private boolean isCurrentFragment(Class fragmentClass) {
		// Compares the exact class, so a subclass of the mapped fragment does not count as
		// current.
		return this.host.getCurrentFragment() != null && this.host.getCurrentFragment().getClass().equals(fragmentClass);
	}

	public void updateToggleIndicator() {
		BaseFragment currentFragment = host.getCurrentFragment();
		// Home, schedule and listen-again categories show the drawer icon; every other screen,
		// settings and get-in-touch included, shows the arrow.
		boolean isPrincipal = currentFragment instanceof HomeFragment ||
				currentFragment instanceof ScheduleFragment ||
				currentFragment instanceof ListenAgainCategoriesFragment;
		drawerToggle.setDrawerIndicatorEnabled(isPrincipal);
	}

	public void restoreFragment(Bundle bundle) {
		// A bundle without "toFragment" is ignored here.
		if (bundle.containsKey("toFragment")) {
			BaseFragment fragment = null;
			// 1 opens PlayAgainFragment and 2 opens ListenAgainFragment; any other value adds
			// nothing.
			switch (bundle.getInt("toFragment", -1)) {
				case 1:
					fragment = PlayAgainFragment.Companion.newInstance(bundle);
					break;
				case 2:
					fragment = ListenAgainFragment.Companion.newInstance(bundle);
			}
			if (fragment != null) {
				host.addFragment(fragment, true, true);
				// Disabling the indicator shows the back arrow for the deeper screen.
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
		}
	}
}
