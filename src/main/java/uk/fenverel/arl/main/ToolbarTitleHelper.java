/*
 * Carries a toolbar title, subtitle and background colour through a Bundle. putTitleArgs writes
 * them together with a "titleMsg" marker, and applyTitle applies them only when that marker is
 * true.
 */
package uk.fenverel.arl.main;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import uk.fenverel.arl.R;

public class ToolbarTitleHelper {
    private final ToolbarHost toolbarHost;

    ToolbarTitleHelper(ToolbarHost toolbarHost) {
        this.toolbarHost = toolbarHost;
    }

    public static void putTitleArgs(String title, String subTitle, int color, Bundle bundle) {
        bundle.putBoolean("titleMsg", true);
        bundle.putString("title", title);
        bundle.putString("subTitle", subTitle);
        bundle.putInt("color", color);
    }

    void applyTitle(Bundle args) {
        //check arguments
        boolean show = args.getBoolean("titleMsg", false);
        // Bundles without the marker, such as navigation-only ones, leave the toolbar unchanged.
        if (!show)  return;
        String title = args.getString("title");
        String subtitle = args.getString("subTitle");
        this.toolbarHost.getToolbar().setTitle(title);
        this.toolbarHost.getToolbar().setSubtitle(subtitle);
        int color = args.getInt("color", -1);
        // -1 stands for no colour, in which case the background falls back to colorPrimary.
        if (color != -1) {
            this.toolbarHost.getToolbar().setBackgroundColor(color);
        } else {
            this.toolbarHost.getToolbar().setBackgroundColor(ContextCompat.getColor(this.toolbarHost.getToolbar().getContext(), R.color.colorPrimary));
        }
    }


    /**
     * Supplies the toolbar that applyTitle changes; MainActivity implements it.
     */
    interface ToolbarHost {
        Toolbar getToolbar();
    }
}
