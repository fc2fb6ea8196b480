/* Stand-in for the media library's decoder output buffer. */
package e0;

public interface i_2 {
}
