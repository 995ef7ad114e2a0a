/*
 * Shows the splash layout and then opens the main screen. If a session is already active, it does
 * so at once; otherwise it waits for a delay posted on a handler. In both cases it finishes itself
 * so it leaves the back stack.
 */
package uk.fenverel.arl.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.SessionState;
import uk.fenverel.arl.main.MainActivity;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Wait in milliseconds before the main screen opens on a fresh start.
     */
    private final long splashDelayMs = 1400;
    private final Handler handler = new Handler();
    private final Intent launchIntent = new Intent();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        launchIntent.setClass(this, MainActivity.class);
        if (SessionState.isActive()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    startActivity(launchIntent);
                    finish();
                }
            }, splashDelayMs);
        }
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed launch, so leaving the splash before 1400 ms pass does not
        // start the main screen from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
