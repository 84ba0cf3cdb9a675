package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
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

/**
 * A <code>JTable</code> that shows a <code>JTree</code> in the column whose class is
 * <code>TreeTableModel</code>. The tree is painted by a shared cell renderer which shifts
 * it so that the row belonging to the rendered cell is visible. Double clicking a row in
 * the first column expands or collapses the corresponding tree node.
 * <p>
 * mehrspaltige Baeume
 **/
public class TreeTable extends JTable implements MouseListener {

	private static final long serialVersionUID = 3926242008334802669L;
	private static Border focusBorder;
	  private TreeTableCellRenderer tableRenderer;
	  static {
		  // The border is read once when the class loads, so later look and feel changes do not
		  // update it.
		  focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder"); //$NON-NLS-1$
	  }


		private class TreeTableCellRenderer
		    extends JComponent implements TableCellRenderer, LayoutManager {

		    protected int visibleRow;
		    protected boolean hasFocus;
		    private JTree tree;
		    private JTable treeTable;
		    private int rowHeight;

		    public TreeTableCellRenderer(JTable treeTable) {
		      this.treeTable = treeTable;
		      
		      tree = new JTree();
		      tree.setShowsRootHandles(true);
		      rowHeight = treeTable.getRowHeight();
		      setOpaque(false);
		      setLayout(this);
		      add(tree);
		    }

		    public TreeTableCellRenderer(JTable treeTable, TreeModel model) {
		      this(treeTable);
		      setModel(model);
		    }

		    public void setModel(TreeModel model) {
		      tree.setModel(model);
		    }

		    public JTree getTree() {
		      return tree;
		    }

		    public void setBounds(int x, int y, int w, int h) {
		      // The y position is ignored, and the height covers every table row plus one, so the
		      // whole tree is laid out and paint only has to shift it.
		      super.setBounds(x, 0, w, treeTable.getModel().getRowCount()*tree.getRowHeight() + rowHeight);
		    }

		    public void paint(Graphics g) {
		      // The tree sits one table row below the top and its rows are twice the table row
		      // height, so this offset brings the middle of tree row visibleRow into the cell.
		      // With table rows of 16 and tree rows of 32, row 3 gives 3*32 + 32 - 8 = 120: that
		      // tree row spans 112 to 144, lands at -8 to 24, and the cell shows its middle 16
		      // pixels.
		      int deltaX = visibleRow*tree.getRowHeight() + tree.getRowHeight()  - treeTable.getRowHeight()/2; // verschiebt, damit der richtige Ausschnitt sichtbar wird
		      g.translate(0, -deltaX);
		      super.paint(g);
		      g.translate(0, deltaX);
		      // The border is drawn after the shift is undone, so it sits at the top of the cell.
		      if (hasFocus)
		        focusBorder.paintBorder
		          (tree, g, 0, 0, getWidth(), rowHeight - treeTable.getIntercellSpacing().height);
		    }

		    public Component getTableCellRendererComponent
		        (JTable table, Object value, boolean isSelected, boolean isFocused,
		         int row, int column) {

		      visibleRow = row;
		      hasFocus = isFocused;
		      // Rows may differ in height, so the height is read per rendered row.
		      rowHeight = table.getRowHeight(row);
		      // The offset in paint relies on this doubling, and the cell shows only the middle
		      // half of each tree row.
		      tree.setRowHeight(rowHeight*2);
		      if (isSelected)
		        tree.setBackground(table.getSelectionBackground());
		      else
		        tree.setBackground(table.getBackground());
		      return this;
		    }

		    // layout manager

		    public void removeLayoutComponent(Component comp) {
		    }

		    public void layoutContainer(Container parent) {
		      // Leaves one table row free above the tree, which the offset in paint accounts for.
		      tree.setBounds(0, rowHeight, parent.getWidth(), parent.getHeight());
		    }

		    public void addLayoutComponent(String name, Component comp) {
		    }

		    public Dimension minimumLayoutSize(Container parent) {
		      return null;
		    }

		    public Dimension preferredLayoutSize(Container parent) {
		      return null;
		    }
		  }

		  /**
		   * Creates a default <code>TreeTable</code>.
		   **/
		  public TreeTable() {
		    this(new DefaultTreeTableModel());
		  }

		  /**
		   * Creates a <code>TreeTable</code> using <code>treeTableModel</code> as its model.
		   * @param treeTableModel a <code>TreeTableModel</code> for this <code>TreeTable</code>
		   **/
		  public TreeTable(TreeTableModel treeTableModel) {
		    tableRenderer = new TreeTableCellRenderer(this);
		    // This must follow the renderer's creation because setModel passes the model on to it.
		    setModel(treeTableModel);

		    // the table shares the list selection model of the tree's selection model
		    tableRenderer.getTree().setSelectionModel(new DefaultTreeSelectionModel() {
		      {
		        // This runs in the initializer of the tree's selection model and hands its
		        // protected listSelectionModel to the table, so the table row selection and the
		        // tree row selection are one state.
		        TreeTable.this.setSelectionModel(listSelectionModel);
		      }
		    });

			    setDefaultRenderer(treeTableModel.getClass(), tableRenderer);

			    addMouseListener(this);
		  }

		  /**
		   * Sets the model for this tree table to <code>treeTableModel</code>.
		   * @param treeTableModel the tree table model for this tree table
		   **/
		  public void setModel(TreeTableModel treeTableModel) {
		    tableRenderer.setModel(treeTableModel);

		    // Install a tableModel representing the visible rows in the tree.
		    super.setModel(new TreeTableModelAdapter(treeTableModel, tableRenderer.getTree()));
		  }

		  /**
		   * Forwards the method call to the table renderer.
		   * @param tcr the tree cell renderer for this tree table
		   **/
		  public void setTreeCellRenderer(TreeCellRenderer tcr) {
		    tableRenderer.getTree().setCellRenderer(tcr);
		  }

		  /**
		   * Returns the tree for this tree table.
		   * @return the tree for this tree table
		   **/
		  public JTree getTree() {
		    return tableRenderer.getTree();
		  }
		  
		  public TreeTableCellRenderer getTreeTableCellRenderer(){
			  return tableRenderer;
		  }

		  /**
		   * Returns -1 while the tree column is being edited, so that no editor
		   * is ever painted for it; otherwise the editing row.
		   */
		  public int getEditingRow() {
		      return (getColumnClass(editingColumn) == TreeTableModel.class)
		          ? -1 : editingRow;
		  }

		  // Implementation of the MouseListener interface

		  // a double click in the first column expands or collapses the selected row
		  public void mouseClicked(MouseEvent mouseEvent) {
		    if (mouseEvent.getClickCount() > 1) {
		      int cellIndex = getSelectedRow();
		      if (cellIndex >= 0 && getSelectedColumn() == 0) {
		        // The table row serves as the tree row index, which holds as long as the adapter
		        // model lists exactly the visible tree rows.
		        if (tableRenderer.getTree().isExpanded(cellIndex))
		          tableRenderer.getTree().collapseRow(cellIndex);
		        else
		          tableRenderer.getTree().expandRow(cellIndex);
		      }
		      if (cellIndex >= 0)
		        setRowSelectionInterval(cellIndex, cellIndex);
		    }
		  }

		  public void mouseEntered(MouseEvent mouseEvent) {
		  }

		  public void mouseExited(MouseEvent mouseEvent) {
		  }

		  public void mousePressed(MouseEvent mouseEvent) {
		  }

		  public void mouseReleased(MouseEvent mouseEvent) {}


		  /**
		   * A single-column model with a null root, used by the default constructor.
		   **/
		  private static class DefaultTreeTableModel
		    extends DefaultTreeModel
		    implements TreeTableModel {

		    public DefaultTreeTableModel() {
		      // With a null root the default tree shows no nodes.
		      super(null);
		    }

		    public int getColumnCount() {
		      return 1;
		    }

		    public String getColumnName(int columnIndex) {
		      return "Tree";
		    }

		    public Object getValueAt(Object node, int column) {
		      return node;
		    }

		    public Class getColumnClass(int columnIndex) {
		      return TreeTableModel.class;
		    }

		    public boolean isCellEditable(Object node, int column) {
		      return false;
		    }

		    public void setValueAt(Object aValue, Object node, int column) {}
		  }

}
