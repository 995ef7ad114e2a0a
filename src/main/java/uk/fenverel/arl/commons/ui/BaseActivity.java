/*
 * Adds or replaces fragments in the single fragmentContainer view and reads back the fragment it
 * currently shows. The three addFragment overloads funnel into the last one, with back stack and
 * animation off by default. replaceFragment never records a back-stack entry. Every transaction
 * uses commit(), so it runs later on the main thread and throws if called after the activity has
 * saved its state.
 */
package uk.fenverel.arl.commons.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ArlLog;

/**
 * Base activity that places fragments into the fragment container.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final static String TAG = ArlLog.INSTANCE.tagFor(BaseActivity.class);

    public void addFragment(BaseFragment fragment) {
        this.addFragment(fragment, false);
    }

    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        this.addFragment(fragment, addToBackStack, false);
    }

    public void addFragment(BaseFragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animate) {
            // Animations must be set before add() to apply to it; pop enter and pop exit both use
            // pop_exit.
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.pop_exit, R.anim.pop_exit);
        }
        // add() stacks the fragment on any already in the container, so getCurrentFragment returns
        // the most recently added one.
        ft.add(R.id.fragmentContainer, fragment);

        if (addToBackStack) {
            ft.addToBackStack(null);
        }

        ft.commit();
        ArlLog.INSTANCE.logVerbose(TAG, "addFragment " + fragment.getClass().getName());
    }

    public void replaceFragment(BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, fragment);
        ft.commit();
        ArlLog.INSTANCE.logVerbose(TAG, "addFragment " + fragment.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArlLog.INSTANCE.logInfo(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public BaseFragment getCurrentFragment() {
        // Returns null when the container is empty; the cast throws ClassCastException if the
        // fragment there is not a BaseFragment.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
