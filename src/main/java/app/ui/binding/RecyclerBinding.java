/*
 * Abstract base binding for a screen with a main container, a RecyclerView and a footer layout,
 * all passed in by a subclass. It also holds the SurveyViewModel3 set through setItem and reserves
 * ten observer slots for the subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.survey.SurveyViewModel3;

public abstract class RecyclerBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final RelativeLayout footerLayout;
    public SurveyViewModel3 item;

    public RecyclerBinding(View root, LinearLayout container, RecyclerView recyclerView, RelativeLayout footerLayout) {
        super(null, root, 10);
        this.container = container;
        this.recyclerView = recyclerView;
        this.footerLayout = footerLayout;
    }

    public abstract void setItem(SurveyViewModel3 item);

    /** The layout's root_container (the footer layout) and main_container (the container), for the screen's insets. */
    public RelativeLayout getRootContainer() {
        return footerLayout;
    }

    /**
     * Returns the same LinearLayout that the constructor stored as container.
     */
    public LinearLayout getMainContainer() {
        return container;
    }
}
