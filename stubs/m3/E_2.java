/* Stand-in for the futures library's listenable future, on Guava's: a adds a listener. */
package m3;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public interface E_2 extends ListenableFuture<Object> {
	default void a(Runnable listener, Executor executor) {
		addListener(listener, executor);
	}
}
