/* Stand-in for the media library's subtitle output buffer. */
package a1;

public class i_2 extends Z0.j_2 implements e0.i_2 {
}
