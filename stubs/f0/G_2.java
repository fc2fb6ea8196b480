/* Stand-in for the media library's presentation effect: a the output width, b the height (-1 keeps the aspect ratio). */
package f0;

public final class G_2 {
	public final int a;
	public final int b;

	public G_2(int a, int b) {
		this.a = a;
		this.b = b;
	}
}
