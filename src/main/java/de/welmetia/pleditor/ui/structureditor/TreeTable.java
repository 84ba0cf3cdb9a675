package de.welmetia.pleditor.ui.structureditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Eine Tabelle, die einen Baum als erste Spalte über einem
 * {@link de.welmetia.pleditor.ui.structureditor.TreeTableModel}
 * darstellt.
 */
public class TreeTable extends JTable implements MouseListener {

    /**
     * Rahmen für markierte Zelle.
     */
    protected static Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

    /**
     * Renderer für erste Spalte der Tabelle.
     */
    protected TreeTableCellRenderer tableRenderer;

    /**
     * Farbe des Hintergrundes der Baumdarstellung
     */
    private Color treeBackground = null;

    // for serialisation
    private static final long serialVersionUID = -5029984201048159947L;

    /**
     * Erzeugt eine neue <code>TreeTable</code>.
     * 
     * @param treeTableModel
     */
    public TreeTable(TreeTableModel treeTableModel) {
        // The renderer has to exist before setModel runs, because setModel hands the model to the
        // renderer's tree first.
        this.tableRenderer = new TreeTableCellRenderer(this);
        
        setModel(treeTableModel);

        // Share the selection model between tree and table
        tableRenderer.getTree().setSelectionModel(new DefaultTreeSelectionModel() {
            {
                // This runs in the anonymous subclass's initializer. listSelectionModel is the
                // tree selection model's own list model, and setSelectionModel is the enclosing
                // JTable method. Table and tree therefore share one row selection.
                setSelectionModel(listSelectionModel);
            }
        });
        
        // Install the tree renderer for the tree column.
        setDefaultRenderer(TreeTableModel.class, this.tableRenderer);
        
        // Install a mouse listener for dispatching events to tree
        addMouseListener(this);
    }


    /**
     * Setzt das TreeTableModel für diese Tabelle.
     * 
     * @param treeTableModel
     */
    public void setModel(TreeTableModel treeTableModel) {
        tableRenderer.setModel(treeTableModel);
        // The tree gets the model first, so the tree passed to the adapter already shows this
        // model when the table model is built from both.
        setModel(new TreeTableModelAdapter(treeTableModel, tableRenderer.getTree()));
    }

    /**
     * Setzt den Renderer für den Baumteil der Tabelle.
     * 
     * @param renderer
     */
    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        tableRenderer.getTree().setCellRenderer(renderer);
    }

    /**
     * Returns the color to be used for the background of the tree area.
     * 
     * @return The color of the background of the tree area.
     */
    public Color getTreeBackground() {
    	Color result = this.treeBackground;
    	// A null tree background falls back to the table background.
    	if (result == null) {
    		result = getBackground();
    	}
        return result;
    }
    
    /**
     * Sets the color for the background of the tree area. This color overrides
     * the color that might be set by {@link JComponent#setBackground(java.awt.Color)} and
     * will not be affected by this method.
     * 
     * @param treeBackground The new background color for the tree area.
     */
    public void setTreeBackground(Color treeBackground) {
		this.treeBackground = treeBackground;
    }
    
    /**
     * Liefert den Baumanteil.
     * 
     * @return der Baum
     */
    public JTree getTree() {
        // The renderer is created on demand if it does not exist yet.
        if (tableRenderer == null) {
            tableRenderer = new TreeTable.TreeTableCellRenderer(this);
        }
        return tableRenderer.getTree();
    }

    /**
     * Expandiert alle Knoten im Baum.
     *
     */
    public void expandAll() {
        // Ist noch keine Zeile sichtbar, zuerst den Wurzelknoten aufklappen.
        if (getRowCount() == 0) {
            // Wurzelknoten aufklappen.
            expandRoot();
        }
        // Alle sichtbaren Zeilen aufklappen.
        for (int i = 0; i < getRowCount(); ++i) {
            tableRenderer.getTree().expandRow(i);
        }
    }

    /**
     * Expandiert die Zeile <code>row</code>.
     * 
     * @param row Nummer der Zeile.
     */
    public void expandRow(int row) {
        tableRenderer.getTree().expandRow(row);
    }

    /**
     * Reduziert alle Knoten im Baum.
     * 
     */
    public void collapseAll() {
        // Going from the last row up, collapsing a row never moves rows that have not been visited
        // yet.
        for (int i = getRowCount() - 1; i >= 0; --i) {
            tableRenderer.getTree().collapseRow(i);
        }
    }

    /**
     * Klappt den Wurzelknoten auf.
     * 
     *
     */
    private void expandRoot() {
        TreeModel model = tableRenderer.getTree().getModel();
        // Without a model or a root there is nothing to expand.
        if ((model != null) && (model.getRoot() != null)) {
            tableRenderer.getTree().expandPath(new TreePath(model.getRoot()));
        }        
    }
    
    /**
     * Liefert die editierte Zeile; wird in der Baumspalte editiert, -1.
     * 
     */
    public int getEditingRow() {
        // While the tree column is being edited this reports -1, so callers see no editing row
        // there.
        return (getColumnClass(editingColumn) == TreeTableModel.class)
                ? -1
                : editingRow;
    }

    /**
     * Konvertiert einen Mausevent in einen entsprechenden Event für den Baumanteil.
     * 
     * @param e MausEvent
     */
    private void translateMouseEventToTree(MouseEvent e) {
		int column = columnAtPoint(e.getPoint());
		Class columnClass = getColumnClass(column);
		// Only events in the tree column are passed on.
		if (columnClass == TreeTableModel.class) {
			int r = rowAtPoint(e.getPoint());
			// Clicks below the last row give -1 and are not forwarded.
			if (r >= 0) {
				int deltaX = 0; 
				int deltaY = 0;
				Rectangle tableRectangle = getCellRect(r, column, false);
				Rectangle treeRectangle = getTree().getRowBounds(r);
				if (tableRectangle != null) {
					// deltaX moves x to the cell origin, because the tree starts at the left edge
					// of its column.
					deltaX = -tableRectangle.x;
					if (treeRectangle != null) {
						// This maps the cell's y into the tree's row. With a cell at y 48 and the
						// tree row at y 96, a click at 50 becomes 98. If the tree has no bounds
						// for the row, y is unchanged.
						deltaY = treeRectangle.y - tableRectangle.y;
					}
				}
				MouseEvent translatedMouseEvent = new MouseEvent(
						getTree(), 
						e.getID(),
						e.getWhen(), 
						e.getModifiers(), 
						e.getX() + deltaX, 
						e.getY() + deltaY, 
						e.getClickCount(),
						e.isPopupTrigger());

				// The copy is dispatched directly to the tree, so it expands, collapses and
				// selects as if clicked itself.
				getTree().dispatchEvent(
						translatedMouseEvent);
			}
		}
	}

    /**
     * Clickt mit der Maus von der Tabelle in den Baum - Eventweiterleitung.
     * 
     * @param e
     */
    public void mouseClicked(MouseEvent e) {
        translateMouseEventToTree(e);
    }

    /**
     * Enter and exit are not forwarded.
     */
    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Press, release and click are all forwarded, so the tree sees the whole mouse sequence.
     */
    public void mousePressed(MouseEvent e) {
        translateMouseEventToTree(e);
    }

    public void mouseReleased(MouseEvent e) {
        translateMouseEventToTree(e);
    }
    
    /**
     * Diese Darstellung für den Baum wird in der ersten Spalte der Tabelle
     * verwendet.<br><br>
     * 
     * Der Baum wird vollständig gezeichnet und beim Malen so verschoben,
     * dass die jeweils dargestellte Zeile in der Zelle sichtbar ist.
     *
     */
    private class TreeTableCellRenderer 
    	extends JComponent
    	implements TableCellRenderer, LayoutManager{

		// for serialisation
		private static final long serialVersionUID = 4420510748504659591L;

		/** the TreeTable for which this is a child */
        private TreeTable treeTable;
        
        /** der dargestellte Baum */
		private JTree tree;
		
        /** The last row processed. */
        protected int visibleRow;
        
        /** is this cell component focused */
        protected boolean hasFocus;
        
        /** Höhe der zuletzt dargestellten Tabellenzeile */
        private int rowHeight;
        
        /**
         * Erzeugt eine neue TreeTableCellRenderer, verbunden mit einem Parent
         * TreeTable
         * 
         * @param treeTable parent
         */
        public TreeTableCellRenderer(TreeTable treeTable) {
        	super();
        	this.treeTable = treeTable;
        	tree = new JTree();
        	tree.setShowsRootHandles(true);
        	rowHeight = treeTable.getRowHeight();
        	// Not opaque, so areas the tree does not paint show the table.
        	setOpaque(false);
        	// With this as its own layout, layoutContainer positions the tree.
        	setLayout(this);
        	add(tree);
        }

        /**
         * Erzeugt eine neue TreeTableCellRenderer, verbunden mit einem Parent
         * TreeTable
         * 
         * @param treeTable parent
         * @param model fuer den Baum
         */
        public TreeTableCellRenderer(TreeTable treeTable, TreeModel model) {
          this(treeTable);
          setModel(model);
        }
        
        /**
         * Setzt das TreeTableModel für diese Zelle.
         *
         * @param model Datamodel
         */
        public void setModel(TreeModel model) {
        	tree.setModel(model);
        }
        
        /**
         * Liefert den Baum, der in dieser Zelle gezeichnet wird
         * 
         * @return der Baum
         */
        public JTree getTree () {
        	return tree;
        }
        
        /**
         * Sobald die Zelle gezeichnet wird, muss die Größe des Baumes gefuellt
         * werden - egal wie gross die Zelle (JTable) grad wirklich ist!
         */
        public void setBounds(int startX, int startY, int width, int height) {
        	// The given y and height are ignored. The component always spans every row plus one
        	// table row. With 10 rows, tree rows of 32 and table rows of 16, the height is 336.
        	super.setBounds(startX, 0, width, treeTable.getModel().getRowCount() * tree.getRowHeight() + rowHeight);
        }
        
        /**
         * Special paint drawes this cell at it's nice spot.
         * 
         * @param g Graphic graphicContext
         */
	    public void paint(Graphics g) {
			// Tree rows are twice the table row height. This shift puts the middle of tree row
			// visibleRow at the middle of the cell, allowing for the tree starting one row down.
			// With table rows of 16 and tree rows of 32, row 2 has its centre at 16+64+16=96 and
			// deltaY=64+32-8=88, so it lands at y 8.
			int deltaY = visibleRow * tree.getRowHeight()
					+ tree.getRowHeight() - (treeTable.getRowHeight() / 2);

			g.translate(0, -deltaY);
			super.paint(g);
			// The translation is undone so the focus border is drawn in cell coordinates.
			g.translate(0, deltaY);

			// Paint the focus border
			if (hasFocus) {
				// The border height leaves out the intercell spacing, so it stays inside the row.
				focusBorder.paintBorder(tree, g, 0, 0, getWidth(),
						rowHeight - treeTable.getIntercellSpacing().height);
			}
	    }
        
        /* (non-Javadoc)
         * 
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        	// One component serves every cell, so the row, focus and height are kept here for the
        	// following paint call.
        	visibleRow = row;
        	this.hasFocus = hasFocus;
        	rowHeight = table.getRowHeight(row);
        	// Doubling the tree row height makes the cell show only the middle band of its tree
        	// row.
        	tree.setRowHeight(rowHeight*2);
        	if (isSelected) {
        		tree.setBackground(table.getSelectionBackground());
        	} else {
     	       tree.setBackground(treeTable.getTreeBackground());
        	}
            // The value argument is ignored; what is painted comes only from the tree.
            return this;
        }

        /**
         * Layout manager -- no jobs to do for this time.
         * 
         */
        public void removeLayoutComponent(Component comp) {
        	// nothing todo...
        }
        
        /**
         * Layout manager -- set the tree component on it's right position
         * in the this component (paint(gc) relocates us.)
         * @param parent
         */
        public void layoutContainer(Container parent) {
        	// The tree sits one table row down, which matches the extra rowHeight added in
        	// setBounds.
        	tree.setBounds(0, rowHeight, parent.getWidth(), parent.getHeight());
        }
        
        /**
         * Layout manager -- no jobs to do for this time.
         */
        public void addLayoutComponent(String name, Component comp) {
        	// nothing todo...
        }
        
        /**
         * Layout manager -- no jobs to do for this time.
         * @param parent
         */
        public Dimension minimumLayoutSize(Container parent) {
        	return null;
        }
        
        /**
         * Layout manager -- no jobs to do for this time.
         * @param parent
         */
        public Dimension preferredLayoutSize(Container parent) {
        	return null;
        }
	}

    /**
     * Einfaches TreeTableModel mit nur einer Baumspalte.
     * 
     */
    private static class DefaultTreeTableModel extends DefaultTreeModel implements TreeTableModel {

		// for serialisation
		private static final long serialVersionUID = -9116870341824229114L;

        /**
         * Has no root until one is set.
         */
        public DefaultTreeTableModel() {
            super(null);
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int column) {
            return "Tree";
        }

        public Object getValueAt(Object node, int column) {
            // The single column shows the node itself.
            return node;
        }

        @SuppressWarnings("unchecked")
		public Class getColumnClass(int column) {
            return TreeTableModel.class;
        }

        public boolean isCellEditable(Object node, int column) {
            return false;
        }

        public void setValueAt(Object aValue, Object node, int column) {
        }
    }

}
