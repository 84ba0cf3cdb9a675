/*
 * Shows a tree inside a JTable by painting one JTree through the renderer of the tree column,
 * shifted so that one tree row shows in each table cell. The TreeTableModel goes to the tree and,
 * wrapped in a TreeTableModelAdapter, to the table. The tree's selection model hands its own list
 * selection model to the table, so both share one row selection. Mouse events in the tree column
 * are moved into tree coordinates and passed to the tree. Editors are built per row from the row's
 * ComparedNode. The code assumes that table row i and tree row i show the same node.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.compare2.ComparedNode;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.StringValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTable extends JTable implements MouseListener {

	/**
	 * Static, so it is read from UIManager once for all instances; a later look-and-feel change
	 * does not update it.
	 */
	protected static Border focusBorder = UIManager
	.getBorder("Table.focusCellHighlightBorder");
    
    protected TreeTableCellRenderer tableRenderer;
    
    private CompareEditor compareEditor;

    private Color treeBackground = null;
    
    private static final long serialVersionUID = -5029984201048159947L;

    public TreeTable(TreeTableModel treeTableModel, CompareEditor compareEditor) {
        super();

        this.compareEditor = compareEditor;
        // Must exist before setModel, because setModel(TreeTableModel) hands the model to this
        // renderer's tree; it also reads the table row height at this point.
        tableRenderer = new TreeTableCellRenderer(this);
        
        setModel(treeTableModel);
        // The initializer calls TreeTable.setSelectionModel with this tree model's internal
        // listSelectionModel, so selecting a table row selects the same tree row and vice versa.
        tableRenderer.getTree().setSelectionModel(new DefaultTreeSelectionModel() {
			private static final long serialVersionUID = 1L;
			{ setSelectionModel(listSelectionModel);  }
		} );
		
		// The column whose class is TreeTableModel is the tree column.
		setDefaultRenderer(TreeTableModel.class, tableRenderer);
		
		// Needed so that clicks in the tree column reach the tree through
		// translateMouseEventToTree.
		addMouseListener(this);
}

    public void setModel(TreeTableModel treeTableModel) {
        tableRenderer.setModel(treeTableModel);
        
        // The tree must already hold the model before the adapter is built from it.
        setModel(new TreeTableModelAdapter(treeTableModel, tableRenderer.getTree()));
    }
    
    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        tableRenderer.getTree().setCellRenderer(renderer);
    }
    
    /**
     * A null colour means no tree background was set, and the table background is used instead;
     * the renderer uses this for rows without changes or differences.
     */
    public Color getTreeBackground() {
    	Color result = this.treeBackground;
    	if (result == null) result = getBackground();
    	return result;
    }
    
    public void setTreeBackground(Color background) {
    	this.treeBackground = background;
    }

    /**
     * Builds the renderer if it is missing, so the result is never null.
     */
    public JTree getTree() {
        if (tableRenderer == null) {
            tableRenderer = new TreeTableCellRenderer(this);
        }
        return tableRenderer.getTree();
    }
    
	public void expandAll() {
		// With no rows visible the loop below would do nothing, so the root is expanded first to
		// create rows.
		if (getRowCount() == 0) expandRoot();

		// getRowCount is read again on each pass, so rows that the adapter reports after an
		// earlier row expands are also visited, which expands nested levels too.
		for (int i = 0; i < getRowCount(); i++) {
			tableRenderer.getTree().expandRow(i);
		}
	}
 
	public void expandRow(int row) {
		tableRenderer.getTree().expandRow(row);
	}


	public void collapseAll() {
		// Goes from the bottom up: collapsing row i removes only rows below it, so the indices
		// still to visit keep their place.
		for (int i = getRowCount() - 1; i >= 0; i--) {
			tableRenderer.getTree().collapseRow(i);
		}
	}

	private void expandRoot() {
		TreeModel model = tableRenderer.getTree().getModel();
		if (model != null && model.getRoot() != null) {
			tableRenderer.getTree().expandPath(
					new TreePath(model.getRoot()));
		}
	} 

	// The tree column is never reported as being edited
	public int getEditingRow() {
		Class c = getColumnClass(editingColumn);

		return c == TreeTableModel.class ? -1 : editingRow;
	}
    
    
    /**
     * A single component serves every row of the tree column; it holds the whole JTree and acts as
     * its own layout manager.
     */
    private class TreeTableCellRenderer extends JComponent implements TableCellRenderer, LayoutManager {

    	private static final long serialVersionUID = 4420510748504659591L;


        /**
         * Row from the last getTableCellRendererComponent call; paint uses it to choose which tree
         * row to show.
         */
        protected int visibleRow; 

	    protected boolean hasFocus;

	    private TreeTable treeTable;
	    
        private JTree tree;
        private int rowHeight;

        public TreeTableCellRenderer(TreeTable treeTable) {
            super();
            this.treeTable = treeTable; 
            tree = new JTree();
            tree.setShowsRootHandles(true);
            rowHeight = treeTable.getRowHeight();
            setOpaque(false);

            setLayout(this);
            add(tree);
        }

        public void setModel(TreeModel model) {
            tree.setModel(model);
        }

        public JTree getTree() {
        	return tree;
        }

        /**
         * Ignores y and the requested height: the component spans all rows plus one table row.
         * Example: 10 rows, tree rows 32 high, table rows 16 high gives 10*32+16 = 336.
         */
        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, 0, w, (treeTable.getModel().getRowCount())
                    * tree.getRowHeight() + rowHeight);
        }

        public void paint(Graphics g) {
		    // Moves the centre of the wanted tree row to the centre of the cell. Example: row 3,
		    // tree rows 32, table rows 16: deltaY = 96+32-8 = 120; the tree starts at y 16, so the
		    // row spans 112..144, becomes -8..24 and is centred on y 8 of a 16-pixel cell.
		    int deltaY = visibleRow * tree.getRowHeight() + tree.getRowHeight()
		    - treeTable.getRowHeight() / 2;
		    g.translate(0, -deltaY);
		    super.paint(g);
            // Shift back so that the focus border is drawn in cell coordinates.
            g.translate(0, deltaY);
		    
		    if (hasFocus) {
		    	
		    	focusBorder.paintBorder(tree, g, 0, 0, getWidth(),
		    			rowHeight - treeTable.getIntercellSpacing().height);
		    }
		}

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean isFocused, int row,
                int column) {
            visibleRow = row;
		    hasFocus = isFocused; 
            rowHeight = table.getRowHeight(row);
            
            // Tree rows are twice the table row height; paint and translateMouseEventToTree
            // compute their offsets from the tree's row height.
            tree.setRowHeight(rowHeight * 2);
            
            // Background order: selection first, then changed nodes, then nodes with different
            // values, then the tree background.
            if (isSelected) tree.setBackground(table.getSelectionBackground());
            else {
            	ComparedNode node = (ComparedNode)((TreeTable) table).getTree().getPathForRow(row).getLastPathComponent();
            	if (node.isChanged()) tree.setBackground(compareEditor.getColorForChanges());
            	else if (node.hasDifferentValues()) tree.setBackground(compareEditor.getColorForDifferences());
            	else tree.setBackground(((TreeTable) table).getTreeBackground());
            }
            return this;
        }

        public void removeLayoutComponent(Component c) {
        }

        /**
         * Puts the tree one table row below the top, matching the extra rowHeight in setBounds and
         * the offset in paint.
         */
        public void layoutContainer(Container c) {
            tree.setBounds(0, rowHeight, c.getWidth(), c.getHeight());
        }

        public void addLayoutComponent(String string, Component c) {
        }

        public Dimension minimumLayoutSize(Container c) {
            return null;
        }

        public Dimension preferredLayoutSize(Container c) {
            return null;
        }
    }
    
	  /**
	   * Returns a new editor on each call; both kinds only start after a double click.
	   */
	  public TableCellEditor getCellEditor(int row, int column) {
		ComparedNode node = (ComparedNode)getTree().getPathForRow(row).getLastPathComponent();
		MetaAuspraegungsgruppe classifications = node.getClassifications();
		if (classifications != null) {
			List auspraegungen = getComboBoxValues(classifications);
			JComboBox comboBox = new JComboBox(auspraegungen.toArray()) {
	
				// Null and ComboBoxValue items are selected as given; any other object is matched
				// by its toString against the item labels, and if no label matches the selection
				// stays as it was.
				public void setSelectedItem(Object element) {
					if (element == null) {
						dataModel.setSelectedItem(element);
					} else if (element instanceof ComboBoxValue) {
						dataModel.setSelectedItem(element);
					} else {
						for (int i = 0; i < getItemCount(); i++) {
							ComboBoxValue cbValue = (ComboBoxValue)getItemAt(i);
							if (cbValue.getLabel().equals(element.toString())) {
								dataModel.setSelectedItem(cbValue);
								return;
							}
						}
					}
				}
			};
			
			DefaultCellEditor cellEditor = new DefaultCellEditor(comboBox);
			cellEditor.setClickCountToStart(2);
			return cellEditor;
		}
		
		JTextField textField = new JTextField();
		// The field's document is built from the node's field metadata (getMetaTBFeld).
		textField.setDocument(new PLPlainDocument(node.getMetaTBFeld()));
		DefaultCellEditor cellEditor = new DefaultCellEditor(textField);
		cellEditor.setClickCountToStart(2);
		return cellEditor;
	  }
    
  
	/**
	 * The first entry is always an InvalidValue with an empty label. An Auspraegung that has child
	 * Auspraegungen is descended into and not added itself; only leaves are added, with their Kode
	 * as the value and their Name as the label. A null group gives null.
	 */
	public static List getComboBoxValues(MetaAuspraegungsgruppe classifications) {
		if (classifications != null) {
			final List auspraegungen = new ArrayList();
			auspraegungen.add(new ComboBoxValue(InvalidValue.instance(), ""));

    		Traverser traverser = new Traverser() {
    			public void visitPLAuspraegung(MetaPLAuspraegung classification) {
    				if (classification.sizeOfAuspraegungen() > 0)  
    					visitElements(classification.getAuspraegungen());
    				else auspraegungen.add(new ComboBoxValue(new StringValue(classification.getKode()),
    						classification.getName()));
    			}
    		};
    		classifications.accept(traverser);

			return auspraegungen;
		}
		return null;
	}

	/**
	 * Only events in the tree column are forwarded. x is made relative to the column; y is moved
	 * by the gap between tree row and table row. Example: table row 3 at y 48, tree row 3 at y 96
	 * gives treeMinY 48, so a click at y 52 becomes 100, inside tree row 3.
	 */
	private void translateMouseEventToTree(MouseEvent e) {
		int col = this.columnAtPoint(e.getPoint());
		Class c = getColumnClass(col);
		
		if (c == TreeTableModel.class) {
			int tableRow = this.rowAtPoint(e.getPoint());
			if (tableRow >= 0) {
				int treeMinX = 0;
				int treeMinY = 0;
				Rectangle tableRowBounds = 
					this.getCellRect(tableRow, col, false);
				Rectangle treeRowBounds = 
					this.getTree().getRowBounds(tableRow);
				
				if (tableRowBounds != null) {
					treeMinX = -tableRowBounds.x;
					if (treeRowBounds != null) {
						treeMinY = treeRowBounds.y - tableRowBounds.y;
					}
				}
				this.getTree().dispatchEvent(
					new MouseEvent(this.getTree(),
											e.getID(),
											e.getWhen(),
											e.getModifiers(),
											e.getX() + treeMinX,
											e.getY() + treeMinY,
											e.getClickCount(),
											e.isPopupTrigger()));
			}
		}
	}

	/**
	 * Clicks, presses and releases are forwarded to the tree; enter and exit events are ignored.
	 */
	public void mouseClicked(MouseEvent e) {
		translateMouseEventToTree(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		translateMouseEventToTree(e);
	}

	public void mouseReleased(MouseEvent e) {
		translateMouseEventToTree(e);
	}

}
