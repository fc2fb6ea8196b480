/* Stand-in for the futures library's direct executor, handed on to Guava's. */
package m3;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public enum v implements Executor {
	INSTANCE;

	@Override
	public void execute(Runnable command) {
		MoreExecutors.directExecutor().execute(command);
	}
}
