/*
 * Orders meeting items for sorting, using only getStatus and getStartTime from each MeetItem.
 */
package com.zennotec.model;

import com.zennotec.model.meet.MeetItem;

import java.util.Comparator;

public class MeetSort implements Comparator<MeetItem> {
    // Higher status first; equal status ordered by ascending start time.
    @Override
    public int compare(MeetItem first, MeetItem second) {
        if (first.getStatus() == second.getStatus()) {
            // Start times are compared as epoch milliseconds through explicit branches, because
            // subtracting two longs cannot safely be returned as an int. When two items share a
            // status, a null start time on either one throws NullPointerException.
            if (first.getStartTime().getTime() > second.getStartTime().getTime()) {
                return 1;
            }
            if (first.getStartTime().getTime() < second.getStartTime().getTime()) {
                return -1;
            }
            return 0;
        }
        // Example: a first status of 3 and a second of 1 give 1 - 3 = -2, a negative result, so
        // the status-3 item sorts first.
        return second.getStatus() - first.getStatus();
    }
}
