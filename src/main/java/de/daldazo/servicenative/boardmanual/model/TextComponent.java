package de.daldazo.servicenative.boardmanual.model;

/**
 * Plain text piece of a module title. Its text is what Module.getTitleString joins.
 */
public class TextComponent implements TitleComponent {
    String text;

    public TextComponent(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
