/* Stand-in for the collections library's array-backed immutable list: p is its size. */
package i3;

public final class f0_2 extends K_2 {
	private final Object[] items;
	public final int p;

	f0_2(Object[] items) {
		this.items = items;
		this.p = items.length;
	}

	@Override
	public Object get(int index) {
		return items[index];
	}

	@Override
	public int size() {
		return p;
	}
}
