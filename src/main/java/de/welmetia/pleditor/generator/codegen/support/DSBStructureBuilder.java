package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.Stack;

/**
 * Führt die Strukturierung des Satzobjektes durch.
 * Intern wird der Hilfstraverser DSBStructureBuilderHelper aufgerufen.
 *  
 */
public class DSBStructureBuilder extends AbstractElementVisitor {
    
	/**
	 * The flag is read and set inside the lock, so concurrent generators build the structure of a
	 * plausi only once. If visiting throws, the flag stays false.
	 */
	public void visitPlausibilisierung(final MetaPlausibilisierung aPlausi) {
	    final MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) aPlausi;
	    
	    // Synchronisierung, damit die Struktur nur einmal aufgebaut wird
	    synchronized (plausi) {
			if (!plausi.isDsbStructureBuilt()) {
				visitElements(aPlausi.getDsbs());
				// Satzobjekte sind im richtigen Zustand
				plausi.setDsbStructureBuilt(true);
			}
	    }
	}
    
	public void visitDsbObjekt(final MetaDsbObjekt aDsb) {
	    if (aDsb != null) {
		// Every Satzobjekt gets its own helper, so no hierarchy state carries over from one to the
		// next.
		final DSBStructureBuilderHelper helper = new DSBStructureBuilderHelper();
		aDsb.accept(helper);
	    }
	}
	
	/**
	 * Baut die interne Hierarchie der Felder auf.
	 */
	public class DSBStructureBuilderHelper extends AbstractElementVisitor {
	    
		/**
		 * Only MetaCustomEinzelfeld instances are ever pushed, which keeps the casts on peek()
		 * valid.
		 */
		private Stack aktuelleFeldhierarchie = null;
	    
	    /** 
	     * Initialisiert den Helfer. 
	     * Der Helfer traversiert über das Satzobjekt, dabei werden die Referenzen der Einzelfelder und
	     * Sätze gesetzt. Als Hilfsstruktur wird die aktuelle Feldhierarchie benutzt.
	     * @param aDsb
	     */
	    public void visitDsbObjekt(final MetaDsbObjekt aDsb) {
			// neuen Stack für die aktuelle Hierarchie
			aktuelleFeldhierarchie = new Stack();
			
			if (aDsb.getComps() != null) {
			    aDsb.getComps().accept(this);
			}
	    }
	    
	    public void visitDsbComps(final MetaDsbComps anObject) {
			// Fields are handled before the Sätze of the same Satzobjekt.
			visitElements(anObject.getCompList());
			
			// auch die Sätze werden besucht
			visitElements(anObject.getSatzList());
	    }
	    
	    /**
	     * Überprüft die aktuelle Hierarchie, setzt diese dann auf das Element und 
	     * fügt das Element in die Liste der Felder der Eltern ein.
	     * @param anObject
	     */
	    public void visitEinzelfeld(final MetaEinzelfeld anObject) {
			// Order matters: pop to the field's level, attach it to the remaining top, then push
			// it. For levels 1 Str, 2, 2 Str, 3, 2 the level-3 field goes to the second Str and
			// the last field goes to the first Str.
			aktualisiereFieldhierarchie(anObject.getStufenNr());
			addField(anObject);
			
			// Nur strukturierte Felder als mögliche Eltern auf den Stack setzen
			if (anObject instanceof MetaCustomEinzelfeld
			  && istStrukturTyp(anObject.getTyp())) {
				aktuelleFeldhierarchie.push(anObject);
			}
	    }
	    
	    /**
	     * Setzt die aktuelle Hierarchie zurück und besucht die Felder der 
	     * Satzart.
	     * @param anObject
	     */
	    public void visitSatzart(final MetaSatzart anObject) {
			// Level 0 pops every entry with a non-negative level, so each Satzart starts without a
			// parent.
			aktualisiereFieldhierarchie((short) 0);
			visitElements(anObject.getFelder());
	    }
	    
	    /**
	     * Überprüft und aktualisiert die aktuelle Hierarchie.
	     * Alle Felder, deren Stufennummer größer oder gleich der übergebenen ist,
	     * werden aus der aktuellen Hierarchie entfernt.
	     * 
	     * @param stufenNr
	     */
	    private void aktualisiereFieldhierarchie(final short stufenNr) {
			// Hierarchie bereinigen
			if (!aktuelleFeldhierarchie.isEmpty()) {
			   	// Pops while the top has the same or a deeper level, so siblings never nest inside
			   	// each other.
			   	while (!aktuelleFeldhierarchie.isEmpty() 
					&& ((MetaCustomEinzelfeld) aktuelleFeldhierarchie.peek()).getStufenNr() >= stufenNr) {
			   		aktuelleFeldhierarchie.pop();
				  }
			}
	    }
	    
	    /**
	     * Sucht Eltern und fügt den Eintrag als Feld bei seinen
	     * Eltern ein.
	     * @param field
	     */
	    private void addField(final MetaDsbFeld field)
	    {
			// Element beim obersten Elternfeld einfügen
			if (!aktuelleFeldhierarchie.isEmpty()) {
			    ((MetaCustomEinzelfeld) aktuelleFeldhierarchie.peek()).addToCompList(field);
		}
	    }
	    
	}
	
	/**
	 * Hilfsmethode für andere Klassen, die wissen wollen, 
	 * ob es sich um einen strukturierten Typ handelt
	 * @param typ
	 * @return true, falls ein struktureller Typ
	 */
	public static boolean istStrukturTyp (final String typ) {
	    // The comparison is exact and case-sensitive; a null type gives false.
	    boolean erg = false;

	    // Typen Str, Wfgr, VKWG sind strukturiert
	    if ("Str".equals(typ)
		|| "Wfgr".equals(typ)
		|| "VKWG".equals(typ)) {
		erg = true;
	    }
	    return erg;
	}
	
	/**
     * Hilfsmethode für andere Klassen, die wissen wollen, 
     * ob es sich bei diesem Feld nicht nur um einen strukutierten,
     * sondern um einen Array-artigen Typ handelt.
     * @param typ
     * @return true, falls ein Array-Feld
     */
    public static boolean istArrayTyp (final String typ) {
        // Every array type is also a structured type for istStrukturTyp.
        boolean erg = false;

        // Typen Wfgr, VKWG sind Array-artig
        if ("Wfgr".equals(typ)
        || "VKWG".equals(typ)) {
            erg = true;
        }
            
        return erg;
    }
}
