/*
 * Handles product detail results for a ProductDetailViewModel. Mode 0 takes a loaded Product: it
 * turns the HTML description into styled text whose links post through the view model, then sets
 * the redeem state from the product and current user. Any other mode takes an ActionPerformer and
 * opens the purchase flow, either a web view with an auth cookie or the in-app survey screen.
 */
package app.survey

import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.webkit.CookieManager
import app.action.ActionPerformer
import app.data.AuthRepository
import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Product

internal class ProductActionHandler(private val vm: ProductDetailViewModel, private val mode: Int) : (Any?) -> Unit {
    override
    fun invoke(x: Any?) {
        when (mode) {
            0 -> {
                val p = x as Product
                // Html.fromHtml ignores raw line breaks, so CRLF pairs become <br> tags to keep
                // the paragraph layout.
                val desc = p.descriptionShort.replace("\r\n", "<br>")
                val rawSpanned: Spanned =
                    Html.fromHtml(desc)
                val ssb = SpannableStringBuilder(rawSpanned)
                val urlSpans = ssb.getSpans(0, rawSpanned.length, URLSpan::class.java)
                // Each URLSpan is swapped for a LinkClickSpan over the same range and with the
                // same flags, so taps reach vm.events instead of the default link handling.
                for (urlSpan in urlSpans) {
                    val start = ssb.getSpanStart(urlSpan)
                    val end = ssb.getSpanEnd(urlSpan)
                    val flags = ssb.getSpanFlags(urlSpan)
                    ssb.setSpan(LinkClickSpan(vm, urlSpan), start, end, flags)
                    ssb.removeSpan(urlSpan)
                }
                vm.isLoading.set(false)
                vm.product = p
                vm.title.set(p.image)
                vm.subtitle.set(p.title)
                vm.description.set(ssb)
                vm.points.set(vm.product.points)
                // Sold-out products are never redeemable. With a profile lock present, none of the
                // redeem flags are changed. Otherwise the redeem state depends on
                // redemptionAvailable and the user's balance.
                if (!p.isSoldOut) {
                    if (vm.authenticationModel.getUser().profile_lock == null) {
                        if (vm.authenticationModel.getUser().recruitmentProps?.status?.redemptionAvailable == true) {
                            // Strict comparison: balance 300 against 500 points sets the
                            // not-enough-credit label, while balance 500 against 500 points sets
                            // hasProfileLock to true.
                            if (vm.authenticationModel.getUser().balance < vm.product.points) {
                                vm.hasProfileLock.set(false)
                                vm.isRedeemable.set(true)
                                vm.isBlacklisted.set(
                                    vm.resourceModel.getMenuLabel(R.string.product_detail_label_not_enough_credit)
                                )
                            } else {
                                vm.hasProfileLock.set(true)
                            }
                        } else {
                            vm.hasProfileLock.set(false)
                            vm.isRedeemable.set(true)
                            vm.isBlacklisted.set(
                                vm.resourceModel.getMenuLabel(R.string.product_detail_label_currently_unavailable)
                            )
                        }
                    }
                } else {
                    vm.hasProfileLock.set(false)
                    vm.isRedeemable.set(false)
                    vm.offerwall.set(true)
                }
            }
            else -> {
                val m = x as ActionPerformer
                if (vm.product.surveyUrl.isNotEmpty() && vm.recruitmentRepo.authToken != null) {
                    // The web view path needs both a survey URL and a token. Two fixed query
                    // parameters are appended to the URL before use.
                    val baseUrl = Uri.parse(vm.product.surveyUrl)
                        .buildUpon()
                        .appendQueryParameter("isApp", "1")
                        .appendQueryParameter("as", "18").build()
                    // The cookie is scoped to scheme and host only; the port and path of the
                    // survey URL are dropped.
                    val orgUrl = "${baseUrl.scheme}://${baseUrl.host}"
                    val isSecure = baseUrl.scheme?.lowercase() == "https"
                    val cookie1 = "_pam_token=${vm.recruitmentRepo.authToken}; Path=/; SameSite=Strict"
                    // Secure is added only when the scheme is https, compared case-insensitively.
                    val cookie = if (isSecure) "$cookie1; Secure" else cookie1
                    // The cookie is stored before the web view screen opens, so the first page
                    // request can carry the token.
                    CookieManager.getInstance().setCookie(orgUrl, cookie)
                    val url = baseUrl.toString()
                    (m as BaseActivity).openDeepLink(
                        "talkonline://screen/web_view_screen",
                        mapOf("url" to url, "type" to "purchase")
                    )
                } else (m as BaseActivity).openDeepLink(
                    "talkonline://screen/survey_screen",
                    mapOf(
                        "survey_type" to "PURCHASE",
                        "survey_uuid" to vm.product.survey_uuid,
                        "product_id" to vm.product.uuid
                    )
                )
            }
        }
    }
}
