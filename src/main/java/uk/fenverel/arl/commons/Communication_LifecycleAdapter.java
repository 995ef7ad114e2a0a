/*
 * Dispatches lifecycle events to Communication without reflection: ON_START calls onStart, ON_STOP
 * calls onStop, and the onAny pass and other events do nothing. When a MethodCallsLogger is
 * supplied, a method runs only if approveCall allows it, which lets the logger refuse a repeated
 * call of the same method for one event.
 */
package uk.fenverel.arl.commons;

public class Communication_LifecycleAdapter
implements androidx.lifecycle.GeneratedAdapter {
    final Communication communication;

    @Override
    public void callMethods(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event, boolean onAny, androidx.lifecycle.MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == androidx.lifecycle.Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.communication.onStart();
            }
            return;
        }
        // Unlike the ON_START branch, a refused onStop falls through to the end of the method,
        // with the same effect.
        if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP && (!hasLogger || logger.approveCall("onStop", 1))) {
            this.communication.onStop();
            return;
        }
    }

    Communication_LifecycleAdapter(Communication communication) {
        this.communication = communication;
    }
}
