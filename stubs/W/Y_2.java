/* Stand-in for the media library's session command result, handed to a session callback: a plain value that the program's code only passes on. */
package W;

public class Y_2 {
}
