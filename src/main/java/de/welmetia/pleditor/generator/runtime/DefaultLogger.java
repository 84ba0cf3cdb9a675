package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.Logger;

import java.io.PrintStream;

/**
 * Logger that writes all messages to a {@link PrintStream}.
 */
public class DefaultLogger implements Logger {

   private PrintStream out = null;

    /**
     * Creates a logger.
     *
     * @param out where the logging is written to. In general you can use {@link System#out} or {@link System#err}
     */
    public DefaultLogger(PrintStream out) {
        // The stream is not checked for null; logging fails on the first message if it is null.
        this.out = out;
    }

    /**
     * Sets the {@link PrintStream} to the provided stream.
     *
     * @param out where the logging is written to. In general you can use {@link System#out} or {@link System#err}
     */
    public void setOutput(PrintStream out) {
      this.out = out;
    }

    /**
     * The exception must not be null. The message, a fixed marker line and the stack trace all go
     * to the same stream, in that order.
     */
    public void error(String message, Throwable exception) {
        error(message);
        out.println("Exception related to the previus message");
        exception.printStackTrace(out);
    }

    /**
     * Writes out the message.
     *
     * @param message the error message.
     */
    public void error(String message) {
        // Every prefix pads to 11 characters before the colon, e.g. "ERROR" plus 6 spaces and
        // "FATAL ERROR" with none, so messages line up.
        out.println("ERROR      : " + message);
    }

    public void fatal(String message, Throwable exception) {
        fatal(message);
        out.println("Exception related to the previus message");
        exception.printStackTrace(out);
    }

    /**
     * Writes out the message.
     *
     * @param message the error message.
     */
    public void fatal(String message) {
        out.println("FATAL ERROR: " + message);
    }

    public void info(String message, Throwable exception) {
        info(message);
        out.println("Exception related to the previus message");
        exception.printStackTrace(out);
    }

    /**
     * Writes out the message.
     *
     * @param message the message.
     */
    public void info(String message) {
        out.println("INFO       : " + message);
    }

    public void trace(String message, Throwable exception) {
        trace(message);
        out.println("Exception related to the previus message");
        exception.printStackTrace(out);
    }

    /**
     * Writes out the message.
     *
     * @param message the message.
     */
    public void trace(String message) {
        out.println("TRACE      : " + message);
    }

    public void warning(String message, Throwable exception) {
        warning(message);
        out.println("Exception related to the previus message");
        exception.printStackTrace(out);
    }

    /**
     * Writes out the message.
     *
     * @param message the message.
     */
    public void warning(String message) {
        out.println("WARNING    : " + message);
    }

}
