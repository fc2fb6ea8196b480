/* Stand-in for the media library's controller info: a receives a session result. */
package m1;

public interface r_2 {
	void a(int sequence, n0_2 result);
}
