/*
 * Fetches a show's thumbnail as a 200×200 Bitmap with Glide on a cached thread pool and hands it,
 * with the show, to a callback on the thread that called loadArt. Only one load is tracked: each
 * loadArt cancels the previous task with interruption and clears the previous Glide target before
 * submitting its own. Both overloads share pendingTask and artTarget, so loading a Show cancels a
 * pending ListenShow load and the reverse. artTarget is written on worker threads and read by
 * loadArt, hence volatile.
 */
package uk.fenverel.arl.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Show;

public final class ArtLoader {
    private volatile com.bumptech.glide.request.FutureTarget<Bitmap> artTarget;
    private Future<?> pendingTask;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Context context;

    public ArtLoader(Context context) {
        this.context = context;
    }

    // Rethrows checked exceptions from the image request without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    final class ShowArtTask implements Runnable {
        final Handler handler;
        final Show show;
        final Function2 callback;

        ShowArtTask(Handler handler, Show show, Function2 callback) {
            this.handler = handler;
            this.show = show;
            this.callback = callback;
        }

        public final void run() {
            try {
                // get() blocks this worker until Glide finishes. An interrupt from cancel(true) or
                // a failed load makes it throw, so the callback is not posted, and because the
                // task ran via submit the rethrown exception is kept in the Future rather than
                // reaching any handler.
                ArtLoader.this.artTarget = com.bumptech.glide.Glide.with(ArtLoader.this.getContext()).asBitmap().load(this.show.getThumbnail()).submit(200, 200);
                final Bitmap bitmap = ArtLoader.this.artTarget.get();
                this.handler.post(new Runnable() {
                    public final void run() {
                        ShowArtTask.this.callback.invoke(ShowArtTask.this.show, bitmap);
                    }
                });
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }
    }

    final class ListenShowArtTask implements Runnable {
        final Handler handler;
        final ListenShow listenShow;
        final Function2 callback;

        ListenShowArtTask(Handler handler, ListenShow listenShow, Function2 callback) {
            this.handler = handler;
            this.listenShow = listenShow;
            this.callback = callback;
        }

        public final void run() {
            try {
                ArtLoader.this.artTarget = com.bumptech.glide.Glide.with(ArtLoader.this.getContext()).asBitmap().load(this.listenShow.getThumbnail()).submit(200, 200);
                final Bitmap bitmap = ArtLoader.this.artTarget.get();
                this.handler.post(new Runnable() {
                    public final void run() {
                        ListenShowArtTask.this.callback.invoke(ListenShowArtTask.this.listenShow, bitmap);
                    }
                });
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final void loadArt(Show show, Function2<? super Show, ? super Bitmap, Unit> callback) {
        // new Handler() binds to the calling thread's Looper, so loadArt must be called on a
        // thread that has one; results are posted back there.
        Handler handler = new Handler();
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
        }
        // The previous artTarget is cleared through com.bumptech.glide.Glide.with(context) before
        // its field is overwritten by the next task.
        if (this.artTarget != null) {
            com.bumptech.glide.Glide.with(this.context).clear(this.artTarget);
        }
        this.pendingTask = this.executor.submit(new ShowArtTask(handler, show, callback));
    }

    public final void loadArt(ListenShow listenShow, Function2<? super ListenShow, ? super Bitmap, Unit> callback) {
        Handler handler = new Handler();
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
        }
        if (this.artTarget != null) {
            com.bumptech.glide.Glide.with(this.context).clear(this.artTarget);
        }
        this.pendingTask = this.executor.submit(new ListenShowArtTask(handler, listenShow, callback));
    }
}
