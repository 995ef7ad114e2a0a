package uk.fenverel.arl.commons;

public class Communication_LifecycleAdapter
implements androidx.lifecycle.e_2 {
    final Communication communication;

    /**
     * Only ON_START and ON_STOP are forwarded, and the onAny pass is ignored. With a logger, each
     * call runs only if the logger's check for that method name returns true.
     */
    @Override
    public void a(androidx.lifecycle.k source, androidx.lifecycle.g.a_2 event, boolean onAny, androidx.lifecycle.q logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == androidx.lifecycle.g.a_2.ON_START) {
            if (!hasLogger || logger.a("onStart", 1)) {
                this.communication.onStart();
            }
            return;
        }
        if (event == androidx.lifecycle.g.a_2.ON_STOP && (!hasLogger || logger.a("onStop", 1))) {
            this.communication.onStop();
            return;
        }
    }

    Communication_LifecycleAdapter(Communication communication) {
        this.communication = communication;
    }
}
