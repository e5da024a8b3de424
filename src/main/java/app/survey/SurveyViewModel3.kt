/*
 * Runs a multi-page survey screen. On creation it loads the survey pages, plus existing answers in
 * some modes, on the io scheduler, delivers the results on the main scheduler and subscribes to
 * changes of the current page. Each question item is built with this view model, which takes in
 * answers and comments through setAnswer, setComment and the remove methods; these keep the shared
 * answers and pendingPayloads maps. validateAndAdvance and submit check each visible item in
 * order, then either move to the next page or send a request chosen by mode. collectAnswers sends
 * only answers whose items were rendered and are still visible.
 */
package app.survey

import android.content.SharedPreferences
import android.text.Html
import androidx.databinding.ObservableField
import core.CoreApplication as App
import core.BaseComponentProvider
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.UpdateAnswersRequest
import com.fenlevio.core.entity.api.requests.PurchaseProductRequest
import com.fenlevio.core.entity.api.requests.RegisterPanelistRequest
import com.fenlevio.core.entity.domain.SurveyPage
import app.auth.AuthenticationModel
import app.injection.AppComponentImpl
import app.transport.CallbackAdapter
import app.ui.SurveyType
import org.joda.time.LocalDate
import io.reactivex.Observable
import io.reactivex.Scheduler
import kotlin.jvm.internal.Ref
import app.logging.Logger
import app.data.LocalizedStrings
import app.data.MappingFunction
import app.data.ResponseMapper
import app.data.SurveyRepository
import tracking.TrackingManager

/**
 * The survey, profile-survey, product and target values are read-only inputs, and mode.ordinal
 * picks both the load path and the submit path. The skip condition and the three target values
 * together decide when validateAndAdvance emits a jump event instead of moving to the next page.
 */
class SurveyViewModel3(
    val surveyId: String?,
    val profileSurveyId: String?,
    val mode: SurveyType,
    val productId: String?,
    val allowSkip: Boolean,
    val skipCondition: String?,
    val targetCode: String?,
    val targetValue: String?,
    val targetName: String?,
) : BaseSurveyViewModel(), Navigator {

    companion object {
        /**
         * Value that the first element of getDefaultResult must hold for an item to pass
         * validation in validateAndAdvance and submit.
         */
        private const val RESULT_SUCCESS = 1

        // Builds a condition from an expression of the form "<code>(...) <operator> <value>"
        @JvmStatic
        fun parseQuestionLabel(label: String): ResultHandler2 {
            val clean = label.trim()
            val tokens = clean.split(" ")
            // The label must split into at least three tokens on single spaces. For "age(q1) > 18"
            // the tokens are "age(q1)", ">" and "18", which gives the code "age" and the value
            // "18".
            return ResultHandler2(18, tokens[0].substringBefore("("), tokens[2])
        }
    }

    /**
     * Must be assigned before isValidIndex, createPageItems or updateNavigationState run. Reading
     * a lateinit property earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pages: ArrayList<SurveyPage>
    var selectedIndex: Int? = null
    /**
     * Holds the skip rule last built by validateAndAdvance and is replaced on every evaluation.
     */
    var logicRule: ((Any?) -> Any?)? = null

    /**
     * Answers keyed by question code. Each item is rechecked against this map on every setAnswer.
     */
    var answers: HashMap<String, Any> = HashMap()
    /**
     * Comment payloads keyed by the key the item passes. They are sent only in the saveAnswers
     * branch of submit.
     */
    var pendingPayloads: HashMap<String, Map<String, Any>> = HashMap()

    val isLoading = ObservableField(false)
    val hasNext = ObservableField(false)
    val isLastPage = ObservableField(false)
    val hasPrevious = ObservableField(false)
    @JvmField val buttonsEnabled = ObservableField(false)
    val headerText = ObservableField("")
    val progress = ObservableField(0)
    val subtitle = ObservableField("")

    /** The same fields under the names the survey navigation bar binds. */
    @JvmField val submitVisible = isLastPage
    @JvmField val title = headerText
    @JvmField val counter = subtitle
    @JvmField val loading = isLoading
    @JvmField val canGoBack = hasPrevious
    @JvmField val canGoForward = hasNext

    /** The same fields under the names the survey screen's own binding reads. */
    @JvmField val progressLabel = subtitle
    @JvmField val canAdvance = hasNext

    var questionItems: List<SurveyQuestionItem> = emptyList()
    /**
     * Gets one entry per createPageItems call. A page built twice appears twice, but
     * collectAnswers keys its result by code, so duplicates collapse.
     */
    val renderedPages = ArrayList<List<SurveyQuestionItem>>()

    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var surveyModel: SurveyRepository
    lateinit var resourceModel: LocalizedStrings
    lateinit var tracker: TrackingManager
    lateinit var preferences: SharedPreferences
    lateinit var authentificationModel: AuthenticationModel

    init {
        // Dependencies come from the application component
        val component = BaseComponentProvider.component as AppComponentImpl
        ioScheduler = component.ioScheduler()
        mainScheduler = component.mainThreadScheduler()
        surveyModel = component.surveyModelProvider.get()
        resourceModel = component.resourceModelProvider.get()
        tracker = component.trackerProvider.get()
        preferences = component.sharedPreferences
        authentificationModel = component.authenticationModel()

        // Watches isLoading for changes from here on. The subscription is added to disposables so
        // it is released together with the others.
        val loadingChanges = Observable.create(CallbackAdapter(isLoading, 3))
        disposables.add(
            loadingChanges.subscribe(
                ConsumerAdapter(15, SurveyActionHandler(this, 3)),
                ConsumerAdapter(16, this::logError)
            )
        )

        // Set before the load starts, so the first state the bindings see is loading.
        isLoading.set(true)

        // Mode 0 maps the survey alone. Modes 1 and 3 or higher zip the survey with existing
        // answers, fetched by profileSurveyId or productId, with an empty string used when that id
        // is null. Mode 2 lists profile questions instead of loading a survey. surveyId is
        // force-unwrapped in every mode except 2.
        val source: Observable<*> = when (mode.ordinal) {
            0 -> {
                surveyModel.getSurvey(surveyId!!)
                    .map(FunctionAdapter(11, ScreenActionHandler(21)))
            }
            1 -> {
                val survey = surveyModel.getSurvey(surveyId!!)
                val existingAnswers = surveyModel.service
                    .getProfileSurveyExistingAnswers(App.CLIENT_UUID, profileSurveyId ?: "")
                    .map(MappingFunction(12, ResponseMapper(12)))
                Observable.zip(survey, existingAnswers, CallbackAdapter(FoldFunction(4), 19))
            }
            2 -> {
                surveyModel.service.listProfileQuestions(App.CLIENT_UUID)
                    .map(MappingFunction(10, ResponseMapper(10)))
                    .map(FunctionAdapter(10, ScreenActionHandler(20)))
            }
            else -> {
                val survey = surveyModel.getSurvey(surveyId!!)
                val existingAnswers = surveyModel.service
                    .getExistingAnswers(App.CLIENT_UUID, productId ?: "")
                    .map(MappingFunction(9, ResponseMapper(9)))
                Observable.zip(survey, existingAnswers, CallbackAdapter(FoldFunction(5), 20))
            }
        }

        val loadSubscription = source
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                ConsumerAdapter(27, SurveyActionHandler(this, 12)),
                ConsumerAdapter(28, SurveyActionHandler(this, 24))
            )

        disposables.add(loadSubscription)

        // currentPage is observed reactively. Changing it, as validateAndAdvance does, emits to
        // this subscription on the main scheduler.
        val pageChanges = Observable.create(CallbackAdapter(currentPage, 4))
        disposables.add(
            pageChanges
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    ConsumerAdapter(29, SurveyActionHandler(this, 25)),
                    ConsumerAdapter(14, SurveyActionHandler(this, 0))
                )
        )
    }

    /**
     * The answer is stored first so that each item sees the new value in onAnswersChanged. Only
     * after every item has updated its visible flag does refreshVisibleItems filter on those
     * flags.
     */
    override fun setAnswer(value: Any, key: String) {
        answers[key] = value
        for (item in questionItems) {
            item.onAnswersChanged(answers)
        }
        refreshVisibleItems()
    }

    override fun showDatePicker(dialog: DatePickerListener, callback: LocalDate?) {
        events.onNext(ResultHandler2(25, dialog, callback))
    }

    override fun setComment(key: String, map: Map<*, *>) {
        @Suppress("UNCHECKED_CAST")
        pendingPayloads[key] = map as Map<String, Any>
    }

    override fun removeComment(key: String) {
        pendingPayloads.remove(key)
    }

    override fun removeAnswer(key: String) {
        answers.remove(key)
    }

    fun refreshVisibleItems() {
        Logger.verbose()
        val visibleItems = questionItems.filter { it.visible.get() }
        // Clears and refills the existing items list in place instead of replacing it, so any
        // observer of that list instance sees the change.
        items.run { clear(); addAll(visibleItems) }
    }

    fun isValidIndex(index: Int) = index in pages.indices

    /** The navigation bar's page check and its next step. */
    fun canGoToPage(index: Int) = isValidIndex(index)

    fun next() = validateAndAdvance()

    fun onNext() = validateAndAdvance()

    fun onSubmit() = submit()

    fun isValidPage(index: Int) = isValidIndex(index)

    fun createPageItems(index: Int): ArrayList<SurveyQuestionItem> {
        // The order set by ItemComparator(2) becomes both the display order and the order in which
        // validation checks the items.
        val pageQuestions = pages[index].questions.sortedWith(ItemComparator(2))
        val items = pageQuestions.map { q ->
            Logger.debug()
            // Unknown types fall back to a text question with false as its third argument. Plain
            // text questions instead read R.bool.should_text_question_item_be_one_lined,
            // defaulting to true.
            when (q.type) {
                "matrixdynamic" -> DynamicMatrixQuestion(q, this)
                "matrix" -> MatrixQuestion(q, this)
                "dropdown" -> DropdownQuestionViewModel(q, this)
                "html" -> SurveyHtmlItemViewModel(q, this)
                "text" -> when (q.input_type) {
                    "password" -> PasswordQuestionItem(q, this)
                    "date" -> DateQuestionViewModel(q, this)
                    "number" -> NumberSurveyQuestionViewModel(q, this)
                    else -> {
                        Logger.debug()
                        TextSurveyQuestion(
                            q,
                            this,
                            resourceModel.getBoolean(R.bool.should_text_question_item_be_one_lined, true)
                        )
                    }
                }
                "radiogroup" ->
                    if (q.mobile_type != null && q.mobile_type == "dropdown") {
                        DropdownQuestionViewModel(q, this)
                    } else {
                        SurveyRadioQuestion(q, this)
                    }
                "checkbox" -> CheckboxSurveyQuestion(q, this)
                else -> TextSurveyQuestion(q, this, false)
            }
        }.filterNotNullTo(ArrayList<SurveyQuestionItem>())
        renderedPages.add(items)
        return items
    }

    fun collectAnswers(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        for (visiblePageItems in renderedPages) {
            for (item in visiblePageItems) {
                val question = item.question
                // With answers {a: 1, b: 2}, a visible item for a and a hidden item for b, the
                // result is {a: 1}. Answers with no rendered item are left out as well.
                if (item.visible.get() && question.code in answers) {
                    result[question.code] = answers[question.code]!!
                }
            }
        }
        return result
    }

    fun validateAndAdvance() {
        var canAdvance = true
        // Only items is checked, which refreshVisibleItems has limited to visible questions. The
        // loop stops at the first failure, so each call reports at most one error.
        for (entry in items) {
            val item = entry as SurveyQuestionItem
            if (!item.isVisibleFor(answers)) {
                val message = Ref.ObjectRef<String>()
                message.element = resourceModel.getString("survey_error_fill_required_field")
                message.element = String.format(message.element, item.question.name)
                // The localized template is filled with the question name, and then
                // Html.fromHtml(...).toString() strips the markup, so the event carries plain
                // text.
                message.element = Html.fromHtml(message.element).toString()
                events.onNext(ValueSetter(message, 1))
                canAdvance = false
                break
            }
            val outcome = item.getDefaultResult(answers)
            if (outcome.first != RESULT_SUCCESS) {
                events.onNext(ValidationErrorEvent(outcome, 1))
                canAdvance = false
                break
            }
            // Evaluate the skip condition against the current answers
            val condition = skipCondition
            if (condition != "" && condition != null) {
                // Only an exact two-way split chooses the and/or handler. "x and y and z" splits
                // into three parts, so it falls through to parseQuestionLabel.
                val andParts = condition.split(" and ")
                val orParts = condition.split(" or ")
                val rule: (Any?) -> Any? = if (andParts.size == 2) {
                    AnswerConditionHandler(6, andParts)
                } else if (orParts.size == 2) {
                    AnswerConditionHandler(7, orParts)
                } else {
                    parseQuestionLabel(condition)
                }
                logicRule = rule
                // The rule's result is cast to Boolean. The jump is emitted only when the rule is
                // true and none of the three target values equals the empty string.
                if (rule(answers) as Boolean && targetCode != "" && targetValue != "" && targetName != "") {
                    events.onNext(SurveyActionHandler(this, 1))
                    canAdvance = false
                    break
                }
            }
        }
        if (canAdvance) {
            val nextPage = currentPage.get() + 1
            // On the last page the index check fails and currentPage stays unchanged, so advancing
            // past the end is a no-op.
            if (isValidIndex(nextPage)) {
                currentPage.set(nextPage)
            }
        }
    }

    /**
     * Applies the same per-item checks as validateAndAdvance but returns on the first failure, so
     * no request starts while any visible item fails.
     */
    fun submit() {
        for (entry in items) {
            val item = entry as SurveyQuestionItem
            if (!item.isVisibleFor(answers)) {
                val message = Ref.ObjectRef<String>()
                message.element = resourceModel.getString("survey_error_fill_required_field")
                message.element = String.format(message.element, item.question.name)
                message.element = Html.fromHtml(message.element).toString()
                events.onNext(ValueSetter(message, 0))
                return
            }
            val outcome = item.getDefaultResult(answers)
            if (outcome.first != RESULT_SUCCESS) {
                events.onNext(ValidationErrorEvent(outcome, 0))
                return
            }
        }
        // Mode 0 registers a panelist and mode 2 updates profile answers. Mode 3 purchases
        // productId. Mode 1, like any other unlisted ordinal, saves through saveAnswers.
        when (mode.ordinal) {
            0 -> {
                val observable = surveyModel.service.registerPanelist(
                    App.CLIENT_UUID,
                    surveyId!!,
                    null,
                    RegisterPanelistRequest(collectAnswers())
                )
                // Each branch sets loading just before subscribing, so the flag is raised only
                // after the request observable has been built without throwing.
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(17, SurveyActionHandler(this, 2)),
                            ConsumerAdapter(18, SurveyActionHandler(this, 4))
                        )
                )
            }
            2 -> {
                val observable = surveyModel.service
                    .updateAnswer(App.CLIENT_UUID, UpdateAnswersRequest(collectAnswers()))
                    .map(MappingFunction(11, ResponseMapper(11)))
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(19, SurveyActionHandler(this, 5)),
                            ConsumerAdapter(20, SurveyActionHandler(this, 6))
                        )
                )
            }
            3 -> {
                val observable = surveyModel.service
                    .purchaseProduct(App.CLIENT_UUID, productId!!, PurchaseProductRequest(collectAnswers()))
                    .map(MappingFunction(6, ResponseMapper(3)))
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(23, SurveyActionHandler(this, 9)),
                            ConsumerAdapter(24, SurveyActionHandler(this, 10))
                        )
                )
            }
            else -> {
                // profileSurveyId takes priority. surveyId is force-unwrapped only when
                // profileSurveyId is null, and collectAnswers runs once in either case.
                val observable = profileSurveyId?.let { surveyModel.saveAnswers(it, collectAnswers(), pendingPayloads) }
                    ?: surveyModel.saveAnswers(surveyId!!, collectAnswers(), pendingPayloads)
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(21, SurveyActionHandler(this, 7)),
                            ConsumerAdapter(22, SurveyActionHandler(this, 8))
                        )
                )
            }
        }
    }

    /**
     * With 3 pages and currentPage 2, hasPrevious is true, hasNext is false and isLastPage is
     * true. With a single page only isLastPage is true.
     */
    fun updateNavigationState() {
        hasPrevious.set(currentPage.get() > 0)
        hasNext.set(currentPage.get() < pages.size - 1)
        isLastPage.set(currentPage.get() == pages.size - 1)
    }
}
