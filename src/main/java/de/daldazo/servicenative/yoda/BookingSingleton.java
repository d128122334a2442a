/*
 * Holds one process-wide Booking shared by every caller of getInstance. clear replaces it with a
 * new Booking, so references obtained earlier from getBooking keep pointing at the old object.
 */
package de.daldazo.servicenative.yoda;

import de.daldazo.servicenative.yoda.model.Booking;

public class BookingSingleton {

    private static BookingSingleton ourInstance = new BookingSingleton();

    public static BookingSingleton getInstance() {
        return ourInstance;
    }

    Booking booking = new Booking();

    private BookingSingleton() {

    }

    public Booking getBooking() {
        return booking;
    }

    public void clear() {
        booking = new Booking();
    }
}
