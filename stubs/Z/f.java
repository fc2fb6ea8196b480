/* Stand-in for the media library's consumer callback. */
package Z;

public interface f {
	void accept(Object item);
}
