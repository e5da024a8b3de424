/*
 * Shows the points screen: it fills the base-class fields from the app component, binds the layout
 * and starts a string fetch through the view model. The subscription is added to the view model's
 * disposables, so its lifetime follows the view model rather than this activity. The success and
 * error results go to RouteHandler instances wrapped in SwitchConsumer.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import core.BaseComponentProvider
import app.ui.BaseActivity
import com.alvatix.isay.R
import app.ui.binding.EmptyViewBinding
import app.injection.AppModule
import app.survey.RouteHandler
import app.survey.SwitchConsumer
import app.survey.SessionViewModel3

class MyPointsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = BaseComponentProvider.getComponent() as AppModule
        userPreferences = appComponent.providePrefs()
        resourceModel = appComponent.resourceModelProvider.get()
        appConfig = appComponent.provideMainHandler()

        val binding = DataBindingUtil.setContentView<EmptyViewBinding>(this, R.layout.activity_my_points)
        val viewModel = ViewModelProvider(this)[SessionViewModel3::class.java]
        // subscribeOn and observeOn both use the view model's ioScheduler, so both handlers run
        // off the main thread.
        viewModel.disposables.add(
            viewModel.resourceModel.fetchAppStrings()
                .subscribeOn(viewModel.ioScheduler)
                .observeOn(viewModel.ioScheduler)
                .subscribe(SwitchConsumer(0, RouteHandler(viewModel, 0)), SwitchConsumer(2, RouteHandler(viewModel, 2)))
        )
        screenViewModel = viewModel
    }
}
