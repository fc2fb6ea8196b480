/* Stand-in for the media library's controller callback task: d runs it on a receiver. */
package m1;

public interface c0_2 {
	void d(q_2 receiver, int index);
}
