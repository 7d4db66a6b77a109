// The app's data binding component, written for this project in the shape the data binding compiler generates.
package android.databinding;

/**
 * Declares no methods; getDataBinder hands an instance on to every bind call.
 */
public interface DataBindingComponent {
}
