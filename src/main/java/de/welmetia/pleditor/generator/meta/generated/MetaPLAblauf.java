/*
 * Carries only the source text, which is null until setSpezifikation is called; accept dispatches
 * to visitPLAblauf so visitors can handle an Ablauf separately.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * An Ablauf. spezifikation is its PL source text.
 */
public class MetaPLAblauf extends MetaWelmetiaObjekt {
	
	private String spezifikation = null;	
		
	public String getSpezifikation() {
		return spezifikation;
	}	
	public void setSpezifikation(String newSpezifikation) {
		spezifikation = newSpezifikation;
	}
			
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLAblauf(this);
	}
	
}
