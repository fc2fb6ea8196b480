/* Stand-in for the media library's session: t its player, i whether it is released, k adds items. */
package m1;

import i3.K_2;

public abstract class A_2 {
	public h0_2 t;

	public abstract boolean i();

	public abstract Object k(r_2 controller, K_2 items);
}
