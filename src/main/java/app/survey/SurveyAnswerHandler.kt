package app.survey

import com.fenlevio.core.entity.domain.SurveyQuestion

/**
 * Modes 0 and 2 forward input unchanged, even when blank. Mode 1 sends blank input to removeAnswer
 * and forwards the rest untrimmed. Other modes do the same but trim first.
 */
internal class SurveyAnswerHandler(
    private val listener: Navigator, private val question: SurveyQuestion,
    private val mode: Int
) : (Any?) -> Unit {

    override
    fun invoke(x: Any?) {
        when (mode) {
            0 -> {
                val input = x as String
                listener.setAnswer(input, question.code)
            }
            1 -> {
                val input = x as String
                // Blank means empty or whitespace only, e.g. "  ".
                if (!input.isBlank()) {
                    listener.setAnswer(input, question.code)
                } else {
                    listener.removeAnswer(question.code)
                }
            }
            2 -> {
                val input = x as String
                listener.setAnswer(input, question.code)
            }
            else -> {
                val input =
                    x as String
                if (!input.isBlank()) {
                    listener.setAnswer(input.trim(), question.code)
                } else {
                    listener.removeAnswer(question.code)
                }
            }
        }
    }
}
