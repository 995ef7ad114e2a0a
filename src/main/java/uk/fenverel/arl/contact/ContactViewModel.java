package uk.fenverel.arl.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.r;

import e.b_2;
import e.d_2;
import e.l;

import uk.fenverel.arl.commons.holders.SendRequest;
import uk.fenverel.arl.commons.holders.SendResponse;
import uk.fenverel.arl.commons.holders.ServiceState;
import uk.fenverel.arl.commons.network.ApiService;

/**
 * Sends the contact form and supplies the fixed social profile links.
 */
public class ContactViewModel extends ViewModel {
    private b_2<SendResponse> pendingCall;
    private ApiService apiService = ApiService.Factory.getService("https://broadcaster.example/wp-json/apps/v1/");

    /**
     * Turns the call's two outcomes into a non-loading ServiceState posted to the LiveData it was
     * given.
     */
    private static final class SendCallback implements d_2<SendResponse> {
        private final r liveData;

        SendCallback(r liveData) {
            this.liveData = liveData;
        }

        @Override
        public void a(b_2<SendResponse> call, Throwable throwable) {
            // A failure gives a state with the error flag set and no response.
            this.liveData.a(new ServiceState(false, true));
        }

        @Override
        public void a(b_2<SendResponse> call, l<SendResponse> response) {
            // The error flag is set exactly when response.b() is null, and that same value is
            // passed as the response.
            this.liveData.a(new ServiceState(false, response.b() == null, response.b()));
        }
    }

    /**
     * The returned LiveData first holds a loading state, before the request starts.
     */
    public LiveData<ServiceState> sendMessage(CharSequence fullName, CharSequence email, CharSequence message) {
        r liveData = new r();
        liveData.a(new ServiceState(true));
        // Any earlier call is passed to a() and dropped before the new one is stored, so
        // pendingCall only ever holds the latest request.
        if (this.pendingCall != null) {
            b_2<SendResponse> call = this.pendingCall;
            call.a();
            this.pendingCall = null;
        }
        this.pendingCall = this.apiService.postContact(new SendRequest(fullName.toString(), email.toString(), message.toString()));
        b_2<SendResponse> newCall = this.pendingCall;
        newCall.a(new SendCallback(liveData));
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (this.pendingCall != null) {
            b_2<SendResponse> call = this.pendingCall;
            call.a();
        }
    }

    public String getFacebookUrl() {
        return "https://www.facebook.com/examplestation/";
    }

    public String getTwitterUrl() {
        return "https://twitter.com/example_station";
    }

    public String getInstagramUrl() {
        return "https://www.instagram.com/examplestation/";
    }
}
