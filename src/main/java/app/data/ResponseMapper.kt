/*
 * Turns a raw value into a result chosen by kind. API response wrappers are unwrapped or converted
 * into domain objects, and the error kinds log or print a Throwable. Branches that unwrap return
 * their value directly, while kinds 0, 14, 15 and any unlisted kind fall through and return Unit.
 * MappingFunction casts its handler to this class for kinds 0 to 2 and 4 to 13. Each branch casts
 * data to the type it expects, so a mismatched kind and payload throws ClassCastException.
 */
package app.data

import app.survey.ActionHandler
import app.logging.Logger
import com.fenlevio.core.entity.api.datawrapper.SurveyScenarioResponseData
import com.fenlevio.core.entity.api.responses.ExistingAnswersResponse
import com.fenlevio.core.entity.api.responses.ProductIndexResponse
import com.fenlevio.core.entity.api.responses.PurchaseProductResponse
import com.fenlevio.core.entity.api.responses.SendConfirmEmailResponse
import com.fenlevio.core.entity.api.responses.SurveyInvitesResponse
import com.fenlevio.core.entity.api.responses.TransactionResponse
import com.fenlevio.core.entity.api.responses.UpdateAnswersResponse
import com.fenlevio.core.entity.domain.ExistingAnswers

/**
 * kind is fixed at construction, so every invoke call on an instance runs the same branch.
 */
class ResponseMapper(val kind : Int) : ActionHandler {
    override fun invoke(data: Any?): Any? {
        when (kind) {
            // Reads the Throwable's message without keeping it, then logs. data must be a
            // Throwable, or the cast fails.
            0 -> {
                (data as Throwable).localizedMessage
                Logger.log()
            }
            // Converts each API product into a domain Product in server order. The list is
            // presized to the count, and an empty response gives an empty list.
            1 -> {
                val productIndexResponse = data as ProductIndexResponse
                val products = productIndexResponse.data
                val size = products.size
                val list = ArrayList<com.fenlevio.core.entity.domain.Product>(size)

                for (product in products) {
                    list.add(com.fenlevio.core.entity.domain.Product(product))
                }

                return list
            }
            2 -> {
                val sendConfirmEmailResponse = data as SendConfirmEmailResponse
                return sendConfirmEmailResponse.data
            }
            // Yields null when the response has no data; otherwise it yields the success value.
            3 -> {
                val purchaseProductResponse = data as PurchaseProductResponse
                return purchaseProductResponse.data?.success
            }
            4 -> {
                val surveyScenarioResponseData = data as SurveyScenarioResponseData
                return surveyScenarioResponseData.data
            }
            // Kinds 5 to 8 run the same conversion: each API invite becomes a domain SurveyInvite,
            // and the server order is kept.
            5 -> {
                val response = data as SurveyInvitesResponse
                val surveyInvites = response.data
                val list = ArrayList<com.fenlevio.core.entity.domain.SurveyInvite>(surveyInvites.size)

                for (surveyInvite in surveyInvites) {
                    list.add(com.fenlevio.core.entity.domain.SurveyInvite(surveyInvite))
                }

                return list
            }
            6 -> {
                val response = data as SurveyInvitesResponse

                val surveyInvites = response.data
                val list = ArrayList<com.fenlevio.core.entity.domain.SurveyInvite>(surveyInvites.size)

                for (surveyInvite in surveyInvites) {
                    list.add(com.fenlevio.core.entity.domain.SurveyInvite(surveyInvite))
                }

                return list
            }
            7 -> {
                val response = data as SurveyInvitesResponse

                val surveyInvites = response.data
                val list = ArrayList<com.fenlevio.core.entity.domain.SurveyInvite>(surveyInvites.size)

                for (surveyInvite in surveyInvites) {
                    list.add(com.fenlevio.core.entity.domain.SurveyInvite(surveyInvite))
                }

                return list
            }
            8 -> {
                val response = data as SurveyInvitesResponse

                val surveyInvites = response.data
                val list = ArrayList<com.fenlevio.core.entity.domain.SurveyInvite>(surveyInvites.size)

                for (surveyInvite in surveyInvites) {
                    list.add(com.fenlevio.core.entity.domain.SurveyInvite(surveyInvite))
                }

                return list
            }
            // Kinds 9 and 12 both wrap the response data in ExistingAnswers.
            9 -> {
                val response = data as ExistingAnswersResponse

                return ExistingAnswers(response.data)
            }
            // Same unwrapping as kind 4.
            10 -> {
                val surveyScenarioResponseData = data as SurveyScenarioResponseData
                return surveyScenarioResponseData.data
            }
            11 -> {
                val response = data as UpdateAnswersResponse
                return response.data.success
            }
            12 -> {
                val response = data as ExistingAnswersResponse

                return ExistingAnswers(response.data)
            }
            // Converts each transaction one by one, preserving the order of the response.
            13 -> {
                val response = data as TransactionResponse
                val transactions = response.data
                val list = ArrayList<com.fenlevio.core.entity.domain.Transaction>(transactions.size)

                for (transaction in transactions) {
                    list.add(com.fenlevio.core.entity.domain.Transaction(transaction))
                }

                return list
            }
            // Kind 14 only logs an error and, like kind 15 and the else branch, ends up returning
            // Unit.
            14 -> Logger.logError()
            15 -> {
                val throwable = data as Throwable
                throwable.printStackTrace()
            }
            else -> Logger.logError()
        }
        // Reached only by the branches that do not return a value of their own.
        return Unit
    }
}
