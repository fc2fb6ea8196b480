/* Stand-in for the media library's buffer owner: j takes back a released buffer. */
package e0;

public interface h_2 {
	void j(i_2 buffer);
}
