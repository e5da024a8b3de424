/*
 * Binds one list row layout to one of two view models, chosen by the constructor's variant: 1
 * binds an OfferwallBucketItem, and any other value binds a SurveyInviteItem. The same root and
 * four child views show different fields in each case. Setting the model, or a change in one of
 * its observable fields, sets a bit in dirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits under the lock and reads and pushes only the fields whose masks they
 * hit. A click on the root builds a survey URL with tracking query parameters from the current
 * model and opens an in-app web view with it.
 */
package app.ui.binding

import androidx.databinding.adapters.TextViewBindingAdapter
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import pairs.KeyValuePair
import collections.MapFactory
import app.survey.ObservableViewModel
import app.survey.OfferwallBucketItem
import app.survey.SurveyInviteItem
import app.logging.Logger2
import com.alvatix.isay.R
import com.fenlevio.core.ui.widget.PointsView
import com.fenlevio.core.utils.BindingUtils
import core.CoreApplication
import java.util.Objects
import androidx.databinding.generated.callback.OnClickListener
import tracking.TrackingManager as TrackingManagerImpl

/**
 * The third super argument is the number of observable slots: 6 for the bucket row (slots 0 to 5)
 * and 7 for the invite row (slots 0 to 6).
 */
class PointsSurveyBinding(view: View, variant: Int) : ViewDataBinding(null, view, if (variant == 1) 6 else 7), OnClickListener.Listener {
    /**
     * Normalised in init to 1 or 0, so every later branch on it sees only those two values.
     */
    var variant: Int = variant
    /**
     * Pending change bits guarded by synchronized(this); bit n stands for observable slot n, and
     * the bit above the last slot (0x40 for the bucket row, 0x80 for the invite row) is the init
     * bit.
     */
    var dirtyFlags: Long
    /**
     * Holds either model type; every reader casts it to the type matching variant, so the caller
     * must pass the matching type to setVariable.
     */
    var viewModel: ObservableViewModel? = null
    /**
     * Click callback with source id 1 that forwards root clicks to _internalCallbackOnClick.
     */
    val clickListener: OnClickListener

    /**
     * Which mapped index fills each of these views differs by variant, as the two init branches
     * show.
     */
    val labelView: TextView
    val pointsView: PointsView
    val valueView: TextView
    val subtitleView: TextView
    val rootLayout: ConstraintLayout

    init {
        dirtyFlags = 0L
        // Variant 1 binds the offerwall bucket row, every other value the survey invite row.
        when (variant) {
            1 -> {
                // Finds the five views by their binding tags; index 0 is the root, and the child
                // indices are taken in a different order from the invite branch.
                val bindings = ViewDataBinding.mapBindings(null, view, 5, null, null)
                this.variant = 1
                labelView = bindings[3] as TextView
                pointsView = bindings[4] as PointsView
                valueView = bindings[1] as TextView
                subtitleView = bindings[2] as TextView
                // All bits are set while the fields are still being wired, so the row counts as
                // pending throughout construction.
                dirtyFlags = -1L
                rootLayout = bindings[0] as ConstraintLayout
                // Clears the tags the mapping step relied on, now that each view is held in a
                // field.
                rootLayout.setTag(null as Any?)
                labelView.setTag(null as Any?)
                pointsView.setTag(null as Any?)
                valueView.setTag(null as Any?)
                subtitleView.setTag(null as Any?)
                setRootTag(view)
                clickListener = OnClickListener(this, 1)
                // Leaves only the init bit 0x40, so the first executeBindings reads every field
                // and attaches the click listener.
                synchronized(this) { dirtyFlags = 64L }
                requestRebind()
            }
            else -> {
                val bindings = ViewDataBinding.mapBindings(null, view, 5, null, null)
                // Any variant other than 1 is stored as 0.
                this.variant = 0
                pointsView = bindings[4] as PointsView
                labelView = bindings[1] as TextView
                valueView = bindings[2] as TextView
                subtitleView = bindings[3] as TextView
                dirtyFlags = -1L
                rootLayout = bindings[0] as ConstraintLayout
                rootLayout.setTag(null as Any?)
                pointsView.setTag(null as Any?)
                labelView.setTag(null as Any?)
                valueView.setTag(null as Any?)
                subtitleView.setTag(null as Any?)
                setRootTag(view)
                clickListener = OnClickListener(this, 1)
                // The init bit for this row is 0x80, one above slot 6's bit 0x40.
                synchronized(this) { dirtyFlags = 128L }
                requestRebind()
            }
        }
    }

    override fun invalidateAll() {
        // Resets to only the init bit, which every mask in executeBindings includes, so the next
        // pass rebinds all fields whatever bits were pending.
        synchronized(this) { dirtyFlags = if (variant == 1) 64L else 128L }
        requestRebind()
    }

    /**
     * True while any bit is set, including the -1 used during construction.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return if (dirtyFlags != 0L) {
                true
            } else {
                false
            }
        }
    }

    override fun executeBindings() {
        when (variant) {
            0 -> {
                var dirtyFlags: Long
                // Takes the bits and clears them in one locked step, so a field change arriving
                // during this pass sets a fresh bit and schedules another pass instead of being
                // lost.
                synchronized(this) {
                    dirtyFlags = this.dirtyFlags
                    this.dirtyFlags = 0L
                }
                // Null is allowed: each read then yields null, and safeUnbox turns the numbers
                // into 0.
                val item = viewModel as SurveyInviteItem?
                var titleVisibility = 0
                var textTitle: String? = null
                var textRewardPoints: Int? = null
                var textExpiration: String? = null
                var textExpirationVisibility = 0
                var textIdRewardIcon = 0
                var textDuration: String? = null
                // 0xff covers slots 0 to 6 and the init bit; with none of them set, nothing is
                // read.
                if ((dirtyFlags and 0xff) != 0x0L) {
                    // Each mask is the init bit 0x80, the item bit 0x10 and one field bit; for the
                    // title, 0x91 = 0x80 | 0x10 | 0x01, so a full refresh, a new item or a title
                    // change re-reads it, while a duration change (0x40) alone does not.
                    if ((dirtyFlags and 0x91) != 0x0L) {
                        val title = item?.title
                        // Re-registers slot 0 on the current title field, so a later change to it
                        // calls onFieldChange with localFieldId 0.
                        updateRegistration(0, title)
                        textTitle = title?.get() as String?
                    }
                    if ((dirtyFlags and 0x92) != 0x0L) {
                        val rewardPoints = item?.rewardPoints
                        updateRegistration(1, rewardPoints)
                        // The reward points are unboxed, with null giving 0, and sent to the
                        // points view below.
                        textRewardPoints = rewardPoints?.get() as Int?
                        titleVisibility = ViewDataBinding.safeUnbox(textRewardPoints)
                    }
                    if ((dirtyFlags and 0x94) != 0x0L) {
                        val expiration = item?.expiration
                        updateRegistration(2, expiration)
                        textExpiration = expiration?.get() as String?
                    }
                    if ((dirtyFlags and 0x98) != 0x0L) {
                        val expirationVisible = item?.expirationVisible
                        updateRegistration(3, expirationVisible)
                        // safeUnbox turns a missing value into 0, which as a View visibility means
                        // VISIBLE.
                        textExpirationVisibility = ViewDataBinding.safeUnbox(expirationVisible?.get() as Int?)
                    }
                    if ((dirtyFlags and 0xb0) != 0x0L) {
                        val rewardIconVisible = item?.rewardIconVisible
                        updateRegistration(5, rewardIconVisible)
                        textIdRewardIcon = ViewDataBinding.safeUnbox(rewardIconVisible?.get() as Int?)
                    }
                    if ((dirtyFlags and 0xd0) != 0x0L) {
                        val duration = item?.duration
                        updateRegistration(6, duration)
                        textDuration = duration?.get() as String?
                    }
                }
                // The listener only needs attaching once, so it is tied to the init bit alone.
                if ((dirtyFlags and 0x80) != 0x0L) {
                    rootLayout.setOnClickListener(clickListener)
                }
                if ((dirtyFlags and 0x92) != 0x0L) {
                    BindingUtils.loadPointsValue(pointsView, titleVisibility)
                }
                if ((dirtyFlags and 0xb0) != 0x0L) {
                    // The points view's visibility comes from rewardIconVisible, not from the
                    // points value.
                    pointsView.visibility = textIdRewardIcon
                }
                if ((dirtyFlags and 0x91) != 0x0L) {
                    TextViewBindingAdapter.setText(labelView, textTitle)
                }
                if ((dirtyFlags and 0x94) != 0x0L) {
                    TextViewBindingAdapter.setText(valueView, textExpiration)
                }
                if ((dirtyFlags and 0x98) != 0x0L) {
                    // The expiration text and its visibility both target valueView but use
                    // separate masks, so either can change without touching the other.
                    valueView.visibility = textExpirationVisibility
                }
                if ((dirtyFlags and 0xd0) != 0x0L) {
                    TextViewBindingAdapter.setText(subtitleView, textDuration)
                }
            }
            else -> {
                var dirtyFlags: Long
                synchronized(this) {
                    dirtyFlags = this.dirtyFlags
                    this.dirtyFlags = 0L
                }
                // In the bucket row, slot 2 is the item (bit 0x4) and the init bit is 0x40; each
                // field mask is 0x40 | 0x04 | its own bit, e.g. 0x4c = 0x40 | 0x04 | 0x08 for
                // payoutText.
                val item = viewModel as OfferwallBucketItem?
                var labelVisibility = 0
                var textTitle: String? = null
                var textPoints: String? = null
                var textEndText: String? = null
                var textStartText: String? = null
                // 0x7f spans slots 0 to 5 and the init bit.
                if ((dirtyFlags and 0x7f) != 0x0L) {
                    if ((dirtyFlags and 0x45) != 0x0L) {
                        val bucket = item?.bucket
                        updateRegistration(0, bucket)
                        textTitle = bucket?.get() as String?
                    }
                    if ((dirtyFlags and 0x46) != 0x0L) {
                        val partnerTextVisibility = item?.partnerTextVisibility
                        updateRegistration(1, partnerTextVisibility)
                        labelVisibility = ViewDataBinding.safeUnbox(partnerTextVisibility?.get() as Int?)
                    }
                    if ((dirtyFlags and 0x4c) != 0x0L) {
                        val payoutText = item?.payoutText
                        updateRegistration(3, payoutText)
                        textPoints = payoutText?.get() as String?
                    }
                    if ((dirtyFlags and 0x54) != 0x0L) {
                        val partnerText = item?.partnerText
                        updateRegistration(4, partnerText)
                        textEndText = partnerText?.get() as String?
                    }
                    if ((dirtyFlags and 0x64) != 0x0L) {
                        val loiText = item?.loiText
                        updateRegistration(5, loiText)
                        textStartText = loiText?.get() as String?
                    }
                }
                if ((dirtyFlags and 0x40) != 0x0L) {
                    rootLayout.setOnClickListener(clickListener)
                }
                if ((dirtyFlags and 0x54) != 0x0L) {
                    // Here labelView shows partnerText, with visibility from
                    // partnerTextVisibility, whereas the invite row puts the title in it.
                    TextViewBindingAdapter.setText(labelView, textEndText)
                }
                if ((dirtyFlags and 0x46) != 0x0L) {
                    labelView.visibility = labelVisibility
                }
                if ((dirtyFlags and 0x4c) != 0x0L) {
                    // The points view gets the payout as a string here, where the invite row
                    // passes an int.
                    BindingUtils.loadPointsValueString(pointsView, textPoints)
                }
                if ((dirtyFlags and 0x45) != 0x0L) {
                    TextViewBindingAdapter.setText(valueView, textTitle)
                }
                if ((dirtyFlags and 0x64) != 0x0L) {
                    TextViewBindingAdapter.setText(subtitleView, textStartText)
                }
            }
        }
    }

    /**
     * Marks a bit and returns true only for fieldId 0; the bit is 1 shl localFieldId, e.g. slot 3
     * sets 0x8, which the next executeBindings matches against 0x98 to refresh only the expiration
     * visibility.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        when (variant) {
            0 -> when (localFieldId) {
                0 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId != 0) {
                        return false
                    }
                    synchronized(this) { dirtyFlags = dirtyFlags or 0x1L }
                    return true
                }
                1 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId != 0) {
                        return false
                    }
                    synchronized(this) { dirtyFlags = dirtyFlags or 0x2L }
                    return true
                }
                2 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId != 0) {
                        return false
                    }
                    synchronized(this) { dirtyFlags = dirtyFlags or 0x4L }
                    return true
                }
                3 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId != 0) {
                        return false
                    }
                    synchronized(this) { dirtyFlags = dirtyFlags or 0x8L }
                    return true
                }
                4 -> {
                    // Slot 4 holds the invite item itself, registered by setVariable.
                    val variable = obj as SurveyInviteItem?
                    if (fieldId != 0) {
                        return false
                    }
                    synchronized(this) { dirtyFlags = dirtyFlags or 0x10L }
                    return true
                }
                5 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId != 0) {
                        return false
                    }
                    synchronized(this) { dirtyFlags = dirtyFlags or 0x20L }
                    return true
                }
                6 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId != 0) {
                        return false
                    }
                    synchronized(this) { dirtyFlags = dirtyFlags or 0x40L }
                    return true
                }
                else -> {
                    // Unknown slots report no change.
                    return false
                }
            }

            else -> when (localFieldId) {
                // Same bit scheme for the bucket row; a fieldId other than 0, or an unknown slot,
                // falls through to the final false.
                0 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId == 0) {
                        synchronized(this) { dirtyFlags = dirtyFlags or 0x1L }
                        return true
                    }
                }
                1 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId == 0) {
                        synchronized(this) { dirtyFlags = dirtyFlags or 0x2L }
                        return true
                    }
                }
                2 -> {
                    // Slot 2 is the bucket item, matching the registration in setVariable.
                    val variable = obj as OfferwallBucketItem?
                    if (fieldId == 0) {
                        synchronized(this) { dirtyFlags = dirtyFlags or 0x4L }
                        return true
                    }
                }
                3 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId == 0) {
                        synchronized(this) { dirtyFlags = dirtyFlags or 0x8L }
                        return true
                    }
                }
                4 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId == 0) {
                        synchronized(this) { dirtyFlags = dirtyFlags or 0x10L }
                        return true
                    }
                }
                5 -> {
                    val variable = obj as ObservableField<*>?
                    if (fieldId == 0) {
                        synchronized(this) { dirtyFlags = dirtyFlags or 0x20L }
                        return true
                    }
                }
                else -> {}
            }
        }
        return false
    }

    /**
     * variableId is ignored: the object is cast to the variant's model type, so a non-null object
     * of another type makes the cast throw, while null clears the model.
     */
    override fun setVariable(variableId: Int, obj: Any?): Boolean {
        when (variant) {
            0 -> {
                val variable = obj as SurveyInviteItem?
                updateRegistration(4, variable)
                // Registering the item itself in slot 4 lets its own change notifications reach
                // onFieldChange.
                viewModel = variable
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 0x10L
                }
                notifyChange()
                requestRebind()
            }
            else -> {
                val variable = obj as OfferwallBucketItem?
                updateRegistration(2, variable)
                viewModel = variable
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 0x4L
                }
                notifyChange()
                requestRebind()
            }
        }
        // Always reports the variable as accepted.
        return true
    }

    /**
     * sourceId and the clicked view are ignored; the action depends only on the variant and the
     * current model, and nothing happens while no model is set.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        when (variant) {
            0 -> {
                val surveyInviteItem = viewModel as SurveyInviteItem?
                if (surveyInviteItem != null) {
                    val participationUrl = surveyInviteItem.surveyInvite.participation_url
                    // Without a participation URL the click does nothing.
                    if (participationUrl != null) {
                        // Appends fixed parameters after any query the URL already has; for
                        // example, a URL ending in ?id=5 becomes
                        // ?id=5&isApp=1&m_device=mobile&m_medium=android.
                        val uri = Uri.parse(participationUrl)
                            .buildUpon()
                            .appendQueryParameter("isApp", "1")
                            .appendQueryParameter("m_device", "mobile")
                            .appendQueryParameter("m_medium", "android")

                        if (surveyInviteItem.resourceModel.getBooleanResource(R.bool.is_alvatix, true)) {
                            // Uri.Builder is mutable, so appending here without reassigning still
                            // changes the URL built below.
                            uri.appendQueryParameter("m_source", "mobile")
                        }

                        // The device id parameter is added only when a tracking manager exists.
                        if (CoreApplication.trackingManager != null) {
                            uri.appendQueryParameter("m_kochava_device_id", (CoreApplication.trackingManager as TrackingManagerImpl?)?.deviceIdString)
                        }

                        val url = uri.build()
                        Objects.toString(url)
                        Logger2.log()
                        // Opens the in-app web view route, passing the built URL and a type string
                        // that differs between the two rows.
                        surveyInviteItem.navigator?.navigate("talkonline://screen/web_view_screen",
                            MapFactory.mapOf(KeyValuePair("url", url.toString()), KeyValuePair("type", "external survey")))
                    }
                }
            }
            else -> {
                val offerwallBucketItem = viewModel as OfferwallBucketItem?
                if (offerwallBucketItem != null) {
                    val parsUri = Uri.parse(offerwallBucketItem.offerwallBucket.uri)
                    // Adds the same tracking parameters as the invite row, plus an extra as
                    // parameter first, and picks tablet or mobile for m_device from a boolean
                    // resource.
                    val targetUri = parsUri
                        .buildUpon()
                        .appendQueryParameter("as", "18")
                        .appendQueryParameter("isApp", "1")
                        .appendQueryParameter("m_device", if (offerwallBucketItem.resourceModel.getBooleanResource(R.bool.is_tablet, false)) "tablet" else "mobile")
                        .appendQueryParameter("m_medium", "android")
                    if (offerwallBucketItem.resourceModel.getBooleanResource(R.bool.is_alvatix, true)) {
                        targetUri.appendQueryParameter("m_source", "mobile")
                    }

                    if (CoreApplication.trackingManager != null) {
                        targetUri.appendQueryParameter("m_kochava_device_id", (CoreApplication.trackingManager as TrackingManagerImpl?)?.deviceIdString)
                    }

                    val url = targetUri.build()
                    offerwallBucketItem.navigator?.navigate("talkonline://screen/web_view_screen",
                        MapFactory.mapOf(KeyValuePair("url", url.toString()), KeyValuePair("type", "grl offset survey")))
                }
            }
        }
    }

}
