/* Stand-in for the androidx data binding runtime: the (empty) component bindings are handed. */
package androidx.databinding;

public interface DataBindingComponent {
}
