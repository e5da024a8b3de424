package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import core.BaseComponentProvider
import app.ui.BaseActivity
import com.alvatix.isay.R
import app.ui.binding.EmptyViewBinding
import app.injection.AppModule
import viewmodels.PointsCallback
import app.survey.SessionViewModel3

/**
 * Loads the points summary into SessionViewModel3.
 */
class MyPointsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = BaseComponentProvider.getComponent() as AppModule
        userPreferences = appComponent.userPreferences()
        resourceModel = appComponent.resourceModelProvider.get()
        appConfig = appComponent.appConfig()

        val binding = DataBindingUtil.setContentView<EmptyViewBinding>(this, R.layout.activity_my_points)
        val viewModel = ViewModelProvider(this)[SessionViewModel3::class.java]
        // The subscription is owned by the view model's disposables, so it follows the view
        // model's lifetime. Both schedulers are ioScheduler, so PointsCallback runs off the main
        // thread.
        viewModel.disposables.add(
            viewModel.pointsModel.fetchPoints()
                .subscribeOn(viewModel.ioScheduler)
                .observeOn(viewModel.ioScheduler)
                .subscribe(PointsCallback(viewModel, 0), PointsCallback(viewModel, 2))
        )
        screenViewModel = viewModel
    }
}
