// Small replacement for simpleprovider's Column annotation: marks a String constant of a table
// class as a column of that name and type, present from schema version `since`.
package de.triplet.simpleprovider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    FieldType value();

    boolean primaryKey() default false;

    int since() default 1;

    enum FieldType {
        INTEGER, TEXT
    }
}
