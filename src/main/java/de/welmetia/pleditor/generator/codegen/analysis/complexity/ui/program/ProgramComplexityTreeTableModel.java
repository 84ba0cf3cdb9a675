package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.program;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityEditorConstants;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.AbstractTreeTableModel;

import javax.swing.tree.TreePath;

/**
 * Model fuer zu verwaltenden Baum.
 */
public class ProgramComplexityTreeTableModel extends AbstractTreeTableModel {

    /**
     * Alle Spalten des TreeTables.
     */
    private static final String[] COLUMN_NAME =
    {
        ComplexityEditorConstants.COLUMN_NAME_PROGRAMSTRUCTURE,
        ComplexityEditorConstants.COLUMN_NAME_COMPLEXITY,
        ComplexityEditorConstants.COLUMN_NAME_FREQUENCY
    };
    
    /** true, wenn die Haeufigkeiten editiert werden duerfen. */
    private boolean editable;

    /**
     * Konstruktor.
     * @param root Rootknoten des Baums der Programmstruktur von der dieser Komplexitaetsbaum
     * abgebildet wird.
     * @param editable true, wenn die Haeufigkeiten der Knoten editiert werden duerfen,
     * sonst false.
     */
    public ProgramComplexityTreeTableModel(ProgramComplexityNode root, boolean editable) {
        super(root);
        this.editable = editable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
     */
    public Object getChild(Object parent, int index) {

        ComplexityNode complexityNode = (ComplexityNode) parent;
        return complexityNode.getChild(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    public int getChildCount(Object parent) {

        ComplexityNode complexityNode = (ComplexityNode) parent;
        return complexityNode.getChildCount();
    }
    
    public Class getColumnClass(int column) {
    	// Column 0 reports this model's class so the table picks the tree renderer registered for
    	// it in ProgramComplexityPanel. All other columns report Double.
    	if (column == 0) {
    		return ProgramComplexityTreeTableModel.class;
    	}
    	else {
	        return Double.class;
    	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.AbstractTreeTableModel#getColumnCount()
     */
    public int getColumnCount() {
        return COLUMN_NAME.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.AbstractTreeTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        // Column indices follow COLUMN_NAME: 0 structure, 1 complexity, 2 frequency. getValueAt,
        // isCellEditable, setValueAt and the panel's getDetailsLocation use these numbers
        // directly.
        return COLUMN_NAME[column];
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#getValueAt(Object, int)
     */
    public Object getValueAt(Object node, int column) {
        ProgramComplexityNode complexityNode = (ProgramComplexityNode) node;

        Object result;
        switch (column) {

            case 0 :
                // Column 0 yields the model itself rather than a displayed value, because that
                // cell is drawn by the tree renderer.
                result = this;
                break;

            case 1 :
                result = complexityNode.getComplexity();
                break;

            case 2 :
                result = complexityNode.getFrequency();
                break;

            default :
                // Only reached for an index above 2, which three columns never produce.
                result = "";
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTableModel#isCellEditable(java.lang.Object, int)
     */
    public boolean isCellEditable(Object node, int column) {
		boolean result = false;
		// Only the frequency column is editable, only when the model was created editable, and
		// only for nodes that allow a frequency.
		if (editable && (column == 2)) {
			ComplexityNode complexityNode = (ComplexityNode) node;
			if (complexityNode != null) {
				result = complexityNode.isFrequencyEnabled();
			}
		}
		return result;
	}

    /*
     * (non-Javadoc)
     * 
     * @see de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.AbstractTreeTableModel#setValueAt(java.lang.Object,
     *      java.lang.Object, int)
     */
    public void setValueAt(Object aValue, Object node, int column) {

        ProgramComplexityNode complexityNode = (ProgramComplexityNode) node;

        if (column == 2) {
            Double frequency = null;

            if (aValue instanceof Double) {
                frequency = (Double) aValue;
            }
            else if (aValue instanceof String) {
                try {
                    // Unparseable text leaves frequency null. For example, entering "abc" over 2.0
                    // clears the value instead of keeping it.
                    frequency = new Double(Double.parseDouble((String) aValue));
                }
                catch (Exception e) {
                	// Unbrauchbar
                }
            }

            // A null result also happens for any value type other than Double or String.
            Double frequencyOld = complexityNode.getFrequency();
            // The event is fired only on a real change, so re-entering 2.0 over 2.0 triggers no
            // recalculation. Double.equals treats NaN as equal to NaN and 0.0 as different from
            // -0.0. The event's path does not name the edited node; the panel's listener ignores
            // its contents and recalculates everything.
            if ((frequencyOld != null && frequency == null)
                || (frequencyOld == null && frequency != null)
                || (frequencyOld != null && frequency != null && !frequencyOld.equals(frequency))) {

                // Es wurde geaendert
                
                // Aktuelle Arbeitskopie im Komplexitaetsbaum aktualisieren
                complexityNode.setFrequency(frequency);

                // treeChanged melden, damit JTree seine Darstellung aktualisiert.
                fireTreeNodesChanged(this, new TreePath[] { new TreePath("root")}, new int[0], null);
            }
        }
    }
}
