/*
 * Turns a JSON string into a Date with Gson's ISO-8601 parser, starting at position 0. A parse
 * failure is rethrown as JsonParseException, so Gson reports it like any other malformed field.
 */
package de.daldazo.servicenative.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Gson adapter that reads an ISO-8601 string such as "2016-03-01T12:30:00Z" or
 * "2016-03-01T12:30:00.000+01:00" as a java.util.Date.
 */
public class GsonIso8601DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A JSON number is read as its text. A JSON object or array makes getAsString throw
            // UnsupportedOperationException, not JsonParseException.
            return ISO8601Utils.parse(json.getAsString(), new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
