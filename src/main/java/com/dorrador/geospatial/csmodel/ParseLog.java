/*
 * A single log entry made up of a level, a message key, positional arguments and a millisecond
 * timestamp. The static factories stamp the current time and normalise arguments, and getMessage
 * renders date, level, key and arguments as one line. Entries sort by timestamp.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParseLog implements Serializable, Comparable<ParseLog> {
    public enum LEVEL {

        INFO, WARNING, ERROR
    }

    private static final long serialVersionUID = 1L;

    /**
     * Arguments become JSON-friendly: null stays null, Number and Boolean stay as they are, and
     * anything else is replaced by its toString. For example, create(INFO, "k", 5, true, 'x')
     * stores [5, true, "x"], because Character is neither a Number nor a Boolean. Passing a null
     * array adds no arguments.
     */
    private static ParseLog create(LEVEL level, String messageKey, Object... args) {
        ParseLog log = new ParseLog();
        log.setTimestamp(System.currentTimeMillis());
        log.setLevel(level);
        log.setMessageKey(messageKey);

        if (args != null) {
            List<Object> arguments = log.getArguments();
            for (Object arg : args) {
                if (arg == null) {
                    arguments.add(null);
                } else if (!(arg instanceof Number || arg instanceof Boolean)) {
                    arguments.add(arg.toString());
                } else {
                    arguments.add(arg);
                }
            }
        }
        return log;
    }

    public static ParseLog createError(String messageKey, Object... args) {
        ParseLog log = create(LEVEL.ERROR, messageKey, args);
        return log;
    }

    public static ParseLog createInfo(String messageKey, Object... args) {
        ParseLog log = create(LEVEL.INFO, messageKey, args);
        return log;
    }

    public static ParseLog createWarning(String messageKey, Object... args) {
        ParseLog log = create(LEVEL.WARNING, messageKey, args);
        return log;
    }

    private List<Object> arguments = new ArrayList<>();
    /**
     * Defaults to INFO for entries built with the no-arg constructor rather than a factory.
     */
    private LEVEL level = LEVEL.INFO;
    private String messageKey;
    private long timestamp;

    /**
     * Adds the argument as is, without the string conversion the factories apply.
     */
    public void addArgument(Object arg) {
        arguments.add(arg);
    }

    /**
     * Compares only timestamps. Two entries made in the same millisecond compare as 0, whatever
     * their level or key.
     */
    @Override
    public int compareTo(ParseLog t) {
        return Long.valueOf(timestamp).compareTo(t.timestamp);
    }

    public List<Object> getArguments() {
        return arguments;
    }

    /**
     * Formats the timestamp as year-month-day, 24-hour time and milliseconds after a comma. A new
     * SimpleDateFormat is built on each call and uses the JVM's default time zone.
     */
    public String getDate() {

        Date date = new Date(timestamp);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
        return formatter.format(date);
    }

    public LEVEL getLevel() {
        return level;
    }

    @JsonIgnore
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDate());
        sb.append(' ');
        sb.append(level.toString());
        sb.append(' ');
        sb.append(messageKey);
        sb.append(" [");
        boolean first = true;
        for (Object arg : arguments) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            boolean isString = String.class.isInstance(arg);
            if (isString) {
                sb.append('"');
            }
            sb.append(arg);
            if (isString) {
                sb.append('"');
            }
        }
        sb.append(']');
        return sb.toString();
    }

    public String getMessageKey() {
        return messageKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this entry. A null
     * argument throws NullPointerException from the ArrayList constructor.
     */
    public void setArguments(List<Object> args) {
        this.arguments = new ArrayList<>(args);
    }

    public void setLevel(LEVEL level) {
        this.level = level;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
