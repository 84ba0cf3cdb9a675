package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * A raw set and its fields, in order.
 */
public class MetaRawSet extends MetaBaseWelmetiaObjekt {
	
	private String name = null;	
	private Vector listOfRawField = new Vector();	
		
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public Iterator getListOfRawField(){
		return listOfRawField.iterator();
	}

	public int sizeOfListOfRawField(){
		return listOfRawField.size();
	}

	public MetaRawField getFromListOfRawField (int position){
		return (MetaRawField)listOfRawField.elementAt(position);	
	}
	
	public void addToListOfRawField (MetaRawField anElement){
		listOfRawField.add(anElement);	
	}
	public MetaRawField removeFromListOfRawField (int position){
		return (MetaRawField)listOfRawField.remove(position);	
	}
		
	/**
	 * Reports only this element to the visitor. Its lists and references are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitRawSet(this);
	}
	
}
