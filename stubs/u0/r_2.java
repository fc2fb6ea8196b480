/* Stand-in for the media library's media source factory: a holds its settings. */
package u0;

import android.content.Context;

import C0.l_2;

public final class r_2 {
	public final q_2 a;

	public r_2(Context context, l_2 settings) {
		this.a = new q_2(settings);
	}
}
