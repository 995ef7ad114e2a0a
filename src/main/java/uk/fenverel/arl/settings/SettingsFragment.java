/*
 * Shows the settings screen. When the activity is created, it fills in the feedback address,
 * styles the app name, sends the screen title through sendMessage and wires four click handlers
 * that open web pages or start a feedback email. Views are looked up through a per-fragment cache
 * keyed by id, which is cleared in onDestroyView. urlLauncher and emailSender are created in
 * onActivityCreated, and the click handlers use them.
 */
package uk.fenverel.arl.settings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.EmailSender;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.home.HomeFragment;

public final class SettingsFragment
extends BaseFragment {
    /**
     * A raw map from boxed view id to View, created on the first lookup.
     */
    private HashMap viewCache;
    private EmailSender emailSender;
    private UrlLauncher urlLauncher;
    /**
     * A single static Companion that exposes newInstance.
     */
    public static final Companion companion = new Companion();

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup result is stored too, but get returns null for it, so the next call
        // searches the view tree again.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            // With no root view, either before it is created or after it is destroyed, null is
            // returned and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the cache would keep handing out views from the destroyed hierarchy after
        // the fragment's view is recreated; the next lookups refill it from the new root.
        this.clearViewCache();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // getContext is non-null while the fragment is attached, which holds during
        // onActivityCreated.
        this.urlLauncher = new UrlLauncher(this.getContext());
        this.emailSender = new EmailSender(this.getContext());
        ((AppCompatTextView)this.findCachedViewById(R.id.txtFeedBackEmail)).setText("info@broadcaster.example");
        // The casts here and below throw ClassCastException if an id is not an AppCompatTextView
        // in the layout; an id missing from the layout gives a NullPointerException.
        HomeFragment.Companion.applyAppNameStyle(this.getContext(), (AppCompatTextView)this.findCachedViewById(R.id.txtArl));
        this.sendMessage(this.getString(R.string.settings), null);
        ((AppCompatTextView)this.findCachedViewById(R.id.txtTermsOfUse)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                SettingsFragment.this.openTermsOfUse();
            }
        });
        ((AppCompatTextView)this.findCachedViewById(R.id.txtPrivacyPolicy)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                SettingsFragment.this.openPrivacyPolicy();
            }
        });
        ((AppCompatTextView)this.findCachedViewById(R.id.txtAboutUs)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                SettingsFragment.this.openAbout();
            }
        });
        // fakeFeedback is used as a plain View, so it needs no cast; a tap on it starts the
        // feedback email.
        this.findCachedViewById(R.id.fakeFeedback).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                SettingsFragment.this.sendFeedbackEmail();
            }
        });
    }

    /**
     * Throws NullPointerException if called before onActivityCreated has created urlLauncher.
     */
    private final void openTermsOfUse() {
        this.urlLauncher.open("http://broadcaster.example/terms-of-use/");
    }

    private final void sendFeedbackEmail() {
        this.emailSender.sendEmail("info@broadcaster.example");
    }

    private final void openPrivacyPolicy() {
        this.urlLauncher.open("http://broadcaster.example/privacy-policy/");
    }

    private final void openAbout() {
        this.urlLauncher.open("http://broadcaster.example/about/");
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public SettingsFragment() {
    }

    public static final class Companion {
        /**
         * Each call returns a new fragment with no arguments bundle.
         */
        public final SettingsFragment newInstance() {
            return new SettingsFragment();
        }

        private Companion() {
        }
    }

}
