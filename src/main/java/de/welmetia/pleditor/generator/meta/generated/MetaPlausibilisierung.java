/*
 * Groups everything one Plausibilisierung uses into eight ordered lists: Merkmale, Themenbereiche,
 * Auspraegungsgruppen, DSBs, mappings, materials, raw data sets and functions. Each list sits
 * behind the same five helpers: iterator, size, index read, append and index remove. A raw Vector
 * backs each list, and typed casts on read keep the element types apart. The helpers never check
 * for duplicates or nulls. accept reports only the container to a visitor, which must walk the
 * lists itself.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * A Plausibilisierung and the lists of everything it uses. Each list starts empty, never null.
 */
public class MetaPlausibilisierung extends MetaWelmetiaObjekt {
	
	/**
	 * pLName is a field of its own, separate from the name inherited from MetaWelmetiaObjekt;
	 * setting one leaves the other unchanged.
	 */
	private String pLName = null;	
	/**
	 * Each Vector holds one element type in insertion order; add never checks for an existing
	 * entry, so the same object can appear twice.
	 */
	private Vector merkmale = new Vector();	
	private Vector themenbereiche = new Vector();	
	private Vector auspraegungsgruppen = new Vector();	
	private Vector dsbs = new Vector();	
	private Vector mappings = new Vector();	
	private Vector pLMaterialien = new Vector();	
	private Vector rawDataSets = new Vector();	
	private Vector funktionen = new Vector();	
		
	public String getPLName() {
		return pLName;
	}	
	public void setPLName(String newPLName) {
		pLName = newPLName;
	}
			
	/**
	 * The iterator runs over the live Vector, so adding or removing Merkmale while iterating
	 * throws ConcurrentModificationException on the next step.
	 */
	public Iterator getMerkmale(){
		return merkmale.iterator();
	}

	public int sizeOfMerkmale(){
		return merkmale.size();
	}

	/**
	 * Out-of-range positions throw ArrayIndexOutOfBoundsException; the cast fails only if the list
	 * holds something other than a MetaMerkmal.
	 */
	public MetaMerkmal getFromMerkmale (int position){
		return (MetaMerkmal)merkmale.elementAt(position);	
	}
	
	public void addToMerkmale (MetaMerkmal anElement){
		merkmale.add(anElement);	
	}
	/**
	 * Later entries shift down by one, so when removing several by index, go from the highest
	 * position to the lowest, or the later positions will point at the wrong entries.
	 */
	public MetaMerkmal removeFromMerkmale (int position){
		return (MetaMerkmal)merkmale.remove(position);	
	}
		
	public Iterator getThemenbereiche(){
		return themenbereiche.iterator();
	}

	public int sizeOfThemenbereiche(){
		return themenbereiche.size();
	}

	public MetaThemenbereich getFromThemenbereiche (int position){
		return (MetaThemenbereich)themenbereiche.elementAt(position);	
	}
	
	public void addToThemenbereiche (MetaThemenbereich anElement){
		themenbereiche.add(anElement);	
	}
	public MetaThemenbereich removeFromThemenbereiche (int position){
		return (MetaThemenbereich)themenbereiche.remove(position);	
	}
		
	public Iterator getAuspraegungsgruppen(){
		return auspraegungsgruppen.iterator();
	}

	public int sizeOfAuspraegungsgruppen(){
		return auspraegungsgruppen.size();
	}

	public MetaAuspraegungsgruppe getFromAuspraegungsgruppen (int position){
		return (MetaAuspraegungsgruppe)auspraegungsgruppen.elementAt(position);	
	}
	
	public void addToAuspraegungsgruppen (MetaAuspraegungsgruppe anElement){
		auspraegungsgruppen.add(anElement);	
	}
	public MetaAuspraegungsgruppe removeFromAuspraegungsgruppen (int position){
		return (MetaAuspraegungsgruppe)auspraegungsgruppen.remove(position);	
	}
		
	public Iterator getDsbs(){
		return dsbs.iterator();
	}

	public int sizeOfDsbs(){
		return dsbs.size();
	}

	public MetaDsbObjekt getFromDsbs (int position){
		return (MetaDsbObjekt)dsbs.elementAt(position);	
	}
	
	/**
	 * Vector accepts null, so a null added here is counted by sizeOfDsbs and returned as null by
	 * getFromDsbs.
	 */
	public void addToDsbs (MetaDsbObjekt anElement){
		dsbs.add(anElement);	
	}
	public MetaDsbObjekt removeFromDsbs (int position){
		return (MetaDsbObjekt)dsbs.remove(position);	
	}
		
	public Iterator getMappings(){
		return mappings.iterator();
	}

	public int sizeOfMappings(){
		return mappings.size();
	}

	public MetaMapping getFromMappings (int position){
		return (MetaMapping)mappings.elementAt(position);	
	}
	
	public void addToMappings (MetaMapping anElement){
		mappings.add(anElement);	
	}
	public MetaMapping removeFromMappings (int position){
		return (MetaMapping)mappings.remove(position);	
	}
		
	public Iterator getPLMaterialien(){
		return pLMaterialien.iterator();
	}

	public int sizeOfPLMaterialien(){
		return pLMaterialien.size();
	}

	public MetaPLMaterial getFromPLMaterialien (int position){
		return (MetaPLMaterial)pLMaterialien.elementAt(position);	
	}
	
	/**
	 * Materials are appended in call order, and that order is what getPLMaterialien and
	 * getFromPLMaterialien return.
	 */
	public void addToPLMaterialien (MetaPLMaterial anElement){
		pLMaterialien.add(anElement);	
	}
	public MetaPLMaterial removeFromPLMaterialien (int position){
		return (MetaPLMaterial)pLMaterialien.remove(position);	
	}
		
	public Iterator getRawDataSets(){
		return rawDataSets.iterator();
	}

	public int sizeOfRawDataSets(){
		return rawDataSets.size();
	}

	public MetaRawDataSet getFromRawDataSets (int position){
		return (MetaRawDataSet)rawDataSets.elementAt(position);	
	}
	
	public void addToRawDataSets (MetaRawDataSet anElement){
		rawDataSets.add(anElement);	
	}
	public MetaRawDataSet removeFromRawDataSets (int position){
		return (MetaRawDataSet)rawDataSets.remove(position);	
	}
		
	public Iterator getFunktionen(){
		return funktionen.iterator();
	}

	public int sizeOfFunktionen(){
		return funktionen.size();
	}

	public MetaPLFunktion getFromFunktionen (int position){
		return (MetaPLFunktion)funktionen.elementAt(position);	
	}
	
	/**
	 * Same contract as the other lists: append at the end, no duplicate or null check.
	 */
	public void addToFunktionen (MetaPLFunktion anElement){
		funktionen.add(anElement);	
	}
	public MetaPLFunktion removeFromFunktionen (int position){
		return (MetaPLFunktion)funktionen.remove(position);	
	}
		
	/**
	 * Reports only this element to the visitor. Its lists and references are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		// Reports the container through visitPlausibilisierung; the eight lists are reached only
		// by a visitor that iterates them itself.
		aVisitor.visitPlausibilisierung(this);
	}
	
}
