package com.gallaren.common.widgets.LrcWidget;

/**
 * A view the user can drag through lyrics with; it reports the drag to its listener.
 */
public interface LrcSeekSource {

    /**
     * The seek listener under the name other callers use.
     */
    interface LrcSeekListener extends LrcCallbacks.LrcSeekListener {
    }

    void setListener(LrcCallbacks.LrcSeekListener listener);
}
