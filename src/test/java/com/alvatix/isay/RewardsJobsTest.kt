package com.alvatix.isay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.platform.app.InstrumentationRegistry
import app.survey.HistoryViewModel
import app.survey.ProductViewModel
import com.fenlevio.core.entity.domain.Transaction
import com.fenlevio.core.ui.activities.FragmentContainerActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.ProductDetailActivity
import com.fenlevio.core.ui.activities.SurveyActivity
import fragments.BaseViewModelFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.PanelServer

/** The rewards jobs (J18-J20) from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class RewardsJobsTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    /** Logged in, the app starts on main; the bottom bar then selects [menuId]; its fragment once shown. */
    private fun openTab(menuId: Int): Fragment {
        AppRun.loggedIn(server)
        val main = AppRun.launch() as MainActivity
        main.binding.bottomNav.selectedItemId = menuId
        var tab: Fragment? = null
        AppRun.idleUntil { main.supportFragmentManager.findFragmentByTag("currentFragment_$menuId")?.also { tab = it }?.view != null }
        return tab!!
    }

    /** The texts the list's rows show, after a layout pass. */
    private fun RecyclerView.texts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).flatMap { getChildAt(it).findViewsOfType<TextView>() }.map { it.text.toString() }.filter { it.isNotEmpty() }
    }

    /** J18: the redeem tab shows the categories as chips and the first one's products; a chip filters; a pull reloads. */
    @Test
    fun redeemTabListsProductsChipFiltersAndPullReloads() {
        val redeem = openTab(R.id.menu_redeem)
        val vm = redeem.viewModel as ProductViewModel
        val chipList = (redeem.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        val refresh = redeem.requireView().findViewsOfType<SwipeRefreshLayout>().single()
        val productList = refresh.findViewsOfType<RecyclerView>().single()
        assertTrue(AppRun.idleUntil { productList.texts().containsAll(listOf("Shop voucher 5 GBP", "Partner shop credit")) })
        assertEquals(listOf("Vouchers", "Donations", "Gadgets"), chipList.texts())
        assertEquals(4, vm.items.size)

        chipList.getChildAt(1).performClick()
        assertTrue(AppRun.idleUntil { productList.texts().let { "Donation to a children's charity" in it && "Shop voucher 5 GBP" !in it } })

        val shown = vm.items[0]
        // A pull shows the spinner and calls the listener; the reload's end stops the spinner.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(AppRun.idleUntil { vm.items.size == 1 && vm.items[0] !== shown && !refresh.isRefreshing })
    }

    /** J20: the history tab lists the member's transactions newest first, 50 a page; scrolling to the end loads page 2. */
    @Test
    fun historyTabListsTransactionsAndScrollLoadsNextPage() {
        repeat(52) { server.credit(AppRun.EMAIL, 0, "Bonus ${it + 1}") }
        val history = openTab(R.id.menu_history)
        val vm = history.viewModel as HistoryViewModel
        val list = history.requireView().findViewsOfType<RecyclerView>().single()
        assertTrue(AppRun.idleUntil { vm.items.size == 50 })
        assertTrue(list.texts().contains("Bonus 52"))

        list.scrollToPosition(49)
        assertTrue(AppRun.idleUntil { vm.items.size > 50 })
        assertEquals("Welcome bonus", (vm.items.last() as Transaction).description)

        // after page 2, the balance line still follows the member: back in the app, it shows the new balance
        server.credit(AppRun.EMAIL, 100, "Bonus 53")
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(history.requireActivity()); callActivityOnResume(history.requireActivity()) }
        val balance = me().getInt("balance")
        assertTrue(AppRun.idleUntil { vm.statusText.get() == "$balance points" })
    }

    /** Taps the product titled [title] on the redeem tab; its detail screen once loaded. */
    private fun openProduct(redeem: Fragment, chip: Int, title: String): ProductDetailActivity {
        val productList = redeem.requireView().findViewsOfType<SwipeRefreshLayout>().single().findViewsOfType<RecyclerView>().single()
        val chips = ((redeem.requireView() as ViewGroup).getChildAt(0) as RecyclerView)
        AppRun.idleUntil { chips.texts().size == 3 }
        chips.getChildAt(chip).performClick()
        assertTrue(AppRun.idleUntil { title in productList.texts() })
        val row = (0 until productList.childCount).map { productList.getChildAt(it) }.first { r -> r.findViewsOfType<TextView>().any { it.text == title } }
        row.findViewsOfType<View>().first { it.hasOnClickListeners() }.performClick()
        val detail = AppRun.open(started(redeem.requireActivity(), ProductDetailActivity::class.java)) as ProductDetailActivity
        assertTrue(AppRun.idleUntil { detail.binding.subtitleText.text == title })
        return detail
    }

    /** Redeems on the detail screen and fills the purchase survey's e-mail field; its submit button. */
    private fun redeemThroughSurvey(detail: ProductDetailActivity): Pair<Activity, Button> {
        detail.binding.root.findViewsOfType<Button>().single { it.isShown }.performClick()
        val survey = AppRun.open(started(detail, SurveyActivity::class.java))
        assertTrue(AppRun.idleUntil { survey.window.decorView.findViewsOfType<EditText>().any { it.isShown } })
        survey.window.decorView.findViewsOfType<EditText>().single().setText("anna.tester@example.com")
        return survey to survey.window.decorView.findViewsOfType<Button>().single { it.text == "Submit" }
    }

    /** J19: a product from the list opens its detail; redeeming it runs its purchase survey; balance and history change. */
    @Test
    fun productWithEnoughPointsIsRedeemed() {
        val redeem = openTab(R.id.menu_redeem)
        val (_, submit) = redeemThroughSurvey(openProduct(redeem, 0, "Shop voucher 5 GBP"))
        val balance = me().getInt("balance")
        submit.performClick()
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue("Order placed" in ShadowDialog.getLatestDialog().window!!.decorView.findViewsOfType<TextView>().map { it.text.toString() })
        assertEquals(balance - 500, me().getInt("balance"))

        val main = redeem.requireActivity() as MainActivity
        main.binding.bottomNav.selectedItemId = R.id.menu_history
        AppRun.idleUntil { main.supportFragmentManager.findFragmentByTag("currentFragment_${R.id.menu_history}")?.view != null }
        val history = main.supportFragmentManager.findFragmentByTag("currentFragment_${R.id.menu_history}")!!
        val rows = history.requireView().findViewsOfType<RecyclerView>().single()
        assertTrue(AppRun.idleUntil { "Purchase: Shop voucher 5 GBP" in rows.texts() })
        assertTrue(rows.texts().any { it.endsWith("(in validation)") })
    }

    /** J19's other branches: a sold-out product offers no redeem; a shop product redeems in the web view, signed in by cookie. */
    @Test
    fun soldOutProductHasNoRedeemAndShopProductOpensTheShop() {
        val redeem = openTab(R.id.menu_redeem)
        val cinema = openProduct(redeem, 0, "Cinema ticket")
        assertTrue(cinema.binding.root.findViewsOfType<TextView>().any { it.isShown && it.text == "Sold out" })
        assertTrue(cinema.binding.root.findViewsOfType<Button>().none { it.isShown })

        val shop = openProduct(redeem, 0, "Partner shop credit")
        shop.binding.root.findViewsOfType<Button>().single { it.isShown }.performClick()
        val web = started(shop, FragmentContainerActivity::class.java)
        assertEquals("https://shop.partner.example/redeem?isApp=1&as=18", web.getStringExtra("url"))
        assertEquals("purchase", web.getStringExtra("type"))
        val token = (core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.authToken
        assertEquals("_pam_token=$token", CookieManager.getInstance().getCookie("https://shop.partner.example"))
    }

    /** J19: without enough points the detail offers no redeem; a purchase the stand-in refuses shows its error. */
    @Test
    fun productWithoutEnoughPointsIsRefused() {
        AppRun.loggedIn(server)
        server.credit(AppRun.EMAIL, 1000L - me().getInt("balance"), "Top-up to 1000")
        val redeem = openTab(R.id.menu_redeem)
        val headphones = openProduct(redeem, 2, "Wireless headphones")
        assertTrue(headphones.binding.root.findViewsOfType<TextView>().any { it.isShown && it.text == "You do not have enough points yet." })
        assertTrue(headphones.binding.root.findViewsOfType<Button>().none { it.isShown })

        val (survey, submit) = redeemThroughSurvey(openProduct(redeem, 0, "Shop voucher 10 GBP"))
        server.credit(AppRun.EMAIL, 999L - me().getInt("balance"), "Points spent elsewhere")
        submit.performClick()
        assertTrue(AppRun.idleUntil {
            survey.window.decorView.findViewsOfType<TextView>().any { it.isShown && it.text == "You do not have enough points for this product." }
        })
        assertEquals(999, me().getInt("balance"))
    }

    /** The next activity [from] starts that is of [type] (others, such as a permission request, are passed over). */
    private fun started(from: Activity, type: Class<out Activity>): Intent {
        var found: Intent? = null
        AppRun.idleUntil { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }?.also { found = it } != null }
        return found!!
    }

    /** The member as the stand-in has it now (GET /me with the app's stored token). */
    private fun me(): JSONObject {
        val token = (core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.authToken
        val response = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "v2/public/client-1/me")
            .header("Authorization", "Bearer $token").build()).execute()
        return JSONObject(response.body!!.string()).getJSONObject("data")
    }

    private val Fragment.viewModel get() = (this as BaseViewModelFragment).viewModel

    private inline fun <reified T : View> View.findViewsOfType(): List<T> = AppRun.views(this).filterIsInstance<T>()
}
