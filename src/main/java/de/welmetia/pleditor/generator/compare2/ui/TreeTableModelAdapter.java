package de.welmetia.pleditor.generator.compare2.ui;

import javax.swing.JTree;

/**
 * Zeigt die sichtbaren Zeilen des Baums als Tabelle. Der Adapter der Komplexitätsanalyse meldet
 * Änderungen sofort; darauf verlässt sich der CompareEditor, der gleich nach einer Änderung die
 * Auswahl setzt.
 */
public class TreeTableModelAdapter extends de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModelAdapter {

    private static final long serialVersionUID = 1L;

    public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
        super(treeTableModel, tree);
    }
}
