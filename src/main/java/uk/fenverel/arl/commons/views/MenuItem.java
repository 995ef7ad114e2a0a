/*
 * Builds a menu row from the menu_item layout, with an icon, a title and an optional subtitle. The
 * constructor reads the three values from XML attributes first, then inflates the layout into this
 * frame and copies the values into its views. When no subtitle was given, the subtitle view is
 * hidden.
 */
package uk.fenverel.arl.commons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import uk.fenverel.arl.R;

public class MenuItem extends FrameLayout {

    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    Drawable icon;
    String title;
    String subtitle;

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Runs first because the icon, title and subtitle fields it fills are read right after
        // inflation.
        readAttributes(attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.menu_item, this);
        iconView = findViewById(R.id.imgMenuIcon);
        titleView = findViewById(R.id.txtMenuTitle);
        subtitleView = findViewById(R.id.txtMenuSubtitle);

        iconView.setImageDrawable(icon);
        titleView.setText(title);
        if (subtitle != null) {
            subtitleView.setText(subtitle);
        } else{
            // GONE rather than empty text, so a missing subtitle takes no space in the row.
            subtitleView.setVisibility(View.GONE);
        }

    }

    private void readAttributes(AttributeSet attrs) {
        // With no attribute set at all, fixed sample values are used instead.
        if (attrs == null) {
            icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_live);
            title = "Menu Title";
            subtitle = "Menu Subtitle";
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItem);
        icon = typedArray.getDrawable(R.styleable.MenuItem_icon);
        title = typedArray.getString(R.styleable.MenuItem_title);
        subtitle = typedArray.getString(R.styleable.MenuItem_subtitle);
        typedArray.recycle();
    }

}
