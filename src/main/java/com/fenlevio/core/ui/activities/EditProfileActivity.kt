/*
 * Shows the profile editing screen. It takes its dependencies from the base component and binds
 * the layout, then fetches the app strings in the background and reports the outcome to an
 * authenticated view model.
 */
package com.fenlevio.core.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.survey.AuthenticatedViewModel
import com.alvatix.isay.R
import core.BaseComponentProvider
import app.ui.binding.EmptyStateBinding
import app.injection.AppModule
import app.ui.BaseActivity

/**
 * [Activity] that lets the user edit their profile
 */
class EditProfileActivity : BaseActivity() {

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BaseComponentProvider.getBaseComponent().let { appComponent ->
            appComponent as AppModule
            userPreferences = appComponent.providePrefs()
            resourceModel = appComponent.localizedStringsProvider.get()
            appConfig = appComponent.provideMainHandler()
        }

        val binding: EmptyStateBinding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile)

        screenViewModel = ViewModelProvider(this).get(AuthenticatedViewModel::class.java)

        with (screenViewModel as AuthenticatedViewModel) {

            // Keeps the subscription in the view model's disposables so it can be disposed with
            // them. Because both subscribing and observing use ioScheduler,
            // onLayoutDirectionLoaded and fail run off the main thread.
            disposables.add(resourceModel.fetchAppStrings()
                    .subscribeOn(ioScheduler)
                    .observeOn(ioScheduler)
                    .subscribe(
                            {
                                onLayoutDirectionLoaded()
                            },
                            {
                                // Passes the fetch error to the view model, so it does not reach
                                // the global RxJava error handler.
                                fail(it)
                            })
            )
        }
    }

}
