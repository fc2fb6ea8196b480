/* Stand-in for the media library's player state update: m.M_2 is what a listener is handed. */
package g0;

public final class B_2 {
	public static final class m_2 {
		public final Object M_2;

		public m_2(Object M_2) {
			this.M_2 = M_2;
		}
	}

	public final m_2 m;

	public B_2(m_2 m) {
		this.m = m;
	}
}
