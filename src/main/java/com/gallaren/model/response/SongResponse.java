/*
 * Wraps one Works object under the name song, with a getter only.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Works;

public class SongResponse {
    Works song;

    public Works getSong() {
        return song;
    }
}
