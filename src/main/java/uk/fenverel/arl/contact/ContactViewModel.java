/*
 * Sends a contact-form message through ApiService and reports progress as ServiceState values on a
 * LiveData returned by sendMessage, one LiveData per call. sendMessage posts an initial
 * ServiceState(true), cancels any earlier call still held, and enqueues the request with a
 * SendCallback that posts the final state into that same LiveData. onCleared cancels the last
 * call, and the three getters return fixed profile URLs.
 */
package uk.fenverel.arl.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.fenverel.arl.commons.holders.SendRequest;
import uk.fenverel.arl.commons.holders.SendResponse;
import uk.fenverel.arl.commons.holders.ServiceState;
import uk.fenverel.arl.commons.network.ApiService;

public class ContactViewModel extends ViewModel {
    private Call<SendResponse> pendingCall;
    private ApiService apiService = ApiService.FACTORY.getService("https://broadcaster.example/wp-json/apps/v1/");

    private static final class SendCallback implements Callback<SendResponse> {
        private final MutableLiveData liveData;

        SendCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onFailure(Call<SendResponse> call, Throwable throwable) {
            // Retrofit routes cancelled calls here too, so a request replaced by a later
            // sendMessage posts this error into its own, older LiveData.
            this.liveData.postValue(new ServiceState(false, true));
        }

        @Override
        public void onResponse(Call<SendResponse> call, Response<SendResponse> response) {
            // The error flag is set exactly when response.body() is null, and that same value is
            // passed as the response.
            this.liveData.postValue(new ServiceState(false, response.body() == null, response.body()));
        }
    }

    public LiveData<ServiceState> sendMessage(CharSequence fullName, CharSequence email, CharSequence message) {
        MutableLiveData liveData = new MutableLiveData();
        // postValue keeps only the latest pending value, so if the callback posts before the main
        // thread runs, observers see only the final state.
        liveData.postValue(new ServiceState(true));
        // Any earlier call is passed to cancel() and dropped before the new one is stored, so
        // pendingCall only ever holds the latest request.
        if (this.pendingCall != null) {
            this.pendingCall.cancel();
            this.pendingCall = null;
        }
        // toString() is called on each argument, so none of them may be null.
        this.pendingCall = this.apiService.postContact(new SendRequest(fullName.toString(), email.toString(), message.toString()));
        this.pendingCall.enqueue(new SendCallback(liveData));
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (this.pendingCall != null) {
            this.pendingCall.cancel();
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
