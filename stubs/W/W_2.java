/* Stand-in for the media library's audio attributes, handed to a player: a plain value that the program's code only passes on. */
package W;

public class W_2 {
}
