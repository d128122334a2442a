package de.daldazo.servicenative.yoda.model;

import java.util.Date;

/**
 * Availability for a day
 */
public class Day {

    public Date date;
    /**
     * Free slot counts for each half of the day; Month adds them up.
     */
    public int morningSlots;
    public int afternoonSlots;

}
