package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 
 * <p>
 * Titel: MetaFieldHierarchy
 * </p>
 * 
 * <p>
 * Beschreibung: Diese Klasse soll dazu dienen, einen Nachweis für alle Felder
 * für Generierung im Hierarchie Kontext zu erhalten. Die Information über einen
 * Bezeichner für statistische kontexte, DSB Elemente bzw Themenbereichsfelder in ihren
 * Syntaxen für die Generierung wird beim Vorgang des visits besucht und festgehalten.
 * </p>
 * 
 */
public class MetaFieldHierarchy extends AbstractElementVisitor implements FieldHierarchy {

    /**
     * Nimmt die Felder auf und ordnet diesen eine Identifizierungshilfe in Sinne der
     * Hierarchie zu.
     */
    protected HashMap hierarchieFelder = null;

    /**
     * Liste mit den Namen der Felder, in denen es strukturiert weitergeht.
     */
    protected List structureFieldNames = null;

    /**
     * Spezifiziert den Namenstapel für den Besucher beim Traverse.
     */
    protected Stack aktuelleFeldhierarchie = null;

    /**
     * ist die immer aktuelle Tiefe bzw Hierarchie, mit der besucht wird, wird
     * hier zwischengespeichert.
     */
    protected short aktuelleHierarchiestufe = 1;

    /**
     * initialisiert die struktuierte Liste der Feldnamen für die strukturiertern
     * Elemente.
     */
    public MetaFieldHierarchy() {
        // Only the name list exists after construction. A subclass init must create the map and
        // the stack before any visit or getFeldHierarchie call.
        this.structureFieldNames = new ArrayList();
    }

    /**
     * Gibt die eindeutig Hierarchie des übergebenen Feldes zurück Dadurch, dass
     * die Felder in Sinne der hierarchie als Struktur vorliegen und jedes Feld
     * nur einmal existiert, ist ein vergleich des Namens mit den Feldern in
     * der generierten Methode dadurch möglich.
     * 
     * @param feld ist das zumfindende Feld
     * @return den eindeutigen Hierarchiepfad für das übergebene Feld
     */
    public String getHierarchieFor(final Object feld) {
        // A field without an entry, or a lookup before init, yields the encoded form of this
        // initial value.
        String erg = "";

        // Abfrage nach dem Feld in der Hierarchie
        if (this.hierarchieFelder != null && this.hierarchieFelder.containsKey(feld)) {
            // Stored values were already encoded by getFeldHierarchie, so encodeName is applied to
            // them once more below.
            erg = this.hierarchieFelder.get(feld).toString();
        }

        // Umformen eines Ausgangsnamens in einen Namen, der den Konventionen für die Benennung in PL entspricht.
        // Wichtig!
        erg = MappingUtil.encodeName(erg);

        return erg;
    }

    /**
     * Erzeugt einen Eintrag für den Hierarchiepfad des aktuellen Namens Die Hierarchie
     * und der der gefundene Name kommt vom Besuchen beim Traverse.
     * 
     * @param feldname ist der Name des aktuell besuchten Elementes.
     * @return liefert den Namen des Eintrages, also den Hierarchiepfad des Elementes
     *  zurück.
     */
    protected String getFeldHierarchie(final String feldname) {
        StringBuffer buf = new StringBuffer();
        Iterator hierIt = null;

        // ein nicht gemeldeter Hierarchiepfad bedeutet Start bzw Root. In
        // diesem Falle wird nur der reine Namen hereingegeben
        if (!this.aktuelleFeldhierarchie.isEmpty()) {
            // A Stack iterates from bottom to top, so the path runs from the root down. Example:
            // stack [S, G] and name f give "S.G.f" before encoding.
            hierIt = this.aktuelleFeldhierarchie.iterator();
            while (hierIt != null && hierIt.hasNext()) {
                buf.append(hierIt.next());
                buf.append('.');
            }
        }
        // An empty stack means a root element, so the name appears without any prefix.
        buf.append(feldname);

        // Wichtig!
        return MappingUtil.encodeName(buf.toString());
    }

    /**
     * Liefert die Liste der Namen bzw Bezeichner für die Felder mit Strukturen im Sinne
     * der Hierarchie zurück, die dann für die Instanzen der Erzeuger bzw Abbilder verwendet
     * wird.
     * 
     * @return eine Liste mit den Strings der Namen.
     */
    public List getStructureFieldNames() {
        // Returns the live list. MappingMeta keeps it as its source or target list, and later
        // visits keep adding to it.
        return this.structureFieldNames;
    }
}
