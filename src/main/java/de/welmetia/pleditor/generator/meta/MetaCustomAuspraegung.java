package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;

import java.util.Stack;

public class MetaCustomAuspraegung extends MetaPLAuspraegung {

    /**
     * Kennzeichnet Klassifikationen als solche in eindeutiger Weise.
     */
    public static final String CLASSIFICATION_CHAR = "#";

    /**
     * Parent Auspraegungsgruppe.
     */
    private MetaAuspraegungsgruppe group = null;

    /**
     * Parent Klassifikation.
     */
    private MetaAuspraegung parent = null;
    
    /**
     * Meta PLEditor-Spezifikation, die dem Kode-Body dieser Auspraegung entspricht.
     */
    private MetaProgram kodeSpezifikation = null;

    /**
     * Get the parent of this auspraegung.
     * 
     * @return The parent of this auspraegung.
     */
    public MetaAuspraegung getParent() {
        return parent;
    }

    /**
     * Returns true, if this auspraegung has a parent auspraegung.
     * 
     * @return True, if this auspraegung has a parent auspraegung, otherwise false.
     */
    public boolean hasParent() {
        if (getParent() != null) {
            return true;
        }

        return false;
    }

    /**
     * Setzte das Parent.
     * 
     * @param parent The parent to set
     */
    public void setParent(MetaAuspraegung parent) {
        this.parent = parent;
    }

    /**
     * Setzte die Gruppe zu der diese Auspraegung gehört.
     * 
     * @param group The group to set
     */
    public void setGroup(MetaAuspraegungsgruppe group) {
        this.group = group;
    }

    /**
     * Gibt die Parentgruppe zurueck.
     * 
     * @return Returns the group.
     */
    public MetaAuspraegungsgruppe getGroup() {
        return group;
    }
    
    /**
     * Erzeugt den Pfad aus Kodes mit dem Trenner "." zur Auspraegung. 
     * Vorangestelltes CLASSIFICATION_CHAR markiert dabei, dass es sich um einen
     * Klassifikationspfad handelt.
     * 
     * @return Hierarchischer Kode.
     */
    public String getHierachicalCode() {
        Stack levels = classificationHierachy();
        
        StringBuffer hCode = new StringBuffer(CLASSIFICATION_CHAR);

        // Requires a group; a null group throws NullPointerException.
        hCode.append(getGroup().getName());
        
        // The stack always holds at least this element, so the dot after the group name is always
        // written.
        if (!levels.empty()) hCode.append(".");
        
        while (!levels.empty()) {
            // Pops from the top-most parent down to this Auspraegung.
            hCode.append(((MetaCustomAuspraegung) levels.pop())
                 .getKode());
            if (!levels.empty()) hCode.append(".");
        }
        return hCode.toString();
    }

    /**
     * Erzeugt den Pfad aus Namen mit dem Trenner "." zur Auspraegung. 
     * Vorangestelltes CLASSIFICATION_CHAR markiert dabei, dass es sich um einen
     * Klassifikationspfad handelt.
     * 
     * @return Hierarchischer Wert.
     */
    public String getHierachicalValue() {
        Stack levels = classificationHierachy();
        
        StringBuffer hValue = new StringBuffer(CLASSIFICATION_CHAR);
        
        hValue.append(getGroup().getName());
        
        if (!levels.empty()) hValue.append(".");
        
        while (!levels.empty()) {
            hValue.append("'").append(((MetaCustomAuspraegung) levels.pop())
            .getName()).append("'");
            if (!levels.empty()) hValue.append(".");
        }
        return hValue.toString();
    }
    
    /**
     * Bildet die gegebene Hierarchie ab. 
     * 
     * @return Hierarchie dieser Auspraegung und ihrer Parents, oberste zuoberst. 
     */
    private Stack classificationHierachy() {
        Stack levels = new Stack();
        levels.push(this);
        
        MetaCustomAuspraegung currentClassification = this;
        
        while (currentClassification.hasParent()) {
            // Every parent must be a MetaCustomAuspraegung, otherwise this cast throws
            // ClassCastException.
            currentClassification = (MetaCustomAuspraegung) 
                currentClassification.getParent();
            levels.push(currentClassification);
        } 
        return levels;
    }
    
    /**
     * Gibt den "reinen" Klassifikationsschlüssel der Auspraegung zurück.
     * PL-Schlüssel die mit einfachen Anführungsstrichen beginnen und enden
     * werden ohne die Anführungsstriche zurückgegeben.
     * 
     * @return Klassifikationsschlüssel.
     */
    public String getPlainClassificationKode() {
        String kode = null;
        kode = getFachschluessel();
        if (kode != null 
            && kode.length() > 1
            && kode.startsWith("'") 
            && kode.endsWith("'")) {
            kode = kode.substring(1, kode.length()-1);
        }
        return kode;
    }

    public MetaProgram getKodeSpezifikation() {
        return kodeSpezifikation;
    }
    
    public void setKodeSpezifikation(MetaProgram kodeSpezifikation) {
        this.kodeSpezifikation = kodeSpezifikation;
    }
}
