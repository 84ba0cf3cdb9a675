package de.welmetia.pleditor.generator.common;

/**
 * Kontext aus einem freien Text, z.B. "Plausibilsierung P" oder ein Kontextpfad.
 */
public class DefaultMessageContext implements MessageContextInterface {

    private String text;

    public DefaultMessageContext(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
