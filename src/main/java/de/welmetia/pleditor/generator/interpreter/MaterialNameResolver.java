package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Loest den Namen einer Material-Referenz zum Namen des Materials auf.
 */
public interface MaterialNameResolver {
    public String getMaterialName(String materialReferenzName, FeldDeskriptorImpl structure);
}
