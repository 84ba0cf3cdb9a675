package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.program;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode;
import de.welmetia.pleditor.generator.meta.MetaElement;

import javax.swing.Icon;

/**
 * Wrapper fuer Knoten im ComplexityTreeModel.
 */
public class ProgramComplexityNode extends ComplexityNode {

    public ProgramComplexityNode(
            ProgramComplexityNode parent,
            MetaElement element,
            String name,
            Icon icon,
            String plSpezification,
            boolean frequencyEnabled) {

        super(parent, element, name, icon, plSpezification, frequencyEnabled);
    }
    
    /**
     * Liefert die Haeufigkeit der Knoten-Ausfuehrung.
     * 
     * @return Haeufigkeit der Knoten-Ausfuehrung, null, wenn nicht ermittelt.
     */
    public Double getFrequency() {
        // The frequency is stored on the wrapped MetaElement, not in the node. A node without an
        // element reports null, which the table shows as not determined.
        return (getElement() != null ? getElement().getFunctionalFrequency() : null);
    }

	/**
	 * Ueberschreibt die Haeufigkeit der Knoten-Ausfuehrung.
	 * @param frequency die gewuenschte Haeufigkeit.
	 */
    public void setFrequency(Double frequency) {
        // Without an element the new value is dropped silently, so getFrequency keeps returning
        // null after a set.
        if (getElement() != null) {
            getElement().setFunctionalFrequency(frequency);
        }
    }

    /**
     * Liefert die Komplexitaet des Knotens.
     * 
     * @return Komplexitaet, null, wenn nicht ermittelt.
     */
    public Double getComplexity() {
        // This value is only read here. It changes after ProgramComplexityResolver has run over
        // the plausibilisierung.
        return (getElement() != null ? getElement().getFunctionalComplexity() : null);
    }

}
