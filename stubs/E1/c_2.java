/* Stand-in for the SQLite helper's factory: b builds a helper from a configuration. */
package E1;

public interface c_2 {
	d_2 b(b_2 configuration);
}
