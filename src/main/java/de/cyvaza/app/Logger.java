/*
 * Logging contract with four levels, each in two forms, one with an exception and one without;
 * every call takes a source tag, a message and a parameter array, which Application passes as
 * null.
 */
package de.cyvaza.app;

public interface Logger {

    void error(String tag, String msg, Exception ex, String[] params);


    void warn(String tag, String msg, Exception ex, String[] params);


    void info(String tag, String msg, Exception ex, String[] params);


    void debug(String tag, String msg, Exception ex, String[] params);


    void error(String tag, String msg, String[] params);


    void warn(String tag, String msg, String[] params);


    void info(String tag, String msg, String[] params);


    void debug(String tag, String msg, String[] params);
}
