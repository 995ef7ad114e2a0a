package uk.fenverel.arl.commons;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageLoader {
    /**
     * Each call chain starts from the target view and ends at the same view.
     */
    public static void loadResource(AppCompatImageView itemView, int resourceId) {
        com.a.a.c_2.a(itemView).a(Integer.valueOf(resourceId)).a(itemView);
    }

    public static void loadUrl(AppCompatImageView imageView, String url) {
        com.a.a.c_2.a(imageView).a(url).a(imageView);
    }
}
