/*
 * Shows the rewards layout after member injection. It obtains a SessionViewModel4 and starts
 * loading the app strings before the view model is stored as screenViewModel.
 */
package com.fenlevio.core.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.injection.AppModule
import app.survey.SwitchConsumer as ActionConsumer
import app.survey.SessionViewModel4
import app.survey.StartupHandler
import app.ui.BaseActivity
import app.ui.binding.IconItemBinding
import com.alvatix.isay.R
import core.BaseComponentProvider

class RewardsActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (BaseComponentProvider.getBaseComponent() as AppModule).injectMembers(this)

        val binding =
            DataBindingUtil.setContentView<IconItemBinding>(this, R.layout.activity_rewards)

        // The view model is published only after its loading subscription is registered
        screenViewModel = ViewModelProvider(this).get(SessionViewModel4::class.java).apply {
            // The subscription is kept in the view model's disposables rather than the activity's.
            // Both subscribeOn and observeOn use the ioScheduler in scope, so neither consumer
            // runs on the main thread. Inside apply, this is the view model, so each
            // StartupHandler receives it.
            disposables.add(
                resourceModel.fetchAppStrings().subscribeOn(ioScheduler)
                    .observeOn(ioScheduler).subscribe(
                        ActionConsumer(23, StartupHandler(this, 0)),
                        ActionConsumer(24, StartupHandler(this, 3))
                    )
            )
        }
    }
}
