/*
 * Ordered, growable list of MetaAuspraegung entries backed by a raw Vector, offering a typed add,
 * indexed get and remove, a size query and an iterator.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaAuspraegungsgruppeComps extends MetaBaseWelmetiaObjekt {
	
	private Vector auspraegungen = new Vector();
		
	public Iterator getAuspraegungen(){
		return auspraegungen.iterator();
	}

	public int sizeOfAuspraegungen(){
		return auspraegungen.size();
	}

	/**
	 * Valid positions run from 0 to sizeOfAuspraegungen() - 1, and outside that range Vector
	 * throws ArrayIndexOutOfBoundsException. Removal shifts later entries down: after adding a and
	 * b, removing position 0 returns a and leaves b at position 0.
	 */
	public MetaAuspraegung getFromAuspraegungen (int position){
		return (MetaAuspraegung)auspraegungen.elementAt(position);	
	}
	
	public void addToAuspraegungen (MetaAuspraegung anElement){
		auspraegungen.add(anElement);	
	}
	public MetaAuspraegung removeFromAuspraegungen (int position){
		return (MetaAuspraegung)auspraegungen.remove(position);	
	}
		
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitAuspraegungsgruppeComps(this);
	}
	
}
