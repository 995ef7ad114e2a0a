/*
 * Loads a drawable resource id or a URL into an image view with Glide, which ties each request to
 * the lifecycle of the view's host.
 */
package uk.fenverel.arl.commons;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    public static void loadResource(AppCompatImageView imageView, int resourceId) {
        Glide.with(imageView).load(resourceId).into(imageView);
    }

    public static void loadUrl(AppCompatImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
