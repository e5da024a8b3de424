/*
 * Binds the product detail layout to a ProductDetailViewModel. The constructor maps fourteen view
 * slots from the inflated tree into fields, marks the first-bind bit and asks for a rebind. Each
 * observable in the model owns one bit in dirtyFlags: onFieldChange sets that bit when its field
 * changes, and executeBindings snapshots and clears the bits, then reads and re-registers only the
 * fields whose bits are set before pushing their values to views. A tap on the redeem button
 * returns through _internalCallbackOnClick, which emits a ProductActionHandler on the model's
 * event stream.
 */
package app.ui.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.ProductActionHandler;
import app.survey.ProductDetailViewModel;


import com.alvatix.isay.R;
import com.fenlevio.core.ui.widget.PointsView;
import com.fenlevio.core.utils.BindingUtils;

import androidx.databinding.generated.callback.OnClickListener;

import views.ViewUtils;

public final class RewardDetailBinding extends RewardBaseBinding implements OnClickListener.Listener {
    /**
     * Bit set of pending work. Bits 1, 2, 4, 16, 32, 64, 128, 256 and 512 follow the model fields
     * in registration slots 0–2 and 4–9, bit 8 follows the view model itself in slot 3, and bit
     * 1024 requests the one-time setup of the first bind.
     */
    public long dirtyFlags;

    /**
     * One listener instance with callback id 1; the redeem button uses it so that clicks reach
     * _internalCallbackOnClick.
     */
    public final OnClickListener clickCallback;

    public final LinearLayout contentLayout;

    public final TextView descriptionText;

    public final TextView outOfStockLabel;

    public final ImageView productImage;

    public final Button redeemButton;

    /**
     * Maps the points view id to index 13, so mapBindings finds that view by id and stores it at
     * that index of the returned array.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.points, 13);
    }

    public RewardDetailBinding(View root) {
        // Fourteen slots are requested. The index of each view in the returned array decides which
        // field it lands in, so the casts below must match the layout.
        this(root, ViewDataBinding.mapBindings(null, root, 14, null, sViewsWithIds));
    }

    private RewardDetailBinding(View root, Object[] objects) {
        // Indexes 6, 5, 1, 4, 0, 3 and 8 become buttonContainer, nameText, balanceLayout,
        // pointsView, imageContainer, subtitleText and rootLayout, in that order.
        super(root, ((LinearLayout)objects[6]), ((TextView)objects[5]), ((LinearLayout)objects[1]), ((PointsView)objects[4]), ((RelativeLayout)objects[0]), ((TextView)objects[3]), ((LinearLayout)objects[8]));
        LinearLayout pointsProfileLockLayout = (LinearLayout)objects[13];
        // All bits are set while the views are being wired; the locked write below narrows this to
        // the first-bind bit 1024 alone.
        this.dirtyFlags = -1L;
        // Clearing each tag removes the binding marker that mapBindings used to locate the view.
        this.buttonContainer.setTag(null);
        this.nameText.setTag(null);
        this.balanceLayout.setTag(null);
        Object progressBar = objects[12];
        // Slot 12 may be null when that view is absent, so ViewUtils.bind runs only when the view
        // was found.
        if(progressBar != null) {
            ViewUtils.bind(((View)progressBar));
        }

        this.contentLayout = (LinearLayout)objects[10];
        this.contentLayout.setTag(null);
        this.outOfStockLabel = (TextView)objects[11];
        this.outOfStockLabel.setTag(null);
        this.productImage = (ImageView)objects[2];
        this.productImage.setTag(null);
        this.redeemButton = (Button)objects[7];
        this.redeemButton.setTag(null);
        this.descriptionText = (TextView)objects[9];
        this.descriptionText.setTag(null);
        this.pointsView.setTag(null);
        this.imageContainer.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // This must exist before requestRebind, because the first pass (bit 1024) attaches it to
        // the redeem button.
        this.clickCallback = new OnClickListener(this, 1);
        synchronized(this) {
            this.dirtyFlags = 1024;
        }

        // Schedules executeBindings; no view is written until that pass runs.
        this.requestRebind();
    }

    @Override
    public void setViewModel(ProductDetailViewModel value) {
        // Re-points observable slot 3 at the new model and drops the listener on the previous one,
        // so onFieldChange case 3 follows this model. Setting bit 8 then matches every read mask
        // in executeBindings, so all nine fields are read again.
        this.updateRegistration(3, value);
        this.viewModel = value;
        synchronized(this) {
            this.dirtyFlags |= 8;
        }

        this.notifyChange();
        this.requestRebind();
    }

    /**
     * Only records work, keyed by the slot the change came from: each slot maps to one bit. Only
     * fieldId 0, the whole-object change id, sets the bit and returns true so that a rebind is
     * requested; any other field id or unknown slot returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = true;
        switch(localFieldId) {
            case 0: {
                ObservableField subtitle = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 1;
                        return changed;
                    }
                }

                return false;
            }
            case 1: {
                // Slot 1 holds the model's isRedeemEnabled field, which executeBindings registers
                // under this name.
                ObservableField isRedeemHidden = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 2;
                        return changed;
                    }
                }

                return false;
            }
            case 2: {
                ObservableField description = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 4;
                        return changed;
                    }
                }

                return false;
            }
            case 3: {
                // Slot 3 is the view model itself. Its change sets bit 8, which every read mask
                // includes, so all fields are re-read.
                ProductDetailViewModel viewModel = ((ProductDetailViewModel) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 8;
                        return changed;
                    }
                }

                return false;
            }
            case 4: {
                ObservableField isRedeemable = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 16;
                        return changed;
                    }
                }

                return false;
            }
            case 5: {
                ObservableField hasProfileLock = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 32;
                        return changed;
                    }
                }

                return false;
            }
            case 6: {
                ObservableField title = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 64;
                        return changed;
                    }
                }

                return false;
            }
            case 7: {
                ObservableField offerwall = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 128;
                        return changed;
                    }
                }

                return false;
            }
            case 8: {
                ObservableField points = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 256;
                        return changed;
                    }
                }

                return false;
            }
            case 9: {
                ObservableField isBlacklisted = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 512;
                        return changed;
                    }
                }

                return false;
            }
        }

        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Bits are read and cleared in one locked step. A change that arrives during this pass
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ProductDetailViewModel viewModel2 = this.viewModel;
        int pointsModelGet = 0;
        boolean isIsRedeemHiddenModelGet = false;
        boolean isIsRedeemableModelGet = false;
        boolean isOfferwallModelGet = false;
        boolean isHasProfileLockModelGet = false;
        String subtitleModelText = null;
        Spanned descriptionModel = null;
        String titleModelText = null;
        String isBlacklistedModelText = null;
        // 2047 covers all eleven bits. When none is set, nothing is read, and every view write
        // below is skipped too, because each of their masks lies within 2047.
        if((dirtyFlags & 2047L) != 0L) {
            // Each mask is the field's own bit plus bit 8 (model replaced) and bit 1024 (first
            // bind). For example, 1033 = 1024 + 8 + 1, so the subtitle is read when it changed,
            // when the model was swapped, or on the first pass.
            if((dirtyFlags & 1033L) != 0L) {
                ObservableField subtitleModel = null;
                if(viewModel2 != null) {
                    subtitleModel = viewModel2.subtitle;
                }

                // updateRegistration also runs with a null field, so a slot whose field is gone
                // stops listening to the old object.
                this.updateRegistration(0, subtitleModel);
                if(subtitleModel != null) {
                    subtitleModelText = ((String)subtitleModel.get());
                }
            }

            if((dirtyFlags & 1034L) != 0L) {
                ObservableField isRedeemHidden = null;
                if(viewModel2 != null) {
                    isRedeemHidden = viewModel2.isRedeemEnabled;
                }

                this.updateRegistration(1, isRedeemHidden);
                Boolean isRedeemHiddenValue = null;
                if(isRedeemHidden != null) {
                    isRedeemHiddenValue = ((Boolean)isRedeemHidden.get());
                }

                // safeUnbox turns a null Boolean into false, so a missing model or an empty field
                // yields false.
                isIsRedeemHiddenModelGet = ViewDataBinding.safeUnbox(isRedeemHiddenValue);
            }

            if((dirtyFlags & 1036L) != 0L) {
                ObservableField description = null;
                if(viewModel2 != null) {
                    description = viewModel2.description;
                }

                this.updateRegistration(2, description);
                if(description != null) {
                    descriptionModel = ((Spanned)description.get());
                }
            }

            if((dirtyFlags & 1048L) != 0L) {
                ObservableField isRedeemable = null;
                if(viewModel2 != null) {
                    isRedeemable = viewModel2.isRedeemable;
                }

                this.updateRegistration(4, isRedeemable);
                Boolean isRedeemableValue = null;
                if(isRedeemable != null) {
                    isRedeemableValue = ((Boolean)isRedeemable.get());
                }

                isIsRedeemableModelGet = ViewDataBinding.safeUnbox(isRedeemableValue);
            }

            if((dirtyFlags & 1064L) != 0L) {
                ObservableField hasProfileLock = null;
                if(viewModel2 != null) {
                    hasProfileLock = viewModel2.hasProfileLock;
                }

                this.updateRegistration(5, hasProfileLock);
                Boolean hasProfileLockValue = null;
                if(hasProfileLock != null) {
                    hasProfileLockValue = ((Boolean)hasProfileLock.get());
                }

                isHasProfileLockModelGet = ViewDataBinding.safeUnbox(hasProfileLockValue);
            }

            if((dirtyFlags & 1096L) != 0L) {
                ObservableField title = null;
                if(viewModel2 != null) {
                    title = viewModel2.title;
                }

                this.updateRegistration(6, title);
                if(title != null) {
                    titleModelText = ((String)title.get());
                }
            }

            if((dirtyFlags & 1160L) != 0L) {
                ObservableField offerwall = null;
                if(viewModel2 != null) {
                    offerwall = viewModel2.offerwall;
                }

                this.updateRegistration(7, offerwall);
                Boolean offerwallValue = null;
                if(offerwall != null) {
                    offerwallValue = ((Boolean)offerwall.get());
                }

                isOfferwallModelGet = ViewDataBinding.safeUnbox(offerwallValue);
            }

            if((dirtyFlags & 1288L) != 0L) {
                ObservableField points = null;
                if(viewModel2 != null) {
                    points = viewModel2.points;
                }

                this.updateRegistration(8, points);
                Integer pointsValue = null;
                if(points != null) {
                    pointsValue = ((Integer)points.get());
                }

                // A null Integer unboxes to 0, so loadPointsValue receives 0 until the model holds
                // a value.
                pointsModelGet = ViewDataBinding.safeUnbox(pointsValue);
            }

            if((dirtyFlags & 1544L) != 0L) {
                ObservableField isBlacklisted = null;
                if(viewModel2 != null) {
                    isBlacklisted = viewModel2.isBlacklisted;
                }

                this.updateRegistration(9, isBlacklisted);
                if(isBlacklisted != null) {
                    isBlacklistedModelText = ((String)isBlacklisted.get());
                }
            }
        }

        // Each view write repeats the mask of its read, so a view is touched only when its value
        // was recomputed in this pass; locals from skipped reads keep their defaults and are never
        // written.
        if((dirtyFlags & 1064L) != 0L) {
            this.buttonContainer.setVisibility(BindingUtils.convertBoolToVisibility(isHasProfileLockModelGet));
        }

        if((dirtyFlags & 1036L) != 0L) {
            // nameText receives the description Spanned that was read under mask 1036.
            TextViewBindingAdapter.setText(this.nameText, descriptionModel);
        }

        if((dirtyFlags & 1160L) != 0L) {
            this.contentLayout.setVisibility(BindingUtils.convertBoolToVisibility(isOfferwallModelGet));
        }

        // One-time setup on the first bind
        if((dirtyFlags & 1024L) != 0L) {
            // Bit 1024 is set only by the constructor and invalidateAll, so these labels and the
            // click listener are applied on the first pass and again after a full invalidation.
            BindingUtils.setDynamicText(this.outOfStockLabel, "product_detail_label_out_of_stock");
            this.redeemButton.setOnClickListener(this.clickCallback);
            BindingUtils.setDynamicText(this.redeemButton, "product_detail_button_redeem");
        }

        if((dirtyFlags & 1096L) != 0L) {
            // The product image is loaded from the title text read under mask 1096; a null title
            // is passed through as is.
            BindingUtils.loadImage(this.productImage, titleModelText, null);
        }

        if((dirtyFlags & 1034L) != 0L) {
            // Visibility follows the isRedeemEnabled value from slot 1, which is false when that
            // value is absent.
            this.redeemButton.setVisibility(BindingUtils.convertBoolToVisibility(isIsRedeemHiddenModelGet));
        }

        if((dirtyFlags & 1544L) != 0L) {
            // descriptionText shows the string held in the model's isBlacklisted field.
            TextViewBindingAdapter.setText(this.descriptionText, isBlacklistedModelText);
        }

        if((dirtyFlags & 1288L) != 0L) {
            BindingUtils.loadPointsValue(this.pointsView, pointsModelGet);
        }

        if((dirtyFlags & 1033L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleModelText);
        }

        if((dirtyFlags & 1048L) != 0L) {
            // Visibility of the whole root layout follows isRedeemable.
            this.rootLayout.setVisibility(BindingUtils.convertBoolToVisibility(isIsRedeemableModelGet));
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // variableId is ignored. Any value is cast to ProductDetailViewModel, so a value of
        // another type throws ClassCastException and null clears the model.
        this.setViewModel(((ProductDetailViewModel)value));
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces every pending bit with 1024 alone. Each mask includes 1024, so the next
            // pass still re-reads all fields and reruns the one-time setup.
            dirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still owed.
            if(this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void _internalCallbackOnClick(int position, View callbackArg_0) {
        // Reads the model at click time, so a click with no model bound is dropped. Otherwise a
        // ProductActionHandler built from the model with argument 1 is pushed onto the model's
        // events stream.
        ProductDetailViewModel model = this.viewModel;
        if(model != null) {
            model.events.onNext(new ProductActionHandler(model, 1));
        }
    }
}
