package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * A group of raw fields. Name, typ and dimension come from MetaRawField.
 */
public class MetaRawFieldGroup extends MetaRawField {
	
	private Vector listOfRawField = new Vector();	
		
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
	 * Reports the group as a group, not as a raw field. Its fields are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitRawFieldGroup(this);
	}
	
}
