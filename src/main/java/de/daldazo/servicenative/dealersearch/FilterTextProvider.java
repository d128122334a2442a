/*
 * Supplies the current search text that dealer rows highlight.
 */
package de.daldazo.servicenative.dealersearch;

public interface FilterTextProvider {
	CharSequence getFilterText();
}
