/* Stand-in for the SQLite helper's interface. */
package E1;

public interface d_2 {
}
