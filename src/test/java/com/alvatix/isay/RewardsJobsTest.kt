package com.alvatix.isay

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.survey.HistoryViewModel
import com.fenlevio.core.entity.domain.Transaction
import fragments.BaseViewModelFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.survey.ProductViewModel
import com.fenlevio.core.ui.activities.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.PanelServer

/** The rewards jobs (J18-J20, J27) from the app's start against the stand-in backend. */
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
        assertTrue(AppRun.idleUntil { vm.items.size == 56 })
        assertEquals("Welcome bonus", (vm.items.last() as Transaction).description)
    }

    private val Fragment.viewModel get() = (this as BaseViewModelFragment).viewModel

    private fun View.allViews(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

    private inline fun <reified T : View> View.findViewsOfType(): List<T> = allViews().filterIsInstance<T>()
}
