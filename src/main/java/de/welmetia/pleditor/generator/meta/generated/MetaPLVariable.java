/*
 * Holds a variable's name, description, type code, length, dimension and list flag, plus its
 * belegung text and a persistent flag, and reports itself to a visitor through visitPLVariable.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * A variable of a Themenbereich. typ holds an ILTypes code. belegung is its initial value text.
 */
public class MetaPLVariable extends MetaBaseWelmetiaObjekt {
	
	private String name = null;	
	private String beschreibung = null;	
	private short typ = 0;	
	private long laenge = 0L;	
	private String dimension = null;	
	private boolean liste = false;	
	/**
	 * belegung is stored as raw text; nothing here parses it or checks it against typ or laenge,
	 * so a mismatch only shows in code that reads both.
	 */
	private String belegung = null;	
	/**
	 * persistent defaults to false and changes only through setPersistent.
	 */
	private boolean persistent = false;	
		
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
			
	public String getBelegung() {
		return belegung;
	}	
	public void setBelegung(String newBelegung) {
		belegung = newBelegung;
	}
			
	public boolean getPersistent() {
		return persistent;
	}	
	public void setPersistent(boolean newPersistent) {
		persistent = newPersistent;
	}
			
	/**
	 * Double dispatch to visitPLVariable; the visitor receives this object and reads whatever
	 * attributes it needs.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLVariable(this);
	}
	
}
