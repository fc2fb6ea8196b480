/* Stand-in for the media library's remote controller: i takes a command result. */
package m1;

import android.os.RemoteException;

public interface q_2 {
	void i(int index, W.Y_2 result) throws RemoteException;
}
