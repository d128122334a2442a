/*
 * Declares an empty marker interface with no methods.
 */
package de.daldazo.servicenative.boardmanual.model;

public interface TitleComponent {
}
