/*
 * Receives the reply to a monitoring statistics upload and writes it to the debug log: the
 * server's text on success, the Volley error on failure. Neither path retries or changes any
 * state.
 */
package com.gallaren.logic.Monitoring;

import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.utils.LogUtil;

/**
 * The answer to sent statistics; it is only logged.
 */
public class StatisticsPostListener implements HttpResponseCallback {

    private final MonitoringStatistics statistics;

    public StatisticsPostListener(MonitoringStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void requestSuccess(String jsonData) {
        LogUtil.d("monitoring statistics sent: " + jsonData);
    }

    @Override
    public void requestError(VolleyError error) {
        LogUtil.d("monitoring statistics not sent: " + error);
    }
}
