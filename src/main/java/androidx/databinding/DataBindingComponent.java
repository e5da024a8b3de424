package androidx.databinding;

/** The app's binding component, as the data-binding compiler generates it: the app's adapters are all static, so it has no members. */
public interface DataBindingComponent {
}
