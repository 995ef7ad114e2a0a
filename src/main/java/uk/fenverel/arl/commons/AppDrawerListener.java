/*
 * Extends DrawerLayout.DrawerListener and bundles static no-op versions of three of its callbacks.
 * Each takes the listener as its first argument, so an implementer can delegate the callbacks it
 * ignores.
 */
package uk.fenverel.arl.commons;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public interface AppDrawerListener
extends DrawerLayout.DrawerListener {

    // No-op bodies for drawer callbacks that implementers do not need.
    public final class DrawerListenerDefaults {
        public static void onDrawerStateChanged(AppDrawerListener appDrawerListener, int newState) {
        }

        public static void onDrawerOpened(AppDrawerListener appDrawerListener, View drawerView) {
        }

        public static void onDrawerSlide(AppDrawerListener appDrawerListener, View drawerView, float slideOffset) {
        }
    }

}
