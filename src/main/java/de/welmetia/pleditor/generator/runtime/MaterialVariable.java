package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

/**
 * Stellt eine Materialvariable bereit.
 *
 * @see de.welmetia.pleditor.generator.runtime.MaterialArray
 */
public class MaterialVariable extends FeldDeskriptorImpl {
	
    /**
	 * Constructor f&uuml;r MaterialVariable
	 * 
	 * @param parent
	 * @param feldDeskriptor
	 * @param indizes
	 */
	public MaterialVariable(FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indizes ) {
		super(parent, feldDeskriptor, indizes);
	}
	
	/**
	 * Liefert eine Kopie dieser Variable mit den angegebenen Indizes.
	 *
	 * @param indizes array of indices.
	 * @return MaterialVariable
	 */
	public MaterialVariable getVariableAt(int[] indizes) {
		// The copy is taken first so that this variable keeps its indices. One template can
		// therefore serve many index combinations: getVariableAt({1, 2}) and getVariableAt({3})
		// give two independent variables.
		MaterialVariable var = new MaterialVariable(this);
		var.setIndizes(indizes);
		return var;
	}
	
	/**
	 * Konstruktor f&uuml;r eine Kopie.
	 *
	 * @param object die zu kopierende MaterialVariable
	 */
	protected MaterialVariable(MaterialVariable object) {
		super(object);
	}
	
}
