/* Stand-in for the futures library's immediate future: t is one already done with null. */
package m3;

import com.google.common.util.concurrent.AbstractFuture;

public final class y_2 extends AbstractFuture<Object> {
	public static final y_2 t = new y_2();

	public y_2() {
		set(null);
	}
}
