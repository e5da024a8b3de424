/*
 * Shows a progress layout while a SessionViewModel loads the app strings. Before that, it fills
 * the inherited userPreferences, resourceModel and appConfig fields from the application
 * component, and it registers the view model as screenViewModel for the base activity.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.injection.AppModule
import app.survey.SessionViewModel
import app.ui.BaseActivity
import app.ui.binding.ProgressBinding
import com.alvatix.isay.R
import core.CoreApplication

class HandleDeepLinkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast needs CoreApplication.component to be an AppModule, or it throws.
        val component  = CoreApplication.component as AppModule
        userPreferences = component.providePrefs()
        resourceModel = component.localizedStringsProvider.get()
        appConfig = component.provideMainHandler()

        val binding: ProgressBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_handle_deep_link)
        val vm = ViewModelProvider(this).get(SessionViewModel::class.java)
        vm.loadAppStrings()
        screenViewModel = vm
    }
}
