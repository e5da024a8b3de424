/*
 * Shows an update screen backed by MainViewModel, which onCreate seeds from intent extras. In
 * onResume it asks the view model's appUpdateManager for update info and hands the result to
 * onUpdateInfo on the main thread. A listener is registered on the manager only when isLoading is
 * false, and onDestroy unregisters it. Both lifecycle methods cast screenViewModel, so they depend
 * on onCreate having stored this view model first.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ui.BaseActivity
import com.alvatix.isay.R
import app.ui.binding.UpdateBindingImpl
import androidx.core.content.ContextCompat
import app.survey.MainViewModel as UpdateViewModel
import com.google.android.gms.tasks.TaskExecutors

class UpdateActivity : BaseActivity() {

    private lateinit var binding: UpdateBindingImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update)
        setupEdgeToEdge(
            window,
            ContextCompat.getColor(this, R.color.cutout_color),
            binding.rootContainer,
            binding.mainContainer
        )
        // toBooleanStrictOrNull accepts only exactly "true" or "false". Values such as "TRUE", or
        // a missing extra, yield null and so false.
        val immediate = intent.getStringExtra("update is immediate")?.toBooleanStrictOrNull() ?: false
        val viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[UpdateViewModel::class.java]
        binding.viewModel = viewModel
        viewModel.isLoading.set(immediate)
        viewModel.errorTitle = intent.getStringExtra("update version")
        viewModel.errorButton = intent.getStringExtra("pushData")
        viewModel.errorMessage = intent.getStringExtra("pushUrl")
        screenViewModel = viewModel
    }

    override fun onResume() {
        super.onResume()
        val viewModel = screenViewModel as UpdateViewModel
        val task = viewModel.appUpdateManager.appUpdateInfo
        // The request is made on every resume, so returning to the screen fetches the update info
        // again.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { updateInfo ->
            viewModel.onUpdateInfo(updateInfo)
        }
        // Comparing with false means a null value skips this call, just as true does.
        if (viewModel.isLoading.get() == false) {
            viewModel.appUpdateManager.registerListener(viewModel.appUpdateListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val viewModel = screenViewModel as UpdateViewModel
        // Unregisters the same listener instance that onResume registers.
        viewModel.appUpdateManager.unregisterListener(viewModel.appUpdateListener)
    }
}
