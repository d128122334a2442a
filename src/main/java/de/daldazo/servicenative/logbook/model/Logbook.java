/*
 * A plain mutable record for one logbook entry: type tells TYPE_TRIP from TYPE_MISSING, and the
 * other fields mirror the tracks columns plus num_refuels.
 */
package de.daldazo.servicenative.logbook.model;

public class Logbook {
	public int type;
	public static final int TYPE_TRIP = 0;
	public static final int TYPE_MISSING = 1;

	public long id;
	public int julianDay;
	public long startTime;
	public double startLat;
	public double startLng;
	public String startName;
	public int startKm;
	public double goalLat;
	public double goalLng;
	public String goalName;
	public int drivenKm;
	public int privateUsage;
	public String purpose;
	public int numRefuels;
	public long goalTime;
}
