/*
 * Describes one Satzart: its name, two prefixes, record length, key, a short typen code, a link to
 * an Einzelfeld and an ordered list of MetaDsbFeld fields. Scalars go through unchecked setters,
 * and the list through index-based helpers over a Vector. accept reports only the Satzart itself
 * to a visitor.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * A record type of a record description. ef stays null until the resolver sets it.
 */
public class MetaSatzart extends MetaBaseWelmetiaObjekt {
	
	private String name = null;	
	private String praefix = null;	
	private String kopfPraefix = null;	
	/**
	 * satzlaenge defaults to 0L, and nothing here compares it with the fields held in felder.
	 */
	private long satzlaenge = 0L;	
	private String key = null;	
	/**
	 * Until setEf runs, getEf returns null, so callers must handle a missing Einzelfeld.
	 */
	private MetaEinzelfeld ef = null;	
	private short typen = 0;	
	/**
	 * felder keeps MetaDsbFeld entries in insertion order and allows duplicates.
	 */
	private Vector felder = new Vector();	
		
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public String getPraefix() {
		return praefix;
	}	
	public void setPraefix(String newPraefix) {
		praefix = newPraefix;
	}
			
	public String getKopfPraefix() {
		return kopfPraefix;
	}	
	public void setKopfPraefix(String newKopfPraefix) {
		kopfPraefix = newKopfPraefix;
	}
			
	public long getSatzlaenge() {
		return satzlaenge;
	}	
	public void setSatzlaenge(long newSatzlaenge) {
		satzlaenge = newSatzlaenge;
	}
			
	public String getKey() {
		return key;
	}	
	public void setKey(String newKey) {
		key = newKey;
	}
			
	public MetaEinzelfeld getEf() {
		return ef;
	}	
	public void setEf(MetaEinzelfeld newEf) {
		ef = newEf;
	}
			
	public short getTypen() {
		return typen;
	}	
	public void setTypen(short newTypen) {
		typen = newTypen;
	}
			
	public Iterator getFelder(){
		return felder.iterator();
	}

	public int sizeOfFelder(){
		return felder.size();
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when position is outside 0 to sizeOfFelder() - 1.
	 */
	public MetaDsbFeld getFromFelder (int position){
		return (MetaDsbFeld)felder.elementAt(position);	
	}
	
	public void addToFelder (MetaDsbFeld anElement){
		felder.add(anElement);	
	}
	/**
	 * Shifts later fields down by one position after removal.
	 */
	public MetaDsbFeld removeFromFelder (int position){
		return (MetaDsbFeld)felder.remove(position);	
	}
		
	/**
	 * Reports only this element to the visitor. Its lists and references are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitSatzart(this);
	}
	
}
