/*
 * Supplies the complexity and frequency values shown for one row of the data-structure complexity
 * tree. Each node wraps a meta element and reads those values from the element by its type, so a
 * recalculation that writes into the elements shows up on the next read without changing the
 * nodes.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.datastructure;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;

import javax.swing.Icon;

public class DatastructureComplexityNode extends ComplexityNode
{
	/**
	 * @param parent
	 * @param element
	 * @param name
	 * @param icon
	 * @param frequencyEnabled
	 */
	public DatastructureComplexityNode(DatastructureComplexityNode parent, MetaElement element, String name, Icon icon, boolean frequencyEnabled)
	{
		// Every node of this type passes null as the fifth constructor argument. Whether the
		// frequency cell may be edited comes from frequencyEnabled, which the builder decides.
		super(parent, element, name, icon, null, frequencyEnabled);
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode#getComplexity()
	 */
	public Double getComplexity()
	{
		// Grouping nodes without an element, and elements of any type other than the three checked
		// below, yield null.
		Double result = null;
		if (getElement() != null)
		{
			if (getElement() instanceof MetaCustomMerkmal)
			{
				MetaCustomMerkmal element = (MetaCustomMerkmal) getElement();
				result = element.getDatastructureComplexity();
			} else if (getElement() instanceof MetaCustomTBFeld)
			{
				MetaCustomTBFeld element = (MetaCustomTBFeld) getElement();
				result = element.getDatastructureComplexity();
			} else if (getElement() instanceof MetaCustomThemenbereich)
			{
				MetaCustomThemenbereich element = (MetaCustomThemenbereich) getElement();
				result = element.getDatastructureComplexity();
			}
		}

		return result;
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode#getFrequency()
	 */
	public Double getFrequency()
	{
		Double result = null;
		// Only MetaCustomTBFeld elements carry a data-structure frequency. Every other node
		// reports null.
		if (getElement() != null && getElement() instanceof MetaCustomTBFeld)
		{
			MetaCustomTBFeld field = (MetaCustomTBFeld) getElement();
			result = field.getDatastructureFrequency();
		}
		return result;
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode#setFrequency(java.lang.Double)
	 */
	public void setFrequency(Double frequency)
	{
		// Writes to nodes whose element is not a MetaCustomTBFeld are silently ignored, which
		// matches getFrequency returning null for them.
		if (getElement() != null && getElement() instanceof MetaCustomTBFeld)
		{
			MetaCustomTBFeld field = (MetaCustomTBFeld) getElement();
			field.setDatastructureFrequency(frequency);
		}
	}

}
