/*
 * Content block made of headline, copy, image URL, caption and video id strings.
 */
package de.daldazo.servicenative.dieselcare.model;

public class Content {

    public String headline;
    public String copy;
    public String imageUrl;
    public String caption;
    public String videoId;
}
