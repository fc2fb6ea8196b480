/* Stand-in for the futures library's callback listener: hands a done future's outcome to a callback. */
package m3;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class x_2 implements Runnable {
	private final Future<Object> future;
	private final FutureCallback<Object> callback;

	@SuppressWarnings("unchecked")
	public x_2(int kind, Future<?> future, FutureCallback<?> callback) {
		this.future = (Future<Object>) future;
		this.callback = (FutureCallback<Object>) callback;
	}

	@Override
	public void run() {
		Object value;
		// Unlike Guava's callback listener, an Error from getDone propagates here instead of
		// reaching onFailure.
		try {
			value = Futures.getDone(future);
		} catch (ExecutionException e) {
			callback.onFailure(e.getCause());
			return;
		} catch (RuntimeException e) {
			callback.onFailure(e);
			return;
		}
		callback.onSuccess(value);
	}
}
