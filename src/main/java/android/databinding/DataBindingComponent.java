package android.databinding;

/**
 * The binding component that the data binding build step generates for this app. The app's
 * layouts use no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
