/* Stand-in for the media library's video size, handed to a player listener: a plain value that the program's code only passes on. */
package W;

public class A0_2 {
}
