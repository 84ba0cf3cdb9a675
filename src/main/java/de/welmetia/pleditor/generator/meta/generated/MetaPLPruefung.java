/*
 * Stores one Pruefung: its key, running number, several short codes, three texts each paired with
 * a MetaProgram, and an ordered list of MetaTBFeld main reference fields. Scalar and reference
 * fields are set one at a time through unchecked setters. The list is changed only through
 * index-based add, get and remove helpers backed by a Vector. accept passes only this object to
 * the visitor.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaProgram;

import java.util.Iterator;
import java.util.Vector;

/**
 * A Pruefung. pruefungsart 1 = mandatory, 2 = optional, 3 = imputation. The parser sets fehlergewicht,
 * default 9. hauptBezugsfeld lists the main reference fields in order.
 */
public class MetaPLPruefung extends MetaWelmetiaObjekt {
	
	private String pruefschluessel = null;	
	private long lfdNr = 0L;	
	private short pruefungsart = 0;	
	private short methodenKategorieID = 0;	
	private short korrekturart = 0;	
	/**
	 * The field itself starts at 0, so any other weight must arrive through setFehlergewicht.
	 */
	private short fehlergewicht = 0;	
	private String fehlertextKurz = null;	
	private String fehlertextLang = null;	
	private String korrekturhinweis = null;	
	/**
	 * Each text has a matching MetaProgram field, and the two are set independently, so either one
	 * can be null while the other is set.
	 */
	private MetaProgram fehlerTextKurzProgram = null;	
	private MetaProgram fehlerTextLangProgram = null;	
	private MetaProgram korrekturhinweisProgram = null;	
	/**
	 * The raw Vector keeps MetaTBFeld entries in insertion order and allows duplicates; only the
	 * casts in the accessors enforce the element type when reading.
	 */
	private Vector hauptBezugsfeld = new Vector();	
		
	public String getPruefschluessel() {
		return pruefschluessel;
	}	
	public void setPruefschluessel(String newPruefschluessel) {
		pruefschluessel = newPruefschluessel;
	}
			
	public long getLfdNr() {
		return lfdNr;
	}	
	public void setLfdNr(long newLfdNr) {
		lfdNr = newLfdNr;
	}
			
	public short getPruefungsart() {
		return pruefungsart;
	}	
	public void setPruefungsart(short newPruefungsart) {
		pruefungsart = newPruefungsart;
	}
			
	public short getMethodenKategorieID() {
		return methodenKategorieID;
	}	
	public void setMethodenKategorieID(short newMethodenKategorieID) {
		methodenKategorieID = newMethodenKategorieID;
	}
			
	public short getKorrekturart() {
		return korrekturart;
	}	
	public void setKorrekturart(short newKorrekturart) {
		korrekturart = newKorrekturart;
	}
			
	public short getFehlergewicht() {
		return fehlergewicht;
	}	
	public void setFehlergewicht(short newFehlergewicht) {
		fehlergewicht = newFehlergewicht;
	}
			
	public String getFehlertextKurz() {
		return fehlertextKurz;
	}	
	public void setFehlertextKurz(String newFehlertextKurz) {
		fehlertextKurz = newFehlertextKurz;
	}
			
	public String getFehlertextLang() {
		return fehlertextLang;
	}	
	public void setFehlertextLang(String newFehlertextLang) {
		fehlertextLang = newFehlertextLang;
	}
			
	public String getKorrekturhinweis() {
		return korrekturhinweis;
	}	
	public void setKorrekturhinweis(String newKorrekturhinweis) {
		korrekturhinweis = newKorrekturhinweis;
	}
			
	public MetaProgram getFehlerTextKurzProgram() {
		return fehlerTextKurzProgram;
	}	
	public void setFehlerTextKurzProgram(MetaProgram newFehlerTextKurzProgram) {
		fehlerTextKurzProgram = newFehlerTextKurzProgram;
	}
			
	public MetaProgram getFehlerTextLangProgram() {
		return fehlerTextLangProgram;
	}	
	public void setFehlerTextLangProgram(MetaProgram newFehlerTextLangProgram) {
		fehlerTextLangProgram = newFehlerTextLangProgram;
	}
			
	public MetaProgram getKorrekturhinweisProgram() {
		return korrekturhinweisProgram;
	}	
	public void setKorrekturhinweisProgram(MetaProgram newKorrekturhinweisProgram) {
		korrekturhinweisProgram = newKorrekturhinweisProgram;
	}
			
	/**
	 * Iterates the live Vector, so calling addTo or removeFrom during iteration makes the iterator
	 * throw ConcurrentModificationException on its next step.
	 */
	public Iterator getHauptBezugsfeld(){
		return hauptBezugsfeld.iterator();
	}

	public int sizeOfHauptBezugsfeld(){
		return hauptBezugsfeld.size();
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for a position below 0 or at or above
	 * sizeOfHauptBezugsfeld().
	 */
	public MetaTBFeld getFromHauptBezugsfeld (int position){
		return (MetaTBFeld)hauptBezugsfeld.elementAt(position);	
	}
	
	public void addToHauptBezugsfeld (MetaTBFeld anElement){
		hauptBezugsfeld.add(anElement);	
	}
	/**
	 * Removes and returns the entry at position and shifts later entries down by one: with three
	 * fields, removing position 0 moves the old position 1 to 0. Out-of-range positions throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public MetaTBFeld removeFromHauptBezugsfeld (int position){
		return (MetaTBFeld)hauptBezugsfeld.remove(position);	
	}
		
	/**
	 * Reports only this element to the visitor. Its lists and references are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLPruefung(this);
	}
	
}
