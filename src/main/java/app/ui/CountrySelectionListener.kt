/*
 * Reacts to any change of the checked radio button by setting the bound PanelSelectionViewModel's
 * disabledState to true, whichever button was chosen; the cast fails if the binding holds another
 * view model type.
 */
package app.ui

import android.widget.RadioGroup
import com.fenlevio.core.ui.activities.RegistrationCountrySelectionActivity
import app.survey.PanelSelectionViewModel

/** Listener for country selection events in RegistrationCountrySelectionActivity. */
class CountrySelectionListener(val activity: RegistrationCountrySelectionActivity) :
        RadioGroup.OnCheckedChangeListener {

  override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
    group.checkedRadioButtonId.apply {
      (activity.binding.viewModel as PanelSelectionViewModel).disabledState.set(true)
    }
  }
}
