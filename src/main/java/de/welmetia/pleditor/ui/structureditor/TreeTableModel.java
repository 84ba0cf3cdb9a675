package de.welmetia.pleditor.ui.structureditor;

/**
 * Das TreeTableModel der Strukturansicht. Die Spaltenmethoden stehen schon im gleichnamigen
 * Modell der Komplexitätsanalyse; der Name muss in diesem Paket stehen, weil TreeTable und
 * StructureTreeModel ihn per Class.forName suchen.
 */
public interface TreeTableModel extends de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel {
}
