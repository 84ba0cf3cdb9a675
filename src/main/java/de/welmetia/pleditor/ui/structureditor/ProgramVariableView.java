/*
 * Shows a record's fields and variables as a tree table whose nodes NodeBuilder builds from a
 * topic, a record, an optional list of local variables and a local record. A toolbar above the
 * table holds add and remove actions. Each action keeps its own selection listener and is enabled
 * only when the selected row is a field whose dimension at the node's index depth is -1; add needs
 * a virtual node and remove a non-virtual one. Both actions change the record and then call
 * update, which rebuilds the tree and restores expansion, selection and scroll position. Expansion
 * and scroll state are stored per topic name, so returning to a topic shows it as it was left.
 */
package de.welmetia.pleditor.ui.structureditor;

import de.welmetia.pleditor.generator.interpreter.GenericFieldDescriptor;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.ExtendedSatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.ui.structureditor.data.Node;
import de.welmetia.pleditor.ui.structureditor.data.NodeBuilder;
import de.welmetia.pleditor.ui.structureditor.data.StructureTreeModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProgramVariableView extends JPanel {
	private static final long serialVersionUID = -7132661284424996903L;
	/**
	 * Tree shown in the table; stays null when the view is constructed without a topic, and update
	 * replaces it on each rebuild.
	 */
	private Node root;
	private JToolBar toolBar;
	private Action addAction;
	private RemoveValueAction removeAction;
	private TreeTable table;
	private JScrollPane scrollPane;
	/**
	 * Decides whether the tree shows its root row, whether row 0 counts as a selectable node in
	 * getSelectedNode, and whether update expands the root itself.
	 */
	private boolean withRootNode;
	private SatzInterface satz;
	private MetaThemenbereich topic;
	private SatzInterface lokalsatz;
	private List localVarible;
	/**
	 * Topic name to an Enumeration of expanded TreePaths saved before a rebuild; those paths hold
	 * old nodes and are mapped onto the new tree by createNewTreePath.
	 */
	private Map expandedPaths;
	/**
	 * Last tree selection, set by the listener in createTable whenever a row is selected; update
	 * selects the matching path in the rebuilt tree.
	 */
	protected TreePath selectedTreePath;
	/**
	 * Topic name to the viewport Point saved together with the expanded paths.
	 */
	private Map scrollPosition;

	/**
	 * Shows a record without local variables; the delegate constructor passes true, so the root
	 * row is visible.
	 */
	public ProgramVariableView(MetaThemenbereich topic, SatzInterface satz) {
		this(topic, null, satz, null, null);
	}

	public ProgramVariableView(MetaThemenbereich topic, FeldDeskriptorImpl selectedThemenbereich, SatzInterface satz, List localVarible, SatzInterface lokalsatz) {
		// Always shows the root row.
		this(topic, satz, localVarible, lokalsatz, true);
	}

	/**
	 * Builds the node tree only when topic is non-null, so with a null topic the model starts with
	 * a null root; init then creates the table and toolbar around it.
	 */
	public ProgramVariableView(MetaThemenbereich topic, SatzInterface satz, List localVarible, SatzInterface lokalsatz, boolean withRootNode) {
		this.satz = satz;
		this.topic = topic;
		this.withRootNode = withRootNode;
		this.localVarible = localVarible;
		this.lokalsatz = lokalsatz;

		expandedPaths = new HashMap();
		scrollPosition = new HashMap();

		if (topic != null) {
			NodeBuilder nodeBuilder = new NodeBuilder();
			root = nodeBuilder.build(topic, satz, localVarible, lokalsatz);
		}
		init();
	}

	/**
	 * Saves view state under the old topic's name, rebuilds the tree from the new arguments, then
	 * restores the state saved under the new topic's name. Nothing is saved when the old topic is
	 * null or its name is empty.
	 */
	public synchronized void update(MetaThemenbereich topic, SatzInterface satz, List localVarible, SatzInterface lokalsatz) {
		JTree tree = table.getTree();
		TreePath pathForRow;
		// The path whose expanded descendants are saved is row 0 when the root row is visible, the
		// root path when it is hidden, and null when there is no root.
		if (tree.isRootVisible()) {
			pathForRow = table.getTree().getPathForRow(0);
		} else if (root != null) {
			pathForRow = new TreePath(root);
		} else {
			pathForRow = null;
		}

		Enumeration expandedPaths = tree.getExpandedDescendants(pathForRow);
		if (this.topic != null) {
			if (expandedPaths != null) {
				String key = this.topic.getName();
				if (key != null && key.length() > 0) {
					this.expandedPaths.put(key, expandedPaths);
					Point position = scrollPane.getViewport().getViewPosition();
					scrollPosition.put(key, position);
				} 
			}
		}
		// The local variable is reused for the new topic's entry; clearing it means a topic with
		// no saved entry expands nothing.
		expandedPaths = null;

		this.satz = satz;
		this.topic = topic;
		this.localVarible = localVarible;
		this.lokalsatz = lokalsatz;

		NodeBuilder nodeBuilder = new NodeBuilder();

		Node tmpRoot = nodeBuilder.build(topic, satz, localVarible, lokalsatz);
		StructureTreeModel structureTreeModel = (StructureTreeModel) ((TreeTableModelAdapter) table.getModel()).getTreeTableModel();
		// The root swap and both UI refreshes happen while holding the model's monitor.
		synchronized (structureTreeModel) {
			this.root = tmpRoot;
			structureTreeModel.setRoot(root);
			table.getTree().updateUI();
			table.updateUI();
		}
		if (topic != null) {
			String key = topic.getName();
			if (key != null && key.length() > 0) {
				expandedPaths = (Enumeration)this.expandedPaths.get(key);
			}
		}
		// Each saved path is matched by name against the new tree; a path with no matching node is
		// skipped.
		while (expandedPaths != null && expandedPaths.hasMoreElements()) {
			TreePath nextElement = (TreePath) expandedPaths.nextElement();
			TreePath treePath = createNewTreePath(nextElement);
			if (treePath != null) {
				tree.expandPath(treePath);
			}
		}

		// With the root row hidden, the new root is expanded here so its children show as the top
		// rows.
		if (!withRootNode) {
			tree.expandPath(new TreePath(root));
		}

		if (selectedTreePath != null) {
			TreePath treePath = createNewTreePath(selectedTreePath);
			if (treePath != null) {
				tree.setSelectionPath(treePath);
			}
		}

		// Scroll position is restored last, after expansion has changed the number of rows.
		if (topic != null) {
			String key = topic.getName();
			if (key != null && key.length() > 0) {
				Point point = (Point) scrollPosition.get(key);
				if (point != null) {
					scrollPane.getViewport().setViewPosition(point);
				}
			}
		}
	
	}





	/**
	 * Maps a path from an earlier tree onto the current one by comparing toString values, starting
	 * at root. Each component is compared with the current node and then with its children; a
	 * matching child is added and becomes the current node. Example: old path [R, A, B] gives root
	 * at step 0, child A at step 1 and A's child B at step 2. If a level has no match, later
	 * components are still searched under the last matched node, so the result can be shorter than
	 * the input.
	 */
	private synchronized TreePath createNewTreePath(TreePath path) {
		if (path == null) {
			return null;
		}
		List objects = new ArrayList();
		Node actualNode = root;
		for (int i = 0; i < path.getPathCount(); i++) {
			if (path.getPathComponent(i) != null && actualNode.toString().equals(path.getPathComponent(i).toString())) {
				objects.add(actualNode);
			}

			if (actualNode.hasChild()) {
				for (int d = 0; d < actualNode.getChildCount(); d++) {
					Node child = actualNode.getChild(d);
					if (child.toString().equals(path.getPathComponent(i).toString())) {
						objects.add(child);
						actualNode = child;
						break;
					}
				}
			}
		}
		// objects is never null here; an empty list means no name matched at all.
		if (objects != null && objects.isEmpty()) {
			return null;
		}
		return new TreePath(objects.toArray(new Node[objects.size()]));
	}

	/**
	 * createTable has to run first, because the scroll pane wraps the table and both action
	 * constructors add listeners to the table's selection model.
	 */
	private void init() {
		createTable();
		GridBagConstraints gdc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setAlignmentX(1);
		JPanel toolPanel = new JPanel(new BorderLayout());
		toolPanel.add(toolBar, BorderLayout.EAST);

		addAction = new AddValueAction();
		toolBar.add(addAction);

		removeAction = new RemoveValueAction();
		toolBar.add(removeAction);

		// Row 0 is the toolbar, stretched only horizontally; row 1, with weighty 1.0, gives the
		// scroll pane all extra height.
		gdc.fill = GridBagConstraints.HORIZONTAL;
		gdc.weightx = 1.0;
		gdc.gridy = 0;
		gdc.gridx = 0;
		add(toolPanel, gdc);

		gdc.fill = GridBagConstraints.BOTH;
		gdc.anchor = GridBagConstraints.NORTHEAST;
		gdc.weightx = 1.0;
		gdc.gridy++;
		gdc.weighty = 1.0;
		scrollPane = new JScrollPane(table);
		// Giving the viewport the table's background makes the empty area below the last row look
		// like the table.
		scrollPane.getViewport().setBackground(table.getBackground());

		add(scrollPane, gdc);

	}

	private void createTable() {

		table = new TreeTable(new StructureTreeModel(root));
		// Table and tree both allow only a single selection, so each action acts on exactly one
		// row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		TreeColorRenderer treeColorRenderer = new TreeColorRenderer();
		table.setTreeCellRenderer(treeColorRenderer);
		table.setGridColor(SystemColor.control);
		table.setRowHeight(18);
		table.getTableHeader().setReorderingAllowed(true);
		table.getTree().setRootVisible(withRootNode);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow >= 0) {
					// A cleared selection (row -1) leaves the previous path in place, so update
					// can still restore it.
					selectedTreePath = table.getTree().getSelectionPath();

				}
			}
		});
		// Swing client property that makes JTable stop cell editing when the table loses focus.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Maps the selected table row to its Node through the model adapter; returns null when no row
	 * is selected.
	 */
	public Node getSelectedNode() {
		Node returnValue = null;
		int selectedRow = table.getSelectedRow();
		// Row 0 also yields null when it shows the root, not only an empty selection.
		if (selectedRow > 0 || (selectedRow == 0 && !withRootNode)) {
			TreeTableModelAdapter adapter = ((TreeTableModelAdapter) table.getModel());
			returnValue = (Node) adapter.nodeForRow(selectedRow);
		}
		return returnValue;
	}

	/**
	 * Appends an entry below the selected node; enabled only for a virtual node of a field whose
	 * dimension at the node's index depth is -1.
	 */
	private class AddValueAction extends AbstractAction {
		private static final long serialVersionUID = 4935853279687695697L;

		public AddValueAction() {
			putValue(SHORT_DESCRIPTION, "Wert hinzufügen");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/ui/structureditor/add.gif")));
			// Recomputes the enabled state on each selection change. The depth is the index count
			// minus one, or 0 without indexes: indexes [2, 0] check dimensions[1].
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent event) {
					boolean result = false;
					int selectedRow = table.getSelectedRow();
					if (selectedRow >= 0) {
						TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
						Node node = (Node) model.nodeForRow(selectedRow);
						MetaElement element = node.getElement();
						if (element instanceof MetaTBFeld) {
							MetaTBFeld feld = (MetaTBFeld) element;
							MetaCustomTBFeld metaFeld = (MetaCustomTBFeld) feld;
							int[] dimensions = metaFeld.dimensions();
							int currentIndize = 0;
							if (node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0) {
								currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
							}
							if (dimensions != null && dimensions.length > 0) {
								if (currentIndize >= 0 && currentIndize < dimensions.length && dimensions[currentIndize] == -1) {
									result = node.isVirtual();
								}
							}
						}
					}
			 		AddValueAction.this.setEnabled(result);
				}

			});
			// Starts disabled until the first selection event.
			this.setEnabled(false);
		}

		/**
		 * Repeats the dimension check from the listener, but not the isVirtual test, before
		 * changing the record.
		 */
		public void actionPerformed(ActionEvent e) {
			int selectedRow = table.getSelectedRow();
			TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
			Node node = (Node) model.nodeForRow(selectedRow);
			MetaElement element = node.getElement();
			if (element instanceof MetaTBFeld) {
				MetaTBFeld feld = (MetaTBFeld) element;
				MetaCustomTBFeld metaFeld = (MetaCustomTBFeld) feld;
				int[] dimensions = metaFeld.dimensions();
				if (dimensions != null && dimensions.length > 0) {
					int currentIndize = 0;
					if (node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0) {
						currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
					}

					if (currentIndize >= 0 && currentIndize < dimensions.length && dimensions[currentIndize] == -1) {
						FeldDeskriptorImpl deskriptor = node.getFeldDeskriptor();
						try {
							// Current entry count for the descriptor, used as the index of the new
							// entry.
							int size = satz.getLaenge(deskriptor, null);

							// Like appendSatz below, the new element is a child of the selected node:
							// its indexes followed by size, e.g. [1] with 3 entries gives [1, 3].
							int[] indizes = deskriptor.getIndizes() != null ? deskriptor.getIndizes() : new int[0];
							int[] newIndizes = new int[indizes.length + 1];
							System.arraycopy(indizes, 0, newIndizes, 0, indizes.length);
							newIndizes[indizes.length] = size;
							FeldDeskriptorImpl newDescriptor = new GenericFieldDescriptor(deskriptor.getFeldDeskriptor(), newIndizes, (FeldDeskriptorImpl) deskriptor.getVorgaenger());
							// An ExtendedSatzInterface appends through the selected descriptor;
							// otherwise the new descriptor goes to getSubSatz when the field's
							// class is a MetaThemenbereich and to setLeerWert otherwise.
							if (satz instanceof ExtendedSatzInterface) {
								((ExtendedSatzInterface) satz).appendSatz(deskriptor);
							} else {
								if (metaFeld.getKlasse() instanceof MetaThemenbereich) {
									satz.getSubSatz(newDescriptor);
								} else {
									satz.setLeerWert(newDescriptor);
								}

							}
							update(topic, satz, localVarible, lokalsatz);
						} catch (Exception e1) {
							// The tree is rebuilt even on failure, so it shows the record's
							// current state before the error dialog opens.
							e1.printStackTrace();
							update(topic, satz, localVarible, lokalsatz);
							JOptionPane.showMessageDialog(ProgramVariableView.this, "Wert konnte nicht hinzugefügt werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
	}

	/**
	 * Counterpart of AddValueAction; enabled only for a non-virtual node under the same dimension
	 * rule.
	 */
	private class RemoveValueAction extends AbstractAction {
		private static final long serialVersionUID = 4935853279687695697L;

		public RemoveValueAction() {
			putValue(SHORT_DESCRIPTION, "Wert entfernen");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/ui/structureditor/delete.gif")));
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent event) {
					boolean result = false;
					int selectedRow = table.getSelectedRow();
					if (selectedRow >= 0) {
						TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
						Node node = (Node) model.nodeForRow(selectedRow);
						MetaElement element = node.getElement();
						if (element instanceof MetaTBFeld) {
							MetaTBFeld feld = (MetaTBFeld) element;
							MetaCustomTBFeld metaFeld = (MetaCustomTBFeld) feld;
							int[] dimensions = metaFeld.dimensions();
							int currentIndize = 0;
							if (node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0) {
								currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
							}
							if (dimensions != null && dimensions.length > 0) {
								if (currentIndize >= 0 && currentIndize < dimensions.length && dimensions[currentIndize] == -1) {
									// Opposite of the add rule: only entries that are not virtual
									// can be removed.
									result = !node.isVirtual();
								}
							}
						}
					}
			 		RemoveValueAction.this.setEnabled(result);
				}

			});
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			int selectedRow = table.getSelectedRow();
			TreeTableModelAdapter model = (TreeTableModelAdapter) table.getModel();
			Node node = (Node) model.nodeForRow(selectedRow);
			MetaElement element = node.getElement();
			if (element instanceof MetaTBFeld) {
				MetaTBFeld feld = (MetaTBFeld) element;
				MetaCustomTBFeld metaFeld = (MetaCustomTBFeld) feld;
				int[] dimensions = metaFeld.dimensions();
				if (dimensions != null && dimensions.length > 0) {
					int currentIndize = 0;
					if (node.getFeldDeskriptor().getIndizes() != null && node.getFeldDeskriptor().getIndizes().length > 0) {
						currentIndize = node.getFeldDeskriptor().getIndizes().length - 1;
					}

					if (currentIndize >= 0 && currentIndize < dimensions.length && dimensions[currentIndize] == -1) {
						FeldDeskriptorImpl deskriptor = node.getFeldDeskriptor();
						try {

							// An ExtendedSatzInterface removes the entry; otherwise a field whose
							// class is a topic is set to its empty value and a plain field gets a
							// null string.
							if (satz instanceof ExtendedSatzInterface) {
								((ExtendedSatzInterface) satz).removeSatz(deskriptor);
							} else {
								if (metaFeld.getKlasse() instanceof MetaThemenbereich) {
									satz.setLeerWert(deskriptor);
								} else {
									satz.setString(deskriptor, null);
								}
							}
							// Rebuilds so the tree reflects the change; the selection is then
							// restored by name where a match exists.
							update(topic, satz, localVarible, lokalsatz);
						} catch (Exception e1) {
							e1.printStackTrace();
							update(topic, satz, localVarible, lokalsatz);
							JOptionPane.showMessageDialog(ProgramVariableView.this, "Wert konnte nicht entfernt werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
	}
}
