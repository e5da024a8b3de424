/*
 * Implements a one-argument function that casts its argument to Throwable and hands it to
 * handleError on the receiver, typed by kind.
 */
package app.survey

import kotlin.jvm.internal.FunctionReference

// kind selects the view model whose handleError receives the error
class ErrorHandlerFunction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val kind: Int) : FunctionReference(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
   override fun invoke(p1: Any?): Any {
       // Any kind other than 0 to 3 goes to HistoryViewModel, and a receiver of another type fails
       // the cast.
       when(kind) {
           0 -> (receiver as AuthViewModel).handleError(p1 as Throwable)
           1 -> (receiver as ProductDetailViewModel).handleError(p1 as Throwable)
           2 -> (receiver as BaseStateViewModel).handleError(p1 as Throwable)
           3 -> (receiver as SurveyViewModel3).handleError(p1 as Throwable)
           else -> (receiver as HistoryViewModel).handleError(p1 as Throwable)
       }
       // Always returns Unit, so the result carries no value.
       return Unit
   }
}
