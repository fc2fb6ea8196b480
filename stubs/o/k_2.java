/* Stand-in for the futures library's completer-backed future, on Guava's: b completes it, c fails it. */
package o;

import com.google.common.util.concurrent.AbstractFuture;

public final class k_2 extends AbstractFuture<Object> {
	public boolean b(Object value) {
		return set(value);
	}

	public boolean c(Throwable error) {
		return setException(error);
	}
}
