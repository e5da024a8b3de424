/*
 * Binds one survey-invite row to a SurveyInviteItemViewModel held in the inherited item property,
 * and opens the survey when the row is clicked. setVariable registers the item under id 2, and
 * executeBindings registers each of its seven observables under its own id; onFieldChange turns a
 * change into one bit of mDirtyFlags. executeBindings takes and clears those bits and updates only
 * the affected texts, visibilities and points. Bit 0x100 is kept for the full rebind set by the
 * constructor and invalidateAll. A click opens either a web view for the invite's web survey URL
 * or the survey screen with the survey's ids and screenout details.
 */
package app.ui.binding

import android.net.Uri
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import app.survey.SurveyInviteItemViewModel
import app.ui.SurveyType
import collections.ListUtils
import collections.MapFactory
import com.alvatix.isay.R
import com.fenlevio.core.entity.domain.Survey
import com.fenlevio.core.entity.domain.SurveyInvite
import com.fenlevio.core.ui.widget.PointsView
import com.fenlevio.core.utils.BindingUtils
import core.CoreApplication
import androidx.databinding.generated.callback.OnClickListener
import pairs.KeyValuePair
import tracking.TrackingManager as DeviceTracker

/**
 * The superclass PointsTextItemBinding receives the views at bindings 4 and 3. It supplies
 * pointsView, valueText and item, which this class uses without declaring them.
 */
public class SurveyItemBinding private constructor(root: View, bindings: Array<Any?>) :
        PointsTextItemBinding(root, bindings[4] as PointsView, bindings[3] as TextView), OnClickListener.Listener {

    /**
     * Bit map: 0x1 title, 0x2 rewardAvailable, 0x4 the item itself, 0x8 invitedAt, 0x10
     * completedText, 0x20 isSelected, 0x40 isBusy, 0x80 rewardPoints, 0x100 full rebind. The field
     * starts at -1 until init narrows it to 0x100. Every access here holds the lock on this.
     */
    public var mDirtyFlags: Long = -1

    public val surveyRoot: ConstraintLayout

    public val subtitle_label: TextView


    public val title_label: TextView

    public val surveyClickListener: OnClickListener

    init {

        // the arrow and the info layout take no bindings and are only type-checked
        bindings[6] as ImageView?
        bindings[5] as LinearLayout?
        this.surveyRoot = bindings[0] as ConstraintLayout
        this.surveyRoot.setTag(null)
        this.subtitle_label = bindings[1] as TextView
        this.subtitle_label.setTag(null)
        this.title_label = bindings[2] as TextView
        this.title_label.setTag(null)
        this.pointsView.setTag(null)
        this.valueText.setTag(null)

        setRootTag(root)
        // listeners
        surveyClickListener = OnClickListener(this, 1)
        // Only 0x100 is set. Every read mask includes it, so the first pass reads all seven
        // observables and attaches the click listener.
        synchronized(this) {
            mDirtyFlags = 0x100
        }
        requestRebind()
    }

    /**
     * Seven slots, indices 0 to 6. sViewsWithIds puts the info layout at slot 5 and the arrow at
     * slot 6; these are the two views that init only type-checks.
     */
    constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 7, null, sViewsWithIds))

    /**
     * Drops any pending field bits in favour of 0x100, which on its own triggers every read and
     * the listener setup.
     */
    override fun invalidateAll() {
        synchronized(this) { mDirtyFlags = 0x100L }
        requestRebind()
    }

    /**
     * True while any bit is set, including a bit set during a running executeBindings.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
            return false
        }
    }

    /**
     * Registration ids are not in field order: 0 title, 1 rewardAvailable, 2 the item, 3
     * invitedAt, 4 completedText, 5 isSelected, 6 isBusy, 7 rewardPoints. Each handler sets its
     * own bit, 0x1 up to 0x80 in id order, and only for field id 0. Other field ids and unknown
     * local ids return false, so no rebind is requested.
     */
    override fun onFieldChange(
            LocalFieldId: Int,
            LocalFieldObj: Any?,
            LocalFieldSourceId: Int,
            ): Boolean {
        when (LocalFieldId) {
            0 -> {
                return onChangeItemTitle((LocalFieldObj as ObservableField<*>?), LocalFieldSourceId)
            }
            1 -> {
                return onChangeItemRewardAvailable((LocalFieldObj as ObservableField<*>?), LocalFieldSourceId)
            }
            2 -> {
                return onChangeItem((LocalFieldObj as SurveyInviteItemViewModel?), LocalFieldSourceId)
            }
            3 -> {
                return onChangeItemInvitedAt((LocalFieldObj as ObservableField<*>?), LocalFieldSourceId)
            }
            4 -> {
                return onChangeItemCompletedText((LocalFieldObj as ObservableField<*>?), LocalFieldSourceId)
            }
            5 -> {
                return onChangeItemIsSelected((LocalFieldObj as ObservableField<*>?), LocalFieldSourceId)
            }
            6 -> {
                return onChangeItemIsBusy((LocalFieldObj as ObservableField<*>?), LocalFieldSourceId)
            }
            7 -> {
                return onChangeItemRewardPoints((LocalFieldObj as ObservableField<*>?), LocalFieldSourceId)
            }
        }
        return false
    }

    private fun onChangeItemTitle(ItemTitle: ObservableField<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeItemRewardAvailable(ItemRewardAvailable: ObservableField<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeItem(Item: SurveyInviteItemViewModel?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x4L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeItemInvitedAt(ItemInvitedAt: ObservableField<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x8L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeItemCompletedText(ItemCompletedText: ObservableField<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x10L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeItemIsSelected(ItemIsSelected: ObservableField<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x20L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeItemIsBusy(ItemIsBusy: ObservableField<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x40L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeItemRewardPoints(ItemRewardPoints: ObservableField<*>?, fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x80L
                }
                return true
            }
        }
        return false
    }

    /**
     * variableId is not checked; any value is cast to SurveyInviteItemViewModel. Registering it
     * under id 2 replaces the listener on the previous item. The 0x4 bit is in every read mask, so
     * the next pass re-reads and re-registers all seven observables from the new item.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        val newItem: SurveyInviteItemViewModel? = variable as SurveyInviteItemViewModel?
        updateRegistration(2, newItem)
        item = newItem
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x4L
        }
        notifyChange()
        requestRebind()
        return true
    }

    /**
     * Bits are copied and cleared under the lock first, so a change during the run schedules
     * another pass. Each read mask is the field's own bit plus 0x4 and 0x100. Example: a change to
     * isBusy sets 0x40, which matches 0x144, so only the subtitle's visibility is recomputed. The
     * subtitle text, under 0x10c, stays as it is.
     */
    override fun executeBindings() {
        var itemTitleS: String? = null
        var itemRewardAvailableGet: Boolean = false
        var itemInvitedAtS: String? = null
        var itemCompletedTextS: String? = null
        var itemIsSelectedGet: Boolean = false
        var itemIsBusyGet: Boolean = false
        var itemRewardPointsGet: Int = 0
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val item: SurveyInviteItemViewModel? = this.item
        var itemTitle: ObservableField<String>? = null
        var itemRewardAvailable: ObservableField<Boolean>? = null
        var itemInvitedAt: ObservableField<String>? = null
        var itemCompletedText: ObservableField<String>? = null
        var itemIsSelected: ObservableField<Boolean>? = null
        var itemIsBusy: ObservableField<Boolean>? = null
        var itemRewardPoints: ObservableField<Int>? = null
        // 0x1ff covers all nine bits, so any pending change enters the read section.
        if ((dirtyFlags and 0x1ffL) != 0L) {
            if ((dirtyFlags and 0x105L) != 0L) {
                // read item.title
                itemTitle = if (item != null) item.title else null
                updateRegistration(0, itemTitle)


                if (itemTitle != null) {
                    // read item.title.get()
                    itemTitleS = itemTitle.get() as String?
                }
            }
            // For the Boolean and Int fields, safeUnbox yields false or 0 when there is no item or
            // the value is null. The visibility and points bindings therefore always receive a
            // value.
            if ((dirtyFlags and 0x106L) != 0L) {
                // read item.rewardAvailable
                itemRewardAvailable = if (item != null) item.rewardAvailable else null
                updateRegistration(1, itemRewardAvailable)


                // read item.rewardAvailable.get()
                itemRewardAvailableGet = ViewDataBinding.safeUnbox(
                        if (itemRewardAvailable != null) itemRewardAvailable.get() as Boolean? else null)
            }
            if ((dirtyFlags and 0x10cL) != 0L) {
                // read item.invitedAt
                itemInvitedAt = if (item != null) item.invitedAt else null
                updateRegistration(3, itemInvitedAt)


                if (itemInvitedAt != null) {
                    // read item.invitedAt.get()
                    itemInvitedAtS = itemInvitedAt.get() as String?
                }
            }
            if ((dirtyFlags and 0x114L) != 0L) {
                // read item.completedText
                itemCompletedText = if (item != null) item.completedText else null
                updateRegistration(4, itemCompletedText)


                if (itemCompletedText != null) {
                    // read item.completedText.get()
                    itemCompletedTextS = itemCompletedText.get() as String?
                }
            }
            if ((dirtyFlags and 0x124L) != 0L) {
                // read item.isSelected
                itemIsSelected = if (item != null) item.isSelected else null
                updateRegistration(5, itemIsSelected)


                // read item.isSelected.get()
                itemIsSelectedGet = ViewDataBinding.safeUnbox(
                        if (itemIsSelected != null) itemIsSelected.get() as Boolean? else null)
            }
            if ((dirtyFlags and 0x144L) != 0L) {
                // read item.isBusy
                itemIsBusy = if (item != null) item.isBusy else null
                updateRegistration(6, itemIsBusy)


                // read item.isBusy.get()
                itemIsBusyGet = ViewDataBinding.safeUnbox(
                        if (itemIsBusy != null) itemIsBusy.get() as Boolean? else null)
            }
            if ((dirtyFlags and 0x184L) != 0L) {
                // read item.rewardPoints
                itemRewardPoints = if (item != null) item.rewardPoints else null
                updateRegistration(7, itemRewardPoints)


                // read item.rewardPoints.get()
                itemRewardPointsGet = ViewDataBinding.safeUnbox(
                        if (itemRewardPoints != null) itemRewardPoints.get() as Int? else null)
            }
        }
        // batch finished
        if ((dirtyFlags and 0x100L) != 0L) {

            // The click listener is attached only on a full rebind; field changes never touch it.
            this.surveyRoot.setOnClickListener(surveyClickListener)
        }
        // The subtitle takes its text from invitedAt and its visibility from isBusy. The points
        // view and valueText below are likewise each driven by two separate observables, so one
        // can change without the other being rewritten.
        if ((dirtyFlags and 0x10cL) != 0L) {

            TextViewBindingAdapter.setText(this.subtitle_label, itemInvitedAtS)
        }
        if ((dirtyFlags and 0x144L) != 0L) {

            this.subtitle_label.setVisibility((BindingUtils.convertBoolToVisibility(itemIsBusyGet)))
        }
        if ((dirtyFlags and 0x105L) != 0L) {

            TextViewBindingAdapter.setText(this.title_label, itemTitleS)
        }
        if ((dirtyFlags and 0x106L) != 0L) {

            this.pointsView.setVisibility((BindingUtils.convertBoolToVisibility(itemRewardAvailableGet)))
        }
        if ((dirtyFlags and 0x184L) != 0L) {

            BindingUtils.loadPointsValue(this.pointsView, itemRewardPointsGet)
        }
        if ((dirtyFlags and 0x114L) != 0L) {

            TextViewBindingAdapter.setText(this.valueText, itemCompletedTextS)
        }
        if ((dirtyFlags and 0x124L) != 0L) {

            this.valueText.setVisibility((BindingUtils.convertBoolToVisibility(itemIsSelectedGet)))
        }
    }

    /**
     * sourceId is not checked, because surveyClickListener is the only click source here. With no
     * item, nothing happens. When the invite has a web survey URL, the row opens a web view;
     * otherwise it opens the survey screen. In both branches, a null navigator means the click has
     * no effect.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val localItem: SurveyInviteItemViewModel? = item
        if (localItem != null) {
            val survey: Survey = localItem.survey
            val invite: SurveyInvite = localItem.invite
            val webSurveyUrl: String? = invite.webSurveyUrl
            var kochavaDeviceID: String? = null
            var actionLabel: Any? = null
            if (webSurveyUrl != null) {
                // The builder gets four fixed query parameters. appendQueryParameter changes the
                // builder in place, so the later calls on uri add to the same URL without
                // reassignment.
                val uri = Uri.parse(invite.webSurveyUrl)
                        .buildUpon()
                        .appendQueryParameter("isApp", "1")
                        .appendQueryParameter("as", "18")
                        .appendQueryParameter("m_device", "mobile")
                        .appendQueryParameter("m_medium", "android")
                val resourceModel = localItem.resourceModel
                // m_source is added only when getBooleanResource returns true for this resource;
                // it is called with a second argument of true.
                if (resourceModel.getBooleanResource(R.bool.is_alvatix, true)) {
                    uri.appendQueryParameter("m_source", "mobile")
                }

                // Attempt to send Kochava device ID.
                if (CoreApplication.trackingManager != null) {
                    // A local copy is null-checked before getDeviceIdString is called on it. Its
                    // result is then appended as the device-id query parameter.
                    val trackingManager = CoreApplication.trackingManager
                    if (trackingManager != null) {
                        kochavaDeviceID = (trackingManager as DeviceTracker).getDeviceIdString()
                        actionLabel = kochavaDeviceID
                    }
                    uri.appendQueryParameter("m_kochava_device_id", kochavaDeviceID)
                }

                // The finished URL is passed to the web-view route as url, together with type
                // profile.
                val uriToNavigate = uri.build()
                val navigator = localItem.navigator
                if (navigator != null) {
                    navigator.navigate("talkonline://screen/web_view_screen", MapFactory.of(
                            KeyValuePair("url", uriToNavigate.toString()),
                            KeyValuePair("type", "profile")
                    ))
                    return
                }
            } else {
                // The survey screen receives the survey and invite uuids, the PROFILE survey type
                // and the three screenout texts; any null screenout text becomes an empty string.
                val navigator = localItem.navigator
                if (navigator != null) {
                    val surveyUuid = KeyValuePair("survey_uuid", survey.uuid)
                    val inviteUuid = KeyValuePair("survey_invite_uuid", invite.uuid)
                    val surveyType = KeyValuePair("survey_type", SurveyType.PROFILE.name)
                    val expression = KeyValuePair("screenout_expression", survey.screenout_expression ?: "")
                    val heading = KeyValuePair("screenout_heading", survey.screenout_heading ?: "")
                    val text = KeyValuePair("screenout_text", survey.screenout_text ?: "")
                    // Only the label entry of the first screenout action is sent. When there are
                    // no actions, no first action or no label, actionLabel stays null and
                    // toString() turns it into the text null.
                    val screenoutActions: List<Map<String, Any>>? = survey.screenout_actions
                    if (screenoutActions != null) {
                        val firstAction: Map<String, Any>? = ListUtils.firstOrNull(screenoutActions)
                        if (firstAction != null) {
                            actionLabel = firstAction.get("label")
                        }
                    }
                    navigator.navigate("talkonline://screen/survey_screen", MapFactory.of(
                            surveyUuid,
                            inviteUuid,
                            surveyType,
                            expression,
                            heading,
                            text,
                            KeyValuePair("screenout_action_label", actionLabel.toString())
                    ))
                }
            }
        }
    }


    public companion object {

        /**
         * Filled once in the companion init and shared by every instance. mapBindings uses it to
         * place the info layout and the arrow, which have ids but no bindings, at slots 5 and 6.
         */
        @JvmField
        public val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.survey_info_linear_layout, 5)
            sViewsWithIds.put(R.id.arrow, 6)
        }
    }
}
