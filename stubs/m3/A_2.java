/* Stand-in for the futures library's constants: n is a future already done with null. */
package m3;

import com.google.common.util.concurrent.Futures;

public final class A_2 {
	private A_2() {}

	public static final Object n = Futures.immediateVoidFuture();
}
