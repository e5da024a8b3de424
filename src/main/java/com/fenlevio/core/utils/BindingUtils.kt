/*
 * Binding helpers push view-model values into Android views: each function takes a target view and
 * one value and applies it, covering resource backgrounds and colours, pager and list adapters,
 * Glide image loads, web content and survey question widgets. The list and pager binders create
 * their adapter on first use and later refill that adapter's own item list, so repeated calls keep
 * one adapter. The checkbox and radio binders drop and rebuild every child view on each call and
 * send clicks back to the question view model. The HTML binders, and bindText for checkbox labels,
 * register a link listener that starts FragmentContainerActivity with WebFragment and the tapped
 * url. The dynamic-text binders treat their argument as a string resource name and keep the
 * argument itself when the lookup throws.
 */
package com.fenlevio.core.utils

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.view.View
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.survey.BaseObservableViewModel
import app.survey.CheckboxSurveyQuestion
import app.survey.Navigator
import app.survey.ObservableViewModel
import app.survey.ProductViewModel2
import app.survey.SurveyRadioQuestion
import app.logging.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.material.textfield.TextInputEditText
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import com.fenlevio.core.ui.activities.FragmentContainerActivity
import com.fenlevio.core.ui.fragments.WebFragment
import com.fenlevio.core.ui.widget.CodeInputView
import com.fenlevio.core.ui.widget.MatrixView
import com.fenlevio.core.ui.widget.PointsView
import io.reactivex.Observable
import android.net.Uri
import app.ui.BaseActivity
import wd.RecyclerViewAdapter
import wd.ViewPagerAdapter
import codeinput.CodeInputState
import zf.ClickHandlerRegistry

object BindingUtils {

    @JvmStatic
    fun setTextViewBackground(view: TextView, resId: Int) {
        view.setBackgroundResource(resId)
    }

    @JvmStatic
    fun setTextViewBackground(view: EditText, resId: Int) {
        view.setBackgroundResource(resId)
    }

    @JvmStatic
    fun setImageBackgroundResource(view: ImageView, resId: Int) {
        // Sets the drawn image through setImageResource; the view's background is left as it is.
        view.setImageResource(resId)
    }

    @JvmStatic
    fun setViewPagerComponents(view: ViewPager, viewModel: BaseObservableViewModel) {
        // A new ViewPagerAdapter is set on every call, replacing any adapter and items that were
        // already there.
        view.adapter = ViewPagerAdapter()
        val observableState = viewModel.observableState
        // Emits the current page whenever the view model's page field changes
        val observable = Observable.create<Int> { emitter ->
            val callback = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                    emitter.onNext(observableState.get())
                }
            }
            observableState.addOnPropertyChangedCallback(callback)
            // Disposing the subscription runs this cancellable, so the callback is removed from
            // observableState and stops holding the emitter.
            emitter.setCancellable { observableState.removeOnPropertyChangedCallback(callback) }
        }
        val onPageChanged: (Int?) -> Unit = { page -> view.currentItem = page!! }
        val onError: (Throwable) -> Unit = { Logger.log() }
        // Only later changes are emitted; nothing is pushed at subscribe time, so the pager keeps
        // its page until the field first changes.
        val subscription = observable.subscribe(onPageChanged, onError)
        // The pager leaves its window when its screen is destroyed; its callback leaves observableState then.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                subscription.dispose()
                // The listener removes itself, so it runs once; after one detach the pager no
                // longer follows the field, even if it is attached again.
                v.removeOnAttachStateChangeListener(this)
            }
        })
    }

    @JvmStatic
    fun setViewPagerComponents(view: ViewPager, items: List<ObservableViewModel>) {
        // The adapter is created once; later calls swap its item list in place and ask for a full
        // refresh.
        if (view.adapter == null) {
            view.adapter = ViewPagerAdapter()
        }
        // The cast expects any adapter already on the pager to be a ViewPagerAdapter; any other
        // adapter type throws ClassCastException here.
        val adapter = view.adapter as ViewPagerAdapter
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    @JvmStatic
    fun setRecyclerViewComponents(view: RecyclerView, viewModel: Any) {
        // The layout manager is set only on the first call, so a later call with a different view
        // model keeps the first orientation.
        if (view.layoutManager == null) {
            val layoutManager: LinearLayoutManager
            if (viewModel is ProductViewModel2) {
                layoutManager = LinearLayoutManager(view.context)
                // Orientation 0 is the horizontal constant, so a ProductViewModel2 list scrolls
                // sideways; every other view model gets the default vertical list.
                layoutManager.orientation = 0
            } else {
                layoutManager = LinearLayoutManager(view.context)
            }
            view.layoutManager = layoutManager
        }
    }

    @JvmStatic
    fun setRecyclerViewItems(view: RecyclerView, items: List<ObservableViewModel>) {
        if (view.adapter == null) {
            view.adapter = RecyclerViewAdapter()
        }
        val adapter = view.adapter as RecyclerViewAdapter
        val localItems = adapter.items
        // Clearing and refilling the adapter's own list keeps the same adapter instance; every row
        // is then redrawn, unlike updateRecyclerViewItems, which sends only the computed changes.
        localItems.clear()
        localItems.addAll(items)
        adapter.notifyDataSetChanged()
    }

    @JvmStatic
    fun updateRecyclerViewItems(view: RecyclerView, items: List<ObservableViewModel>) {
        if (view.adapter == null) {
            view.adapter = RecyclerViewAdapter()
        }

        val rvAdapter = view.adapter as RecyclerViewAdapter
        val localItems = rvAdapter.items
        val diffUtilCallback = i3_2(1)
        // The callback gets the new list and the adapter's current list object itself, so the diff
        // must be computed before that list is cleared, or it would compare the new items with
        // themselves.
        diffUtilCallback.b = items
        diffUtilCallback.c = localItems
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        localItems.clear()
        localItems.addAll(items)
        // The adapter already holds the new items when the inserts, removals and moves are
        // dispatched to it, so rebound rows read the new data.
        diffResult.dispatchUpdatesTo(rvAdapter)
    }

    @JvmStatic
    fun setImageTintColor(view: ImageView, color: Int) {
        // color is a colour resource id; 0 or a negative value leaves the current filter
        // untouched, and SRC_IN paints the colour over the image's opaque pixels.
        if (color > 0) {
            view.setColorFilter(ContextCompat.getColor(view.context, color), PorterDuff.Mode.SRC_IN)
        }
    }

    @JvmStatic
    fun setTextColor(view: TextView, color: Int) {
        // As in setImageTintColor, an id of 0 or below leaves the text colour unchanged.
        if (color > 0) {
            view.setTextColor(ContextCompat.getColor(view.context, color))
        }
    }

    @JvmStatic
    fun convertBoolToVisibility(visible: Boolean): Int {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        return if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun loadSpannableString(view: TextView, spannableString: SpannableString) {
        view.text = spannableString
    }

    @JvmStatic
    fun loadSpinnerAdapter(spinner: AppCompatSpinner, values: List<String>) {
        values.size
        Logger.debug()
        // The old selection index is read before the new adapter is set and restored afterwards,
        // so a refreshed list keeps the chosen position.
        val s = spinner.selectedItemPosition
        val adapter = ArrayAdapter(spinner.context, R.layout.view_spinner, values)
        spinner.adapter = adapter
        spinner.setSelection(s)
    }

    @JvmStatic
    fun loadMatrixOptions(view: MatrixView, question: SurveyQuestion) {
        val questionCode = question.code
        // Without both row and column lists the view keeps whatever options it already had.
        if (question.matrix_rows == null || question.matrix_columns == null)
            return
        val rows = question.matrix_rows
        val columns = question.matrix_columns
        view.setOptions(questionCode, rows, columns)
    }

    @JvmStatic
    fun loadMatrixInteractor(view: MatrixView, interactor: Navigator) {
        view.questionInteractor = interactor
    }

    @JvmStatic
    fun loadMatrixInteractor(view: MatrixView, answers: Map<String, String>) {
        view.answers = answers
    }

    @JvmStatic
    fun loadCircleImage(view: ImageView, imageUrl: String?, placeholder: Drawable?) {
        Logger.log()
        // A null and an empty URL both fall back to the placeholder; with no placeholder, resource
        // 0 clears the image.
        if (imageUrl != null && imageUrl.length != 0) {
            // circleCropTransform crops the loaded image to a circle; unlike loadImage, no
            // placeholder is shown while the download runs.
            Glide.with(view.context)
                .load(imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(view)
        } else {
            if (placeholder != null) {
                view.setImageDrawable(placeholder)
                return
            }
            view.setImageResource(0)
        }
    }

    @JvmStatic
    fun loadImage(view: ImageView, imageUrl: String?, placeholder: Drawable?) {
        if (imageUrl != null && imageUrl.length != 0) {
            Logger.log()
            // The placeholder stays visible until the download finishes, and the loaded image is
            // center-cropped to fill the view.
            val request = Glide.with(view.context)
                .load(imageUrl)
                .apply(RequestOptions().placeholder(placeholder).dontAnimate().centerCrop())
            val transitionOptions = DrawableTransitionOptions.withCrossFade()
            request.transition(transitionOptions).into(view)
        } else {
            if (placeholder != null) {
                view.setImageDrawable(placeholder)
                return
            }
            view.setImageResource(0)
        }
    }

    @JvmStatic
    fun loadUrl(view: WebView, url: String?) {
        // A null or empty URL leaves the page that is already loaded.
        if (url != null && url.length != 0) {
            view.loadUrl(url)
        }
    }

    @JvmStatic
    fun loadWebContent(view: WebView, webContent: String?) {
        if (webContent != null && webContent.length != 0) {
            // With a null MIME type the WebView falls back to text/html, and with a null encoding
            // the data is not decoded as base64.
            view.loadData(webContent, null, null)
        }
    }

    @JvmStatic
    fun bindCheckBoxItems(view: LinearLayout, vm: CheckboxSurveyQuestion) {
        val question = vm.question
        // checkBoxArrayList collects every box of this call and exclusiveCheckboxes only those
        // keyed "none" or ending in "_exclusive"; the click handlers close over both lists.
        val checkBoxArrayList = ArrayList<CheckBox>()
        val exclusiveCheckboxes = ArrayList<CheckBox>()
        // Views from an earlier binding are dropped, so every call rebuilds all boxes from
        // vm.items.
        view.removeAllViews()
        for (entry in vm.items) {
            val checkBox = CheckBox(view.context)
            val key = entry.first
            checkBoxArrayList.add(checkBox)
            if (key == "none" || key.endsWith("_exclusive")) {
                exclusiveCheckboxes.add(checkBox)
            }

            checkBox.text = entry.second
            // Links in an option's text open in the in-app web screen
            ClickHandlerRegistry.register(checkBox).linkClickListener = { textView, url -> bindText(view, textView, url) }

            // An exclusive option clears every other box; a regular option clears the exclusive ones
            checkBox.setOnClickListener { v ->
                if (key == "none" || key.endsWith("_exclusive")) {

                    for (otherCheckBox in checkBoxArrayList) {
                        if (otherCheckBox != checkBox) {
                            otherCheckBox.isChecked = false
                        }
                    }

                    vm.toggleChoice(key, true)
                } else {
                    for (selection in vm.selections.entries) {
                        if (selection.key != "none" && !selection.key.endsWith("_exclusive")) {
                            vm.selections[selection.key] = selection.value
                        } else {
                            vm.selections[selection.key] = false
                        }
                    }
                    // Only exclusive boxes are unchecked here; other regular boxes keep their
                    // state. With options a, b and none, clicking a unchecks none but leaves b as
                    // it was.
                    for (otherCheckBox in exclusiveCheckboxes) {
                        if (otherCheckBox != checkBox) {
                            otherCheckBox.isChecked = false
                        }
                    }
                    vm.toggleChoice(key, false)
                }
            }

            view.addView(checkBox)

            // A box starts checked when the question's default_value contains its key or the view
            // model already holds true for that key.
            checkBox.isChecked = question.default_value?.contains(key) == true ||
                vm.selections[key] == true
            checkBox.isSelected = question.default_value?.contains(key) == true ||
                vm.selections[key] == true
        }

        view.invalidate()
    }

    // Moves a pager to a page (DispatchFunction kind 0).
    @JvmStatic
    fun setViewPagerCurrentItem(pager: androidx.viewpager.widget.ViewPager, page: Int) {
        pager.currentItem = page
    }

    // The link handler of a text in the layout: opens the link in the in-app web screen.
    @JvmStatic
    fun bindText(view: LinearLayout, textView: TextView, url: String): Boolean {
        // When this boolean resource is true, render_context=app is added to the query; a link
        // whose query is a=1 becomes a=1&render_context=app.
        val link = if (view.context.resources.getBoolean(R.bool.should_add_render_context_query_param_to_hyperlink))
            Uri.parse(url).buildUpon().appendQueryParameter("render_context", "app").build().toString() else url
        val intent = Intent(textView.context, FragmentContainerActivity::class.java)
        // The fragment class name and the url travel as two extras, the same pair the HTML binders
        // below send.
        intent.putExtra("fragment_class", WebFragment::class.qualifiedName!!)
        intent.putExtra("url", link)
        textView.context?.startActivity(intent)
        return true
    }

    @JvmStatic
    fun bindRadioBoxItems(view: RadioGroup, vm: SurveyRadioQuestion) {
        val selectedItems = vm.restoredAnswer
        val question = vm.question

        // Every call rebuilds the group from vm.choices, so buttons from an earlier binding are
        // gone.
        view.removeAllViews()
        view.orientation = LinearLayout.VERTICAL
        var checked = false
        for (item in vm.choices.withIndex()) {
            val entry = item.value
            val radioButton = RadioButton(view.context)
            // Each button's id is its index in vm.choices, so the ids run 0, 1, 2 and are unique
            // only within this group.
            radioButton.id = item.index
            val value = entry.second
            val key = entry.first
            // Choice labels are parsed as HTML, so markup in the text is rendered rather than
            // shown literally.
            radioButton.text = Html.fromHtml(value)

            radioButton.setOnClickListener { vm.selectAnswer(key) }
            // A button starts checked when its key equals the question's default_value or the
            // restored answer.
            radioButton.isChecked = question.default_value == key || selectedItems.get() == key
            radioButton.isSelected = question.default_value == key || selectedItems.get() == key
            if (!checked && !radioButton.isChecked) {
                checked = false
            } else {
                checked = true
            }
            view.addView(radioButton)
        }
        if (!checked) {
            // When no button matched, clearCheck leaves the group with no selection.
            view.clearCheck()
        }
        view.invalidate()
    }

    /**
     * The view is cast to CodeInputView, so binding this to any other view type throws
     * ClassCastException.
     */
    @JvmStatic
    fun setCodeInputState(view: View, codeInputState: CodeInputState) {
        (view as CodeInputView).setState(codeInputState)
    }

    @JvmStatic
    fun loadPointsValue(view: PointsView, value: Int) {
        view.setPoints(value)
    }

    @JvmStatic
    fun loadPointsValueString(view: PointsView, value: String?) {
        // The string goes to the text_view child inside the PointsView, not to the points count
        // that loadPointsValue sets.
        val tv_subTitle = view.findViewById<TextView>(R.id.text_view)
        tv_subTitle.text = value
    }

    @JvmStatic
    fun loadSpannedHTML(view: TextView, htmlString: String) {
        // FROM_HTML_MODE_LEGACY separates block elements with blank lines.
        val result = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        view.text = result
        // Tapped links open in the in-app web screen unchanged; unlike bindText, no render_context
        // parameter is added.
        ClickHandlerRegistry.register(view).linkClickListener = { textView, url ->
            val intent = Intent(textView.context, FragmentContainerActivity::class.java)
            intent.putExtra("fragment_class", WebFragment::class.qualifiedName!!)
            intent.putExtra("url", url)
            textView.context?.startActivity(intent)
            true
        }
    }

    @JvmStatic
    fun loadSpannedHTMLWithImages(view: TextView, htmlString: String) {
        // The body matches loadSpannedHTML, and no image getter is passed to fromHtml.
        val result = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        view.text = result
        ClickHandlerRegistry.register(view).linkClickListener = { textView, url ->
            val intent = Intent(textView.context, FragmentContainerActivity::class.java)
            intent.putExtra("fragment_class", WebFragment::class.qualifiedName!!)
            intent.putExtra("url", url)
            textView.context?.startActivity(intent)
            true
        }
    }

    @JvmStatic
    fun setDynamicText(view: View, restIdString: String) {
        "setDynamicText: " + restIdString
        Logger.debug()
        // value starts as the trimmed argument and is kept when any lookup step throws, for
        // example when the context is not a BaseActivity.
        var value = restIdString.trim()
        try {
            val context = view.context
            // getIdentifier looks up a string resource by name in the app's own package and
            // returns 0 when none exists.
            val id = context.resources.getIdentifier(restIdString, "string", context.packageName)
            value = (context as BaseActivity).getStringProvider().getString(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (view is TextView) {
            view.text = value
        }

        if (view is Button) {
            view.text = value
        }
    }

    @JvmStatic
    fun setDynamicHint(view: View, restIdString: String) {
        "setDynamicText: " + restIdString
        Logger.debug()
        // Unlike setDynamicText, the fallback is the argument without trimming.
        var value = restIdString
        try {
            val context = view.context
            val id = context.resources.getIdentifier(value, "string", context.packageName)
            value = (context as BaseActivity).getStringProvider().getString(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (view is EditText) {
            // Only an EditText receives the hint; other views are left unchanged.
            view.hint = value
        }
    }

    @JvmStatic
    fun setDynamicHintForTextInputEditText(view: View, restIdString: String) {
        "setDynamicText: " + restIdString
        Logger.debug()
        var value = restIdString
        try {
            // The view's context is unwrapped one level to reach the activity; if it is not a
            // ContextThemeWrapper, or its base is not a BaseActivity, the cast throws and the raw
            // name stays as the hint.
            val context = (view.context as ContextThemeWrapper).baseContext
            val id = context.resources.getIdentifier(value, "string", context.packageName)
            value = (context as BaseActivity).getStringProvider().getString(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only a TextInputEditText receives the hint; other views are left unchanged.
        if (view is TextInputEditText) {
            view.hint = value
        }
    }

    @JvmStatic
    fun setDynamicHtmlText(view: TextView, restIdString: String) {
        "setDynamicText: " + restIdString
        Logger.debug()
        var value = restIdString.trim()
        try {
            val context = view.context
            val id = context.resources.getIdentifier(restIdString, "string", context.packageName)
            value = (context as BaseActivity).getStringProvider().getString(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The resolved string is parsed as HTML only after the lookup, so resource text may carry
        // markup and links, and a failed lookup parses the trimmed name itself.
        val result = Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
        ClickHandlerRegistry.register(view).linkClickListener = { textView, url ->
            val intent = Intent(textView.context, FragmentContainerActivity::class.java)
            intent.putExtra("fragment_class", WebFragment::class.qualifiedName!!)
            intent.putExtra("url", url)
            textView.context?.startActivity(intent)
            true
        }
        view.text = result
    }

}

/** The string provider of an activity is its resource model. */
private fun BaseActivity.getStringProvider() = resourceModel
