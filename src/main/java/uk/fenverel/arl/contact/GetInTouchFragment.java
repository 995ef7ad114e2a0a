/*
 * Shows the contact screen. It checks the name, email and message fields, hides the keyboard and
 * passes the text to ContactViewModel.sendMessage, then reacts to each ServiceState emitted by
 * toggling the progress bar and send button and opening a result dialog. Three text views open
 * fixed social URLs through UrlLauncher. onActivityCreated must run before any click, because it
 * creates urlLauncher and viewModel and attaches every listener. Views are fetched through
 * findCachedViewById, whose map lives until onDestroyView empties it.
 */
package uk.fenverel.arl.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ImageLoader;
import uk.fenverel.arl.commons.holders.SendResponse;
import uk.fenverel.arl.commons.holders.ServiceState;
import uk.fenverel.arl.commons.ui.BaseFragment;
import uk.fenverel.arl.commons.util.FormValidator;
import uk.fenverel.arl.commons.util.KeyboardUtils;
import uk.fenverel.arl.settings.UrlLauncher;

public final class GetInTouchFragment extends BaseFragment {
    /**
     * Static holder exposing newInstance, which returns a fresh fragment with no arguments.
     */
    public static final Companion Companion = new Companion();
    /**
     * Raw map from a view id, autoboxed to Integer, to the View found for it; it stays null until
     * the first lookup.
     */
    private HashMap viewCache;
    /**
     * Both fields stay null until onActivityCreated assigns them, and the click handlers
     * dereference them.
     */
    private UrlLauncher urlLauncher;
    private ContactViewModel viewModel;

    /**
     * Holds the factory.
     */
    public static final class Companion {
        private Companion() {
        }

        public final GetInTouchFragment newInstance() {
            return new GetInTouchFragment();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_in_touch;
    }

    /**
     * The send goes ahead only when every requireNotEmpty call returns false and validateEmail
     * returns true; the first other result ends the chain with nothing sent. Each empty-field
     * message is err_empty_not_allowed formatted with that field's hint text.
     */
    private final void onSubmitClicked() {
        TextInputEditText checkedField = (TextInputEditText) findCachedViewById(R.id.edtFullName);
        if (!FormValidator.requireNotEmpty(checkedField, getString(R.string.err_empty_not_allowed, getString(R.string.hint_full_name)))) {
            checkedField = (TextInputEditText) findCachedViewById(R.id.edtEmail);
            if (!FormValidator.requireNotEmpty(checkedField, getString(R.string.err_empty_not_allowed, getString(R.string.hint_email)))) {
                checkedField = (TextInputEditText) findCachedViewById(R.id.edtEmail);
                if (FormValidator.validateEmail(checkedField, getString(R.string.err_valid_email))) {
                    AppCompatEditText checkedMessageField = (AppCompatEditText) findCachedViewById(R.id.edtMessage);
                    if (!FormValidator.requireNotEmpty(checkedMessageField, getString(R.string.err_empty_not_allowed, getString(R.string.hint_message)))) {
                        Context context = getActivity();
                        checkedField = (TextInputEditText) findCachedViewById(R.id.edtEmail);
                        KeyboardUtils.hideKeyboard(context, checkedField);
                        TextInputEditText valueField = (TextInputEditText) findCachedViewById(R.id.edtFullName);
                        CharSequence fullName = valueField.getText();
                        valueField = (TextInputEditText) findCachedViewById(R.id.edtEmail);
                        CharSequence email = valueField.getText();
                        AppCompatEditText messageField = (AppCompatEditText) findCachedViewById(R.id.edtMessage);
                        // Each submit creates a new LiveData and observes it with this fragment as
                        // lifecycle owner, so observers from earlier submits stay attached to
                        // their own LiveData until the fragment is destroyed.
                        this.viewModel.sendMessage(fullName, email, messageField.getText()).observe(this, new Observer<ServiceState>() {
                            @Override
                            public final void onChanged(ServiceState state) {
                                if (state == null) {
                                    return;
                                }
                                ProgressBar progressBar = (ProgressBar) GetInTouchFragment.this.findCachedViewById(R.id.progressBar);
                                // While loading, the bar shows and the button is disabled, which
                                // blocks further submits until a later state clears loading.
                                progressBar.setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);
                                Button button = (Button) GetInTouchFragment.this.findCachedViewById(R.id.btnSend);
                                button.setEnabled(!state.isLoading());
                                // A body with success false yields error false, because
                                // ContactViewModel sets error only for a null body, so neither
                                // branch fires and only the progress UI updates; the return keeps
                                // a success from also reaching the error check.
                                if (state.getResponse() != null) {
                                    SendResponse response = state.getResponse();
                                    if (response.isSuccess()) {
                                        String title = GetInTouchFragment.this.getString(R.string.success);
                                        String message = GetInTouchFragment.this.getString(R.string.send_mail_success_message);
                                        GetInTouchFragment.this.showResultDialog(title, message);
                                        return;
                                    }
                                }
                                // Reached for a transport failure, a cancellation or a response
                                // with no body.
                                if (state.isError()) {
                                    String title = GetInTouchFragment.this.getString(R.string.error);
                                    String message = GetInTouchFragment.this.getString(R.string.send_mail_error);
                                    GetInTouchFragment.this.showResultDialog(title, message);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private final void onTwitterClicked() {
        this.urlLauncher.open(this.viewModel.getTwitterUrl());
    }

    private final void onFacebookClicked() {
        this.urlLauncher.open(this.viewModel.getFacebookUrl());
    }

    private final void onInstagramClicked() {
        this.urlLauncher.open(this.viewModel.getInstagramUrl());
    }

    private final void showResultDialog(String title, String message) {
        // A null listener on the positive button means OK only dismisses the dialog.
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).create().show();
    }

    public void clearFindViewByIdCache() {
        // Empties the map but keeps it, so later lookups refill it from the current view
        // hierarchy.
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Lazily creates the map. When getView() returns null, nothing is cached and null is returned, so a
     * later call tries again. A null from findViewById is stored but still misses on the next get,
     * so the lookup repeats.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is boxed to an Integer key for the map.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.urlLauncher = new UrlLauncher(getContext());
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it survives
        // configuration changes along with any pending call it holds.
        this.viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        AppCompatImageView imageView = (AppCompatImageView) findCachedViewById(R.id.imgBkg);
        ImageLoader.loadResource(imageView, R.drawable.bkg_get_in_touch);
        // This calls the fragment's inherited sendMessage with a string, null and the accent
        // colour; it is unrelated to ContactViewModel.sendMessage.
        sendMessage(getString(R.string.connect_with_us), null, androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorAccent));
        ((Button) findCachedViewById(R.id.btnSend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GetInTouchFragment.this.onSubmitClicked();
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.txtTwitter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GetInTouchFragment.this.onTwitterClicked();
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.txtFacebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GetInTouchFragment.this.onFacebookClicked();
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.txtInstagram)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GetInTouchFragment.this.onInstagramClicked();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is torn down stops the cache from returning Views of the
        // destroyed hierarchy when the fragment's view is recreated.
        clearFindViewByIdCache();
    }
}
