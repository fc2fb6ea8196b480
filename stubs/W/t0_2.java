/* Stand-in for the media library's track list, handed to a player listener: a plain value that the program's code only passes on. */
package W;

public class t0_2 {
}
