package de.welmetia.pleditor.generator.runtime;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Containerklasse des Feldnamens in der DSB bzw. in der 
 * Testbeschreibungssprache.<br>
 * Zusaetzliche Informationen werden im Generierungsprozess gebraucht.     
 */
public class FeldDeskriptor
    implements
    Serializable {
    private String fieldName;
    private String dsbName;
    private FeldDeskriptor parent;
    private int fieldType;
    private String maske;
    private Hashtable mappings;
    /**
     * The DSB name is looked up once at construction. Changing the mappings, name or parent later
     * does not update it.
     */
    public FeldDeskriptor(Hashtable mappings, String ufnt, FeldDeskriptor vorgaenger, int fieldType) {
        this(mappings,ufnt,vorgaenger,fieldType,null);
    }
    public FeldDeskriptor(Hashtable mappings, String ufnt, FeldDeskriptor vorgaenger, int fieldType, String maske) {
        // The name and parent must be set before the lookup below, since the key is built from
        // them.
        this.mappings = mappings;
        setFeldNameTB(ufnt);
        setVorgaenger(vorgaenger);
        setFeldTyp(fieldType);
        setMaske(maske);
        if (mappings != null) {
            // A missing key leaves the DSB name null, as does a null mapping table.
            setFeldNameDSB((String)mappings.get(hierarchyAsString()));
        }
    }
    public void setFeldNameDSB(String dsbName) {
        this.dsbName = dsbName;
    }
    public void setFeldNameTB(String ufnt) {
        fieldName = ufnt;
    }
    public String getFeldNameDSB() {
        return dsbName;
    }
    public String getFeldNameTB() {
        return fieldName;
    }
    public void setVorgaenger(FeldDeskriptor parent) {
        this.parent = parent;
    }
    public FeldDeskriptor getVorgaenger() {
        return parent;
    }
    /**
     * Setzt die Mappings der Feldnamen
     * @param mappings
     */
    public void setMappings(Hashtable mappings) {
        this.mappings = mappings;
    }
    /**
     * Liefert die Mappings der Feldnamen.
     * @return Die auszulesende Hashtable.
     */
    public Hashtable getMappings() {
        return mappings;
    }
    /**
     * Setzt den Feldtyp.
     * @param fieldType
     */
    public void setFeldTyp(int fieldType) {
        this.fieldType = fieldType;
    }
    /**
     * Liefert den Feldtyp.
     * @return der int-Wert des Feldtyps.
     */
    public int getFeldTyp() {
        return fieldType;
    }
    /**
     * Setzt die Maske.
     * @param maske
     */
    public void setMaske(String maske) {
        this.maske = maske;
    }
    /**
     * Liefert die Maske.
     * @return Der Masken-String.
     */
    public String getMaske() {
        return maske;
    }
    /**
     * The key is the dotted chain of TB names from the root, e.g. "a.b.c", without indices. The
     * parent chain must end; a cycle never terminates.
     */
    private String hierarchyAsString() {
        StringBuffer hierachy = new StringBuffer(getFeldNameTB());
        FeldDeskriptor currParent = getVorgaenger();
        while (currParent != null) {
            hierachy.insert(0, '.');
            hierachy.insert(0, currParent.getFeldNameTB());
            currParent = currParent.getVorgaenger();
        }
        return hierachy.toString();
    }
}
