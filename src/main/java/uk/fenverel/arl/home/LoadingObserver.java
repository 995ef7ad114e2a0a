/*
 * On each change of loading, sets showError to true only when loading is false and the model's
 * error is null.
 */
package uk.fenverel.arl.home;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

final class LoadingObserver implements Observer {

  final MediatorLiveData showError;
  final HomeViewModel model;

  LoadingObserver(MediatorLiveData showError, HomeViewModel model) {
    this.showError = showError;
    this.model = model;
  }

  @Override
  public void onChanged(Object object) {
    updateLoading((Boolean) object);
  }

  public final void updateLoading(Boolean loading) {
    // Unboxing means a null loading value would throw NullPointerException here.
    showError.setValue(!loading && model.getError().getValue() == null);
  }
}
