/*
 * Handles the answers to a dropdown survey question. The constructor used sets `kind` by its
 * parameter order: kind 0 takes a selected index and kind 1 takes text typed into the "other"
 * field. Both look up a choice code in the question's choices by matching its label against the
 * view model's displayed labels.
 */
package app.survey

import com.fenlevio.core.entity.domain.SurveyQuestion

class SurveyChoiceAction : (Any?) -> Unit {
    private val kind: Int
    private val viewModel: DropdownQuestionViewModel
    private val view: Navigator
    private val question: SurveyQuestion

    constructor(viewModel: DropdownQuestionViewModel, view: Navigator, question: SurveyQuestion) {
        kind = 0
        this.viewModel = viewModel
        this.view = view
        this.question = question
    }

    constructor(question: SurveyQuestion, viewModel: DropdownQuestionViewModel, view: Navigator) {
        kind = 1
        this.question = question
        this.viewModel = viewModel
        this.view = view
    }

    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val index = obj as Int

                // Picking the placeholder removes both the answer and the comment for the
                // question.
                if (viewModel.choices[index] == viewModel.placeholder) {
                    view.removeAnswer(question.code)
                    view.removeComment(question.code)
                } else {
                    question.choices?.let {
                        // first throws NoSuchElementException if no choice label equals the
                        // displayed one; the matched entry's key is what gets stored as the
                        // answer.
                        val choice = it.toList().first {
                            it.second == viewModel.choices[index]
                        }.first

                        // if "other" then show the other field in the ViewModel
                        viewModel.showOther.set(choice == "other")

                        // Moving away from "other" removes a comment that would otherwise be left
                        // behind.
                        if (choice != "other") {
                            view.removeComment(question.code)
                        }

                        view.setAnswer(choice, question.code)
                    }
                }
            }
            else -> {
                val input = obj as String

                question.choices?.let {
                    // The comment is tied to the currently selected choice; if its label matches
                    // no choice, nothing is stored.
                    val entry = it.toList().firstOrNull { it.second == viewModel.choices[viewModel.selectedIndex.get()] }

                    entry?.let {
                        val question = question.code
                        // The comment is keyed by the choice code, for example {"other": typed
                        // text}.
                        val params = mapOf(Pair(entry.first, input))

                        view.setComment(question, params)
                    }
                }
            }

        }
    }
}
