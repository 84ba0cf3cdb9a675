/*
 * Error-kind message; AbstractMessage stores and formats its text, position and optional context,
 * with -1 meaning an unknown line or column.
 */
package de.welmetia.pleditor.generator.common;

/**
 * Meldung der Art Fehler.
 */
public class ErrorMessage extends AbstractMessage {

    public ErrorMessage(MessageContextInterface context, String message, int line, int column) {
        super(context, message, line, column);
    }

    /**
     * With no context, toString() prints no context prefix.
     */
    public ErrorMessage(String message, int line, int column) {
        super(message, line, column);
    }
}
