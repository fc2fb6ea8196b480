/* Stand-in for the collections library's immutable list: p copies an array, k_3 iterates. */
package i3;

import java.util.AbstractList;
import java.util.Iterator;

public abstract class K_2 extends AbstractList<Object> {
	public static f0_2 p(Object[] items) {
		return new f0_2(items.clone());
	}

	public Iterator<Object> k_3() {
		return iterator();
	}
}
