/*
 * One entry of a MetaMapping list. It links a MetaEinzelfeld and a MetaSatzart to an ordered list
 * of MetaTBFeld entries, together with source and target rule strings and a short mapping type
 * code, all stored through plain accessors.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaMappingElement extends MetaBaseWelmetiaObjekt {
	
	private MetaEinzelfeld feldDSB = null;	
	private MetaSatzart feldSatzart = null;	
	/**
	 * Starts empty and is never replaced. getFeldTBListe returns a live Vector iterator, so adding
	 * or removing entries while iterating makes the next iterator call throw
	 * ConcurrentModificationException.
	 */
	private Vector feldTBListe = new Vector();	
	private String quellRegel = null;	
	private String zielRegel = null;	
	private short mappingTyp = 0;
		
	public MetaEinzelfeld getFeldDSB() {
		return feldDSB;
	}	
	public void setFeldDSB(MetaEinzelfeld newFeldDSB) {
		feldDSB = newFeldDSB;
	}
	
	public MetaSatzart getFeldSatzart() {
		return feldSatzart;
	}	
	public void setFeldSatzart(MetaSatzart newFeldSatzart) {
		feldSatzart = newFeldSatzart;
	}
	
	public Iterator getFeldTBListe(){
		return feldTBListe.iterator();
	}

	public int sizeOfFeldTBListe(){
		return feldTBListe.size();
	}

	public MetaTBFeld getFromFeldTBListe (int position){
		return (MetaTBFeld)feldTBListe.elementAt(position);	
	}
	
	public void addToFeldTBListe (MetaTBFeld anElement){
		feldTBListe.add(anElement);	
	}
	public MetaTBFeld removeFromFeldTBListe (int position){
		return (MetaTBFeld)feldTBListe.remove(position);	
	}
		
	public String getQuellRegel() {
		return quellRegel;
	}	
	public void setQuellRegel(String newQuellRegel) {
		quellRegel = newQuellRegel;
	}
			
	public String getZielRegel() {
		return zielRegel;
	}	
	public void setZielRegel(String newZielRegel) {
		zielRegel = newZielRegel;
	}
			
	public short getMappingTyp() {
		return mappingTyp;
	}	
	public void setMappingTyp(short newMappingTyp) {
		mappingTyp = newMappingTyp;
	}
		
	/**
	 * Dispatches to visitMappingElement only; the referenced field, Satzart and TB entries are not
	 * visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitMappingElement(this);
	}
	
}
