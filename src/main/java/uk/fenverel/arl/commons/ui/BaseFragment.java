package uk.fenverel.arl.commons.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.fenverel.arl.commons.Communication;
import uk.fenverel.arl.main.ToolbarTitleHelper;

/**
 * Base fragment that inflates its layout and sends messages through the fragment
 * communication channel.
 */
public abstract class BaseFragment extends androidx.fragment.app.Fragment {

    /**
     * Set in onActivityCreated(). Calling sendMessage before onActivityCreated() has run dereferences null.
     */
    protected Communication.BroadcastSender communication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the view detached, so the caller attaches the returned view to
        // container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Layout resource inflated for this fragment. Each subclass supplies its own.
     */
    public abstract int getLayoutId();

    /**
     * Sends a title message through the fragment communication channel.
     *
     * @param title    Text to be displayed as title
     * @param subtitle Text to be displayed under title
     */
    public void sendMessage(String title, String subtitle) {
        // Passing -1 marks the colour as not given.
        sendMessage(title, subtitle, -1);
    }

    /**
     * Sends a title message through the fragment communication channel.
     *
     * @param title    Text to be displayed as title
     * @param subtitle Text to be displayed under title
     * @param color    Toolbar colour; -1 when not given
     */
    public void sendMessage(String title, String subtitle, int color) {
        Bundle data = new Bundle();
        // The title, subtitle and colour are packed into the bundle so receivers can read them
        // back from it.
        ToolbarTitleHelper.putTitleArgs(title, subtitle, color, data);
        this.communication.send(data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Receivers must listen on this exact channel name to get these messages.
        this.communication = new Communication.BroadcastSender(getContext(),
                "uk.fenverel.arl.FragmentCommunication");
    }
}
