// Small replacement for simpleprovider's Table annotation: marks a provider's member class as a
// table of that name, present from schema version `since`.
package de.triplet.simpleprovider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String value();

    int since() default 1;
}
