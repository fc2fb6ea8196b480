/* Stand-in for the media library's timed metadata, handed to a player listener: a plain value that the program's code only passes on. */
package W;

public class Q_2 {
}
