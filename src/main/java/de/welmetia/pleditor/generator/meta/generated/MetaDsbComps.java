/*
 * Holds two independent ordered lists, compList of MetaDsbFeld entries and satzList of MetaSatzart
 * entries, each backed by a raw Vector with a typed add, indexed get and remove, a size query and
 * iterator access.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaDsbComps extends MetaBaseWelmetiaObjekt {
	
	/**
	 * compList is typed as MetaDsbFeld, so it can also hold MetaEinzelfeld and the comment
	 * subclasses; callers that need the concrete kind can dispatch each entry through accept.
	 */
	private Vector compList = new Vector();
	/**
	 * Nothing links satzList to compList, so adding or removing in one leaves the other's
	 * positions unchanged.
	 */
	private Vector satzList = new Vector();
		
	public Iterator getCompList(){
		return compList.iterator();
	}

	public int sizeOfCompList(){
		return compList.size();
	}

	public MetaDsbFeld getFromCompList (int position){
		return (MetaDsbFeld)compList.elementAt(position);	
	}
	
	public void addToCompList (MetaDsbFeld anElement){
		compList.add(anElement);	
	}
	public MetaDsbFeld removeFromCompList (int position){
		return (MetaDsbFeld)compList.remove(position);	
	}
		
	public Iterator getSatzList(){
		return satzList.iterator();
	}

	public int sizeOfSatzList(){
		return satzList.size();
	}

	public MetaSatzart getFromSatzList (int position){
		return (MetaSatzart)satzList.elementAt(position);	
	}
	
	public void addToSatzList (MetaSatzart anElement){
		satzList.add(anElement);	
	}
	public MetaSatzart removeFromSatzList (int position){
		return (MetaSatzart)satzList.remove(position);	
	}
		
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitDsbComps(this);
	}
	
}
