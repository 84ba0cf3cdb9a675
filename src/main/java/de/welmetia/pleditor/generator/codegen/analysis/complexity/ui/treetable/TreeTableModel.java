package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable;

import javax.swing.tree.TreeModel;

/**
 * A <code>TreeModel</code> that additionally provides the column information needed to
 * display its nodes in a <code>TreeTable</code>.
 * <p>
 * mehrspaltige Baeume
 **/


public interface TreeTableModel extends TreeModel {

	/**
	 * Returns the number of columns of this <code>TreeTableModel</code>.
	 * @return the number of columns of this <code>TreeTableModel</code>
	 **/
	public int getColumnCount();
	
	/**
	 * Returns the name of the given column.
	 * @return the name of the given column
	 **/
	public String getColumnName(int column);
	
	/**
	 * Returns the class of the given column.
	 * @return the class of the given column
	 **/
	public Class getColumnClass(int column);
	
	/**
	 * Returns the value of the node in the given column.
	 * @return the value of the node in the given column
	 **/
	public Object getValueAt(Object node, int column);
	
	/**
	 * Sets the value of the node in the given column.
	 **/
	public void setValueAt(Object value, Object node, int column);
	
	/**
	 * Tells whether the cell of node and column is editable.
	 * @return true, if the cell of node and colum is editable, false otherwise.
	 **/
	public boolean isCellEditable(Object node, int column);

}
