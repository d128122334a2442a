/*
 * Holds one vehicle's affection record as public fields; repaired is a boxed Boolean, so it can be
 * null.
 */
package de.daldazo.servicenative.dieselcare.jar.model;

import java.util.ArrayList;

public class Affection {

    public String vin;
    public boolean affected;
    public Boolean repaired;
    public boolean active;
    public String next_app;
    public AffectionContent affectionContent;
    public ArrayList<String> campaign_groups;
}
