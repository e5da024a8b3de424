/*
 * Drives one toggle row, made of an icon, a title and a switch, for one of two view models chosen
 * by the variant fixed at construction. Every overridden method switches on that variant and runs
 * nearly identical code in each branch. Both branches share one dirtyFlags layout: bit 1 for the
 * label field, 2 for the view model, 4 for the boolean state and 8 for the first bind.
 * executeBindings pushes the label and the boolean to the views. User input flows back through the
 * checked-change listener built in the constructor, and icon taps reach _internalCallbackOnClick,
 * which opens a web screen or emits an event on the parent view model.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.z0_2;

import adapters.CheckedChangeAdapter;

import app.survey.AudioListeningViewModel;
import app.survey.BaseViewModel;
import app.survey.HomeOnTheRoadViewModel;
import app.survey.ObservableViewModel;
import app.survey.OnTheRoadHandler;


import com.alvatix.isay.R;

import androidx.databinding.generated.callback.OnClickListener;

import collections.MapFactory;
import maps.SingleEntryMapFactory;

import pairs.KeyValuePair;

// Shared by two toggle rows: variant 0 binds an AudioListeningViewModel, any other variant a HomeOnTheRoadViewModel.
public final class SurveyToggleBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Inverse listener fed by switch changes: a z0_2 for variant 1 and a RequestFactory otherwise.
     * executeBindings casts it back to the same type, so its type must stay in step with the
     * variant.
     */
    public InverseBindingListener audioListeningViewModelIsActive;

    public long dirtyFlags;

    public OnClickListener clickCallback;

    public final ImageView iconImage;

    public final Switch toggleSwitch;

    /**
     * Only 0 or 1 after construction. Variant 1 takes the default branches
     * (HomeOnTheRoadViewModel) and variant 0 takes the case 0 branches (AudioListeningViewModel).
     */
    public int variant;

    /**
     * Declared as the shared base type. setVariable casts the value on the way in and
     * executeBindings casts it again, so a model of the wrong kind throws ClassCastException.
     */
    public ObservableViewModel viewModel;

    public TextView titleText;

    public SurveyToggleBinding(View root, int variant) {
        // Four view slots with no id map: 0 is the row's RelativeLayout, 1 the title, 2 the switch
        // and 3 the icon.
        this(root, ViewDataBinding.mapBindings(null, root, 4, null, null), variant);
    }

    private SurveyToggleBinding(View root, Object[] objects, int variant) {
        // Any variant other than 1 is stored as 0. For example, a variant of 2 binds as the
        // AudioListeningViewModel row.
        this(root, ((ImageView)objects[3]), ((Switch)objects[2]), variant == 1 ? 1 : 0);
        if (variant == 1) {
            // The inverse listener is created before the first bind, because the bit-8 setup in
            // executeBindings wraps it for the switch.
            this.audioListeningViewModelIsActive = new z0_2(this, 20);
        } else {
            this.audioListeningViewModelIsActive = new RequestFactory(this, 0);
        }
        // All bits are set while views are wired; the locked write below narrows them to 8, the
        // first-bind bit.
        this.dirtyFlags = -1L;
        this.iconImage.setTag(null);
        ((RelativeLayout)objects[0]).setTag(null);
        this.titleText = ((TextView)objects[1]);
        this.titleText.setTag(null);
        this.toggleSwitch.setTag(null);
        this.setRootTag(root);
        // Callback id 1 routes icon taps to _internalCallbackOnClick.
        this.clickCallback = new OnClickListener(this, 1);
        synchronized(this) {
            this.dirtyFlags = 8;
        }

        this.requestRebind();
    }

    public SurveyToggleBinding(View root, ImageView iconImage, Switch toggleSwitch, int variant) {
        // Three observable slots: 0 for the label, 1 for the view model and 2 for the boolean.
        super(null, root, 3);
        this.variant = variant;
        this.iconImage = iconImage;
        this.toggleSwitch = toggleSwitch;
    }

    /**
     * Both variants give slot 0 bit 1, slot 1 bit 2 and slot 2 bit 4. Only fieldId 0, the
     * whole-object change id, marks a bit and returns true; other ids and unknown slots return
     * false without marking anything.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (this.variant) {
            default: {
                boolean changed = true;

                switch (localFieldId) {
                    case 0: {
                        ObservableField label = (ObservableField) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 1;
                                return changed;
                            }
                        }

                        return false;
                    }

                    case 1: {
                        HomeOnTheRoadViewModel onTheRoadEnabledModel = (HomeOnTheRoadViewModel) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 2;
                                return changed;
                            }
                        }

                        return false;
                    }

                    case 2: {
                        ObservableBoolean onTheRoadEnabledModelBoolean = (ObservableBoolean) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 4;
                                return changed;
                            }
                        }

                        return false;
                    }
                }

                return false;
            }

            case 0: {
                boolean changed = true;

                switch (localFieldId) {
                    case 0: {
                        ObservableField audioListeningViewModelLabel = (ObservableField) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 1;
                                return changed;
                            }
                        }

                        return false;
                    }

                    case 1: {
                        AudioListeningViewModel audioListeningViewModel = (AudioListeningViewModel) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 2;
                                return changed;
                            }
                        }

                        return false;
                    }

                    case 2: {
                        ObservableBoolean audioListeningViewModelIsActiveBoolean = (ObservableBoolean) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.dirtyFlags |= 4;
                                return changed;
                            }
                        }

                        return false;
                    }
                }

                return false;
            }
        }
    }

    @Override
    public void executeBindings() {
        switch (this.variant) {
            default: {
                long dirtyFlags;
                // Read and clear happen under one lock, so a change raised while binding sets a
                // fresh bit for another pass.
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }

                String labelTextModelText = null;
                HomeOnTheRoadViewModel model = (HomeOnTheRoadViewModel) this.viewModel;
                boolean isOnTheRoadEnabledModelGet = false;
                // 15 covers bits 1, 2, 4 and 8. The label is read under 11 = 8 + 2 + 1 and the
                // switch state under 14 = 8 + 4 + 2, so swapping the model (bit 2) or running the
                // first pass (bit 8) re-reads both.
                if ((dirtyFlags & 15L) != 0L) {
                    if ((dirtyFlags & 11L) != 0L) {
                        ObservableField labelTextModel;
                        if (model != null) {
                            labelTextModel = model.getLabelText();
                        } else {
                            labelTextModel = null;
                        }

                        // Registering a null field still moves slot 0 off the previous model's
                        // label.
                        this.updateRegistration(0, labelTextModel);
                        if (labelTextModel != null) {
                            labelTextModelText = ((String) labelTextModel.get());
                        }
                    }

                    if ((dirtyFlags & 14L) != 0L) {
                        ObservableBoolean onTheRoadEnabledModel;
                        if (model != null) {
                            onTheRoadEnabledModel = model.getOnTheRoadEnabled();
                        } else {
                            onTheRoadEnabledModel = null;
                        }

                        this.updateRegistration(2, onTheRoadEnabledModel);
                        if (onTheRoadEnabledModel != null) {
                            // ObservableBoolean.get returns a primitive, so no unboxing is needed,
                            // and a missing field leaves the default false.
                            isOnTheRoadEnabledModelGet = onTheRoadEnabledModel.get();
                        }
                    }
                }

                // First-bind setup: the icon gets the click callback, and the switch gets the
                // inverse listener wrapped in CheckedChangeAdapter, or no listener when it is
                // null.
                if ((dirtyFlags & 8L) != 0L) {
                    this.iconImage.setOnClickListener(this.clickCallback);
                    CompoundButton toggle = this.toggleSwitch;
                    z0_2 checkedListener = (z0_2) this.audioListeningViewModelIsActive;
                    if (checkedListener == null) {
                        toggle.setOnCheckedChangeListener(null);
                    } else {
                        toggle.setOnCheckedChangeListener(new CheckedChangeAdapter(checkedListener));
                    }
                }

                if ((dirtyFlags & 11L) != 0L) {
                    TextViewBindingAdapter.setText(this.titleText, labelTextModelText);
                }

                if ((dirtyFlags & 14L) != 0L) {
                    CompoundButton toggle = this.toggleSwitch;
                    // The switch is written only when it differs from the model, which skips a
                    // redundant setChecked while the user's own change is flowing back.
                    if (toggle.isChecked() != isOnTheRoadEnabledModelGet) {
                        toggle.setChecked(isOnTheRoadEnabledModelGet);
                    }
                }

                return;
            }

            case 0: {
                long dirtyFlags;
                synchronized (this) {
                    dirtyFlags = this.dirtyFlags;
                    this.dirtyFlags = 0;
                }

                String audioListeningViewModelLabelText = null;
                // Same steps as the other branch, except that the label comes from getLabel and
                // the state from isActive.
                AudioListeningViewModel viewModel = (AudioListeningViewModel) this.viewModel;
                boolean concreteBindingInterfaceIsCheckedBoolean = false;
                if ((dirtyFlags & 15L) != 0L) {
                    if ((dirtyFlags & 11L) != 0L) {
                        ObservableField audioListeningViewModelLabel;
                        if (viewModel != null) {
                            audioListeningViewModelLabel = viewModel.getLabel();
                        } else {
                            audioListeningViewModelLabel = null;
                        }

                        this.updateRegistration(0, audioListeningViewModelLabel);
                        if (audioListeningViewModelLabel != null) {
                            audioListeningViewModelLabelText = ((String) audioListeningViewModelLabel.get());
                        }
                    }

                    if ((dirtyFlags & 14L) != 0L) {
                        ObservableBoolean concreteBindingInterface;
                        if (viewModel != null) {
                            concreteBindingInterface = viewModel.isActive();
                        } else {
                            concreteBindingInterface = null;
                        }

                        this.updateRegistration(2, concreteBindingInterface);
                        if (concreteBindingInterface != null) {
                            concreteBindingInterfaceIsCheckedBoolean = concreteBindingInterface.get();
                        }
                    }
                }

                if ((dirtyFlags & 8L) != 0L) {
                    this.iconImage.setOnClickListener(this.clickCallback);
                    CompoundButton toggle = this.toggleSwitch;
                    // Cast to RequestFactory, the type the constructor stores for variant 0.
                    RequestFactory checkedListener = (RequestFactory) this.audioListeningViewModelIsActive;
                    if (checkedListener == null) {
                        toggle.setOnCheckedChangeListener(null);
                    } else {
                        toggle.setOnCheckedChangeListener(new CheckedChangeAdapter(checkedListener));
                    }
                }

                if ((dirtyFlags & 11L) != 0L) {
                    TextViewBindingAdapter.setText(this.titleText, audioListeningViewModelLabelText);
                }

                if ((dirtyFlags & 14L) != 0L) {
                    CompoundButton toggle = this.toggleSwitch;
                    if (toggle.isChecked() != concreteBindingInterfaceIsCheckedBoolean) {
                        toggle.setChecked(concreteBindingInterfaceIsCheckedBoolean);
                    }
                }

                return;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (this.variant) {
            default: {
                // variableId is ignored. Slot 1 is re-pointed at the new model and bit 2 is set;
                // both read masks include bit 2, so the label and the switch state are re-read.
                HomeOnTheRoadViewModel model = (HomeOnTheRoadViewModel) value;
                this.updateRegistration(1, model);
                this.viewModel = model;
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                this.notifyChange();
                this.requestRebind();
                return true;
            }
            case 0: {
                AudioListeningViewModel model = ((AudioListeningViewModel) value);
                this.updateRegistration(1, model);
                this.viewModel = model;
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                this.notifyChange();
                this.requestRebind();
                return true;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets pending work to bit 8 alone. Both read masks include 8, so the next pass
            // re-reads everything and rewires the listeners.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Both variants answer the same way: any nonzero bit means a pass is pending.
        switch (this.variant) {
            default: {
                synchronized (this) {
                    if (this.dirtyFlags != 0L) {
                        return true;
                    }
                }

                return false;
            }
            case 0: {
                synchronized (this) {
                    if (this.dirtyFlags != 0L) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    @Override
    public void _internalCallbackOnClick(int position, View callbackArg_0) {
        BaseViewModel viewModel;
        switch (this.variant) {
            default: {
                HomeOnTheRoadViewModel model = (HomeOnTheRoadViewModel) this.viewModel;
                // A tap does nothing when no model is bound or the model has no parent.
                if (model != null) {
                    // getBoolean, called with true as its second argument, picks the action. It
                    // either opens the web-view route with a path of geo and a toolbar title from
                    // surveys_button_info, or emits an OnTheRoadHandler built with argument 0 on
                    // the parent's events.
                    if (model.getResourceModel().getBoolean(R.bool.should_open_web_when_on_the_road_info_button_is_clicked, true)) {
                        viewModel = model.getParent();
                        if (viewModel != null) {
                            viewModel.navigate("exampleapp://screen/web_view_screen",
                                    MapFactory.of(new KeyValuePair("path", "geo"), new KeyValuePair("toolbar_title",
                                            model.getResourceModel().getString(R.string.surveys_button_info))));
                        }
                    } else {
                        viewModel = model.getParent();
                        if (viewModel != null) {
                            OnTheRoadHandler handler = new OnTheRoadHandler(model, 0);
                            viewModel.events.onNext(handler);
                        }
                    }
                }
                return;
            }

            case 0: {
                AudioListeningViewModel model = (AudioListeningViewModel) this.viewModel;
                if (model != null) {
                    // The audio row opens the web-view route whenever a parent exists, passing a
                    // single url entry taken from sound_buddy_info_button_link.
                    viewModel = model.getParent();
                    if (viewModel != null) {
                        viewModel.navigate("exampleapp://screen/web_view_screen",
                                SingleEntryMapFactory.of(new KeyValuePair("url",
                                        model.getResourceModel().getString(R.string.sound_buddy_info_button_link))));
                    }
                }
                return;
            }
        }
    }
}
