package de.welmetia.pleditor.generator.codegen.mapping;

import de.welmetia.pleditor.generator.interpreter.StringFieldDescriptiorFactory;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Dekodiert für statische Felddefinitionen den gegebenen Namen entsprechend
 * der Kodierung in der Mapping-Sprachgenerierung.
 */
public class MappingFieldDescriptorFactory extends StringFieldDescriptiorFactory
{
    /**
     * Decodes the mapping-encoded name first, so the base factory only ever sees decoded names.
     * The parent is passed unchanged.
     */
    protected FeldDeskriptor createStaticFeldDeskriptor(String name, FeldDeskriptorImpl parent)
    {
        return super.createStaticFeldDeskriptor(MappingUtil.decodeName(name), parent);
    }
}
