package de.welmetia.pleditor.ui.structureditor;

/**
 * Grundlage des TreeTableModel der Strukturansicht; Wurzel, Listener und Meldungen kommen aus dem
 * gleichnamigen Modell der Komplexitätsanalyse.
 */
public abstract class AbstractTreeTableModel extends
		de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.AbstractTreeTableModel implements
		TreeTableModel {

	public AbstractTreeTableModel(Object root) {
		super(root);
	}
}
