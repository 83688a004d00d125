/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding build generates:
 * the holder of binding adapters, handed to every binding. The app's layouts use no binding
 * adapters, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
