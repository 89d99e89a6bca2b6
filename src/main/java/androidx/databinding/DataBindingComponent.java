package androidx.databinding;

/**
 * The app's binding component type, which the binding classes take: the app's binding adapters
 * (fi.elrinix.bindingutil.Converters) are static, so it asks for no adapter instances.
 */
public interface DataBindingComponent {
}
