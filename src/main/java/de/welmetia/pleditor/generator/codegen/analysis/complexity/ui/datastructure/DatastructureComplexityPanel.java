/*
 * A Swing panel that shows the data-structure complexity of one plausi in a tree table with name,
 * complexity and frequency columns. setPlausibilisierung builds the node tree, wraps it in a
 * DatastructureComplexityTreeTableModel and runs a first calculation. After that, a frequency edit
 * fires treeNodesChanged on the model, which triggers doCalculateComplexity again. That method
 * reruns SimpleDatastructureComplexityResolver on the plausi taken from the model's root node,
 * notifies the registered ComplexityChangeListeners and repaints. The remaining methods read the
 * single selected row, expand or collapse subtrees, and show a popup menu supplied by the caller.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.datastructure;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.SimpleDatastructureComplexityResolver;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityChangeListener;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityNode;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityUITreeCellRenderer;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.DoubleCellRenderer;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.PopupMenu;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.treetable.TreeTable;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DatastructureComplexityPanel extends JPanel
{
	private static final long serialVersionUID = 2405409406531500869L;
	private TreeTable table = new TreeTable();
	private DatastructureComplexityTreeTableModel treeTableModel;
	private List complexityChangeListeners;

	public DatastructureComplexityPanel()
	{
		super(new BorderLayout());

		// When focus leaves the table, a pending cell edit is stopped, so a typed frequency
		// reaches setValueAt instead of staying in the editor.
		this.table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Both the table and the tree allow only one selected row, which getSelectedComplexityNode
		// and expand rely on.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The plausi root is hidden, so its three grouping nodes appear as the top rows.
		this.table.getTree().setRootVisible(false);
		this.table.setGridColor(SystemColor.control);
		this.table.setRowHeight(18);
		this.table.getTableHeader().setReorderingAllowed(false);
		// The model reports its own class for column 0, so this registration makes the first
		// column draw with the tree renderer.
		this.table.setDefaultRenderer(DatastructureComplexityTreeTableModel.class, this.table.getTreeTableCellRenderer());
		this.table.setDefaultRenderer(Double.class, new DoubleCellRenderer());
		this.table.setTreeCellRenderer(new ComplexityUITreeCellRenderer());

		final JScrollPane scrollPane = new JScrollPane(this.table);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getViewport().setBackground(this.table.getBackground());
		
		add(scrollPane, BorderLayout.CENTER);
		
		// Listeners are notified in the order they were added. A null listener is ignored, and a
		// listener added twice is notified twice.
		this.complexityChangeListeners = new ArrayList();
	}

	public void addComplexityChangeListener(ComplexityChangeListener listener)
	{
		if (listener != null)
		{
			this.complexityChangeListeners.add(listener);
		}
	}

	public void removeComplexityChangeListener(ComplexityChangeListener listener)
	{
		if (listener != null)
		{
			this.complexityChangeListeners.remove(listener);
		}
	}

	public void addPopupMenu(final PopupMenu popupMenu)
	{
		MouseListener mousListener = new MouseAdapter()
		{
			// Unter X11 meldet das Druecken, unter Windows das Loslassen den Popup-Trigger.
			public void mousePressed(MouseEvent e)
			{
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					// The popup appears only when a row is selected.
					int selectedRow = table.getSelectedRow();
					if (selectedRow >= 0)
					{
						ComplexityNode selectedNode = getSelectedComplexityNode();

						boolean expandEnable = false;
						// Expand is offered only for a collapsed node that has children.
						if (!table.getTree().isExpanded(selectedRow))
						{
							// ausgeklappt koennen wir nicht aufklapen
							// Knoten darf nicht null sein, denn sonst ist gar
							// nichts ausgewählt
							// und muss Kinder haben sonst macht ausklappen
							// keinen Sinn
							expandEnable = (selectedNode != null && !selectedNode.isLeaf());
						}
						popupMenu.setEnabledForExpand(expandEnable);
						popupMenu.setEnabledForOpenElement(selectedNode);
						// öffnet einen Dialog mit Details von der ausgewählten
						// Ebene
						popupMenu.setEnabledForDetails(selectedNode);
						popupMenu.getJPopupMenu().show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		};
		this.table.addMouseListener(mousListener);
	}

	/**
	 * setze die Plausibilisierung welche angezeigt werden soll
	 * 
	 * @param plausi
	 * @param editable
	 */
	public void setPlausibilisierung(MetaCustomPlausibilisierung plausi, boolean editable)
	{
		// A null plausi is rejected before anything is built, so the panel keeps its previous
		// model.
		if (plausi == null)
		{
			throw new IllegalArgumentException("Plausibilisierung muss angegeben werden.");
		}

		DatastructureComplexityNodeBuilder builder = new DatastructureComplexityNodeBuilder();
		// Each call builds a new node tree, a new model and a new listener, and the table switches
		// to them.
		DatastructureComplexityNode rootNode = builder.build(plausi);

		this.treeTableModel = new DatastructureComplexityTreeTableModel(rootNode, editable);
		this.treeTableModel.addTreeModelListener(new TreeModelListener()
		{
			public void treeStructureChanged(TreeModelEvent e)
			{
			}

			public void treeNodesRemoved(TreeModelEvent e)
			{
			}

			public void treeNodesInserted(TreeModelEvent e)
			{
			}

			// Only node-change events, which the model fires after a frequency edit, trigger a
			// recalculation. Structural events are ignored.
			public void treeNodesChanged(TreeModelEvent e)
			{
				doCalculateComplexity();
			}
		});

		this.table.setModel(treeTableModel);
		this.table.setTreeCellRenderer(new ComplexityUITreeCellRenderer());
		
		// Calculates once right away, so the newly built tree shows current values.
		doCalculateComplexity();
	}

	/**
	 * berechne die Komplexität der Datenstruktur und stoße ein update an.
	 */
	public void doCalculateComplexity()
	{
		// getPlausi returns null before the first setPlausibilisierung, so calling this earlier
		// does nothing.
		MetaCustomPlausibilisierung plausi = getPlausi();
		if (plausi != null)
		{
			SimpleDatastructureComplexityResolver resolver = new SimpleDatastructureComplexityResolver();
			// The resolver works on the meta elements, and the nodes read those elements again on
			// repaint, so the tree needs no rebuild.
			resolver.resolveComplexity(plausi);
			
			fireComplexityChanged();
			this.table.repaint();
		}
	}

	/**
	 * 
	 * @return liefert das MetaModell Element des ausgewaehlten Knotes
	 */
	public MetaElement getSelectedMetaElement()
	{
		MetaElement result = null;
		ComplexityNode selectedNode = getSelectedComplexityNode();
		if (selectedNode != null)
		{
			result = selectedNode.getElement();
		}
		return result;
	}

	/**
	 * 
	 * @return liefert den ausgewaehlten {@link DatastructureComplexityNode}
	 */
	public ComplexityNode getSelectedComplexityNode()
	{
		ComplexityNode result = null;
		int selectedRow = this.table.getSelectedRow();
		if (selectedRow >= 0)
		{
			// The row index is mapped to a tree path, and the path's last component is the node
			// shown in that row.
			TreePath selectedPath = this.table.getTree().getPathForRow(selectedRow);
			result = (ComplexityNode) selectedPath.getLastPathComponent();
		}
		return result;
	}

	private MetaCustomPlausibilisierung getPlausi()
	{
		MetaCustomPlausibilisierung plausi = null;
		if (this.treeTableModel != null)
		{
			ComplexityNode rootNode = (ComplexityNode) this.treeTableModel.getRoot();
			if (rootNode != null)
			{
				// The root node's element is the plausi the builder started from, set in
				// visitPlausibilisierung.
				plausi = (MetaCustomPlausibilisierung) rootNode.getElement();
			}
		}
		return plausi;
	}

	public final void expandAll(boolean expand)
	{
		ComplexityNode root = (ComplexityNode) this.table.getTree().getModel().getRoot();
		expandAll(new TreePath(root), expand);
	}

	/**
	 * Works depth first and expands or collapses each path only after all of its descendants. For
	 * example, collapse-all on a node also leaves every inner node collapsed when that node is
	 * later reopened.
	 */
	public final void expandAll(TreePath parent, boolean expand)
	{
		ComplexityNode node = (ComplexityNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0)
		{
			for (int i = 0; i < node.getChildCount(); i++)
			{
				ComplexityNode n = node.getChild(i);
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}
		if (expand)
		{
			this.table.getTree().expandPath(parent);
		} else if (parent.getParentPath() != null || this.table.getTree().isRootVisible())
		{
			this.table.getTree().collapsePath(parent);
		}
	}

	/**
	 * klappt alle Visualkinder des ausgewählten Knoten mit auf.
	 */
	public void expand()
	{
		int selectedRow = this.table.getSelectedRow();
		if (selectedRow >= 0)
		{
			TreePath selectedPath = this.table.getTree().getPathForRow(selectedRow);
			// Expands the whole subtree below the selected row, including the row itself.
			expandAll(selectedPath, true);
		}
	}

	private void fireComplexityChanged()
	{
		// Called synchronously after every recalculation.
		for (int i = 0; i < this.complexityChangeListeners.size(); i++)
		{
			((ComplexityChangeListener) this.complexityChangeListeners.get(i)).complexityChanged();
		}
	}
}
