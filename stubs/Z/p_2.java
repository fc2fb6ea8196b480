/* Stand-in for the media library's listener event: a calls one listener. */
package Z;

public interface p_2 {
	void a(Object listener);
}
