/*
 * Base activity for the app's screens. It injects its dependencies in onCreate and applies a
 * stored language to the base context before creation. It routes deep links with host "screen" to
 * activities or system settings. Permission and in-app update results travel back to callers
 * through a shared PublishSubject and a stored callback. It also builds dialogs and snackbars.
 * Toolbar views are looked up in onPostCreate, and the screen view model's events are subscribed
 * in onResume and disposed in onPause, so a subclass must set screenViewModel before onResume for
 * its events to be handled.
 */
package app.ui

import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.flow.LocaleContextWrapper
import app.survey.AuthViewModel
import app.survey.BaseViewModel
import app.logging.Logger
import com.facebook.CallbackManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import com.fenlevio.core.entity.PermissionResult
import com.fenlevio.core.ui.activities.DisconnectNetIdActivity
import com.fenlevio.core.ui.activities.DisconnectNetIdSetPasswordActivity
import com.fenlevio.core.ui.activities.FragmentContainerActivity
import com.fenlevio.core.ui.activities.InviteActivity
import com.fenlevio.core.ui.activities.InviteWithLinkActivity
import com.fenlevio.core.ui.activities.InviteWithLinkAndEmailFormActivity
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.OnboardingActivity
import com.fenlevio.core.ui.activities.PasswordResetCodeActivity
import com.fenlevio.core.ui.activities.ProductDetailActivity
import com.fenlevio.core.ui.activities.ProfileActivity
import com.fenlevio.core.ui.activities.RegistrationCountrySelectionActivity
import com.fenlevio.core.ui.activities.ResendConfirmationEmailActivity
import com.fenlevio.core.ui.activities.ResetPasswordActivity
import com.fenlevio.core.ui.activities.RewardsActivity
import com.fenlevio.core.ui.activities.SplashActivity
import com.fenlevio.core.ui.activities.SurveyActivity
import com.fenlevio.core.ui.activities.UpdateActivity
import com.fenlevio.core.ui.activities.UpdatePasswordActivity
import com.fenlevio.core.ui.fragments.WebFragment
import app.messaging.util.StateHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import kotlin.reflect.KClass
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import core.CoreApplication
import app.injection.AppModule
import qd.DialogButton
import app.action.ActionPerformer
import com.google.android.material.snackbar.Snackbar
import app.data.LocalizedStrings

abstract class BaseActivity : AppCompatActivity(), ActionPerformer {

    /**
     * Request code handed to startUpdateFlowForResult; the callback built in startAppUpdateFlow
     * forwards only results carrying this code, so other results arriving in onActivityResult
     * never reach the update caller.
     */
    private val updateRequestCode = 4123412

    companion object {
        const val DEFAULT_FLAG = 0

        /** Read by helpers only to have the class initialised. */
        const val stability = 0
    }

    /**
     * One subject is shared by every requestPermissionsObservable call and receives the result of
     * every request code, so a subscriber tells its own result apart by the request code inside
     * PermissionResult. Being a PublishSubject, it does not replay, so only subscribers present
     * when the result is published see it.
     */
    val permissionResultSubject: PublishSubject<PermissionResult> =
        PublishSubject.create<PermissionResult>()


    @Inject
    lateinit var resourceModel: LocalizedStrings

    /**
     * Set by startAppUpdateFlow, where a later call replaces the earlier callback. It is invoked
     * from onActivityResult with every result and stays set after use.
     */
    private var activityResultCallback: ((Int, Int) -> Unit)? = null

    /**
     * These three stay null unless the layout has R.id.toolbar, because they are filled only in
     * onPostCreate; setToolbarTitle and the toolbar updates in onResume then do nothing.
     */
    var toolbarTitleView: TextView? = null
    var toolbarPointsView: TextView? = null
    var toolbarImageView: ImageView? = null


    /**
     * When set, it receives every activity result, before the update callback does.
     */
    var callbackManager: CallbackManager? = null
    /**
     * Read only in onResume, so it must be assigned before then, typically in the subclass's
     * onCreate; null means no event subscription at all.
     */
    var screenViewModel: BaseViewModel? = null
    /**
     * Created in each onResume and disposed in onPause, so events are handled only while the
     * activity is resumed.
     */
    protected var viewModelSubscription: Disposable? = null


    @Inject
    lateinit var userPreferences: SharedPreferences

    /**
     * Filled by method injection in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var appConfig: StateHolder

    @Inject
    fun setAppConfig(appConfig: StateHolder) {
        this.appConfig = appConfig
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A deepLink e.g. talkonline://screen/main_screen will be handled and the user will be redirected
     * depending of the given deeplink
     * @param deepLink e.g. talkonline://screen/main_screen
     * @param deepLinkQueryParams the parameters for the deeplink
     */
    fun openDeepLink(deepLink: String, deepLinkQueryParams: Map<String, String>?) {
        // Map entries are appended after any query already in deepLink, so a duplicate name
        // appears twice and getQueryParameter below returns the first. Example:
        // "…/main_screen?a=1" with map {a=2} yields extra a="1".
        var uri = Uri.parse(deepLink)

        deepLinkQueryParams?.let { params ->
            val builder = uri.buildUpon()
            params.keys.forEach { key ->
                builder.appendQueryParameter(key, params[key])
            }
            uri = builder.build()
        }
        Logger.debug()
        var intent: Intent? = null
        // Any other scheme or host leaves intent null, so nothing is started and no message is
        // shown.
        if (uri.scheme == "talkonline" && uri.host == "screen") {
            // All slashes are removed, so "/main_screen" becomes "main_screen" and "/a/b" becomes
            // "ab". A null path gives null, which falls to the else branch.
            val navigation = uri.path?.let { it.replace("/", "") }
            val queryNames = uri.queryParameterNames
            // Each known name maps to a target. An unknown name shows a toast and yields null, so
            // nothing is started.
            intent = when (navigation) {
                "main_screen" -> Intent(this, MainActivity::class.java)
                "login_screen" -> Intent(this, LoginActivity::class.java)
                "profile_screen" -> Intent(this, ProfileActivity::class.java)
                "product_detail_screen" -> Intent(this, ProductDetailActivity::class.java)
                "disconnect_netid_screen" -> Intent(this, DisconnectNetIdActivity::class.java)
                "reset_password_screen" -> Intent(this, ResetPasswordActivity::class.java)
                "update_version_screen" -> Intent(this, UpdateActivity::class.java)
                "web_view_screen" -> Intent(this, FragmentContainerActivity::class.java).apply {
                    // The fragment to host is passed by qualified class name under
                    // "fragment_class"; a web_url query parameter becomes the intent data below.
                    putExtra(
                        "fragment_class",
                        WebFragment::class.qualifiedName!!
                    )
                }

                "invite_friends_screen" -> Intent(this, InviteActivity::class.java)
                "invite_friend_with_link_screen" -> Intent(this, InviteWithLinkActivity::class.java)
                "invite_friend_with_link_and_email_form_screen" -> Intent(
                    this,
                    InviteWithLinkAndEmailFormActivity::class.java
                )

                "survey_screen" -> Intent(this, SurveyActivity::class.java)
                "resendConfirmationEmailScreen" -> Intent(this, ResendConfirmationEmailActivity::class.java)
                "password_reset_code_screen" -> Intent(this, PasswordResetCodeActivity::class.java)
                "disconnect_netid_set_password_screen" -> Intent(
                    this,
                    DisconnectNetIdSetPasswordActivity::class.java
                )

                "update_password_screen" -> Intent(this, UpdatePasswordActivity::class.java)

                "notification_permission_settings_screen",
                "app_settings_screen" -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // Both settings names open this app's system details page, addressed by its
                    // package name.
                    data = Uri.fromParts("package", packageName, null)
                }

                "browser_screen" -> Intent(Intent.ACTION_VIEW)

                "onboarding_screen" -> Intent(this, OnboardingActivity::class.java)

                "rewards_screen" -> Intent(this, RewardsActivity::class.java)

                // Deeplink for Change Country
                "country_panel_selection" -> Intent(this, RegistrationCountrySelectionActivity::class.java)
                "splash_screen" -> Intent(this, SplashActivity::class.java)

                else -> {
                    Toast.makeText(this, "ERROR: Unknown Navigation path $uri", Toast.LENGTH_SHORT)
                        .show()
                    null
                }
            }

            // add queryParams
            intent?.let { target ->
                queryNames.forEach {
                    // The value is parsed as a decimal Int, and non-numeric text throws
                    // NumberFormatException. The four URI grant bits are cleared, and the result
                    // replaces the intent's flags. Example: 268435457 (FLAG_ACTIVITY_NEW_TASK plus
                    // FLAG_GRANT_READ_URI_PERMISSION, which is 1) becomes 268435456.
                    if (it == "extra_flags") {
                        val uriGrantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        target.flags = uri.getQueryParameter(it)!!.toInt() and uriGrantFlags.inv()
                    } else if (it == "web_url") {
                        // web_url replaces the intent data, including the package URI set for the
                        // settings screens.
                        target.data = Uri.parse(uri.getQueryParameter(it))
                    } else {
                        // Every other parameter, including those appended from the map, becomes a
                        // String extra under its own name.
                        target.putExtra(it, uri.getQueryParameter(it))
                    }
                }
            }

        }
        intent?.let {
            startActivity(it)
        }
    }

    /**
     * A deepLink e.g. talkonline://screen/main_screen will be handled and the user will be redirected
     * depending of the given deeplink.
     * After that the current activity will be finished.
     * @param deepLink e.g. talkonline://screen/main_screen
     * @param deepLinkQueryParams the parameters for the deeplink
     */
    fun openDeepLinkAndFinish(deepLink: String, deepLinkQueryParams: Map<String, String>?) {
        // finish runs even when openDeepLink started nothing, for example on an unknown path.
        openDeepLink(deepLink, deepLinkQueryParams)
        finish()
    }


    /**
     * Request permission by the user to unlock a certain feature and provide
     * a feedback whether the permission was granted or not via the PermissionResult
     * inside the Observable.
     * @param permissionArray e.g. arrayOf(Manifest.permission.CAMERA)
     * @param requestCode e.g. 99
     */
    fun requestPermissionsObservable(
        permissionArray: Array<String>,
        requestCode: Int
    ): Observable<PermissionResult> {
        for (permission in permissionArray) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
            Logger.info()
        }
        // The answer arrives later in onRequestPermissionsResult, which publishes it to
        // permissionResultSubject.
        ActivityCompat.requestPermissions(this, permissionArray, requestCode)

        // hide() returns a plain Observable, so callers can subscribe but cannot push results into
        // the subject.
        return permissionResultSubject.hide()
    }


    /**
     * Starts the in-app update flow of the given update type and registers the callback for its result.
     */
    override fun startAppUpdateFlow(
        appUpdateManager: AppUpdateManager,
        appUpdateInfo: AppUpdateInfo,
        appUpdateType: Int,
        actionActivityResultCallback: (Int) -> Unit,
    ) {
        // Wraps the caller's callback so that only results whose request code equals
        // updateRequestCode pass their resultCode to it.
        activityResultCallback = { requestCode, resultCode ->
            if (requestCode == updateRequestCode) {
                actionActivityResultCallback(resultCode)
            }
        }
        // The update result comes back through onActivityResult with updateRequestCode.
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            this,
            AppUpdateOptions.newBuilder(appUpdateType).build(),
            this.updateRequestCode
        )
    }


    fun setupEdgeToEdge(
        window: Window,
        statusBarColor: Int,
        rootContainer: View,
        mainContainer: View
    ) {
        // Only above API 34. The root consumes the insets, so its children do not receive them,
        // the main container's padding is cleared, and the decor view gets the listener built with
        // statusBarColor. Lower levels ignore statusBarColor and use the resource color.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // Upper API 34
            ViewCompat.setOnApplyWindowInsetsListener(rootContainer) { _, _ ->
                WindowInsetsCompat.CONSUMED
            }
            ViewCompat.setOnApplyWindowInsetsListener(mainContainer) { view, windowInsets ->
                view.setPadding(0, 0, 0, 0)
                windowInsets
            }

            window.decorView.setOnApplyWindowInsetsListener(
                StatusBarPaddingListener(
                    statusBarColor
                )
            )
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.statusbar_background)
        }
    }

    fun setToolbarTitle(title: String) {
        toolbarTitleView?.let {
            // Only the first character is upper-cased: "profile" becomes "Profile", and an empty
            // title stays empty.
            val name = title.replaceFirstChar { first -> first.uppercaseChar() }
            it.text = name
        }
    }

    /**
     * The OK button's action is empty, so pressing it only closes the dialog.
     */
    override fun showOkDialog(title: String?, message: String?) {
        showCustomDialog(
            title,
            message,
            null,
            DialogButton(
                resourceModel.getString("general_label_ok")
            ) {}
        )
    }

    override fun showCustomDialog(
        title: String?,
        message: String?,
        negativeButton: DialogButton?,
        positiveButton: DialogButton?,
    ) {
        // Both views are always inflated and filled, but each is attached only when its text is
        // non-null.
        val titleView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_title, null) as TextView
        val messageView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_message, null) as TextView
        titleView.text = title
        // The end padding is set equal to the start padding, so the text is inset equally on both
        // sides; the same is done for the message.
        titleView.setPaddingRelative(titleView.paddingStart, titleView.paddingTop, titleView.paddingStart, titleView.paddingBottom)
        messageView.text = message
        messageView.setPaddingRelative(messageView.paddingStart, messageView.paddingTop, messageView.paddingStart, messageView.paddingBottom)

        val builder = MaterialAlertDialogBuilder(this, R.style.MyAlertDialogTheme).apply {
            if (title != null) {
                setCustomTitle(titleView)
            }
            if (message != null) {
                setView(messageView)
            }
        }

        // Buttons are added only when given; with both null the dialog has no buttons and closes
        // only by cancelling.
        positiveButton?.let {
            builder.setPositiveButton(it.label) { _, _ -> it.action() }
        }
        negativeButton?.let {
            builder.setNegativeButton(it.label) { _, _ -> it.action() }
        }


        builder.create().show()
    }


    /**
     * Uses the default theme, unlike showCustomDialog, and an OK button whose only effect is
     * closing.
     */
    fun showSimpleDialog(title: String?, message: String?) {
        MaterialAlertDialogBuilder(this).apply {
            setTitle(title)
            setMessage(message)
            setPositiveButton(resourceModel.getString("general_label_ok")) { _, _ ->
            }
        }.create().show()
    }

    fun showConfiguredDialog(configuration: DialogConfiguration) {
        // The builder is created even on the custom-layout path, which does not use it.
        val builder = configuration.themeResId?.let {
            MaterialAlertDialogBuilder(this, it)
        } ?: MaterialAlertDialogBuilder(this)

        // The layout must contain title_text_view, positive_button and negative_button when labels
        // are given, otherwise findViewById returns null and the assignment throws. This path
        // ignores the message, the neutral button, dismissable and themeResId.
        configuration.layoutResId?.let {
            val dialog = Dialog(this, R.style.MyAlertDialogTheme)
            dialog.setContentView(it)
            val titleTextView = dialog.findViewById<TextView>(R.id.title_text_view)
            titleTextView.text = configuration.title ?: ""
            configuration.posBtnText?.let { label ->
                val posBtn = dialog.findViewById<Button>(R.id.positive_button)
                posBtn.visibility = View.VISIBLE
                posBtn.text = label
                // The dialog is dismissed before the action runs. Dismissing does not fire the
                // cancel listener, so cancelAction is not run after a button press.
                posBtn.setOnClickListener {
                    dialog.dismiss()
                    configuration.posBtnAction()
                }
            }
            configuration.negBtnText?.let { label ->
                val negBtn = dialog.findViewById<Button>(R.id.negative_button)
                negBtn.visibility = View.VISIBLE
                negBtn.text = label
                negBtn.setOnClickListener {
                    dialog.dismiss()
                    configuration.negBtnAction()
                }
            }

            // Runs only when the user cancels, by back press or touch outside.
            dialog.setOnCancelListener {
                configuration.cancelAction()
            }
            dialog.show()
        } ?: run {
            // A null title becomes empty; the message is passed as is.
            builder. setTitle(configuration.title ?: "").setMessage(configuration.message)
            // Null or empty labels add no button; the same rule holds for the negative and neutral
            // buttons.
            configuration.posBtnText?.let { label ->
                if (label.isNotEmpty())
                builder.setPositiveButton(label) { _, _ -> configuration.posBtnAction() }
            }
            configuration.negBtnText?.let { label ->
                if (label.isNotEmpty())
                builder.setNegativeButton(label) { _, _ -> configuration.negBtnAction() }
            }
            configuration.neutralBtnText?.let { label ->
                if (label.isNotEmpty())
                builder.setNeutralButton(label) { _, _ -> configuration.neutralBtnAction() }
            }

            builder
                .setOnCancelListener {
                    configuration.cancelAction()
                }
                .setCancelable(configuration.dismissable)
            // dismissAction is registered only for dismissable dialogs. An AlertDialog fires it on
            // every dismissal, so it also runs after a button press, following that button's
            // action.
            if (configuration.dismissable) {
                builder.setOnDismissListener {
                    configuration.dismissAction()
                }
            }
            builder.create().show()
        }
    }

    /** The screen's view model of the given class, kept by the activity's ViewModelProvider. */
    fun <T : ViewModel> getViewModel(viewModelClass: KClass<T>): T = ViewModelProvider(this)[viewModelClass.java]

    /**
     * Implements the performer's navigation by delegating to openDeepLink.
     */
    override fun openScreen(deepLink: String, params: Map<String, String>?) = openDeepLink(deepLink, params)

    /**
     * A null message is shown as an empty snackbar.
     */
    override fun showErrorMessage(message: String?) = showErrorSnackbar(message ?: "")

    override fun toast(message: String?) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * Goes to the main screen and finishes this activity.
     */
    override fun deferralSubmission() = openDeepLinkAndFinish("talkonline://screen/main_screen", null)

    override fun showErrorSnackbar(message: String) {
        Logger.warn()
        // Requires the first child of the content view to be a ViewGroup; any other view makes the
        // cast throw ClassCastException.
        val rootView = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).apply {
            view.setBackgroundColor(ContextCompat.getColor(this@BaseActivity, android.R.color.holo_red_dark)) // Set background color

            // Find the TextView and set styles
            val textView = view.findViewById<TextView>(R.id.snackbar_text)
            textView.maxLines = 5 // Set maximum number of lines for wrapping
            textView.setTextColor(Color.WHITE) // Set text color
        }.show()
    }

    /**
     * Wraps the context with the language stored under "user_iso" in the "prefs" preferences, if any.
     */
    protected open fun adaptAppBaseContextLocale(context: Context): Context {
        // When the stored language is non-empty and differs from the first system locale, the
        // default Locale and the given context's resources are updated in place. Example: stored
        // "de" with system "en" switches both to German. Any stored value, even an empty one,
        // still gets the wrapper.
        val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        val language = prefs.getString("user_iso", null)
        if (language != null) {
            val config = context.resources.configuration
            val sysLocale = config.locales.get(0)
            if (language != "" && sysLocale.language != language) {
                val locale = Locale(language)
                Locale.setDefault(locale)
                config.setLocale(locale)
                context.resources.updateConfiguration(config, context.resources.displayMetrics)
            }
            val localeContext = LocaleContextWrapper(context)
            return localeContext
        }
        return context
    }

    /**
     * Final, so subclasses change locale handling only by overriding adaptAppBaseContextLocale.
     */
    final override fun attachBaseContext(newBase: Context) {
        val adaptedContext = adaptAppBaseContextLocale(newBase)
        super.attachBaseContext(adaptedContext)
    }

    /**
     * Results are passed to the callback manager and to the callback set in startAppUpdateFlow.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        activityResultCallback?.invoke(requestCode, resultCode)

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (CoreApplication.appModuleProvider() as AppModule).inject(this)
    }

    override fun onDestroy() {
        Logger.info()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home or up button closes this activity instead of navigating up.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        Logger.info()

        super.onPause()

        // Disposed after super.onPause; onResume builds a fresh subscription each time.
        viewModelSubscription?.dispose()
    }

    /**
     * A toolbar with R.id.toolbar in the layout is automatically set as support action bar.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The lookup is nullable, so layouts without R.id.toolbar skip all toolbar setup.
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            // The built-in title is hidden; titles go to txtToolbarTitle through setToolbarTitle
            // instead.
            supportActionBar!!.setDisplayShowTitleEnabled(false)

            // set the color of the toolbar icons
            val iconColor =
                ContextCompat.getColor(this, R.color.toolbar_icon)
            val colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
            // Only direct ImageButton children, such as the navigation icon, are tinted; other
            // icons keep their colors.
            for (i in 0..<toolbar.childCount) {
                val v = toolbar.getChildAt(i)
                if (v is ImageButton) {
                    v.setColorFilter(colorFilter)
                }
            }
            // get Toolbar objects
            toolbarTitleView = findViewById<TextView>(R.id.txtToolbarTitle)
            toolbarPointsView = findViewById<TextView>(R.id.txtToolbarPoints)
            toolbarImageView = findViewById<ImageView>(R.id.image_view)
        }
    }

    /**
     * Publishes the result as PermissionResult to the Observable returned by requestPermissionsObservable().
     */
    @Suppress("OVERRIDE_DEPRECATION")
    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger.info()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first permission decides the outcome. An empty grantResults, as when the
        // request is interrupted, counts as not granted.
        val permissionResult = PermissionResult(
            requestCode,
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        )
        // Every current subscriber receives it, whatever request code it asked for.
        permissionResultSubject.onNext(permissionResult)
    }

    override fun onResume() {
        super.onResume()

        // Without a view model there is no subscription, and the toolbar is left untouched.
        val sv = screenViewModel ?: return
        // Each event is a function taking an ActionPerformer and is invoked with this activity on
        // the main thread. Errors are only printed, which ends the subscription until the next
        // onResume.
        viewModelSubscription = sv.events.hide()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event -> @Suppress("UNCHECKED_CAST") (event as (ActionPerformer) -> Any?).invoke(this) },
                { throwable -> throwable.printStackTrace() }
            )
        // For AuthViewModel, a non-null email fills the points view and shows the image view, and
        // a non-null password is shown as the title.
        if (sv is AuthViewModel) {
            sv.email?.let {
                toolbarPointsView?.text = it
                toolbarImageView?.visibility = View.VISIBLE
            }

            sv.password?.let {
                setToolbarTitle(it)
            }

        }
    }

    final override fun onStop() {
        Logger.info()

        super.onStop()
    }


    /**
     * Changes the locale of the app resources.
     * @param appContentLocale is lowercase iso code
     */
    fun setAppLanguage(appContentLocale: String) {
        // Changes only this activity's resources and the default Locale, and unlike
        // adaptAppBaseContextLocale it also sets the layout direction. It does not write
        // "user_iso".
        Logger.warn()
        val locale = Locale(appContentLocale)
        Locale.setDefault(locale)
        val resources = resources
        val config = resources.configuration
        config.locale = locale
        config.setLayoutDirection(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun hasExactAlarmPermission(): Boolean {
        // Below API 31 this always returns true. From 31 on, it returns true only when the
        // AlarmManager is available and canScheduleExactAlarms allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.getSystemService(this, AlarmManager::class.java)
                ?.let { alarmManager ->
                    if (alarmManager.canScheduleExactAlarms())
                        return true
                }
            return false
        }
        return true
    }
}
