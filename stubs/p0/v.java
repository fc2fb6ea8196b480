/* Stand-in for the media library's codec scorer: g ranks one candidate codec. */
package p0;

public interface v {
	int g(Object candidate);
}
