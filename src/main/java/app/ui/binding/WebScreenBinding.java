/*
 * Binds a web screen to an AccountViewModel. setViewModel registers the model in slot 0 and marks
 * bit 1, and onFieldChange turns changes to the model, its URL field and its loading field into
 * bits 1, 2 and 4. executeBindings reads only the fields whose bits are set, then loads the URL
 * into the WebView and sets the progress bar's visibility. Bit 8 is set only by invalidateAll, and
 * it forces both reads.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.survey.AccountViewModel;

import com.fenlevio.core.utils.BindingUtils;

public final class WebScreenBinding extends StepBuiltBinding {
    public long dirtyFlags;

    public final ProgressBar progressBar;

    public final WebView webView;

    public AccountViewModel viewModel;

    public WebScreenBinding(View root, ProgressBar progressBar, WebView webView) {
        // Three observable slots: 0 for the model, 1 for the URL field and 2 for the loading
        // field.
        super(null, root, 3);
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public void setViewModel(AccountViewModel value) {
        // Re-points slot 0 at the new model. Bit 1 is in both read masks, so the URL and the
        // loading state are both re-read.
        this.updateRegistration(0, value);
        this.viewModel = value;
        synchronized(this) {
            this.dirtyFlags |= 1;
        }

        this.notifyChange();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, the whole-object change id, marks a bit and returns true. Case 2 with
        // any other id falls out of the switch to the final false.
        switch(localFieldId) {
            case 0: {
                AccountViewModel model = ((AccountViewModel) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 1;
                        return true;
                    }
                }
                return false;
            }
            case 1: {
                ObservableField urlState = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 2;
                        return true;
                    }
                }
                return false;
            }
            case 2: {
                ObservableField loading = ((ObservableField) object);
                if(fieldId == 0) {
                    synchronized(this) {
                        this.dirtyFlags |= 4;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        // Bits are read and cleared together under the lock, so a change during the pass schedules
        // another one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        AccountViewModel model = this.viewModel;
        String urlModelText = null;
        boolean isLoadingModelGet = false;
        // 15 covers all four bits. The URL is read under 11 = 8 + 2 + 1 and the loading flag under
        // 13 = 8 + 4 + 1.
        if((dirtyFlags & 15L) != 0L) {
            if((dirtyFlags & 11L) != 0L) {
                ObservableField urlModel;
                if(model != null) {
                    urlModel = model.getUrlState();
                }
                else {
                    urlModel = null;
                }

                this.updateRegistration(1, urlModel);
                if(urlModel != null) {
                    urlModelText = ((String)urlModel.get());
                }
            }

            if((dirtyFlags & 13L) != 0L) {
                ObservableField isLoadingModel = null;
                if(model != null) {
                    isLoadingModel = model.getLoading();
                }

                this.updateRegistration(2, isLoadingModel);
                Boolean isLoadingModelValue = null;
                if(isLoadingModel != null) {
                    isLoadingModelValue = ((Boolean)isLoadingModel.get());
                }

                // safeUnbox turns a null Boolean into false.
                isLoadingModelGet = ViewDataBinding.safeUnbox(isLoadingModelValue);
            }
        }

        if((dirtyFlags & 13L) != 0L) {
            this.progressBar.setVisibility(BindingUtils.convertBoolToVisibility(isLoadingModelGet));
        }

        if((dirtyFlags & 11L) != 0L) {
            // loadUrl receives null when there is no model or no URL value.
            BindingUtils.loadUrl(this.webView, urlModelText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // variableId is ignored; the value must be an AccountViewModel or null, or the cast throws
        // ClassCastException.
        this.setViewModel(((AccountViewModel)value));
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 8, which lies in both read masks, so the next pass
            // re-reads the URL and the loading state.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }
}
