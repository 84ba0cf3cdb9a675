/*
 * Warning-kind message; it adds nothing to AbstractMessage, so only its class sets it apart from
 * an error.
 */
package de.welmetia.pleditor.generator.common;

/**
 * Meldung der Art Warnung.
 */
public class WarningMessage extends AbstractMessage {

    public WarningMessage(MessageContextInterface context, String message, int line, int column) {
        super(context, message, line, column);
    }

    /**
     * The context stays null, so no prefix is printed.
     */
    public WarningMessage(String message, int line, int column) {
        super(message, line, column);
    }
}
