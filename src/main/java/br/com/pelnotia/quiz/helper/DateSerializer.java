/*
 * A Gson adapter for Date in both directions. serialize always emits the millisecond pattern.
 * deserialize accepts a JSON number, a null or empty value, or either string pattern, trying the
 * longer one first. Every formatter comes from format, which fixes it to UTC, the US locale and
 * strict parsing.
 */
package br.com.pelnotia.quiz.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes dates as ISO-8601 UTC strings with milliseconds, e.g. "2018-03-01T12:00:00.000Z", and
 * reads that form back, the same without milliseconds, or a number of epoch milliseconds.
 */
public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * 'Z' is a quoted literal, so only a trailing Z is accepted, not a numeric offset such as
     * +03:00.
     */
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static final String FORMAT_WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        if (date == null) {
            return JsonNull.INSTANCE;
        }

        return new JsonPrimitive(format(FORMAT).format(date));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("Not a date: " + json);
        }

        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // Numbers are epoch milliseconds, so 0 gives the start of 1970 UTC.
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }

        String value = primitive.getAsString();
        // An empty string reads as no date rather than as an error.
        if (value.isEmpty()) {
            return null;
        }

        try {
            return format(FORMAT).parse(value);
        } catch (ParseException e) {
            try {
                // "2018-03-01T12:00:00Z" fails the first pattern because it lacks .SSS, then
                // parses here. If both patterns fail, the thrown error keeps the first failure as
                // its cause.
                return format(FORMAT_WITHOUT_MILLIS).parse(value);
            } catch (ParseException e2) {
                throw new JsonParseException("Not a date: " + value, e);
            }
        }
    }

    /**
     * A new formatter per call, since SimpleDateFormat is not thread-safe and the services parse
     * on worker threads.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        return format;
    }
}
