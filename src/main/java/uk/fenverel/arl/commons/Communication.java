/*
 * Turns broadcasts for one action into a LiveData of their extras, with BroadcastSender as the
 * sending side. The receiver is registered with the stored context when the observed lifecycle
 * starts and unregistered when it stops. Each matching intent that carries extras is posted to the
 * LiveData.
 */
package uk.fenverel.arl.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;

public class Communication
implements androidx.lifecycle.LifecycleObserver {
    private Context context;
    private ActionReceiver receiver;
    /**
     * Filled with postValue from the receiver, so if several broadcasts arrive before the main
     * thread runs, observers see only the last bundle.
     */
    private androidx.lifecycle.MutableLiveData<Bundle> liveData;
    private String action;
    private IntentFilter filter;

    @OnLifecycleEvent(value=androidx.lifecycle.Lifecycle.Event.ON_START)
    void onStart() {
        this.context.registerReceiver(this.receiver, this.filter);
    }

    public LiveData<Bundle> getLiveData() {
        return this.liveData;
    }

    public Communication(Context context, String action) {
        this.context = context;
        this.liveData = new androidx.lifecycle.MutableLiveData<>();
        this.receiver = new ActionReceiver(action, this.liveData);
        this.action = action;
        this.filter = new IntentFilter(action);
    }

    @OnLifecycleEvent(value=androidx.lifecycle.Lifecycle.Event.ON_STOP)
    void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so each
        // onStop must follow a matching onStart.
        this.context.unregisterReceiver(this.receiver);
    }

    private static class ActionReceiver
    extends BroadcastReceiver {
        private androidx.lifecycle.MutableLiveData<Bundle> liveData;
        private final String action;

        public ActionReceiver(String action, androidx.lifecycle.MutableLiveData<Bundle> liveData) {
            this.liveData = liveData;
            this.action = action;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The filter already matches this action; this comparison also rejects an intent whose
            // action differs or is null.
            if (!this.action.equals(intent.getAction())) {
                return;
            }
            // Intents without extras are dropped, so the receiver never posts a null bundle.
            if (extras != null) {
                this.liveData.postValue(intent.getExtras());
            }
        }
    }

    public static final class BroadcastSender {
        private Context context;
        private String action;

        /**
         * The receiving side accepts the intent only when both ends were built with the same
         * action string.
         */
        public void send(Bundle extras) {
            Intent intent = new Intent();
            intent.setAction(this.action);
            intent.putExtras(extras);
            this.context.sendBroadcast(intent);
        }

        public BroadcastSender(Context context, String action) {
            this.context = context;
            this.action = action;
        }
    }

}
