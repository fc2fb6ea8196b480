/* Stand-in for the SQLite helper's callback, which the helper calls as the database opens. */
package A;

public class c_2 {
}
