package com.gallaren.ui.widgets.MusicScore;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a score: its units in playing order.
 */
public class StaffPage {

    private final List<StaffUnit> units;

    public StaffPage(List<StaffUnit> units) {
        this.units = units != null ? units : new ArrayList<StaffUnit>();
    }

    public List<StaffUnit> getUnits() {
        return units;
    }
}
