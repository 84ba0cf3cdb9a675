/*
 * Data holder that ties a MetaThemenbereich and a MetaDsbObjekt to an ordered list of
 * MetaMappingElement entries. It also keeps a status code, an XML text form of the list and four
 * code strings for source and target. All references are stored as passed, and accept dispatches
 * to visitMapping without visiting the linked objects or the list entries.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

public class MetaMapping extends MetaWelmetiaObjekt {
	
	private MetaThemenbereich themenbereich = null;	
	/**
	 * The linked MetaDsbObjekt is held by reference, so edits made to it elsewhere are visible
	 * through getDSB; null is the initial value.
	 */
	private MetaDsbObjekt dSB = null;	
	/**
	 * Starts empty and is never null, since it has no setter. A position outside 0 to
	 * sizeOfMappingliste() - 1 makes getFromMappingliste or removeFromMappingliste throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private Vector mappingliste = new Vector();	
	private short status = 0;	
	/**
	 * mappinglisteXml is a separate string: adding or removing entries in mappingliste does not
	 * change it, and setting it does not change the list.
	 */
	private String mappinglisteXml = null;	
	private String sourcePrecode = null;	
	private String targetPrecode = null;	
	private String sourcePostcode = null;	
	private String targetPostcode = null;
		
	public MetaThemenbereich getThemenbereich() {
		return themenbereich;
	}	
	public void setThemenbereich(MetaThemenbereich newThemenbereich) {
		themenbereich = newThemenbereich;
	}
	
	public MetaDsbObjekt getDSB() {
		return dSB;
	}	
	public void setDSB(MetaDsbObjekt newDSB) {
		dSB = newDSB;
	}
	
	public Iterator getMappingliste(){
		return mappingliste.iterator();
	}

	public int sizeOfMappingliste(){
		return mappingliste.size();
	}

	public MetaMappingElement getFromMappingliste (int position){
		return (MetaMappingElement)mappingliste.elementAt(position);	
	}
	
	public void addToMappingliste (MetaMappingElement anElement){
		mappingliste.add(anElement);	
	}
	public MetaMappingElement removeFromMappingliste (int position){
		return (MetaMappingElement)mappingliste.remove(position);	
	}
		
	public short getStatus() {
		return status;
	}	
	public void setStatus(short newStatus) {
		status = newStatus;
	}
			
	public String getMappinglisteXml() {
		return mappinglisteXml;
	}	
	public void setMappinglisteXml(String newMappinglisteXml) {
		mappinglisteXml = newMappinglisteXml;
	}
			
	public String getSourcePrecode() {
		return sourcePrecode;
	}	
	public void setSourcePrecode(String newSourcePrecode) {
		sourcePrecode = newSourcePrecode;
	}
			
	public String getTargetPrecode() {
		return targetPrecode;
	}	
	public void setTargetPrecode(String newTargetPrecode) {
		targetPrecode = newTargetPrecode;
	}
			
	public String getSourcePostcode() {
		return sourcePostcode;
	}	
	public void setSourcePostcode(String newSourcePostcode) {
		sourcePostcode = newSourcePostcode;
	}
			
	public String getTargetPostcode() {
		return targetPostcode;
	}	
	public void setTargetPostcode(String newTargetPostcode) {
		targetPostcode = newTargetPostcode;
	}
		
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitMapping(this);
	}
	
}
