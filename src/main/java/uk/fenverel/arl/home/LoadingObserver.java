package uk.fenverel.arl.home;

import androidx.lifecycle.p;
import androidx.lifecycle.s;

final class LoadingObserver implements s {

  final p showError;
  final HomeViewModel model;

  LoadingObserver(p showError, HomeViewModel model) {
    this.showError = showError;
    this.model = model;
  }

  @Override
  public void a(Object object) {
    updateLoading((Boolean) object);
  }

  public final void updateLoading(Boolean loading) {
    // Unboxes loading directly, so a null value throws. The flag is true only when not loading and
    // no error is held.
    showError.b(!loading && model.getError().a() == null);
  }
}
