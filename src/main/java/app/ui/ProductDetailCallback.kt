package app.ui

import app.survey.ActionHandler
import com.fenlevio.core.ui.activities.ProductDetailActivity

/** Passes the loaded text, or an empty one on failure, to the product detail screen. */
class ProductDetailCallback(val activity: ProductDetailActivity, val mode: Int) : ActionHandler {
  /**
   * Mode 0 expects a String and any other mode a Throwable. Any other input type throws
   * ClassCastException.
   */
  override fun invoke(input: Any?) = when (mode) {
    0 -> onLoaded(input as String)
    else -> onFailed(input as Throwable)
  }

  /**
   * On failure an empty text is shown, and the Throwable is not used.
   */
  private fun onFailed(thr: Throwable) {
    activity.showResult("")
  }

  private fun onLoaded(response: String) {
    activity.showResult(response)
  }
}
