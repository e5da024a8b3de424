/*
 * Abstract base for bindings that show a SplashViewModel beside a logo image view, which a
 * subclass passes in after mapping its layout, with three reserved observer slots.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.survey.SplashViewModel;

public abstract class ImageItemBinding extends ViewDataBinding {
    public final ImageView imageView;
    public SplashViewModel item;

    public ImageItemBinding(View root, ImageView imageView) {
        super(null, root, 3);
        this.imageView = imageView;
    }

    public abstract void setItem(SplashViewModel item);
}
