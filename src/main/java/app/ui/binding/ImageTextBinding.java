package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.n_2;
import androidx.databinding.w_2;
import androidx.datastore.preferences.protobuf.l1_2;

import app.survey.SectionHeaderLogoItem;
import app.survey.TextItemViewModel;

import com.fenlevio.core.utils.BindingUtils;

/**
 * Binds one of two layouts: 0 sets an image's background and tint from a SectionHeaderLogoItem,
 * and 1 shows the text of a TextItemViewModel. viewData and dataHolder swap roles between the
 * layouts, so casts must follow layoutVariant.
 */
public final class ImageTextBinding extends w_2 {
    public final int layoutVariant;
    public long dirtyFlags;
    public Object viewData;
    public Object dataHolder;

    public ImageTextBinding(View view, ImageView viewData) {
        // Layout 0 takes the image view directly and passes 3 to super, one per slot 0 to 2
        // handled in k. No dirty bit is set here, so nothing is bound until p or k marks one.
        super(null, view, 3);
        this.layoutVariant = 0;
        this.viewData = viewData;
    }

    public ImageTextBinding(View view) {
        // Layout 1 passes 2 to super, for slots 0 and 1. Bit 4 is its full-rebind bit and lies
        // inside the mask 7 tested in f.
        super(null, view, 2);
        this.layoutVariant = 1;
        Object[] topBindings = w_2.j(view, 2, null);

        this.dirtyFlags = -1L;
        ((LinearLayout)topBindings[0]).setTag((Object)null);
        this.dataHolder = (TextView)topBindings[1];
        ((TextView)this.dataHolder).setTag((Object)null);
        this.o(view);
        synchronized(this) {
            this.dirtyFlags = 4L;
        }
        this.l();
    }

    @Override
    public final boolean h() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean k(int localFieldId, int fieldId, Object obj) {
        boolean changed = false;
        n_2 observable;
        switch (this.layoutVariant) {
            case 0:
                if (localFieldId != 0) {
                    if (localFieldId != 1) {
                        if (localFieldId == 2) {
                            observable = (n_2) obj;
                            if (fieldId == 0) {
                                synchronized (this) {
                                    this.dirtyFlags |= 4L;
                                }
                                changed = true;
                            }
                        }
                    } else {
                        final SectionHeaderLogoItem shli = (SectionHeaderLogoItem) obj;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 2L;
                            }
                            changed = true;
                        }
                    }
                } else {
                    observable = (n_2) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        changed = true;
                    }
                }
                break;
            default:
                if (localFieldId != 0) {
                    if (localFieldId == 1) {
                        final TextItemViewModel model = (TextItemViewModel) obj;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 2L;
                            }
                            changed = true;
                        }
                    }
                } else {
                    observable = (n_2) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 1L;
                        }
                        changed = true;
                    }
                }
        }

        return changed;
    }

    @Override
    public final boolean p(Object value) {
        switch (this.layoutVariant) {
            case 0:
                final SectionHeaderLogoItem shli = (SectionHeaderLogoItem) value;
                this.q(1, shli);
                // dataHolder holds the item in layout 0; in layout 1 it holds the TextView.
                this.dataHolder = shli;
                synchronized(this) {
                    this.dirtyFlags |= 2L;
                }

                this.e();
                this.l();
                return true;
            default:
                final TextItemViewModel model = (TextItemViewModel) value;
                this.q(1, model);
                // viewData holds the model in layout 1; in layout 0 it holds the ImageView.
                this.viewData = model;
                synchronized(this) {
                    this.dirtyFlags |= 2L;
                }

                this.e();
                this.l();
                return true;
        }
    }

    @Override
    public final void f() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        switch (this.layoutVariant) {
            case 0: {
                SectionHeaderLogoItem model2 = (SectionHeaderLogoItem)this.dataHolder;
                int backgroundResource = 0;
                int tintColor;
                // Bits are 1 lastIndex, 2 item and 4 index, with 8 also in both masks. 11 = 8 + 2
                // + 1 and 14 = 8 + 4 + 2, so setting a new item re-reads both values.
                if ((15L & dirtyFlags) != 0L) {
                    if ((dirtyFlags & 11L) != 0L) {
                        n_2 lastIndexField = null;
                        if (model2 != null) {
                            lastIndexField = model2.lastIndex;
                        }

                        this.q(0, lastIndexField);
                        // The lastIndex value is used as the tint color, and index as the
                        // background resource.
                        tintColor = w_2.m(lastIndexField != null ? (Integer)lastIndexField.b : null);
                    } else {
                        tintColor = 0;
                    }

                    if ((dirtyFlags & 14L) != 0L) {
                        n_2 indexField = null;
                        if (model2 != null) {
                            indexField = model2.index;
                        }

                        this.q(2, indexField);
                        backgroundResource = w_2.m(indexField != null ? (Integer)indexField.b : null);
                    }
                } else {
                    tintColor = 0;
                }

                if ((14L & dirtyFlags) != 0L) {
                    BindingUtils.setImageBackgroundResource((ImageView)this.viewData, backgroundResource);
                }

                if ((dirtyFlags & 11L) != 0L) {
                    BindingUtils.setImageTintColor((ImageView)this.viewData, tintColor);
                }

                return;
            }
            default: {
                TextItemViewModel model = (TextItemViewModel)this.viewData;
                // Bits are 1 text, 2 model and 4 full rebind, and 7 covers all of them. Any
                // pending bit rebinds the text, with null when no model or holder is set.
                long textDirty = dirtyFlags & 7L;
                String chocsFavouriteText = null;
                if (textDirty != 0L) {
                    n_2 textField = null;
                    if (model != null) {
                        textField = model.text;
                    }

                    this.q(0, textField);
                    if (textField != null) {
                        chocsFavouriteText = (String)textField.b;
                    }
                }

                if (textDirty != 0L) {
                    l1_2.n((TextView)this.dataHolder, chocsFavouriteText);
                }

                return;
            }
        }
    }
}
