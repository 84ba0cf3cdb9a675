package de.welmetia.pleditor.generator.parser;

/**
 * Wird geworfen, wenn benoetigte Referenzen nach dem Einlesen nicht aufgeloest werden konnten.
 */
public class ResolveException extends ILParseException {

    public ResolveException(String aMessage) {
        super(aMessage);
    }
}
