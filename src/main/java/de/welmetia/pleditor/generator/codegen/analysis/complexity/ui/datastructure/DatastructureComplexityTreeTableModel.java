/*
 * A tree-table model that presents a DatastructureComplexityNode tree with three columns: the
 * tree, complexity and frequency. Children and child counts come from the nodes, and cell values
 * are read from them on every request. Only the frequency column can be edited, and only when the
 * model is editable and the node allows it. An accepted change is written to the node and
 * announced with a tree-nodes-changed event, which the panel uses to trigger a recalculation.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.datastructure;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityEditorConstants;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.AbstractTreeTableModel;

import javax.swing.tree.TreePath;

public class DatastructureComplexityTreeTableModel extends AbstractTreeTableModel
{

	/**
	 * The column order fixes the indexes used below: 0 is the tree, 1 is complexity and 2 is
	 * frequency.
	 */
	private static final String[] COLUMN_NAME = new String[]
	{ ComplexityEditorConstants.COLUMN_NAME_DATASTRUCTURE, ComplexityEditorConstants.COLUMN_NAME_COMPLEXITY,
			ComplexityEditorConstants.COLUMN_NAME_FREQUENCY };

	private boolean editable;

	/**
	 * @param root
	 * @param editable
	 */
	public DatastructureComplexityTreeTableModel(DatastructureComplexityNode root, boolean editable)
	{
		super(root);
		this.editable = editable;
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#getChild(java.lang.Object,
	 *      int)
	 */
	public Object getChild(Object parent, int index)
	{
		DatastructureComplexityNode complexityNode = (DatastructureComplexityNode) parent;
		return complexityNode.getChild(index);
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#getChildCount(java.lang.Object)
	 */
	public int getChildCount(Object parent)
	{
		DatastructureComplexityNode complexityNode = (DatastructureComplexityNode) parent;
		return complexityNode.getChildCount();
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column)
	{
		// Column 0 reports the model class, so the panel's renderer registered for that class
		// draws the tree. The other columns report Double for the number renderer.
		return (column == 0) ? DatastructureComplexityTreeTableModel.class : Double.class;
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return COLUMN_NAME.length;
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#getColumnName(int)
	 */
	public String getColumnName(int column)
	{
		return COLUMN_NAME[column];
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#getValueAt(java.lang.Object,
	 *      int)
	 */
	public Object getValueAt(Object node, int column)
	{
		DatastructureComplexityNode complexityNode = (DatastructureComplexityNode) node;
		Object result = null;
		switch (column)
		{
		case 0:
			// The tree column returns the model itself, and its cell is drawn by the tree renderer
			// registered for this class.
			result = this;
			break;
		case 1:
			result = complexityNode.getComplexity();
			break;
		case 2:
			result = complexityNode.getFrequency();
			break;
		default:
			// Any index beyond the three columns yields an empty string.
			result = "";
			break;
		}

		return result;
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#isCellEditable(java.lang.Object,
	 *      int)
	 */
	public boolean isCellEditable(Object node, int column)
	{
		boolean result = false;
		// For example, a read-only model, or column 1, is never editable. Column 2 is editable on
		// a list field with n-dimensional dimensions in an editable model.
		if (editable && column == 2)
		{
			DatastructureComplexityNode complexityNode = (DatastructureComplexityNode) node;
			if (complexityNode != null)
			{
				result = complexityNode.isFrequencyEnabled();
			}
		}
		return result;
	}

	/**
	 * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#setValueAt(java.lang.Object,
	 *      java.lang.Object, int)
	 */
	public void setValueAt(Object aValue, Object node, int column)
	{
		DatastructureComplexityNode complexityNode = (DatastructureComplexityNode) node;
		if (column == 2)
		{
			Double frequency = null;
			// Accepts a Double directly or parses a String. An unparseable string, or a value of
			// any other type, leaves frequency null, and that clears an existing value.
			if (aValue instanceof Double)
			{
				frequency = (Double) aValue;
			} else if (aValue instanceof String)
			{
				String frequencyText = (String) aValue;
				try
				{
					double doubleValue = Double.parseDouble(frequencyText);
					frequency = new Double(doubleValue);
				} catch (Exception ex)
				{
				}
			}
			Double frequencyOld = complexityNode.getFrequency();
			// Prüfung nur auf != funtkioniert bei Double-Objekten nicht
			if ((frequencyOld != null && frequency == null) || (frequencyOld == null && frequency != null)
					|| (frequencyOld != null && frequency != null && !frequencyOld.equals(frequency)))
			{
				complexityNode.setFrequency(frequency);
				// The event's path holds just the string "root" and no child indexes. The panel's
				// listener reacts to the event type alone.
				fireTreeNodesChanged(this, new TreePath[]
				{ new TreePath("root") }, new int[0], null);
			}
		}
	}
}
