package app.survey

import android.content.SharedPreferences
import android.text.Html
import androidx.databinding.ObservableField
import application.App
import application.AppComponentHolder
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.UpdateAnswersRequest
import com.fenlevio.core.entity.api.requests.PurchaseProductRequest
import com.fenlevio.core.entity.api.requests.RegisterPanelistRequest
import com.fenlevio.core.entity.domain.SurveyPage
import di.AppComponentImpl
import di.MainSchedulerProvider
import dialog.DialogCallback
import domain.SurveyMode
import io.reactivex.Observable
import io.reactivex.Scheduler
import kotlin.jvm.internal.Ref
import app.logging.Logger
import app.data.LocalizedStrings
import model.ResponseMapFunction
import app.data.ResponseMapper
import model.SurveyModel
import rx.RxAdapter
import tracking.Tracker

class SurveyViewModel3(
    val surveyId: String?,
    val profileSurveyId: String?,
    val mode: SurveyMode,
    val productId: String?,
    val allowSkip: Boolean,
    val skipCondition: String?,
    val targetCode: String?,
    val targetValue: String?,
    val targetName: String?,
) : BaseSurveyViewModel(), QuestionItemListener {

    companion object {
        private const val RESULT_SUCCESS = 1

        // Builds a condition from an expression of the form "<code>(...) <operator> <value>"
        @JvmStatic
        fun parseQuestionLabel(label: String): CapturedFunction {
            val clean = label.trim()
            val tokens = clean.split(" ")
            // Example: "q1(x) = yes" splits to ["q1(x)", "=", "yes"], giving code "q1" and value
            // "yes". The operator token is not passed on. The label needs at least three
            // single-space-separated tokens after trimming, or the index lookup throws.
            return CapturedFunction(18, tokens[0].substringBefore("("), tokens[2])
        }
    }

    lateinit var pages: ArrayList<SurveyPage>
    var selectedIndex: Int? = null
    var logicRule: ((Map<String, Any>) -> Boolean)? = null

    var answers: HashMap<String, Any> = HashMap()
    var pendingPayloads: HashMap<String, Map<String, Any>> = HashMap()

    val isLoading = ObservableField(false)
    val hasNext = ObservableField(false)
    val isLastPage = ObservableField(false)
    val hasPrevious = ObservableField(false)
    val isSaving = ObservableField(false)
    val headerText = ObservableField("")
    val progress = ObservableField(0)
    val subtitle = ObservableField("")

    var questionItems: List<ItemViewModel> = emptyList()
    val renderedPages = ArrayList<List<QuestionItemViewModel>>()

    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var surveyModel: SurveyModel
    lateinit var resourceModel: LocalizedStrings
    lateinit var tracker: Tracker
    lateinit var preferences: SharedPreferences

    init {
        // Dependencies come from the application component
        val component = AppComponentHolder.get() as AppComponentImpl
        val appModule = component.appModule
        ioScheduler = androidx.lifecycle.z0_2.l(appModule)
        mainScheduler = MainSchedulerProvider.provide(appModule)
        surveyModel = component.surveyModelProvider.get()
        resourceModel = component.resourceModelProvider.get()
        tracker = component.trackerProvider.get()
        preferences = component.sharedPreferences()

        val loadingChanges = Observable.create(RxAdapter(isLoading, 3))
        loadingChanges.subscribe(
            ConsumerAdapter(15, SurveyViewModelFunction(this, 3)),
            ConsumerAdapter(16, this::logError)
        )

        // Set after the loadingChanges subscription exists, so that subscriber observes this
        // change.
        isLoading.set(true)

        // Branches on the enum's ordinal, so reordering SurveyMode changes behaviour. Ordinals 0,
        // 1 and the else branch need a non-null surveyId; a null one throws here.
        val source: Observable<*> = when (mode.ordinal) {
            0 -> {
                surveyModel.getSurvey(surveyId!!)
                    .map(FunctionAdapter(11, SurveyPagesMapper(21)))
            }
            1 -> {
                val survey = surveyModel.getSurvey(surveyId!!)
                val existingAnswers = surveyModel.service
                    .getProfileSurveyExistingAnswers(App.CLIENT_UUID, profileSurveyId ?: "")
                    .map(ResponseMapFunction(12, ResponseMapper(12)))
                Observable.zip(survey, existingAnswers, RxAdapter(SurveyAnswersCombiner(4), 19))
            }
            2 -> {
                surveyModel.service.listProfileQuestions(App.CLIENT_UUID)
                    .map(ResponseMapFunction(10, ResponseMapper(10)))
                    .map(FunctionAdapter(10, SurveyPagesMapper(20)))
            }
            else -> {
                val survey = surveyModel.getSurvey(surveyId!!)
                val existingAnswers = surveyModel.service
                    .getExistingAnswers(App.CLIENT_UUID, productId ?: "")
                    .map(ResponseMapFunction(9, ResponseMapper(9)))
                Observable.zip(survey, existingAnswers, RxAdapter(SurveyAnswersCombiner(5), 20))
            }
        }

        // Loading runs on the io scheduler. Results are delivered on the main scheduler so the
        // observable fields are set there.
        val loadSubscription = source
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                ConsumerAdapter(27, SurveyViewModelFunction(this, 12)),
                ConsumerAdapter(28, SurveyViewModelFunction(this, 24))
            )

        // Added to disposables so the request is disposed together with the other subscriptions.
        disposables.add(loadSubscription)

        val pageChanges = Observable.create(RxAdapter(currentPage, 4))
        disposables.add(
            pageChanges
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                    ConsumerAdapter(29, SurveyViewModelFunction(this, 25)),
                    ConsumerAdapter(14, SurveyViewModelFunction(this, 0))
                )
        )
    }

    override fun onAnswerChanged(value: Any, key: String) {
        answers[key] = value
        // Visibility may depend on any answer, so every item is re-evaluated before the visible
        // list is rebuilt.
        for (item in questionItems) {
            (item as QuestionItemViewModel).updateVisibility(answers)
        }
        refreshVisibleItems()
    }

    override fun showDialog(dialog: DialogRequest, callback: DialogCallback) {
        events.onNext(CapturedFunction(25, dialog, callback))
    }

    override fun putPayload(key: String, map: Map<String, Any>) {
        pendingPayloads[key] = map
    }

    override fun removePayload(key: String) {
        pendingPayloads.remove(key)
    }

    override fun removeAnswer(key: String) {
        answers.remove(key)
    }

    fun refreshVisibleItems() {
        Logger.verbose()
        // Only visible items go into items. Both validation loops iterate items, so hidden
        // questions are never checked.
        val visibleItems = questionItems.filter { (it as QuestionItemViewModel).isVisible.get() }
        com.bumptech.glide.c_2.k(items, visibleItems)
    }

    fun isValidIndex(index: Int) = index in pages.indices

    fun createPageItems(index: Int): ArrayList<QuestionItemViewModel> {
        // Questions are ordered before view models are built, so items follow the comparator's
        // order.
        val pageQuestions = pages[index].questions.sortedWith(QuestionOrderComparator(2))
        val items = pageQuestions.map { q ->
            Logger.debug()
            // Unknown question types fall back to a text item that is not one-lined.
            when (q.type) {
                "matrixdynamic" -> MatrixDynamicQuestionItemViewModel(q, this)
                "matrix" -> MatrixQuestionItemViewModel(q, this)
                "dropdown" -> DropdownQuestionItemViewModel(q, this)
                "html" -> HtmlQuestionItemViewModel(q, this)
                "text" -> when (q.input_type) {
                    "password" -> PasswordQuestionItemViewModel(q, this)
                    "date" -> DateQuestionItemViewModel(q, this)
                    "number" -> NumberQuestionItemViewModel(q, this)
                    else -> {
                        Logger.debug()
                        // The one-line flag comes from a boolean resource and defaults to true.
                        TextQuestionItemViewModel(
                            q,
                            this,
                            resourceModel.getBoolean(R.bool.should_text_question_item_be_one_lined, true)
                        )
                    }
                }
                "radiogroup" ->
                    if (q.mobile_type != null && q.mobile_type == "dropdown") {
                        DropdownQuestionItemViewModel(q, this)
                    } else {
                        RadioGroupQuestionItemViewModel(q, this)
                    }
                "checkbox" -> CheckboxQuestionItemViewModel(q, this)
                else -> TextQuestionItemViewModel(q, this, false)
            }
        }.filterNotNullTo(ArrayList<QuestionItemViewModel>())
        // Each call appends, so collectAnswers also sees earlier pages. Building a page again adds
        // it twice, but its answers land on the same keys.
        renderedPages.add(items)
        return items
    }

    fun collectAnswers(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        for (visiblePageItems in renderedPages) {
            for (item in visiblePageItems) {
                val question = item.question
                // Hidden or unanswered questions are left out, even though answers may still hold
                // a value for a hidden one.
                if (item.isVisible.get() && question.code in answers) {
                    result[question.code] = answers[question.code]!!
                }
            }
        }
        return result
    }

    fun validateAndAdvance() {
        var canAdvance = true
        // Stops at the first failing item. The required check runs before validate, so each
        // attempt emits at most one error event.
        for (entry in items) {
            val item = entry as QuestionItemViewModel
            if (!item.hasRequiredAnswer(answers)) {
                // The message is built in three steps: template, then the question name formatted
                // in, then HTML converted to plain text.
                val message = Ref.ObjectRef<String>()
                message.element = resourceModel.getString("survey_error_fill_required_field")
                message.element = String.format(message.element, item.question.name)
                message.element = Html.fromHtml(message.element).toString()
                events.onNext(RequiredFieldErrorEvent(message, 1))
                canAdvance = false
                break
            }
            val outcome = item.validate(answers)
            if (outcome.first != RESULT_SUCCESS) {
                events.onNext(ValidationErrorEvent(outcome, 1))
                canAdvance = false
                break
            }
            // Evaluate the skip condition against the current answers
            val condition = skipCondition
            if (condition != "" && condition != null) {
                // A condition counts as compound only when it splits into exactly two parts. "a
                // and b" qualifies, but "a and b and c" falls through to parseQuestionLabel. " and
                // " is tried before " or ".
                val andParts = condition.split(" and ")
                val orParts = condition.split(" or ")
                val rule: (Map<String, Any>) -> Boolean = if (andParts.size == 2) {
                    CompoundCondition(6, andParts)
                } else if (orParts.size == 2) {
                    CompoundCondition(7, orParts)
                } else {
                    parseQuestionLabel(condition)
                }
                logicRule = rule
                // The rule must hold and none of the target fields may be an empty string. When
                // the event is emitted, the page does not advance.
                if (rule(answers) && targetCode != "" && targetValue != "" && targetName != "") {
                    events.onNext(SurveyViewModelFunction(this, 1))
                    canAdvance = false
                }
            }
        }
        if (canAdvance) {
            // On the last page the index stays unchanged.
            val nextPage = currentPage.get() + 1
            if (isValidIndex(nextPage)) {
                currentPage.set(nextPage)
            }
        }
    }

    fun submit() {
        for (entry in items) {
            val item = entry as QuestionItemViewModel
            if (!item.hasRequiredAnswer(answers)) {
                val message = Ref.ObjectRef<String>()
                message.element = resourceModel.getString("survey_error_fill_required_field")
                message.element = String.format(message.element, item.question.name)
                message.element = Html.fromHtml(message.element).toString()
                events.onNext(RequiredFieldErrorEvent(message, 0))
                return
            }
            val outcome = item.validate(answers)
            if (outcome.first != RESULT_SUCCESS) {
                events.onNext(ValidationErrorEvent(outcome, 0))
                return
            }
        }
        // Also branches on ordinal. 0 registers, 2 updates answers, 3 purchases, and every other
        // mode saves answers.
        when (mode.ordinal) {
            0 -> {
                val observable = surveyModel.service.registerPanelist(
                    App.CLIENT_UUID,
                    surveyId!!,
                    null,
                    RegisterPanelistRequest(collectAnswers())
                )
                // Set before subscribing so loading shows for the whole request.
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(17, SurveyViewModelFunction(this, 2)),
                            ConsumerAdapter(18, SurveyViewModelFunction(this, 4))
                        )
                )
            }
            2 -> {
                val observable = surveyModel.service
                    .updateAnswer(App.CLIENT_UUID, UpdateAnswersRequest(collectAnswers()))
                    .map(ResponseMapFunction(11, ResponseMapper(11)))
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(19, SurveyViewModelFunction(this, 5)),
                            ConsumerAdapter(20, SurveyViewModelFunction(this, 6))
                        )
                )
            }
            3 -> {
                val observable = surveyModel.service
                    .purchaseProduct(App.CLIENT_UUID, productId!!, PurchaseProductRequest(collectAnswers()))
                    .map(ResponseMapFunction(6, ResponseMapper(3)))
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(23, SurveyViewModelFunction(this, 9)),
                            ConsumerAdapter(24, SurveyViewModelFunction(this, 10))
                        )
                )
            }
            else -> {
                // Saves under profileSurveyId when it is set, otherwise under surveyId, which must
                // then be non-null.
                val observable = profileSurveyId?.let { surveyModel.saveAnswers(it, collectAnswers(), pendingPayloads) }
                    ?: surveyModel.saveAnswers(surveyId!!, collectAnswers(), pendingPayloads)
                isLoading.set(true)
                disposables.add(
                    observable
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(
                            ConsumerAdapter(21, SurveyViewModelFunction(this, 7)),
                            ConsumerAdapter(22, SurveyViewModelFunction(this, 8))
                        )
                )
            }
        }
    }

    fun updateNavigationState() {
        hasPrevious.set(currentPage.get() > 0)
        // Example: with 3 pages on page 2, hasPrevious is true, hasNext is false and isLastPage is
        // true. With no pages all three are false.
        hasNext.set(currentPage.get() < pages.size - 1)
        isLastPage.set(currentPage.get() == pages.size - 1)
    }
}
