package uk.fenverel.arl.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlLauncher {

    private Context context;

    public UrlLauncher(Context context) {
        // Held so open can start the browser from this context later.
        this.context = context;
    }

    /**
     * Opens the url in whatever app handles ACTION_VIEW for it, usually a browser.
     */
    public void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

}
