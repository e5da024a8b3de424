/*
 * Combines three invite lists into one Triple for a three-source combine; either mode orders it as
 * external invites, profile invites, then offerwall, swapping the first two arguments.
 */
package app.survey

internal class InvitesCombiner(private val mode: Int) : Function3<List<*>,
        List<*>,
        List<*>,
        Triple<List<*>, List<*>, List<*>>> {
    override fun 
            invoke(profileSurveyInvites: List<*>,
         externalSurveyInvites: List<*>,
         oferwall: List<*>): Triple<List<*>, List<*>, List<*>> =
                when (mode) {
        0 ->
            Triple(externalSurveyInvites, profileSurveyInvites, oferwall)
        else ->
            Triple(externalSurveyInvites, profileSurveyInvites, oferwall)
    }
}
