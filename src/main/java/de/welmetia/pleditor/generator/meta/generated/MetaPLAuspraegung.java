package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * An Auspraegung with a kode and its sub-Auspraegungen, in order.
 */
public class MetaPLAuspraegung extends MetaAuspraegung {
	
	private String kode = null;	
	private Vector auspraegungen = new Vector();	
		
	public String getKode() {
		return kode;
	}	
	public void setKode(String newKode) {
		kode = newKode;
	}
			
	public Iterator getAuspraegungen(){
		return auspraegungen.iterator();
	}

	public int sizeOfAuspraegungen(){
		return auspraegungen.size();
	}

	public MetaAuspraegung getFromAuspraegungen (int position){
		return (MetaAuspraegung)auspraegungen.elementAt(position);	
	}
	
	public void addToAuspraegungen (MetaAuspraegung anElement){
		auspraegungen.add(anElement);	
	}
	public MetaAuspraegung removeFromAuspraegungen (int position){
		return (MetaAuspraegung)auspraegungen.remove(position);	
	}
		
	/**
	 * Reports the element as a PLAuspraegung. The sub-Auspraegungen are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLAuspraegung(this);
	}
	
}
