/* Stand-in for the media library's session stub: G0 sends a result to the controller that asked. */
package m1;

public final class d0_2 {
	private d0_2() {}

	public static void G0(r_2 controller, int sequence, n0_2 result) {
		controller.a(sequence, result);
	}
}
