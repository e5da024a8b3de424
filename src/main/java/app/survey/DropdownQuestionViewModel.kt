/*
 * Drives a dropdown survey question. The shown choices are the question's choice texts, with the
 * placeholder label at index 0, and selectedIndex points into that list. Changes of selectedIndex
 * and of otherText become Rx streams that record the answer through SurveyChoiceAction; the text
 * stream records only while showOther is true. A filter narrows choiceList and the bound choices,
 * and replaceTokens restores the selection from a stored answer code, or removes that answer when
 * the code matches no choice.
 */
package app.survey

import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableArrayList
import app.logging.Logger
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.SurveyQuestion
import io.reactivex.Observable
import java.util.Locale

class DropdownQuestionViewModel(question: SurveyQuestion, listener: Navigator) :
    SurveyQuestionItem(question, listener) {

    val choices = ObservableArrayList<String>()
    val selectedIndex = ObservableInt(0)
    val otherChoice = ObservableField("Other")
    val otherText = ObservableField("")
    val showOther = ObservableBoolean(false)

    /** The same fields under the names the dropdown layout binds. */
    @JvmField val answerText = otherText
    @JvmField val questionText = label
    @JvmField val options = choices
    @JvmField val descriptionText = description
    @JvmField val selectedPosition = selectedIndex
    @JvmField val answerLabel = otherChoice
    @JvmField val answerVisible = showOther
    @JvmField val descriptionVisible = hasDescription
    val placeholder = resourceModel.getMenuLabel(R.string.survey_placeholder_picker)
    var choiceList : ArrayList<String>

    init {
        Logger.v()
        propertyId = R.layout.item_survey_question_dropdown
        // choiceList holds the choice texts (the map's values), not codes, and the placeholder
        // goes first: choices {a: Red, b: Blue} give [placeholder, Red, Blue].
        choiceList = if(question.choices != null) ArrayList(question.choices!!.values) else arrayListOf()
        choiceList.add(0, placeholder)
        choices.run { clear(); addAll(ArrayList(choiceList)) }
        // The callback is added when subscribe runs; ObservableInt notifies only on a changed
        // value, so setting the current index again emits nothing.
        Observable.create<Int> { emitter ->
            selectedIndex.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                    emitter.onNext(selectedIndex.get())
                }
            })
        }.subscribe(
            { SurveyChoiceAction(this, listener, question)(it) },
            { Logger.e(it) }
        )
        // A null text is sent as an empty string, and typed text counts as an answer only while
        // showOther is true.
        Observable.create<String> { emitter ->
            otherText.addOnPropertyChangedCallback(object : OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                    emitter.onNext(otherText.get() ?: "")
                }
            })
        }.subscribe(
            { if (showOther.get()) SurveyChoiceAction(question, this, listener)(it) },
            { Logger.e(it) }
        )
        // The default is a choice code whose text is looked up and then selected, which fires the
        // selection stream above and records it as an answer; default b with {a: Red, b: Blue}
        // selects index 2, and with duplicate texts the first one wins.
        val defaultValueCode = question.default_value
        defaultValueCode?.let { code -> question.choices?.let { choiceMap ->
            val defaultValueText = choiceMap[code]
            defaultValueText?.let { text ->
                if(choiceList.indexOf(text)!=-1) {
                    selectedIndex.set(choiceList.indexOf(text))
                }
            }
        } }
    }

    override fun onFilterValueChanged(newValue: String) {
        Logger.v()
        // The lowercased filter is matched against the choice codes (keys) in the default locale,
        // but their texts are kept; an empty filter keeps every choice.
        val filteredChoices = if(question.choices != null) {
                question.choices!!.filter {
                    it.key.lowercase(Locale.getDefault()).contains(newValue.lowercase(Locale.getDefault()))
                }.values
            }else {
                arrayListOf()
            }
        val dropDownList = if(question.choices != null) ArrayList(question.choices!!.values) else arrayListOf()
        // The placeholder is carried over as the first entry.
        val list = ArrayList(choiceList.take(1))
        list.addAll(filteredChoices)
        choiceList = list
        // An index past the shortened list falls back to the placeholder: with index 4 selected
        // and a filter that leaves 2 choices, the list has size 3, so the index resets to 0.
        if(selectedIndex.get()>=list.size) {
            selectedIndex.set(0)
        }
        val chosenList = ArrayList(choiceList)
        // A kept selection whose shown choice changed records that choice, as a pick does.
        val shownChanged = selectedIndex.get() > 0 && choices[selectedIndex.get()] != chosenList[selectedIndex.get()]
        // The comparison above must run before choices is replaced, because afterwards both lists
        // are equal.
        choices.run { clear(); addAll(chosenList) }
        if (shownChanged) SurveyChoiceAction(this, listener, question)(selectedIndex.get())
    }

    override fun replaceTokens(answers: Map<String, Any?>, comments: Map<String, Any?>) {
        super.replaceTokens(answers, comments)
        Logger.v()
        // Only an answer stored under this question's code is handled; its string form is looked
        // up as a choice code, and an unknown code removes the stored answer through the listener
        // instead of changing the selection.
        answers[question.code]?.let { answer ->
            val choiceText = question.choices?.get(answer.toString())
            if (choiceText != null) {
                if(choiceList.indexOf(choiceText)!=-1) {
                    selectedIndex.set(choiceList.indexOf(choiceText))
                }
            } else {
                listener.removeAnswer(question.code)
            }
        }
    }

}
