/*
 * Loads the listen-again categories as soon as it is constructed and exposes the result as
 * LiveData. The request runs asynchronously through Retrofit; a body is posted from the callback,
 * and a failure is only logged.
 */
package uk.fenverel.arl.listenagain;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.ArlLog;
import uk.fenverel.arl.commons.network.ApiService;

public class CategoryViewModel extends ViewModel {
  private static final String TAG = ArlLog.INSTANCE.tagFor(CategoryViewModel.class);
  private MutableLiveData<List<Category>> categoriesData = new MutableLiveData<>();
  /**
   * Kept so that a new fetch cancels the one still in flight.
   */
  private Call<List<Category>> categoriesCall;

  private void fetchCategories() {
    if (this.categoriesCall != null) {
      this.categoriesCall.cancel();
    }

    // The service is requested from the factory on each fetch, with a fixed base URL.
    this.categoriesCall = ApiService.FACTORY.getService("http://api.example/wp-json/apps/v1/").getListenAgainCategories();
    this.categoriesCall.enqueue(new Callback<List<Category>>() {
      @Override
      public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
        // Only a non-null response.body() is published, so observers never receive null from here and
        // hear nothing on a null result.
        if (response.body() != null) {
          CategoryViewModel.this.categoriesData.postValue(response.body());
        }

      }

      @Override
      public void onFailure(Call<List<Category>> call, Throwable t) {
        // Logged at info level; categoriesData keeps its previous value, so observers see no
        // change.
        ArlLog.INSTANCE.logInfo(CategoryViewModel.TAG, t);
      }
    });
  }

  public LiveData<List<Category>> getCategories() {
    return this.categoriesData;
  }

  /**
   * Package-private, and fetching starts here rather than on first observe.
   */
  CategoryViewModel() {
    this.fetchCategories();
  }
}
