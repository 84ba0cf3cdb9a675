package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.util.Hashtable;

/**
 * <strong>ZWECK:</strong>
 * Eine Fabrik fuer Feld-Deskriptoren, bei der die Felder Strings sind.
 */
public class StringFieldDescriptiorFactory implements FieldDescriptorFactory {
    /**
     * One shared table, created once for the class and handed to every descriptor this factory
     * creates.
     */
    private static final Hashtable MAPPINGS = new Hashtable();

    /**
     * The parent is used twice: its inner descriptor becomes the predecessor of the static
     * descriptor, and the parent itself is passed to the wrapper together with the indices.
     */
    public FeldDeskriptorImpl getFieldDecriptor(String name, int[] indices, FeldDeskriptorImpl parent)
            throws NoSuchFieldException {
        return new GenericFieldDescriptor(createStaticFeldDeskriptor(name, parent), indices, parent);
    }

    /**
     * Erzeugt einen neuen Standard-Feld-Deskriptor.
     *
     * @param name der Name
     * @param parent der Vorgaenger als Impl
     * @return der Deskriptor
     */
    protected FeldDeskriptor createStaticFeldDeskriptor(String name, FeldDeskriptorImpl parent) {
        // Feldtyp 3: String
        return new FeldDeskriptor(MAPPINGS, name,
                parent == null ? null : parent.getFeldDeskriptor(), 3);
    }
}
