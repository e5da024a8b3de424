/*
 * Wraps a Kotlin function as an RxJava Function so it can be passed to operators such as flatMap.
 * The integer kind chosen at construction decides which handler type the target is cast to before
 * each call. The target's return value becomes the result of apply unchanged.
 */
package app.survey

import app.flow.CallbackFunction
import io.reactivex.functions.Function

class FunctionAdapter(private val kind: Int, private val target: (Any?) -> Any?) : Function<Any, Any?> {
  /**
   * Each call casts target to the type its kind names, and several kinds share one type (0 and 2,
   * 4 to 6, 7 and 9 to 11, 12 to 28). Any kind not listed, negative or above 28, takes the
   * ResponseMapper branch. A target of another type throws ClassCastException here, on the first
   * item, rather than at construction.
   */
  override fun apply(args: Any): Any? = when (kind) {
    0 -> (target as CallbackFunction).invoke(args)
    1 -> (target as HomeDataHandler).invoke(args)
    2 -> (target as CallbackFunction).invoke(args)
    3 -> (target as AnswerConditionHandler).invoke(args)
    4 -> (target as PanelLoader).invoke(args)
    5 -> (target as PanelLoader).invoke(args)
    6 -> (target as PanelLoader).invoke(args)
    7 -> (target as ScreenActionHandler).invoke(args)
    8 -> (target as SurveyListLoader).invoke(args)
    9 -> (target as ScreenActionHandler).invoke(args)
    10 -> (target as ScreenActionHandler).invoke(args)
    11 -> (target as ScreenActionHandler).invoke(args)
    12 -> (target as ResponseMapper).invoke(args)
    13 -> (target as ResponseMapper).invoke(args)
    14 -> (target as ResponseMapper).invoke(args)
    15 -> (target as ResponseMapper).invoke(args)
    16 -> (target as ResponseMapper).invoke(args)
    17 -> (target as ResponseMapper).invoke(args)
    18 -> (target as ResponseMapper).invoke(args)
    19 -> (target as ResponseMapper).invoke(args)
    20 -> (target as ResponseMapper).invoke(args)
    21 -> (target as ResponseMapper).invoke(args)
    22 -> (target as ResponseMapper).invoke(args)
    23 -> (target as ResponseMapper).invoke(args)
    24 -> (target as ResponseMapper).invoke(args)
    25 -> (target as ResponseMapper).invoke(args)
    26 -> (target as ResponseMapper).invoke(args)
    27 -> (target as ResponseMapper).invoke(args)
    28 -> (target as ResponseMapper).invoke(args)
    else -> (target as ResponseMapper).invoke(args)
  }
}
