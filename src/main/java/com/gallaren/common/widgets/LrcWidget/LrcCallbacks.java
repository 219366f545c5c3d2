package com.gallaren.common.widgets.LrcWidget;

/**
 * Callbacks of a lyric view.
 */
public interface LrcCallbacks {

    /**
     * Hears the user drag the lyrics to a line (seeking) and let go of it (seek finished), with the
     * line's position and the line. Callers know these two events under several names; each name
     * passes the event on to the next one, so a listener implements whichever pair it uses:
     * onLrcSeeking / onSeek / onLrcLineSelected / onSeeking for the drag, and onLrcSeekFinished /
     * onStop / onLrcLineClicked / onSeekFinished for the release.
     */
    interface LrcSeekListener {
        default void onLrcSeeking(int position, LrcLine line) {
            onSeek(position, line);
        }

        default void onSeek(int position, LrcLine line) {
            onLrcLineSelected(position, line);
        }

        default void onLrcLineSelected(int position, LrcLine line) {
            onSeeking(position, line);
        }

        default void onSeeking(int position, LrcLine line) {
        }

        default void onLrcSeekFinished(int position, LrcLine line) {
            onStop(position, line);
        }

        default void onStop(int position, LrcLine line) {
            onLrcLineClicked(position, line);
        }

        default void onLrcLineClicked(int position, LrcLine line) {
            onSeekFinished(position, line);
        }

        default void onSeekFinished(int position, LrcLine line) {
        }
    }
}
