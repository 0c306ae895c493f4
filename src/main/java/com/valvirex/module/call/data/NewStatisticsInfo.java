/*
 * Open maps keep the statistics schema loose; readers cast each value to the type they expect.
 */
package com.valvirex.module.call.data;

import java.util.List;
import java.util.Map;

/**
 * The call's statistics: network figures, and per media direction ("videoRxInfo", "videoTxInfo")
 * the list of streams.
 */
public class NewStatisticsInfo {
    public Map<String, Object> networkInfo;
    public Map<String, List<Map<String, Object>>> people;
}
