package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * A function. rueckgabeTyp holds an ILTypes code, -1 for none. art "extern" marks an external function.
 * The list parameter keeps the parameters in declaration order.
 */
public class MetaPLFunktion extends MetaWelmetiaObjekt {
	
	private String anweisungen = null;	
	private String art = null;	
	private short rueckgabeTyp = 0;	
	private Vector parameter = new Vector();	
		
	public String getAnweisungen() {
		return anweisungen;
	}	
	public void setAnweisungen(String newAnweisungen) {
		anweisungen = newAnweisungen;
	}
			
	public String getArt() {
		return art;
	}	
	public void setArt(String newArt) {
		art = newArt;
	}
			
	public short getRueckgabeTyp() {
		return rueckgabeTyp;
	}	
	public void setRueckgabeTyp(short newRueckgabeTyp) {
		rueckgabeTyp = newRueckgabeTyp;
	}
			
	public Iterator getParameter(){
		return parameter.iterator();
	}

	public int sizeOfParameter(){
		return parameter.size();
	}

	public MetaPLParameter getFromParameter (int position){
		return (MetaPLParameter)parameter.elementAt(position);	
	}
	
	public void addToParameter (MetaPLParameter anElement){
		parameter.add(anElement);	
	}
	public MetaPLParameter removeFromParameter (int position){
		return (MetaPLParameter)parameter.remove(position);	
	}
		
	/**
	 * Reports only this element to the visitor. Its lists and references are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLFunktion(this);
	}
	
}
