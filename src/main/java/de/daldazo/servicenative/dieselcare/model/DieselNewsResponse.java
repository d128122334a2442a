package de.daldazo.servicenative.dieselcare.model;

/**
 * Response wrapper holding the news as a DieselNewsList.
 */
public class DieselNewsResponse {

    public DieselNewsList news;
}
