/* Stand-in for the media library's session command: c runs it for a controller's request. */
package m1;

public interface z_2 {
	Object c(A_2 session, r_2 controller, int sequence);
}
