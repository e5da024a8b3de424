/*
 * A list item view model backs a switch that turns Fluzo on or off and keeps that choice in shared
 * preferences under the "fluzo" key. Changes to the observable enabled flag and each attach to a
 * window both go through enableFluzo. Turning it on first checks the RECORD_AUDIO permission
 * through the performer's interactor and asks for it if it is missing. Only once it is granted
 * does fluzoManager.setup run; its callback stores the returned user id and refreshes ad user
 * data. Turning it off clears both preference keys, disables the manager and refreshes ad data
 * too.
 */
package com.fenlevio.core.viewmodels

import android.content.SharedPreferences

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.fenlevio.core.CoreApp
import com.fenlevio.core.R
import com.fenlevio.core.managers.FluzoManager
import com.fenlevio.core.managers.interfaces.AdManager
import app.data.LocalizedStrings
import com.fenlevio.core.utils.Utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject
import javax.inject.Named

import timber.log.Timber

class FluzoViewModel : ItemViewModel() {
    companion object {
        /**
         * The permission result is matched against this code, and results carrying any other code
         * are ignored.
         */
        const val REQUEST_RECORD_AUDIO_PERMISSION_CODE = 5123
    }

    @Inject
    lateinit var resourceModel: LocalizedStrings

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    @field:Named("ioScheduler")
    lateinit var ioScheduler: Scheduler

    @Inject
    @field:Named("mainScheduler")
    lateinit var mainScheduler: Scheduler
    
    @Inject
    lateinit var fluzoManager: FluzoManager
    
    @Inject
    lateinit var adManager: AdManager

    val text = ObservableField<String>("")
    val enabled = ObservableBoolean()

    init {
        Timber.i("init")
        // Injection must come before the lines below, because reading a lateinit field before it
        // is assigned throws.
        CoreApp.baseComponent.inject(this)
        Timber.i("fluzo isRunning: ${fluzoManager.isRunning}")
        layoutId = R.layout.item_fluzo
        text.set("Enable Fluzo")
        // Restores the stored choice, which is false when the key was never written.
        enabled.set(sharedPreferences.getBoolean("fluzo", false))
        // Every change to enabled reaches enableFluzo on mainScheduler, including the set(false)
        // calls this class makes itself.
        Utils.toRx(enabled)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                        {
                            Timber.i("enable fluzo: $it")
                            enableFluzo(it)
                        },
                        { it.printStackTrace() }
                )
    }

    override fun onViewAttachedToWindow() {
        // Applies the stored state again on each attach, so a stored true repeats the permission
        // check.
        enableFluzo(sharedPreferences.getBoolean("fluzo", false))
    }

    private fun enableFluzo(enabled: Boolean) {
        if (enabled) {
            // When performer is null, nothing happens on the enabling path.
            performer?.navigate { interactor ->
                val isGranted = interactor.isPermissionGranted(
                        android.Manifest.permission.RECORD_AUDIO)

                if (isGranted) {
                    Timber.i("RECORD_AUDIO permission is granted")
                    activateFluzo()
                } else {
                    Timber.i("RECORD_AUDIO permission is not granted")
                    // Stores true before asking, so the next attach tries again even if this
                    // request never completes.
                    sharedPreferences.edit().putBoolean("fluzo", true).apply()
                    compositeDisposable.add(interactor.requestPermission(
                            arrayOf(android.Manifest.permission.RECORD_AUDIO),
                            REQUEST_RECORD_AUDIO_PERMISSION_CODE
                    )
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        // The result only identifies the request, and the actual
                                        // grant is read again from the interactor.
                                        if (it.requestCode == REQUEST_RECORD_AUDIO_PERMISSION_CODE) {
                                            val isPermissionGranted = interactor.isPermissionGranted(android.Manifest.permission.RECORD_AUDIO)

                                            if (isPermissionGranted) {
                                                Timber.i("RECORD_AUDIO permission has been granted")

                                                activateFluzo()
                                            } else {
                                                // Through the subscription in init, this set(false)
                                                // leads to the disabling branch, which clears the
                                                // preferences.
                                                this@FluzoViewModel.enabled.set(false)
                                            }
                                        }
                                    },
                                    {
                                        Timber.i("granting RECORD_AUDIO permission error: $it")
                                        it.printStackTrace()
                            
                                        this@FluzoViewModel.enabled.set(false)
                                    }
                            )
                    )
                }
            }
        } else {
            // Passing null to putString removes the user id key.
            sharedPreferences.edit()
                    .putBoolean("fluzo", false)
                    .putString("fluzo_user_id", null)
                    .apply()
            fluzoManager.disable()
            adManager.updateUserData()
        }
    }

    private fun activateFluzo() {
        // The callback receives the user id, which is saved with the flag before ad user data is
        // updated.
        fluzoManager.setup {
            sharedPreferences.edit()
                    .putBoolean("fluzo", true)
                    .putString("fluzo_user_id", it)
                    .apply()
            
            adManager.updateUserData()
        }
    }
}
