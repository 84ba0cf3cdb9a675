package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * <strong>ZWECK:</strong>
 * Einfache Implementierung eines Aufloessers der Material-Namen. Liefert den uebergebenen Namen zurueck.
 */
public class SimpleMaterialNameResolver implements MaterialNameResolver {
    /**
     * Always returns the internal name unchanged. The parent is ignored.
     */
    public String getMaterialName(String nameIntern, FeldDeskriptorImpl parent) {
        return nameIntern;
    }
}
