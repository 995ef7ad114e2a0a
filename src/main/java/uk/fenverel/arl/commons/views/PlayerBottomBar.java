package uk.fenverel.arl.commons.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

import uk.fenverel.arl.R;
import uk.fenverel.arl.commons.ImageLoader;

/**
 * Player strip with play button, live label, show image, title, description and a progress bar.
 * Outside code supplies the click targets.
 */
public final class PlayerBottomBar extends FrameLayout {

    private OnClickListener liveClickListener;
    private OnClickListener playClickListener;

    public PlayerBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Clears earlier children so calling setup again does not stack a second copy of the
        // layout.
        removeAllViews();
        // Inflated unattached and then added by hand, so root is the single child and can be
        // handed to the live listener.
        final View root = LayoutInflater.from(context).inflate(R.layout.lay_player_bottom_bar, this, false);
        addView(root);

        ((AppCompatImageButton) findCachedViewById(R.id.btnPlay)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener field is read at click time, so listeners may be set after setup.
                // Until one is set, clicks do nothing.
                OnClickListener onClickListener = playClickListener;
                if (onClickListener != null) {
                    onClickListener.onClick((AppCompatImageButton) findCachedViewById(R.id.btnPlay));
                }
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.txtLive)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnClickListener onClickListener = liveClickListener;
                if (onClickListener != null) {
                    // The live listener receives the whole inflated root, not the text view that
                    // was tapped.
                    onClickListener.onClick(root);
                }
            }
        });
    }

    private final void setProgress(int progress) {
        // The animated setProgress(int, boolean) overload exists only from API 24 (N). Older
        // devices jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ((ProgressBar) findCachedViewById(R.id.progressBar)).setProgress(progress, true);
        else {
            ((ProgressBar) findCachedViewById(R.id.progressBar)).setProgress(progress);
        }
    }

    private HashMap viewCache;

    /**
     * A lookup that finds nothing stores null, and HashMap.get then returns null again, so missing
     * views are searched for on every call.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Update the player's progress based on the current position
     * @param progress Current position of the play
     * @param max Max of the player
     */
    public final void updateProgress(int progress, int max) {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(R.id.progressBar);
        // The max is updated before the progress so the new value is clamped against the right
        // range. For example, going from max 100 to 200 with progress 150 would otherwise be
        // clamped to 100.
        if (progressBar.getMax() != max) {
            ((ProgressBar) findCachedViewById(R.id.progressBar)).setMax(max);
        }

        setProgress(progress);
    }

    public final void setPlayButtonEnabled(boolean enable) {
        ((AppCompatImageButton) findCachedViewById(R.id.btnPlay)).setEnabled(enable);
    }

    public final void setPlaying(boolean playing) {
        ((AppCompatImageButton) findCachedViewById(R.id.btnPlay)).setImageResource(playing ? R.drawable.ic_stop : R.drawable.ic_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the bitmap on detach releases the show image while the bar is off screen. The
        // null check covers a layout without that view.
        AppCompatImageView image = (AppCompatImageView) findCachedViewById(R.id.imgPlayingShow);
        if (image != null)
            image.setImageBitmap(null);
    }

    /**
     * Changes the playing show image to be either Gone or Visible
     * @param hide true to make the view Gone
     */
    public final void setLiveTextVisibility(boolean hide) {
        ((AppCompatImageView) findCachedViewById(R.id.imgPlayingShow)).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the click listener of the playing button
     */
    public final void setPlayButtonClickListener(OnClickListener playButtonClickListener) {
        // Stored only. The wrapper created in setup forwards to it, with the play button as the
        // view.
        playClickListener = playButtonClickListener;
    }

    /**
     * Sets the description text of the playing show
     * @param desc Description of the playing show
     */
    public final void setPlayingDesc(String desc) {
        ((AppCompatTextView) findCachedViewById(R.id.txtPlayingShowDesc)).setText(desc);
        ((AppCompatTextView) findCachedViewById(R.id.txtPlayingShowDesc)).requestFocus();
    }

    /**
     * Loads an image into the small view of the playing show
     * @param thumb url to the image
     */
    public final void setPlayingThumbnail(String thumb) {
        ImageLoader.loadUrl((AppCompatImageView) findCachedViewById(R.id.imgPlayingShow), thumb);
    }

    /**
     * Sets the title text of the playing show
     * @param title Title of the playing show
     */
    public final void setPlayingTitle(String title) {
        ((AppCompatTextView) findCachedViewById(R.id.txtPlayingShowTitle)).setText(title);
    }

    /**
     * Sets the OnClickListener of the Live TextView display
     */
    public final void setTxtLiveClickListener(OnClickListener listener) {
        liveClickListener = listener;
    }

}
