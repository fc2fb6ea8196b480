/*
 * Implementations receive a Caller through dispatch and return nothing.
 */
package app.media;

public interface Callback {
    void dispatch(Caller caller);
}
