/* Stand-in for the media library's cue group, handed to a player listener: a plain value that the program's code only passes on. */
package Y;

public class c_2 {
}
