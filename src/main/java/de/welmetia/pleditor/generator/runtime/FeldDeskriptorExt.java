/*
 * Extends the field descriptor with an array dimension and a field label. The superclass
 * constructor runs first and sets name, parent, type and optional mask, then resolves the DSB name
 * from the mappings. Neither new field takes part in that lookup, so both can be set or changed
 * later through the setters without affecting the resolved names.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Hashtable;

/**
 * Erweitert den FeldDeskriptor um eine Feldbezeichnung und
 * eine Dimension.<br>
 * Zusaetzliche Informationen werden im Generierungsprozess gebraucht.     
 */
public class FeldDeskriptorExt
    extends FeldDeskriptor {
    private int[] dimension;
    private String feldBezeichnung;
    public FeldDeskriptorExt(
        Hashtable mappings,
        String ufnt,
        FeldDeskriptor vorgaenger,
        int fieldtyp) {
        // Constructors without dimension and label leave both null until setDimension or
        // setFeldBezeichnung is called.
        super(mappings, ufnt, vorgaenger, fieldtyp);
    }
    public FeldDeskriptorExt(
        Hashtable mappings,
        String ufnt,
        FeldDeskriptor vorgaenger,
        int fieldtyp,
        int[] dimension,
        String feldBezeichnung) {
        super(mappings, ufnt, vorgaenger, fieldtyp);
        this.dimension = dimension;
        this.feldBezeichnung = feldBezeichnung;
    }
    public FeldDeskriptorExt(
        Hashtable mappings,
        String ufnt,
        FeldDeskriptor vorgaenger,
        int fieldtyp,
        String maske) {
        // Passes the mask to the base, which stores it before looking up the DSB name.
        super(mappings, ufnt, vorgaenger, fieldtyp, maske);
    }
    public FeldDeskriptorExt(
        Hashtable mappings,
        String ufnt,
        FeldDeskriptor vorgaenger,
        int fieldtyp,
        String maske,
        int[] dimension,
        String feldBezeichnung) {
        super(mappings, ufnt, vorgaenger, fieldtyp, maske);
        this.dimension = dimension;
        this.feldBezeichnung = feldBezeichnung;
    }
    public void setDimension(int[] dimension) {
        this.dimension = dimension;
    }
    /**
     * Returns the stored array itself, so a caller that changes it changes this descriptor.
     */
    public int[] getDimension() {
        return dimension;
    }
    public void setFeldBezeichnung(String feldBezeichnung) {
        this.feldBezeichnung = feldBezeichnung;
    }
    public String getFeldBezeichnung() {
        return feldBezeichnung;
    }
}
