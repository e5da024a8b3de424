/*
 * Shows the delete-profile screen after pulling preferences, localized strings and the main
 * handler from the base component, then attaches a session view model.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.survey.SessionViewModel5
import com.alvatix.isay.R
import core.BaseComponentProvider
import app.ui.binding.RelativeRowBinding
import app.injection.AppModule
import app.ui.BaseActivity

class DeleteProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills the activity's shared dependencies before the layout and view model are created.
        // The cast throws ClassCastException if the base component is not an AppModule.
        BaseComponentProvider.getBaseComponent().let { appComponent ->
            appComponent as AppModule
            userPreferences = appComponent.providePrefs()
            resourceModel = appComponent.localizedStringsProvider.get()
            appConfig = appComponent.provideMainHandler()
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_delete_profile)

        screenViewModel = ViewModelProvider(this).get(SessionViewModel5::class.java)
    }

    lateinit var binding: RelativeRowBinding

}
