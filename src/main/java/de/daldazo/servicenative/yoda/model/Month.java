/*
 * A month of dealer availability: a list of Days plus a note for morning and one for afternoon.
 * countSlots adds up morning and afternoon slots over days dated today or later. firstSlot returns
 * the first such day in list order that has at least one slot, or null. Example: yesterday (2,1),
 * today (0,0), tomorrow (1,0) gives 1 slot and tomorrow.
 */
package de.daldazo.servicenative.yoda.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * Dealers availability for a month
 */
public class Month {

    public String morningNote;

    public String afternoonNote;

    public ArrayList<Day> days;

    public int countSlots() {
        int slots = 0;
        for (Day day : days) {
            // CalendarDay compares by date only, so a day stamped earlier today still counts.
            if (!CalendarDay.from(day.date).isBefore(CalendarDay.today())) {
                slots += day.morningSlots + day.afternoonSlots;
            }
        }
        return slots;
    }

    public CalendarDay firstSlot() {
        for (int i = 0; i < days.size(); i++) {
            Day day = days.get(i);
            CalendarDay calendarDay = CalendarDay.from(days.get(i).date);
            if (!calendarDay.isBefore(CalendarDay.today()) && day.morningSlots + day.afternoonSlots > 0) {
                return calendarDay;
            }
        }
        return null;
    }

}
