package de.welmetia.pleditor.generator.compare2.ui;

/**
 * Das TreeTableModel des Vergleichs. Die Spaltenmethoden stehen schon im gleichnamigen Modell der
 * Komplexitätsanalyse; der Name muss in diesem Paket stehen, weil TreeTable ihn per Class.forName
 * sucht.
 */
public interface TreeTableModel extends de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel {
}
