package android.databinding;

/**
 * The app's binding component. Its binding adapters are static (k.ext.AdapterKt), so the component
 * holds none.
 */
public interface DataBindingComponent {
}
