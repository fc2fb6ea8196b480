/* Stand-in for the UI engine's message reply callback: u takes the reply. */
package m4;

public interface c_2 {
	void u(Object reply);
}
