package uk.fenverel.arl.home;

import androidx.lifecycle.p;
import androidx.lifecycle.s;

/**
 * Recomputes the same flag as LoadingObserver whenever the error changes.
 */
final class ErrorObserver implements s {

  final p showError;
  final HomeViewModel model;

  ErrorObserver(p showError, HomeViewModel model) {
    this.showError = showError;
    this.model = model;
  }

  @Override
  public void a(Object object) {
    updateError((Exception) object);
  }

  public final void updateError(Exception error) {
    p target = showError;
    Boolean loading = (Boolean) model.getLoading().a();
    // An unset loading value counts as not loading.
    if (loading == null) {
      loading = false;
    }

    boolean notLoading = !loading;
    target.b(notLoading && model.getError().a() == null);
  }
}
