/*
 * A plain mutable record holding one refuel's id, mileage, timestamp, litres and total price.
 */
package de.daldazo.servicenative.logbook.model;

public class LogbookRefuel {
	public long id;
	public int mileage;
	public long timestamp;
	public double liter;
	public double totalPrice;
}
