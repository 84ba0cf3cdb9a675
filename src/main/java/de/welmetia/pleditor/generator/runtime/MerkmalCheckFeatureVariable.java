package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.Stack;

/**
 * Wrapper um eine Variable, mit der eine Wertabfrage durchgef&uuml;hrt wird.
 * 
 */

public class MerkmalCheckFeatureVariable implements Variable {
	
	/** Die umh&uuml;llte Feature-Variable */
	private FeatureVariable variable;
	
	public MerkmalCheckFeatureVariable(FeatureVariable variable) {
		this.variable = variable; 
	}

	
	public Value get(PlausiRuntimeContext context) {
		
		/*
		 * Nur beim Lesezugriff mit Wertabfrage-Strategie 2 und Feldtyp 0 oder 2
		 * wird der Wert als String gelesen.
		 */
		if (2 == context.getPlausiKontext().getMerkmalsPruefungWertAbfrageStrategie()
			&& (this.variable.getFeldDeskriptor().getFeldTyp() == 0
				|| 2 == this.variable.getFeldDeskriptor().getFeldTyp())) {
			
			// Before plausi system version 3.0 the section context is held by the plausi, and from
			// 3.0 on by the runtime context. The field access is marked there before the field is
			// read.
			if (context.getPlausi().getPlausiSystemVersion() < 3.0){
				if (context.getPlausi().currentSectionContext() != null) {
					context.getPlausi().currentSectionContext().markFieldAccess( this.variable);
				} //Ende if Abschnitt vorhanden?
				
			 } else if (context.currentSectionContext() != null) { 
				context.currentSectionContext().markFieldAccess( this.variable);
			}
			try {
				// Auf welchem Satz wird die Variable gelesen?
				// Aufbau des Satzpfades merken
				java.util.Stack hierachy = new Stack();
				// Ancestors are pushed from the parent upwards and popped from the top down. With
				// root R and parent P, the record path is getSubSatz(R) and then getSubSatz(P).
				FeldDeskriptorInterface current = this.variable.getVorgaenger();
				while (current != null) {
					hierachy.push(current);
					current = current.getVorgaenger();
				}
				
				SatzInterface subSatz = context.getSatz();
				while (! hierachy.empty()) {
					current = (FeldDeskriptorInterface) hierachy.pop();
					subSatz = subSatz.getSubSatz(current);
				}
				// An empty field gives InvalidValue. A field with a value is read only as a string
				// and then wrapped in a NumberValue.
				if (subSatz.hatWert((FeldDeskriptorInterface) this.variable)) {
					return new NumberValue(subSatz.getString( (FeldDeskriptorInterface) this.variable)); //Wert wird hier nur als String abgefragt
				} else {
					return InvalidValue.instance();
				} // end if
			} catch (WertNichtTypgerechtException e) {
				// Wert nicht im String-Wertebereich.
				return new InconvertibleValue(e.getMessage());
			} catch (Exception e) {
				// Eine RuntimeException anstelle der checked Exception
				throw new RuntimeException(
					"Das Feld " + this.variable.getFeldNameTB() +
					" kann nicht gelesen werden",	e);
			} // end catch
			
		} else {
			// All other strategies and field types read through the normal path of the wrapped
			// variable.
			return this.variable.get(context);
		} // end if
		
	}
	
	
	/**
	 * Writing and string output go straight to the wrapped variable, with no section marking.
	 */
	public void set(PlausiRuntimeContext context, Value neuerWert) {
		this.variable.set(context, neuerWert);
	}
	
	public String toString(PlausiRuntimeContext context) {
		return this.variable.toString(context);
	}
	
	/**
	 * Returns the copy made by the wrapped variable, not a new wrapper, so the copy no longer
	 * reads values as strings.
	 */
	public Variable copy(PlausiRuntimeContext context) {
		return this.variable.copy(context);
	}
	
	
}
