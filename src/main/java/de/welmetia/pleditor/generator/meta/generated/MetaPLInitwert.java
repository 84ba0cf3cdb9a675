/*
 * Holds the attributes of one Initwert as plain mutable fields and hands itself to a visitor
 * through double dispatch, so code walking the meta model picks its handler by runtime type.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * An Initwert of a Themenbereich. typ holds an ILTypes code.
 */
public class MetaPLInitwert extends MetaBaseWelmetiaObjekt {
	
	private String name = null;	
	private String beschreibung = null;	
	/**
	 * typ starts at 0 and laenge at 0L until a setter runs; no setter checks or limits the value
	 * it stores.
	 */
	private short typ = 0;	
	private long laenge = 0L;	
	private String dimension = null;	
	private boolean liste = false;	
		
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public String getBeschreibung() {
		return beschreibung;
	}	
	public void setBeschreibung(String newBeschreibung) {
		beschreibung = newBeschreibung;
	}
			
	public short getTyp() {
		return typ;
	}	
	public void setTyp(short newTyp) {
		typ = newTyp;
	}
			
	public long getLaenge() {
		return laenge;
	}	
	public void setLaenge(long newLaenge) {
		laenge = newLaenge;
	}
			
	public String getDimension() {
		return dimension;
	}	
	public void setDimension(String newDimension) {
		dimension = newDimension;
	}
			
	public boolean getListe() {
		return liste;
	}	
	public void setListe(boolean newListe) {
		liste = newListe;
	}
			
	/**
	 * Calls only visitPLInitwert with this object, so the visitor alone decides which attributes
	 * to read.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLInitwert(this);
	}
	
}
