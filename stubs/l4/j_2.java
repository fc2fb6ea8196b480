/* Stand-in for the UI engine's method call result: b replies a value, a replies not implemented. */
package l4;

public interface j_2 {
	void b(Object value);

	void a();
}
