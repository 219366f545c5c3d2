/*
 * Wraps one Works object under the name work, with a getter only.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Works;

public class WorkResponse {
    Works work;

    public Works getWork() {
        return work;
    }
}
