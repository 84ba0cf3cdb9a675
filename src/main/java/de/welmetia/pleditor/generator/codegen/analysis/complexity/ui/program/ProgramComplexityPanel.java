package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.program;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.program.ProgramComplexityResolver;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityChangeListener;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityUITreeCellRenderer;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.DoubleCellRenderer;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.PopupMenu;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTable;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * UI fuer das komplette Editieren der Programmstruktur inkl. Haeufigkeiten der Varianten.
 */
public class ProgramComplexityPanel extends JPanel {

    /**
     * UID.
     */
    private static final long serialVersionUID = 2405409406531500869L;
	
	/** Darstellung des Baums. */
	private TreeTable table = new TreeTable();
	
	/** Model des dargestellten Baums. */
	private ProgramComplexityTreeTableModel treeTableModel;

	/** ScrollPane. */
	private JScrollPane scrollPane;
	
	/** Ergebnis-Listener, werden bei jeder Aenderung aufgerufen. */
	private List complexityChangeListeners;
	
	/**
	 * Konstruktor.
	 */
	public ProgramComplexityPanel() {
		
		super(new BorderLayout());
		
		// xTable besetzen
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Table and tree both use single selection so that one selected row always names exactly
		// one tree path. getSelectedComplexityNode, expand and getDetailsLocation all rely on
		// this.
		table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		table.getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The root is hidden, so row 0 is the root's first child and no row index ever addresses
		// the root itself.
		table.getTree().setRootVisible(false);
		table.setGridColor(SystemColor.control);
		table.setRowHeight(19);
		table.getTableHeader().setReorderingAllowed(false);

        // Cellenrenderer
        table.setDefaultRenderer(ProgramComplexityTreeTableModel.class, table.getTreeTableCellRenderer());
        // The model reports Double.class for the complexity and frequency columns, so this
        // renderer draws both. Column 0 reports the model class and gets the tree renderer
        // instead.
        table.setDefaultRenderer(Double.class, new DoubleCellRenderer());
        table.setTreeCellRenderer(new ComplexityUITreeCellRenderer());

		// ScrollPane besetzen
		scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// The viewport gets the table background so the area below the last row does not show a
		// different colour.
		scrollPane.getViewport().setBackground(table.getBackground());
		
		// Alles besetzen
		add(scrollPane, BorderLayout.CENTER);
		
		// Listener
		complexityChangeListeners = new ArrayList();
	}
	
	/**
	 * Fuegt einen neuen Ergebnis-Listener hinzu.
	 * @param listener neuer Ergebnis-Listener.
	 */
	public void addComplexityChangeListener(ComplexityChangeListener listener) {
		// Null listeners are ignored, so fireComplexityChanged never meets null. Adding the same
		// listener twice makes it notified twice.
		if (listener != null) {
			complexityChangeListeners.add(listener);
		}
	}

	/**
	 * Entfernt einen Ergebnis-Listener.
	 * @param listener zu loeschender Ergebnis-Listener.
	 */
	public void removeComplexityChangeListener(ComplexityChangeListener listener) {
		if (listener != null) {
			complexityChangeListeners.remove(listener);
		}
	}

	/**
	 * Fuegt PopupMenu hinzu.
	 * @param popupMenu PopupMenu.
	 */
	public void addPopupMenu(final PopupMenu popupMenu) {
		
		MouseListener mousListener = new MouseAdapter() {
			
			// Unter X11 meldet das Druecken, unter Windows das Loslassen den Popup-Trigger.
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e) {
				
				if (e.isPopupTrigger()) {
					
					int selectedRow = table.getSelectedRow();
					if (selectedRow >= 0) {

						ComplexityNode selectedNode = getSelectedComplexityNode();
						
						// Insgesamt
						boolean expandEnable = false;
						// Expand is offered only for a collapsed node that has children. An
						// already expanded row leaves it disabled.
						if (!table.getTree().isExpanded(selectedRow)) {
							expandEnable = (selectedNode != null && !selectedNode.isLeaf());
						}
						popupMenu.setEnabledForExpand(expandEnable);
						popupMenu.setEnabledForOpenElement(selectedNode);
						popupMenu.setEnabledForDetails(selectedNode);

						// Anzeigen
						popupMenu.getJPopupMenu().show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		};

		table.addMouseListener(mousListener);
	}
    
    /**
     * @return Bildschirm-Koordinaten der Komplexitaets-Zelle der gewaehlten Zeile,
     * null, wenn keine Zeile gewaehlt ist.
     */
    public Point getDetailsLocation() {
        Point location = null;
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            // Column 1 is the complexity column. getLocationOnScreen requires the table to be
            // showing, otherwise Swing throws IllegalComponentStateException.
            Rectangle rect = table.getCellRect(selectedRow, 1, true);
            Point tableLocation = table.getLocationOnScreen();
            location = new Point(tableLocation.x + rect.x, tableLocation.y + rect.y);
        }
        return location;
    }

    /**
	 * Uebernimmt Daten des uebergebenen Programmbaums in die GUI-Komponente
     * und ermittelt anschliessend die Komplexitaeten.
	 * @param plausi Plausibilisierungsbaum zum Uebernehmen.
	 * @param editable true, wenn die Haeufigkeiten der Knoten editiert werden duerfen,
     * sonst false.
	 */
	public void setPlausibilisierung(MetaCustomPlausibilisierung plausi, boolean editable) {
        // Null is rejected here because every later step reads the plausibilisierung through the
        // root node of the new model.
        if (plausi == null) {
            throw new IllegalArgumentException("Plausibilisierung muss angegeben werden.");
        }

        // GUI-Modell aufbauen
    	ProgramComplexityNodeBuilder builder = new ProgramComplexityNodeBuilder();
		ProgramComplexityNode rootNode = builder.build(plausi);
        // Each call creates a new model, and the listener below is attached only to it. Listeners
        // of a previous model are discarded along with that model.
        treeTableModel = new ProgramComplexityTreeTableModel(rootNode, editable);
        
        // Wenn Daten in den TreeTableModel kommen, Komplexitaeten neu berechnen
        treeTableModel.addTreeModelListener(new TreeModelListener() {
            public void treeStructureChanged(TreeModelEvent e) { }
            public void treeNodesRemoved(TreeModelEvent e) { }
            public void treeNodesInserted(TreeModelEvent e) { }
            // Only node changes trigger a recalculation. setValueAt fires exactly this event after
            // a changed frequency, so each edit recomputes all complexities.
            public void treeNodesChanged(TreeModelEvent e) {
                doCalculateComplexity();
            }
        });

        // GUI-Modell uebernehmen
        table.setModel(treeTableModel);
        table.setTreeCellRenderer(new ComplexityUITreeCellRenderer());
        // Building and installing the model fires no nodesChanged event, so the first calculation
        // has to be started explicitly.
        doCalculateComplexity();
	}
    
    /**
     * Ermittelt die Komplexitaeten der angezeigten Plausibilisierung und
     * stellt das Ergebnis in der GUI dar.
     */
    public void doCalculateComplexity() {
        MetaCustomPlausibilisierung plausi = getPlausi();
        if (plausi != null) {
            ProgramComplexityResolver programComplexityResolver = new ProgramComplexityResolver();
            // The result is not taken from a return value. The table rereads each element's
            // functional complexity when it repaints below.
            programComplexityResolver.resolveComplexity(plausi, null);
        }

        // Events erzeugen und repainten
        fireComplexityChanged();
        table.repaint();
    }

    /**
     * @return momentan im Editor angezeigte Plausibilisierung, null, wenn derzeit keine
     * bearbeitet wird.
     */
    public MetaCustomPlausibilisierung getPlausi() {
        MetaCustomPlausibilisierung plausi = null;
        if (treeTableModel != null) {
            ComplexityNode rootNode = (ComplexityNode) treeTableModel.getRoot();
            if (rootNode != null) {
                // The cast assumes the builder places the plausibilisierung itself on the root
                // node.
                plausi = (MetaCustomPlausibilisierung) rootNode.getElement();
            }
        }
        return plausi;
    }
	
	/**
	 * Expandiert gewaehlten Baumknoten. 
	 */
	public final void expand() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow >= 0) {
			// The whole subtree below the selected row is expanded, not just one level.
			TreePath selectedPath = table.getTree().getPathForRow(selectedRow);
			expandAll(selectedPath, true);
		}
	}

	/**
	 * Expandiert komplette Baumstruktur. 
	 * @param expand true, wenn alle Knoten expandiert werden sollen, sonst false. 
	 */
	public final void expandAll(boolean expand) {
		// Starts at the hidden root, so every visible node is expanded or collapsed.
		ComplexityNode root = (ComplexityNode) table.getTree().getModel().getRoot();
		expandAll(new TreePath(root), expand);
	}

	/**
	 * Expandiert Baumstruktur ab uebergebenem Baumknoten. 
	 * @param parent root Knoten.
	 * @param expand true, wenn alle Knoten expandiert werden sollen, sonst false. 
	 */
	public final void expandAll(TreePath parent, boolean expand) {
		// Traverse children
		ComplexityNode node = (ComplexityNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (int i = 0; i < node.getChildCount(); i++) {
				ComplexityNode n = node.getChild(i);
				TreePath path = parent.pathByAddingChild(n);
				// Recursion depth equals the depth of the program structure.
				expandAll(path, expand);
			}
		}
		// Expansion or collapse must be done bottom-up
		if (expand) {
			table.getTree().expandPath(parent);
		} else if (parent.getParentPath() != null || table.getTree().isRootVisible()) {
			table.getTree().collapsePath(parent);
		}
	}

	/**
	 * Liefert ausgewaehlten ComplexityNode.
	 * @return ausgewaehlter ComplexityNode oder null, wenn keiner ausgewaehlt wurde.
	 */
	public ComplexityNode getSelectedComplexityNode() {
		ComplexityNode result = null;
		int selectedRow = table.getSelectedRow();
		if (selectedRow >= 0) {
			// The table row index and the tree row index refer to the same node because the tree
			// is rendered inside column 0.
			TreePath selectedPath = table.getTree().getPathForRow(selectedRow);
			result = (ComplexityNode) selectedPath.getLastPathComponent();
		}
		return result;
	}

	/**
	 * Realisiert Aufruf der registrierten Ergebnis-Listener mit dem neu berechneten
	 * Ergebnis.
	 */
	private void fireComplexityChanged() {
		// Listeners are called in registration order, synchronously on the calling thread.
		for (int i = 0; i < complexityChangeListeners.size(); i++) {
			((ComplexityChangeListener)complexityChangeListeners.get(i)).complexityChanged();
		}
	}

}
