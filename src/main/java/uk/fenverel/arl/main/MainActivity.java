/*
 * Hosts the main screen, made of a drawer, toolbar, navigation view and player bottom bar. On
 * create it marks the session active, then builds the toolbar title helper and the navigation
 * handler, which adds the home fragment. It then listens on a Communication channel, and each
 * bundle from that channel updates the title, restores a fragment and updates the view model, in
 * that order. The view model's progress, media info and disconnection LiveData are pushed into the
 * bottom bar, and the bar's controls call back into the view model. Every view getter goes through
 * one per-id cache.
 */
package uk.fenverel.arl.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.jvm.internal.Reflection;

import com.google.android.material.navigation.NavigationView;

import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;

import java.util.HashMap;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.AppDrawerListener;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.Communication;
import uk.fenverel.arl.commons.NavigationHost;
import uk.fenverel.arl.commons.SessionState;
import uk.fenverel.arl.commons.ui.BaseActivity;
import uk.fenverel.arl.commons.util.KeyboardUtils;
import uk.fenverel.arl.commons.views.PlayerBottomBar;
import uk.fenverel.arl.home.HomeFragment;

public final class MainActivity extends BaseActivity implements NavigationHost, ToolbarTitleHelper.ToolbarHost {
    private ToolbarTitleHelper titleHelper;
    private NavigationHandler navigationHandler;
    /**
     * Koin resolves the view model lazily on the first getViewModel call, and the delegate returns
     * that same instance afterwards.
     */
    private final Lazy viewModelDelegate = LifecycleOwnerExtKt.viewModel(
            this, Reflection.getOrCreateKotlinClass(MainViewModel.class), null, null);
    private final String className = "MainActivity";
    /**
     * Maps view ids to views already found; it is created on the first lookup.
     */
    private HashMap viewCache;
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A null result is stored too, but it reads back as null, so that id is searched again on
        // the next call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
    private final MainViewModel getViewModel() {
        return (MainViewModel) viewModelDelegate.getValue();
    }
    @Override public DrawerLayout getDrawerLayout() {
        return (DrawerLayout)findCachedViewById(R.id.drawerLayout);
    }
    @Override public Activity getActivity() {
        return this;
    }
    @Override public void onBackPressed() {
        // The indicator is refreshed after the back press has popped, so it matches the fragment
        // that is now current.
        super.onBackPressed();
        NavigationHandler navigationHandler = this.navigationHandler;
        if (navigationHandler != null) navigationHandler.updateToggleIndicator();
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // SplashActivity reads this flag to skip its delay; onDestroy clears it.
        SessionState.setActive(true);

        this.titleHelper = new ToolbarTitleHelper(this);
        // The handler needs the drawer, toolbar and navigation view, so it must be built after
        // setContentView. Its constructor also adds the home fragment as the first screen.
        this.navigationHandler = new NavigationHandler(HomeFragment.Companion.create(),this);
        Communication mainCommunication = new Communication(this, "uk.fenverel.arl.FragmentCommunication");
        // As a lifecycle observer the Communication follows this activity's lifecycle; every
        // bundle it emits is routed to handleBundle.
        getLifecycle().addObserver(mainCommunication);
        mainCommunication.getLiveData().observe(this, new Observer<Bundle>() {
            @Override public final void onChanged(Bundle bundle) {
                handleBundle(bundle);
            }
        });
        // Each pair is (current position, duration) in milliseconds, as MainViewModel computes it,
        // and is passed to the bar in that order.
        getViewModel().getProgress().observe(this, new Observer<Pair<Integer, Integer>>() {
            @Override public final void onChanged(Pair<Integer, Integer> progress) {
                ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).updateProgress(progress.getFirst().intValue(), progress.getSecond().intValue());
            }
        });



        // Each MediaInfo sets all five parts of the bar at once: title, description, playing
        // state, live label and thumbnail.
        getViewModel().getBottomInfo().observe(this, new Observer<MainViewModel.MediaInfo>() {
            @Override public final void onChanged(MainViewModel.MediaInfo bottomInfo) {
                ArlLog.INSTANCE.logInfo(className,"BottomInfo: "+bottomInfo);
                ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setPlayingTitle(bottomInfo.getTitle());
                ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setPlayingDesc(bottomInfo.getSubtitle());
                ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setPlaying(bottomInfo.isPlaying());
                ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setLiveTextVisibility(bottomInfo.isLive());
                ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setPlayingThumbnail(bottomInfo.getThumb());

            }
        });
        // The play button is enabled only while the view model reports a connection.
        getViewModel().getDisconnected().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isDisconnected) {
                ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setPlayButtonEnabled(!isDisconnected);
            }
        });
        ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setPlayButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // play() falls back to the live stream when no media id is loaded.
                getViewModel().play();
            }
        });

        ((PlayerBottomBar)findCachedViewById(R.id.playBottomBar)).setTxtLiveClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Tapping the live label stops playback.
                getViewModel().stop();
            }
        });



        ((DrawerLayout)findCachedViewById(R.id.drawerLayout)).addDrawerListener(new AppDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                AppDrawerListener.DrawerListenerDefaults.onDrawerOpened(this, drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                KeyboardUtils.hideKeyboard(MainActivity.this, drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                AppDrawerListener.DrawerListenerDefaults.onDrawerSlide(this, drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                AppDrawerListener.DrawerListenerDefaults.onDrawerStateChanged(this, newState);
            }
        });
    }
    /**
     * Runs before each drawer navigation and shows the bottom bar again if a screen hid it.
     */
    @Override public void syncNavigation() {
        PlayerBottomBar bar = (PlayerBottomBar)findCachedViewById(R.id.playBottomBar);
        if (bar.getVisibility() != View.VISIBLE) {
            bar.setVisibility(View.VISIBLE);
        }
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate, so the next splash start waits its full delay.
        SessionState.setActive(false);
    }
    @Override public Toolbar getToolbar() {
        return (Toolbar)findCachedViewById(R.id.toolbar);
    }
    @Override public NavigationView getNavigationView() {
        return (NavigationView)findCachedViewById(R.id.leftMenu);
    }
    /**
     * Each step reads its own keys from the same bundle. The title helper uses "titleMsg", the
     * navigation handler uses "toFragment", and the view model uses the metadata title key. A
     * bundle can therefore drive any combination of the three.
     */
    private void handleBundle(Bundle bundle) {
        if (this.titleHelper != null) this.titleHelper.applyTitle(bundle);
        if (this.navigationHandler != null) this.navigationHandler.restoreFragment(bundle);
        ArlLog.INSTANCE.logInfo(className,"Bundle: "+bundle);
        getViewModel().updateFromBundle(bundle);
    }
}
