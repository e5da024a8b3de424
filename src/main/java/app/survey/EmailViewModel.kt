/*
 * Checks an email address typed into a bindable field and fills the field with one saved earlier.
 * Changes to email are made into an Observable, debounced, and matched against Android's email
 * pattern, with the verdict written to isValid for the layout. The saved address is set only after
 * that subscription exists.
 */
package app.survey

import android.util.Patterns
import androidx.databinding.ObservableField
import app.injection.IoSchedulerFactory
import app.data.LocalizedStrings
import app.data.SurveyRepository
import app.injection.AppModule
import app.injection.SchedulerProvider
import app.transport.CallbackAdapter
import core.CoreApplication
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class EmailViewModel : BaseViewModel() {
    val email = ObservableField("")
    val isValid = ObservableField(false)
    val isLoading = ObservableField(false)

    val resendConfirmationEmailModel: SurveyRepository
    private val resourceModel: LocalizedStrings
    private val sharedPreferences: android.content.SharedPreferences

    val ioScheduler: Scheduler
    val mainScheduler: Scheduler

    init {
        val appModule = CoreApplication.baseComponent as AppModule

        val appContext = appModule.appContext
        ioScheduler = IoSchedulerFactory.get(appContext)
        mainScheduler = SchedulerProvider.mainThreadScheduler(appContext)

        resendConfirmationEmailModel = appModule.surveyRepositoryProvider.get()
        resourceModel = appModule.provideResourceModel()
        sharedPreferences = appModule.providePrefs()

        // With the 500 ms debounce, only text left unchanged for half a second is checked, so
        // quick typing yields one check of the final text.
        Observable.create(CallbackAdapter(email, 3))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe({
                var isEmailValid = false
                if (!it.toString().isEmpty() && it.toString().length >= 5) {
                    val emailPattern: String = Patterns.EMAIL_ADDRESS.pattern()
                    val pattern: Pattern = Pattern.compile(emailPattern)
                    // matches() needs the whole text to fit the pattern, not just a part of it.
                    isEmailValid = pattern.matcher(it.toString()).matches()
                }

                if (isEmailValid) {
                    isValid.set(true)
                } else {
                    isValid.set(false)
                }
            }, Throwable::printStackTrace)

        // A missing key gives an empty field.
        email.set(sharedPreferences.getString("presaved_email", ""))
    }

    fun getResourceModel(): LocalizedStrings {
        return resourceModel
    }
}
