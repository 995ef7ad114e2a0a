/*
 * Loads the listen-again shows of one category and publishes them as LiveData. Nothing is fetched
 * until setCategory supplies a category. Each call replaces the pending request, and onCleared
 * cancels whatever is still running.
 */
package uk.fenverel.arl.listenagain;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.network.ApiService;

public class ListenShowViewModel extends ViewModel {
  private static final String TAG = ArlLog.INSTANCE.tagFor(ListenShowViewModel.class);
  private MutableLiveData<List<ListenShow>> showsData = new MutableLiveData<>();
  private Call<List<ListenShow>> showsCall;
  /**
   * Must be set before fetchShows runs, since its id is read without a null check.
   */
  private Category category;
  /**
   * Obtained once per view model and reused by every fetch.
   */
  private ApiService repository = ApiService.FACTORY.getService("http://api.example/wp-json/apps/v1/");

  private void fetchShows() {
    if (this.showsCall != null) {
      this.showsCall.cancel();
    }

    this.showsCall = this.repository.getListenAgain(this.category.getCategoryId());
    this.showsCall.enqueue(new Callback<List<ListenShow>>() {
      @Override
      public void onResponse(Call<List<ListenShow>> call, Response<List<ListenShow>> response) {
        // A null body leaves showsData unchanged.
        if (response.body() != null) {
          ListenShowViewModel.this.showsData.postValue(response.body());
        }

      }

      @Override
      public void onFailure(Call<List<ListenShow>> call, Throwable t) {
        // Logged at error level; observers keep the last posted list.
        ArlLog.INSTANCE.logError(ListenShowViewModel.TAG, t);
      }
    });
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    if (this.showsCall != null) {
      // Cancelling means no result is posted once the view model is cleared; Retrofit reports the
      // cancelled call through onFailure instead.
      this.showsCall.cancel();
    }

  }

  /**
   * Each call cancels the earlier request and starts a new one, so only the latest category's
   * shows are published.
   */
  public void setCategory(Category category) {
    this.category = category;
    this.fetchShows();
  }

  public MutableLiveData<List<ListenShow>> getShows() {
    return this.showsData;
  }

  /**
   * Package-private and fetches nothing; setCategory starts the first request.
   */
  ListenShowViewModel() {
  }
}
