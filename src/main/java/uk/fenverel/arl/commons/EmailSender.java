/*
 * Opens the system chooser to compose an email to a single address, starting it from the Context
 * held since construction.
 */
package uk.fenverel.arl.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailSender {

    private Context context;

    public EmailSender(Context context) {
        this.context = context;
    }

    public void sendEmail(String email) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        context.startActivity(Intent.createChooser(intent, "Send email..."));
    }

}
