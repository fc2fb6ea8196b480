/* Stand-in for the media library's available commands, handed to a player listener: a plain value that the program's code only passes on. */
package W;

public class c_2 {
}
