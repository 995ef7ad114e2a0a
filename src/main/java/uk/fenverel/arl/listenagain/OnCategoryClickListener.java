/*
 * Callback handed the Category a user tapped in CategoryAdapter.
 */
package uk.fenverel.arl.listenagain;

import uk.fenverel.arl.commons.holders.Category;

public interface OnCategoryClickListener {
  void onCategoryClick(Category category);
}
