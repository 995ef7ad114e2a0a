/*
 * On each change of the error LiveData, sets showError to true only when the model is not loading
 * and holds no error.
 */
package uk.fenverel.arl.home;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

final class ErrorObserver implements Observer {

  final MediatorLiveData showError;
  final HomeViewModel model;

  ErrorObserver(MediatorLiveData showError, HomeViewModel model) {
    this.showError = showError;
    this.model = model;
  }

  @Override
  public void onChanged(Object object) {
    updateError((Exception) object);
  }

  public final void updateError(Exception error) {
    Boolean loading = model.getLoading().getValue();
    // A null loading counts as not loading, so showError can still become true.
    if (loading == null) {
      loading = false;
    }

    boolean notLoading = !loading;
    showError.setValue(notLoading && model.getError().getValue() == null);
  }
}
