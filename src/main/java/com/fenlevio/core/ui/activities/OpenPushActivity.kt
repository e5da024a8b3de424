/*
 * Opens a push-notification landing screen: the push_url extra is stored on a SurveyViewModel2 as
 * its redirect target, then the app's strings are fetched on the view model's io scheduler.
 * Success and error each go to a SplashNavigationAction on that view model, with a different int
 * for each path.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import core.CoreApplication
import app.survey.ErrorConsumerDispatcher
import app.survey.SplashNavigationAction
import app.survey.SurveyViewModel2
import app.ui.BaseActivity
import app.ui.binding.EmptyStateBinding2
import com.alvatix.isay.R

class OpenPushActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CoreApplication.getComponent().injectMembers(this)
        val binding = DataBindingUtil.setContentView<EmptyStateBinding2>(
            this,
            R.layout.activity_open_push
        )
        val viewModel =
            ViewModelProvider(this).get(SurveyViewModel2::class.java)
        // A missing extras bundle or a missing key leaves redirectUrl null.
        val url = intent.extras?.getString("push_url")
        viewModel.redirectUrl = url
        // The subscription is kept in the view model's disposables rather than on the activity.
        viewModel.disposables.add(viewModel.resourceModel.fetchAppStrings()
            .subscribeOn(viewModel.ioScheduler)
            .observeOn(viewModel.ioScheduler)
            .subscribe(
                ErrorConsumerDispatcher(
                    16,
                    SplashNavigationAction(viewModel, 0)
                ), ErrorConsumerDispatcher(
                    17,
                    SplashNavigationAction(viewModel, 4)
                )
            ))
        screenViewModel = viewModel
    }
}
