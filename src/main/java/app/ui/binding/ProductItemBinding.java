/*
 * Binds a ProductItemViewModel to a product tile: an icon with a color overlay, a title text, a
 * points view, and a coming-soon overlay, plus a tap that opens the product detail screen.
 * setVariable registers the view model as slot 5, executeBindings registers six of its observable
 * fields, and onFieldChange turns a change in slot n into bit 1 << n. Each pass snapshots the bits
 * and touches only the views whose fields changed, while bit 128 redoes everything, including the
 * one-time listener and label setup.
 */
package app.ui.binding;

import androidx.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.survey.ProductItemViewModel;

import com.fenlevio.core.ui.widget.PointsView;
import com.fenlevio.core.utils.BindingUtils;

public final class ProductItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    public final PointsView pointsView;
    public final LinearLayout container;
    public final ImageView iconView;
    public final TextView priceText;
    public final ConstraintLayout comingSoonLayout;
    public final TextView comingSoonLabel;
    public ProductItemViewModel viewModel;
    // One bit per observed field; bit 7 (128) forces a full rebind.
    public long dirtyFlags;
    public final OnClickListener clickListener;

    public ProductItemBinding(View root) {
        // Seven observer slots are reserved: slots 0 to 4 and 6 hold fields, and slot 5 holds the
        // view model.
        super(null, root, 7);
        // No id map is passed, so each of the seven views is found by its index, 0 to 6, in the
        // returned array.
        Object[] bindings = mapBindings(null, root, 7, null, null);
        PointsView points = (PointsView) bindings[4];
        this.pointsView = points;
        this.dirtyFlags = -1L;
        FrameLayout rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        this.priceText = (TextView) bindings[3];
        this.priceText.setTag(null);
        this.comingSoonLayout = (ConstraintLayout) bindings[5];
        this.comingSoonLayout.setTag(null);
        this.comingSoonLabel = (TextView) bindings[6];
        this.comingSoonLabel.setTag(null);
        points.setTag(null);
        this.setRootTag(root);
        // Source id 1 is the only click source, and _internalCallbackOnClick does not look at it.
        this.clickListener = new OnClickListener(this, 1);
        synchronized (this) {
            // The first pass has only bit 128 set, so every section runs once.
            this.dirtyFlags = 128L;
        }

        this.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The view model is read at tap time, so with none set a tap does nothing.
        ProductItemViewModel item = this.viewModel;
        if (item != null) {
            // Asks the view model's listener to open the product detail route, passing the
            // product's id as a string under the key product_id.
            item.listener.navigate("talkonline://screen/product_detail_screen", java.util.Collections.singletonMap("product_id", String.valueOf(item.product.getId())));
        }

    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ProductItemViewModel item = this.viewModel;
        // These locals get a value on every path to satisfy Java's definite-assignment rule. A
        // default only reaches a view when the view model or a field is null, because each view is
        // updated under the same mask that read its value.
        String title;
        int soldOutVisibility;
        Integer backgroundColor;
        String imageUrl;
        int availableVisibility;
        int points;
        // Each field mask is the field's bit plus 32 (view model replaced) and 128 (full): 161
        // title, 162 sold-out visibility, 164 background color, 168 image URL, 176 available
        // visibility, 224 points. For example, an image URL change sets bit 8, so only the 168
        // sections run and the image is loaded again.
        if ((255L & dirty) != 0L) {
            if ((dirty & 161L) != 0L) {
                ObservableField titleField;
                if (item != null) {
                    titleField = item.title;
                } else {
                    titleField = null;
                }

                // Slot 0 makes later title changes set bit 1, and registering again on each pass
                // keeps the subscription on the current view model's field.
                this.updateRegistration(0, titleField);
                if (titleField != null) {
                    title = (String) titleField.get();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }

            if ((dirty & 162L) != 0L) {
                ObservableField soldOutField;
                if (item != null) {
                    soldOutField = item.soldOutVisibility;
                } else {
                    soldOutField = null;
                }

                this.updateRegistration(1, soldOutField);
                // The value is used directly as a View visibility constant; a null field or a null
                // value unboxes to 0, which is View.VISIBLE.
                soldOutVisibility = safeUnbox(soldOutField != null ? (Integer) soldOutField.get() : null);
            } else {
                soldOutVisibility = 0;
            }

            if ((dirty & 164L) != 0L) {
                ObservableField colorField;
                if (item != null) {
                    colorField = item.backgroundColor;
                } else {
                    colorField = null;
                }

                this.updateRegistration(2, colorField);
                if (colorField != null) {
                    backgroundColor = (Integer) colorField.get();
                } else {
                    backgroundColor = null;
                }
            } else {
                backgroundColor = null;
            }

            if ((dirty & 168L) != 0L) {
                ObservableField imageField;
                if (item != null) {
                    imageField = item.imageUrl;
                } else {
                    imageField = null;
                }

                this.updateRegistration(3, imageField);
                if (imageField != null) {
                    imageUrl = (String) imageField.get();
                } else {
                    imageUrl = null;
                }
            } else {
                imageUrl = null;
            }

            if ((dirty & 176L) != 0L) {
                ObservableField availableField;
                if (item != null) {
                    availableField = item.availableVisibility;
                } else {
                    availableField = null;
                }

                this.updateRegistration(4, availableField);
                availableVisibility = safeUnbox(availableField != null ? (Integer) availableField.get() : null);
            } else {
                availableVisibility = 0;
            }

            if ((dirty & 224L) != 0L) {
                ObservableField pointsField;
                if (item != null) {
                    pointsField = item.pointsText;
                } else {
                    pointsField = null;
                }

                this.updateRegistration(6, pointsField);
                // A null field or a null value unboxes to 0 points.
                points = safeUnbox(pointsField != null ? (Integer) pointsField.get() : null);
            } else {
                points = 0;
            }
        } else {
            title = null;
            backgroundColor = null;
            imageUrl = null;
            points = 0;
            soldOutVisibility = 0;
            availableVisibility = 0;
        }

        // Bit 128 is set only by the constructor and invalidateAll, so the click listener and the
        // coming-soon label text are applied once per full rebind, never on field changes.
        if ((dirty & 128L) != 0L) {
            this.container.setOnClickListener(this.clickListener);
            BindingUtils.setDynamicText(this.comingSoonLabel, "products_label_coming_soon");
        }

        // A null backgroundColor unboxes to 0, which gives a transparent foreground.
        if ((dirty & 164L) != 0L && ViewDataBinding.getBuildSdkInt() >= 23) {
            // View.setForeground exists only from API 23, so older devices skip the color overlay.
            this.iconView.setForeground(new ColorDrawable(safeUnbox(backgroundColor)));
        }

        if ((dirty & 168L) != 0L) {
            BindingUtils.loadImage(this.iconView, imageUrl, null);
        }

        if ((dirty & 161L) != 0L) {
            // The title field is shown in the priceText view.
            TextViewBindingAdapter.setText(this.priceText, title);
        }

        if ((dirty & 162L) != 0L) {
            // The coming-soon overlay takes its visibility from the soldOutVisibility field.
            this.comingSoonLayout.setVisibility(soldOutVisibility);
        }

        if ((dirty & 176L) != 0L) {
            // The points view's visibility and its value update on their own masks: 176 follows
            // availableVisibility and 224 follows the points field.
            this.pointsView.setVisibility(availableVisibility);
        }

        if ((dirty & 224L) != 0L) {
            BindingUtils.loadPointsValue(this.pointsView, points);
        }

    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        if (localFieldId == 0) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 1;
                    return true;
                }
            }
        }

        if (localFieldId == 1) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 2;
                    return true;
                }
            }
        }

        if (localFieldId == 2) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 4;
                    return true;
                }
            }
        }

        if (localFieldId == 3) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 8;
                    return true;
                }
            }
        }

        if(localFieldId == 4){
            ObservableField field = (ObservableField) sender;
            if(fieldId == 0){
                synchronized(this){
                    dirtyFlags |= 0x10;
                    return true;
                }
            }
        }

        if (localFieldId == 5) {
            ProductItemViewModel changedViewModel = (ProductItemViewModel) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 0x20L;
                    return true;
                }
            }
        }

        if (localFieldId == 6) {
            ObservableField field = (ObservableField) sender;
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags |= 0x40L;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // variableId is not checked. Any non-null object other than a ProductItemViewModel fails
        // the cast with a ClassCastException, while null leaves no view model set.
        ProductItemViewModel item = (ProductItemViewModel) variable;
        // Slot 5 makes changes on the view model set bit 32, which is in every field mask, so the
        // next pass re-reads and re-registers all six fields from the new model.
        this.updateRegistration(5, item);
        this.viewModel = item;
        synchronized (this) {
            this.dirtyFlags |= 32L;
        }

        this.notifyChange();
        this.requestRebind();
        return true;
    }
}
