/*
 * Shows the result of comparing a main record (Hauptsatz) with one or more comparison records
 * (Vergleichssätze) as a tree table, and lets the user move values and structures into the main
 * record. Column 0 holds the tree, column 1 the Hauptsatz and each column from 2 on one
 * Vergleichssatz. Selection events recompute which toolbar and popup actions are enabled. Each
 * editing action changes a ComparedNode, refreshes the model, restores expansion and selection,
 * then notifies the registered DataChangeListeners. The constructor that takes only the two flags
 * builds no UI, so setCompareResult must run before any method that touches the table.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.compare.ui.DataChangeEvent;
import de.welmetia.pleditor.generator.compare.ui.DataChangeListener;
import de.welmetia.pleditor.generator.compare2.CompareResult;
import de.welmetia.pleditor.generator.compare2.ComparedNode;
import de.welmetia.pleditor.generator.compare2.SatzInterfaceCompare;
import de.welmetia.pleditor.generator.compare2.pdf.PdfConfig;
import de.welmetia.pleditor.generator.compare2.pdf.PdfGenerator;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CompareEditor extends JPanel {

    private static final long serialVersionUID = -3886835011768468732L;

	/**
	 * Default background for cells that differ between records; public so other classes can use
	 * the same color.
	 */
	public static final Color COLOR_DIFFERENCES = new Color(208, 227, 255);

	/**
	 * Default color for values already taken over into the Hauptsatz.
	 */
	private static final Color COLOR_CHANGES = new Color(255, 204, 153);

	/**
	 * A light gray (hue 0, saturation 0, brightness 0.9) used by default for placeholder cells.
	 */
	private static final Color COLOR_PLACEHOLDER = Color.getHSBColor(0.0f, 0.0f, 0.9f);

	private static final Color COLOR_MARK = Color.red;

	/**
	 * Created by buildAndAssembleUiComponents; all of these stay null until a CompareResult has
	 * been set.
	 */
	private JToolBar toolBar;
    private JPanel toolPanel;
    private JLabel label;
    private JPopupMenu jPopupMenu;

    private TreeTable table;
    private CETreeTableModel treeTableModel;
    private ValueToLeftAction valueToLeftAction;
    private ToNextDifferenceAction toNextDifferenceAction;
    private ToPrevDifferenceAction toPrevDifferenceAction;
    private CopyToLeftAction copyToLeftAction;
    private CreateSatzAction createSatzAction;
    private DeleteElementAction deleteElementAction;

    /**
     * Source of the root node, the difference count and the next or previous differing node;
     * replaced by setCompareResult.
     */
    private CompareResult compareResult;
    /**
     * When true, the toolbar and popup get only the navigation actions, and the table model is
     * told not to allow editing of the Hauptsatz.
     */
    private boolean hauptsatzProtected = false;
    private boolean isDeleteElementActionAktiv = false;
    private TableColorRenderer tableRenderer;

    /**
     * Instance colors start from the static defaults and can be changed through the setters;
     * changing them triggers no repaint.
     */
    private Color colorForDifferences;
	private Color colorForChanges;
    private Color colorForPlaceholder;
    private Color colorForMark;

    /**
     * Holds DataChangeListener objects in registration order; the same listener added twice is
     * notified twice.
     */
    private final List listenerList = new ArrayList();

	/**
	 * Fields set by markFields and checked by isMarkField; null means nothing is marked.
	 */
	private FeldDeskriptorInterface[] errorFields;

	public CompareEditor(MetaCustomPlausibilisierung plausi,
			SatzInterface satz1,
			SatzInterface satz2,
			boolean hauptsatzProtected,
			boolean deleteElementActionActive,
			int displayOption) {
		// Runs the comparison first, so the resulting CompareResult feeds straight into the
		// constructor that builds the UI.
		this(new SatzInterfaceCompare().compare(plausi, satz1, satz2), hauptsatzProtected, deleteElementActionActive);
	}

	public CompareEditor(boolean hauptsatzProtected, boolean deleteElementActionActive) {
		// Only stores colors and flags; table and model stay null, and setHauptsatzProtected just
		// records the flag because no model exists yet.
		super(new BorderLayout());
        colorForChanges = COLOR_CHANGES;
        colorForDifferences = COLOR_DIFFERENCES;
        setColorForPlaceholder(COLOR_PLACEHOLDER);
        colorForMark = COLOR_MARK;
        setHauptsatzProtected(hauptsatzProtected);
        setDeleteElementActionAktiv(deleteElementActionActive);
	}

	public CompareEditor(
			CompareResult compareResult,
			boolean hauptsatzProtected,
			boolean deleteElementActionActive) {
		// Sets up colors and flags first, because the UI built from the CompareResult reads
		// hauptsatzProtected and isDeleteElementActionAktiv.
		this(hauptsatzProtected, deleteElementActionActive);
		setCompareResult(compareResult);
		buildAndAssembleUiComponents();
        addListSelectionListener();
        addColumnModelListener();
        addTreeModelListener();
        // Sets the difference label and the enabled state of both navigation actions from the
        // initial count.
        updateDifferingUI();
    }

	private void buildAndAssembleUiComponents() {
        // The model takes the root node and the protection flag; the TreeTable also receives this
        // editor.
        treeTableModel = new CETreeTableModel(compareResult.getRootNode(),hauptsatzProtected);
        table = new TreeTable(treeTableModel,this);

        // Richtiges Verhalten beim Verlassen eines Zellen-Editors
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Single selection in both the table and its tree keeps one selected row mapped to exactly
        // one tree path, which every action relies on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTree().getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        table.setGridColor(SystemColor.control);
        table.setRowHeight(18);
        // Column positions carry meaning (1 is the Hauptsatz, 2 and up are Vergleichssätze) and
        // getSelectedColumn returns view positions, so reordering would make actions work on the
        // wrong record.
        table.getTableHeader().setReorderingAllowed(false);

        // Cells of String-typed columns are drawn by TableColorRenderer, which receives this
        // editor.
        tableRenderer = new TableColorRenderer(this);
        table.setDefaultRenderer(String.class, tableRenderer);
        table.setTreeCellRenderer(new TreeColorRenderer());
        label = new JLabel();

        JScrollPane scrollPane = new JScrollPane(table);
        // Makes the empty area below the last row match the table background.
        scrollPane.getViewport().setBackground(table.getBackground());
        add(scrollPane, BorderLayout.CENTER);

        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        // All six actions are always created, even in protected mode, because setEnabledActions,
        // updateDifferingUI and the getters use them without null checks.
        valueToLeftAction = new ValueToLeftAction();
        copyToLeftAction = new CopyToLeftAction();
        createSatzAction = new CreateSatzAction();
        deleteElementAction = new DeleteElementAction();
        toNextDifferenceAction = new ToNextDifferenceAction();
        toPrevDifferenceAction = new ToPrevDifferenceAction();

        toolBar.add(createToolBarButton(toNextDifferenceAction));
        toolBar.add(createToolBarButton(toPrevDifferenceAction));

        // Editing buttons are added only for an unprotected Hauptsatz; the delete button also
        // needs deleteElementAction enabled by the flag.
        if (!hauptsatzProtected) {
        	toolBar.add(createToolBarButton(valueToLeftAction));
        	toolBar.add(createToolBarButton(copyToLeftAction));
        	toolBar.add(createToolBarButton(createSatzAction));
        	if (isDeleteElementActionAktiv) toolBar.add(createToolBarButton(deleteElementAction));
        }
       
        // Popup-Menu anlegen
        addPopupMenu(hauptsatzProtected);
        
        // The difference label takes the free space on the left and the toolbar sits on the right.
        toolPanel = new JPanel(new BorderLayout());
        toolPanel.add(label, BorderLayout.CENTER);
        toolPanel.add(toolBar, BorderLayout.EAST);
        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        add(toolPanel, BorderLayout.NORTH);
    }

    /**
     * Each row selection change recomputes the enabled actions for the newly selected node.
     */
    private void addListSelectionListener() {
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent evt) {
                        actionSelectionChanged();
                    }
                });
    }

    /**
     * Needed as well as the row listener because the enabled actions depend on the selected
     * column, and moving between cells of the same row changes only the column selection.
     */
    private void addColumnModelListener() {
        table.getColumnModel().addColumnModelListener(
                new TableColumnModelListener() {
                    public void columnSelectionChanged(ListSelectionEvent e) {
                        actionSelectionChanged();
                    }

                    public void columnAdded(TableColumnModelEvent e) {
                    }

                    public void columnRemoved(TableColumnModelEvent e) {
                    }

                    public void columnMoved(TableColumnModelEvent e) {
                    }

                    public void columnMarginChanged(ChangeEvent e) {
                    }
                });
    }

    /**
     * Only node changes are handled: insertions, removals and structure changes are ignored here.
     */
    private void addTreeModelListener() {
        treeTableModel.addTreeModelListener(
            new TreeModelListener(){
        
                public void treeNodesChanged(TreeModelEvent e) {
                    TreeTable treeTable;
                    JTree tree;
                    treeTable = CompareEditor.this.table;
                    tree = treeTable.getTree();
                    // The selected path is read before updateDifferingUI; if no row is selected
                    // the path is null and no event is fired.
                    TreePath treePath = tree.getPathForRow(CompareEditor.this.table.getSelectedRow());
                    updateDifferingUI();
                    if (treePath != null) {
                        ComparedNode comparedNode = (ComparedNode)treePath.getLastPathComponent();
                        // Reports the edit to listeners using the Hauptsatz and field descriptor
                        // of the selected node.
                        CompareEditor.this.fireDataChangeEvent(comparedNode.getHauptsatz(),comparedNode.getFeldDeskriptor());
                    }
                }
                public void treeNodesInserted(TreeModelEvent e) { }
                public void treeNodesRemoved(TreeModelEvent e) { }
                public void treeStructureChanged(TreeModelEvent e) { }
            }
        );
    }

    /**
     * Row 0 of the tree and row 0 of the table are the same row, so the selected table row is
     * resolved through the tree to its ComparedNode.
     */
    private void actionSelectionChanged() {
        if (table.getSelectedRow() >= 0) {
            // Scrolls to the first cell of the selected row so a row chosen by navigation becomes
            // visible.
            table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
            ComparedNode comparedNode = (ComparedNode) table.getTree().getPathForRow(table.getSelectedRow()).getLastPathComponent();
            setEnabledActions(comparedNode);
        }
        else {
            setEnabledActions(null);
        }
    }

    /**
     * Create and delete start disabled and are only turned on in the branch for the tree or
     * Hauptsatz column. In a Vergleichssatz column, copy and value transfer are decided instead,
     * and all four are off when nothing is selected.
     */
    private void setEnabledActions(ComparedNode selectedNode) {
        deleteElementAction.setEnabled(false);
        if (createSatzAction != null) createSatzAction.setEnabled(false);

        // Example: a cell in column 3 is selected, so this branch is taken and
        // getSelectedVergleichsatzNummer returns 2.
        if ( selectedNode != null && isSelecedColumnVergleichssatz()) {
        	if (valueToLeftAction != null) {
        		// A structure node allows transfer when it or any descendant differs, or when it
        		// is missing from the Hauptsatz or holds no value in any Vergleichssatz, which
        		// covers deleting the structure.
        		if (selectedNode.getChildCount() > 0) {
        			if ( selectedNode.hasDifferentValues() || compareResult.getDifferingCount(selectedNode) > 0) {
        				valueToLeftAction.setEnabled(true);
        			}
        			else {
        				if ( ! selectedNode.hasHauptsatz() || ! selectedNode.hasValueSomeVergleichssatz()) {
        					valueToLeftAction.setEnabled(true);
        				}
        				else {
        					valueToLeftAction.setEnabled(false);
        				}
        			}
        		}
        		else if (selectedNode.hasDifferentValues()){
        			if ( selectedNode.getParent() != null) {
        				if ( selectedNode.getParent().hasHauptsatz() && (selectedNode.getParent().hasSatzByVergleichssatzNr(getSelectedVergleichsatzNummer()))) {
        					valueToLeftAction.setEnabled(true);
        				}
        				else {
        					valueToLeftAction.setEnabled(false);
        				}
        			}
        		}
        		else {
    				valueToLeftAction.setEnabled(false);
        		}
       		}
            if (copyToLeftAction != null) {
                // Copying a structure needs an n-dimensional node that exists in the selected
                // Vergleichssatz and whose descriptor has indices, so it is a concrete element and
                // not the collection itself.
                boolean enabled =
                    selectedNode.isNDimensional() &&
                    selectedNode.hasSatzByVergleichssatzNr(getSelectedVergleichsatzNummer()) &&
                    selectedNode.getFeldDeskriptor().getIndizes() != null;
                copyToLeftAction.setEnabled(enabled);
            }
            if (createSatzAction != null) createSatzAction.setEnabled(false);
            if (deleteElementAction != null) deleteElementAction.setEnabled(false);
        }
        else {
            if (valueToLeftAction != null) valueToLeftAction.setEnabled(false);
            if (copyToLeftAction != null) copyToLeftAction.setEnabled(false);
            // Appending a Satz needs an unprotected Hauptsatz and an n-dimensional node present in
            // it whose descriptor has no indices, the opposite index rule to copy and delete.
            if (selectedNode != null && !isHauptsatzProtected() && selectedNode.isNDimensional() && selectedNode.hasHauptsatz() && selectedNode.getFeldDeskriptor().getIndizes() == null) {
                createSatzAction.setEnabled(true);
            }
            // Deleting needs an unprotected, indexed, non-root structure element of an
            // n-dimensional node that exists in the Hauptsatz.
            if (deleteElementAction != null && !isHauptsatzProtected() && selectedNode != null && selectedNode.isNDimensional() && selectedNode.hasHauptsatz() && !selectedNode.isRootKnoten() && selectedNode.isStrukturknoten() && selectedNode.getFeldDeskriptor().getIndizes() != null ){
                deleteElementAction.setEnabled(true);
            }
        }
    }

    /**
     * Column 0 is the tree and column 1 the Hauptsatz, so only indices 2 and up are comparison
     * records; with no selection the index is -1 and the result is false.
     */
    private boolean isSelecedColumnVergleichssatz() {
        int selectedColumnIndex = table.getSelectedColumn();
        if (selectedColumnIndex > 1) {
            return true;
        }
        return false;
    }

    private boolean isSelecedColumnHauptsatz() {
        int selectedColumnIndex = table.getSelectedColumn();
        if (selectedColumnIndex == 1) {
            return true;
        }
        return false;
    }

    /**
     * Maps a column to its Vergleichssatz number: column 2 gives 1, column 3 gives 2. With no
     * selection this returns -2, so callers check the column first.
     */
    private int getSelectedVergleichsatzNummer() {
        int selectedColumnIndex = table.getSelectedColumn();
        return selectedColumnIndex -1;
    }

    /**
     * Counts differences from the root down and updates both the label and the navigation actions.
     */
    private void updateDifferingUI() {
        int differingCount = compareResult.getDifferingCount(compareResult.getRootNode());
        if (differingCount == 0) {
            label.setText("Kein Unterschied");
        } else {
        	// Builds the plural by appending "e": a count of 1 shows "1 Unterschied", a count of 3
        	// shows "3 Unterschiede".
        	label.setText(new StringBuffer(String.valueOf(differingCount)).append(" Unterschied").append(
                    (differingCount > 1) ? "e" : "").toString());
        }
        toNextDifferenceAction.setEnabled(differingCount > 0);
        toPrevDifferenceAction.setEnabled(differingCount > 0);
    }

    /**
     * The index is a view column position; only the header text changes, not the data.
     */
    public void setNameForColumn(int spaltenIndex, String name) {
        TableColumn col = table.getColumnModel().getColumn(spaltenIndex);
        col.setHeaderValue(name);
    }

    public void setColorForDifferences(Color colorForDifferences) {
        this.colorForDifferences = colorForDifferences;
    }

    public void setColorForChanges(Color colorForChanges) {
        this.colorForChanges = colorForChanges;
    }

    public Color getColorForChanges() {
		return colorForChanges;
	}

	public Color getColorForDifferences() {
		return colorForDifferences;
	}

	public Color getColorForPlaceholder() {
        return colorForPlaceholder;
    }

    public void setColorForPlaceholder(Color colorForPlaceholder) {
        this.colorForPlaceholder = colorForPlaceholder;
    }

    public void setColorForMark(Color colorForMark) {
        this.colorForMark = colorForMark;
    }

    public Color getColorForMark() {
        return colorForMark;
    }

    /**
     * Hides or shows the difference label and the toolbar together, since both sit in toolPanel.
     */
    public void setToolBarVisible(boolean visible) {
        toolPanel.setVisible(visible);
    }

    public ToNextDifferenceAction getToNextDifferenceAction() {
        return toNextDifferenceAction;
    }

    public ToPrevDifferenceAction getToPrevDifferenceAction() {
        return toPrevDifferenceAction;
    }

    public ValueToLeftAction getValueToLeftAction() {
        return valueToLeftAction;
    }

    public CopyToLeftAction getCopyToLeftAction() {
        return copyToLeftAction;
    }

    public CreateSatzAction getCreateNodeAction() {
        return createSatzAction;
    }

    public DeleteElementAction getDeleteElementAction() {
        return deleteElementAction;
    }

    /**
     * Starts from the selected node, or the root when no row is selected. If CompareResult finds
     * no further differing node, the table selection and expansion are left as they are.
     */
    public void goToDifference(boolean forward) {
        TreePath selectedTreePath =
            table.getTree().getPathForRow(table.getSelectedRow());

        if (selectedTreePath == null) {
            selectedTreePath = new TreePath(compareResult.getRootNode().getPath());
        }

        ComparedNode selectedNode =
                (ComparedNode) selectedTreePath.getLastPathComponent();

        ComparedNode nextDifference;

        if (forward) {
            nextDifference = compareResult.getNextDifferingNode(selectedNode);
        } else {
            nextDifference = compareResult.getPrevDifferingNode(selectedNode);
        }

        if (nextDifference == null) {
            nextDifference = compareResult.getRootNode();
        } else {
            TreePath nextDifferenceTreePath =
                    new TreePath(nextDifference.getPath());

            // Selecting the path in the tree makes it visible by expanding its ancestors, so
            // getRowForPath below returns a real row.
            table.getTree().setSelectionPath(nextDifferenceTreePath);
            
            // Expansion below the parent of the target is read and reapplied so subtrees the user
            // had opened stay open.
            Enumeration enumeration = table.getTree().getExpandedDescendants(nextDifferenceTreePath.getParentPath());
            if (enumeration != null) {
                while (enumeration.hasMoreElements()) {
                    table.getTree().expandPath((TreePath)enumeration.nextElement());
                }
            }
            // Selecting in the table's selection model fires the list selection listener, which
            // scrolls to the row and recomputes the enabled actions.
            table.getSelectionModel().setSelectionInterval(
                table.getTree().getRowForPath(nextDifferenceTreePath),
                table.getTree().getRowForPath(nextDifferenceTreePath));
        }
    }

    /**
     * Behaves like goToDifference(false), using getPrevDifferingNode from the selected node or the
     * root.
     */
    public void goToPreviousDifference() {
        TreePath selectedTreePath =
            table.getTree().getPathForRow(table.getSelectedRow());

        if (selectedTreePath == null) {
            selectedTreePath = new TreePath(compareResult.getRootNode().getPath());
        }

        ComparedNode selectedNode =
                (ComparedNode) selectedTreePath.getLastPathComponent();

        ComparedNode nextDifference = compareResult.getPrevDifferingNode(selectedNode);

        if (nextDifference == null) {
            nextDifference = compareResult.getRootNode();
        } else {
            TreePath nextDifferenceTreePath =
                    new TreePath(nextDifference.getPath());

            table.getTree().setSelectionPath(nextDifferenceTreePath);

            Enumeration enumeration = table.getTree().getExpandedDescendants(nextDifferenceTreePath.getParentPath());
            if (enumeration != null) {
                while (enumeration.hasMoreElements()) {
                    table.getTree().expandPath((TreePath)enumeration.nextElement());
                }
            }
            table.getSelectionModel().setSelectionInterval(
                table.getTree().getRowForPath(nextDifferenceTreePath),
                table.getTree().getRowForPath(nextDifferenceTreePath));
        }
    }

    /*
     * Logic for changing ComparNodes
     */

    public void transferSelectedValue() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0) {
        	TreePath selectedTreePath = table.getTree().getPathForRow(selectedRow);
        	ComparedNode comparedNode = (ComparedNode) selectedTreePath.getLastPathComponent();
        	String valueOld = "";
			String valueNew = "";
        	if (comparedNode != null) {
        		if (comparedNode.getChildCount() > 0) {
        			String fragetext = "";
        			// If the selected Vergleichssatz lacks this structure, taking it over deletes
        			// the structure from the Hauptsatz, so the question asks about deletion
        			// instead.
        			if ( ! comparedNode.hasSatzByVergleichssatzNr(getSelectedVergleichsatzNummer())) {
        				fragetext = "Soll die ausgewählte Struktur im Hauptsatz gelöscht werden?";
        			}
        			else {
        				fragetext = "Sollen alle Unterschiede der ausgewählten Struktur in den Hauptsatz übernommen werden?";
        			}
        			int answer = JOptionPane.showOptionDialog(this, fragetext, "Achtung!", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        			// Only Yes proceeds; No, Cancel and closing the dialog change nothing.
        			if (answer == JOptionPane.YES_OPTION) {
        				comparedNode.transferValue(getSelectedVergleichsatzNummer());
        				// Expansion is read before the model refresh and reapplied after it, so
        				// the user's open subtrees survive nodeChanged.
        				final Enumeration expandedDescendants = table.getTree().getExpandedDescendants(selectedTreePath.getParentPath());
        				// The parent re-reads its values from the records because the transfer may
        				// have removed or changed this node.
        				comparedNode.getParent().readValuesOfTree();
        				treeTableModel.nodeChanged(comparedNode);
        				if (expandedDescendants != null) {
        					while (expandedDescendants.hasMoreElements()) {
        						table.getTree().expandPath((TreePath)expandedDescendants.nextElement());
        					}
        				}
        				// If the node vanished and the table shrank past the old row, selection
        				// moves up one. Example: 10 rows with row 9 selected and removed leaves 9
        				// rows, so row 8 is selected.
        				if (comparedNode.isRemoved() && table.getRowCount() <= selectedRow) {
        					selectedRow--;
        				}
        				table.getSelectionModel().setSelectionInterval(selectedRow,selectedRow);
        				// Uses the root's Hauptsatz, since the structure change can affect more
        				// than the selected node's own record.
        				fireDataChangeEvent(compareResult.getRootNode().getHauptsatz(),comparedNode.getFeldDeskriptor());
        			}
        		}
        		else {
					// The displayed Hauptsatz value before and after the transfer are both
					// captured so the event carries old and new values.
					valueOld = comparedNode.getDisplayvalueOfHauptsatz();
            		comparedNode.transferValue(getSelectedVergleichsatzNummer());
        			final Enumeration expandedDescendants = table.getTree().getExpandedDescendants(selectedTreePath.getParentPath());
            	    // Selection is rebuilt from the node's own path and not the old row number,
            	    // since the refresh may shift rows.
            	    selectedTreePath = new TreePath(comparedNode.getPath());
            		treeTableModel.nodeChanged(comparedNode);  
            	    if (expandedDescendants != null) {
            	        while (expandedDescendants.hasMoreElements()) {
            	            table.getTree().expandPath((TreePath)expandedDescendants.nextElement());
            	        }
            	    }
					table.getSelectionModel().setSelectionInterval(table.getTree().getRowForPath(selectedTreePath), table.getTree().getRowForPath(selectedTreePath));
					valueNew = comparedNode.getDisplayvalueOfHauptsatz();
					fireDataChangeEvent(((ComparedNode)treeTableModel.getRoot()).getHauptsatz(), valueOld, valueNew, comparedNode.getFeldDeskriptor());
        		}
        		// Runs after either branch so the label and navigation reflect the new number of
        		// differences.
        		updateDifferingUI();
			}
		}
    }

	/*
     * einen ganzen Strukturknoten mit seinen werten in den Hauptsatz kopieren
     */
    public void copySelectedStrukturWithValue() throws NoSuchFieldException {
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0) {
        	TreePath selectedTreePath = table.getTree().getPathForRow(selectedRow);
            ComparedNode comparedNode = (ComparedNode) selectedTreePath.getLastPathComponent();
            if (comparedNode != null) {
        		if (comparedNode.getChildCount() > 0) {
        			final String fragetext = "Soll die ausgewählte Struktur des Vergleichssatz in den Hauptsatz als neue Struktur hinzugefügt werden?";
        			final int answer = JOptionPane.showOptionDialog(this, fragetext, "Achtung!", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        			if (answer == JOptionPane.YES_OPTION) {
        				// Copies from the Vergleichssatz chosen by the selected column; a
        				// NoSuchFieldException from here reaches CopyToLeftAction.
        				comparedNode.copyValue(getSelectedVergleichsatzNummer());
        				// The count is refreshed before the model update here, unlike
        				// transferSelectedValue, which refreshes at the end.
        				updateDifferingUI();
        				final Enumeration expandedDescendants = table.getTree().getExpandedDescendants(selectedTreePath.getParentPath());
        				treeTableModel.nodeChanged(comparedNode);
        				if (expandedDescendants != null) {
        					while (expandedDescendants.hasMoreElements()) {
        						table.getTree().expandPath((TreePath)expandedDescendants.nextElement());
        					}
        				}
        				// Same clamp as in transferSelectedValue, keeping the selection inside the
        				// table if rows disappeared.
        				if (comparedNode.isRemoved() && table.getRowCount() <= selectedRow) {
        					selectedRow--;
        				}
        				table.getSelectionModel().setSelectionInterval(selectedRow,selectedRow);
        				fireDataChangeEvent(compareResult.getRootNode().getHauptsatz(),comparedNode.getFeldDeskriptor());
        			}
        		}
        	}
        }
    }

    /*
    *
    * Append a new Satz to the selected structure in the Hauptsatz
    */
   public void appendSatzOnSelectedStruktur() throws NoSuchFieldException {
       int selectedRow = table.getSelectedRow();
       if (selectedRow >= 0) {
       	TreePath selectedTreePath = table.getTree().getPathForRow(selectedRow);
           ComparedNode comparedNode = (ComparedNode) selectedTreePath.getLastPathComponent();
           if (comparedNode != null) {
               ComparedNode newNode = comparedNode.appendSatz();
       		newNode.setChanged(true);
       		updateDifferingUI();
				final Enumeration expandedDescendants = table.getTree().getExpandedDescendants(selectedTreePath.getParentPath());
				treeTableModel.nodeChanged(comparedNode);
				if (expandedDescendants != null) {
					while (expandedDescendants.hasMoreElements()) {
						table.getTree().expandPath((TreePath)expandedDescendants.nextElement());
					}
				}
				if (comparedNode.isRemoved() && table.getRowCount() <= selectedRow) {
					selectedRow--;
				}
				table.getSelectionModel().setSelectionInterval(selectedRow,selectedRow);
				fireDataChangeEvent(compareResult.getRootNode().getHauptsatz(),comparedNode.getFeldDeskriptor());
           }
       }
   }

    /*
    *
    * Delete whole structure in Hauptsatz
    */
	public void deleteSelectedStruktur() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow >= 0) {
			final TreePath selectedTreePath = table.getTree().getPathForRow(selectedRow);
			final ComparedNode comparedNode = (ComparedNode) selectedTreePath.getLastPathComponent();
			if (comparedNode != null && comparedNode.isStrukturknoten() && comparedNode.isNDimensional() && comparedNode.getFeldDeskriptor().getIndizes() != null ) {
				comparedNode.deleteThisStrukturknoten();
				final Enumeration expandedDescendants = table.getTree().getExpandedDescendants(selectedTreePath.getParentPath());
				treeTableModel.nodeChanged(comparedNode);
				if (expandedDescendants != null) {
					while (expandedDescendants.hasMoreElements()) {
						table.getTree().expandPath((TreePath)expandedDescendants.nextElement());
					}
				}
				// The deleted node is usually removed, so when the table no longer reaches the old
				// row the selection moves up one row.
				if (comparedNode.isRemoved() && table.getRowCount() <= selectedRow) {
					selectedRow--;
				}
				table.getSelectionModel().setSelectionInterval(selectedRow,selectedRow);
				fireDataChangeEvent(compareResult.getRootNode().getHauptsatz(),comparedNode.getFeldDeskriptor());
			}
		}
	}

	/*
     * Uitities for toolBar
     */

    private Component createToolBarButton(Action a) {
        JButton b = new JButton(a);
        b.setDisabledIcon((Icon) a.getValue("disabledIcon"));
        return b;
    }

	/**
	 * The navigation items are added only if differences exist when the menu is built; later
	 * changes do not add them. Editing items are left out when hauptsatzProtected is true.
	 */
	public void addPopupMenu(boolean hauptsatzProtected) {
		jPopupMenu = new JPopupMenu();
		if (compareResult.getDifferingCount(compareResult.getRootNode()) > 0) {
			jPopupMenu.add(getToNextDifferenceAction().getJMenuItem());
			jPopupMenu.add(getToPrevDifferenceAction().getJMenuItem());
		}
		if (!hauptsatzProtected) {
			jPopupMenu.add(getValueToLeftAction().getJMenuItem());
			jPopupMenu.add(getCopyToLeftAction().getJMenuItem());
			jPopupMenu.add(getCreateNodeAction().getJMenuItem());
			if (isDeleteElementActionAktiv) jPopupMenu.add(getDeleteElementAction().getJMenuItem());
		}
		// The menu opens only if a row is already selected; the items act on that selection.
		MouseListener mousListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger() && table.getSelectedRow() >= 0) {
					jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
		table.addMouseListener(mousListener);
	}

    /*
     * Wenn in einem Feld Wert geändert wurde
     */
    public void addDataChangeListener(DataChangeListener listener) {
        listenerList.add(listener);
    }

    /**
     * Each listener gets its own new DataChangeEvent, in registration order; an exception from one
     * listener stops the rest from being notified.
     */
    public void fireDataChangeEvent(SatzInterface satz, String valueOld, String valueNew, FeldDeskriptorImpl feldDeskriptor) {
      for(int i=0; i<listenerList.size(); i++) {
		    DataChangeListener checkElementListener = (DataChangeListener)listenerList.get(i);
		    checkElementListener.dataChangedEvent(new DataChangeEvent(satz, valueOld, valueNew, feldDeskriptor));
      }
    }

    public void fireDataChangeEvent(SatzInterface satz, FeldDeskriptorImpl feldDeskriptor) {
        for(int i=0; i<listenerList.size(); i++) {
            DataChangeListener checkElementListener = (DataChangeListener)listenerList.get(i);
            checkElementListener.dataChangedEvent(new DataChangeEvent(satz, feldDeskriptor));
        }
    }

    /**
     * For a UI that already exists, the new root is swapped into the model and expansion is
     * restored by matching descriptor hierarchy strings, because the new result brings new node
     * objects. Otherwise the whole UI is built from this result.
     */
    public void setCompareResult(CompareResult compareResult) {
        if (table != null) {
            // Selection is cleared first so no selection event resolves a row against the old tree
            // while the root is replaced.
            table.clearSelection();
            List expandedPaths = getExpandedNodesAsStrings();
            this.compareResult = compareResult;
            // Sets the model's root field directly and then signals a change on the new root so
            // the view reloads.
            treeTableModel.root = this.compareResult.getRootNode();
            treeTableModel.nodeChanged((ComparedNode)treeTableModel.getRoot());
            setExpandedNodesAsStrings(expandedPaths);
        } else {
            this.compareResult = compareResult;
            buildAndAssembleUiComponents();
            addListSelectionListener();
            addColumnModelListener();
            addTreeModelListener();
        }
        // Runs on both paths so the label always matches the current result.
        updateDifferingUI();
    }

	/**
	 * Alle Nodes im Baum ausklappen
	 */
	public void expandAll() {
        table.expandAll();
	}

    /**
     * Collects the hierarchy strings of every expanded node below the root; nodes without a field
     * descriptor are skipped. Returns an empty list when nothing is expanded.
     */
    private List getExpandedNodesAsStrings() {
        ArrayList expandedNodesAsStrings = new ArrayList();
        TreePath rootTreePath = new TreePath(compareResult.getRootNode());
        Enumeration enumeration = table.getTree().getExpandedDescendants(rootTreePath);
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                TreePath treePath = (TreePath)enumeration.nextElement();
                String s = getTreePathAsString(treePath);

                if (s != null) expandedNodesAsStrings.add(s);
            }
            return expandedNodesAsStrings;
        }
        return expandedNodesAsStrings;
    }

    /**
     * Walks every node below the root, not only visible ones, and expands each whose hierarchy
     * string was saved. Each check scans the saved list, so the cost grows with both sizes.
     */
    private void setExpandedNodesAsStrings(List expandedPaths) {
        List allPaths = new ArrayList();
        getAllPaths( compareResult.getRootNode(), allPaths);
        for (int i=0; i < allPaths.size(); i++) {
            TreePath tmp = (TreePath)allPaths.get(i);
            String str = getTreePathAsString(tmp);
            if (str != null && expandedPaths.contains(str)) {
                table.getTree().expandPath(tmp);
            }
        }
    }

    /**
     * Returns null for nodes without a field descriptor, which callers skip because such nodes
     * cannot be matched across results.
     */
    private String getTreePathAsString(TreePath path) {
        String hierarchyAsString;
        ComparedNode node = (ComparedNode)path.getLastPathComponent();
        if (node != null && node.getFeldDeskriptor() != null) {
            hierarchyAsString = node.getFeldDeskriptor().hierarchyAsString();
        } else {
            hierarchyAsString = null;
        }
        return hierarchyAsString;
    }

    /**
     * Depth-first, parent before children; the starting node itself is not added, only its
     * descendants.
     */
    private void getAllPaths(ComparedNode parent, List paths) {
        ComparedNode child = null;

        if (parent.getChildCount() > 0) {
            int childcount = parent.getChildCount();
            for (int i=0;i<childcount;i++) {
                child = parent.getChild(i);
                paths.add(new TreePath(parent.getChild(i).getPath()));
                getAllPaths(child, paths);
            }
        } else {
            return;
        }
    }

    public boolean isHauptsatzProtected() {
		return hauptsatzProtected;
	}

	/**
	 * Only the flag and the model are updated; toolbar buttons and popup items were chosen when
	 * the UI was built and do not change.
	 */
	public void setHauptsatzProtected(boolean hauptsatzProtected) {
		this.hauptsatzProtected = hauptsatzProtected;
		if (treeTableModel != null) {
			treeTableModel.setHauptsatzProtected(hauptsatzProtected);
		}
	}

	public boolean isDeleteElementActionAktiv() {
		return isDeleteElementActionAktiv;
	}

	/**
	 * Affects only toolbar and popup built afterwards; an existing UI keeps its delete button or
	 * lacks it.
	 */
	public void setDeleteElementActionAktiv(boolean isDeleteElementActionAktiv) {
		this.isDeleteElementActionAktiv = isDeleteElementActionAktiv;
	}

	/**
	 * Stores the fields for isMarkField, clears the selection and repaints. It then scrolls to the
	 * Hauptsatz cell of the first field's row, searching only rows currently shown.
	 */
	public void markFields(FeldDeskriptorInterface[] fields) {
		errorFields = fields;
		if (table != null) {
			if (table.getSelectedRow() >= 0) {
				table.clearSelection();
			}
			table.repaint();
		}
		if (table != null && fields != null && fields.length > 0) {
			 int row = getRowFor(fields[0]);
			 final Rectangle r = table.getCellRect(row, 1, true);
			 table.scrollRectToVisible(r);
		 }
	}

	/*
     * Actions
     */

    private abstract class JMenuItemAction extends AbstractAction {

        private static final long serialVersionUID = -6233944096745233208L;

		public JMenuItem getJMenuItem() {
            JMenuItem menuItem = new JMenuItem(this);
            menuItem.setText((String) getValue(SHORT_DESCRIPTION));
            return menuItem;
        }
    }

    private class ToNextDifferenceAction extends JMenuItemAction {

        private static final long serialVersionUID = 1806705138235092328L;

		/**
		 * Starts enabled; updateDifferingUI sets the real state once the UI exists.
		 */
		public ToNextDifferenceAction() {
            super();
            putValue(SMALL_ICON,
                     new ImageIcon(getClass().getResource(
                             "/de/welmetia/pleditor/generator/compare/ui/images/next_nav.gif")));
            putValue(SHORT_DESCRIPTION,
                    "Zum nächsten Unterschied springen");
        }

        public void actionPerformed(ActionEvent e) {
            goToDifference(true);
        }
    }

    private class ToPrevDifferenceAction extends JMenuItemAction {

        private static final long serialVersionUID = 1L;

        private Icon icon;

		public ToPrevDifferenceAction() {
            super();
            icon = new ImageIcon(CompareEditor.class.getResource(
                            "/de/welmetia/pleditor/generator/compare/ui/images/prev_nav.gif"));
            putValue(SMALL_ICON, icon);
            putValue(SHORT_DESCRIPTION,
                    "Zum vorherigen Unterschied springen");
        }

        public void actionPerformed(ActionEvent e) {
            goToDifference(false);
        }
    }

    /**
     * Sets value of selected ComparedNode into HauptsatzNode.
     */
    private class ValueToLeftAction extends JMenuItemAction {

        private static final long serialVersionUID = 3223816708389324405L;

		/**
		 * Starts disabled until a selection in a Vergleichssatz column enables it through
		 * setEnabledActions.
		 */
		public ValueToLeftAction() {
            super();
            putValue(SHORT_DESCRIPTION, "Werte in den Hauptsatz übernehmen");
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource(
                    "/de/welmetia/pleditor/generator/compare/ui/images/copy_l.gif")));
            putValue("disabledIcon",
                    new ImageIcon(getClass().getResource(
                            "/de/welmetia/pleditor/generator/compare/ui/images/copy_l_d.gif")));

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            transferSelectedValue();
        }
    }

    /**
     * Copies complete structure into HauptsatzNode.
     */
    private class CopyToLeftAction extends JMenuItemAction {

        private static final long serialVersionUID = 3223816708389324405L;

		/**
		 * Starts disabled; setEnabledActions enables it only for an indexed element present in the
		 * selected Vergleichssatz.
		 */
		public CopyToLeftAction() {
            super();
            putValue(SHORT_DESCRIPTION,
                    "Struktur zum Hauptsatz hinzufügen");
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource(
                    "/de/welmetia/pleditor/generator/compare/ui/images/add_l.gif")));
            putValue("disabledIcon",
                    new ImageIcon(getClass().getResource(
                            "/de/welmetia/pleditor/generator/compare/ui/images/add_l_d.gif")));

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                copySelectedStrukturWithValue();
            }
            catch (NoSuchFieldException e1) {
                // The failure is printed and the user sees an error message.
                e1.printStackTrace();
                JOptionPane.showMessageDialog(CompareEditor.this, "Die Struktur konnte nicht zum Hauptsatz hinzugefügt werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
            }

        }
    }

	/**
     * creates satz on selected node
     */
    private class CreateSatzAction extends JMenuItemAction {

        private static final long serialVersionUID = -5202782016287424442L;

		/**
		 * Starts disabled; enabled only for an unindexed n-dimensional node in an unprotected
		 * Hauptsatz.
		 */
		public CreateSatzAction() {
            super();
            putValue(SHORT_DESCRIPTION,
                    "Satz zur selektierten Struktur anlegen");
            putValue(SMALL_ICON, new ImageIcon(getClass().getResource(
                    "/de/welmetia/pleditor/generator/compare2/ui/images/append.gif")));
            putValue("disabledIcon",
                    new ImageIcon(getClass().getResource(
                            "/de/welmetia/pleditor/generator/compare2/ui/images/append_d.gif")));

            setEnabled(false);
        }

        /**
         * A NoSuchFieldException from appending is printed and reported to the user in an error
         * dialog.
         */
        public void actionPerformed(ActionEvent e) {
        	try {
        		appendSatzOnSelectedStruktur();
        	}
        	catch (NoSuchFieldException e1) {
        		e1.printStackTrace();
        		JOptionPane.showMessageDialog(CompareEditor.this, "Der Satz konnte nicht angelegt werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
        	}

        }
    }
	/**
     * delete structure for selected node
     */
	private class DeleteElementAction extends JMenuItemAction {

		private static final long serialVersionUID = -533265843529762177L;

		public DeleteElementAction() {
			super();
			putValue(SHORT_DESCRIPTION, "Selektierten Satz löschen");
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare2/ui/images/remove_l.gif")));
			putValue("disabledIcon", new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare2/ui/images/remove_l_d.gif")));

			setEnabled(false);
		}

		/**
		 * Repaints the whole editor after deleting so rows and colors reflect the removed
		 * structure.
		 */
		public void actionPerformed(ActionEvent e) {
			deleteSelectedStruktur();
			repaint();
		}
	}

	/**
	 * True as soon as any marked field matches by name, indices and predecessors; the loop stops
	 * at the first match. False with no marks or a null descriptor.
	 */
	public boolean isMarkField(FeldDeskriptorImpl fieldDescriptor) {
		boolean result = false;
		if (errorFields != null && fieldDescriptor != null) {
			for (int i = 0; i < errorFields.length && ! result ; i++) {
				result = isGleich(errorFields[i], fieldDescriptor);
			}
		}
		return result;
	}

	/**
	 * Clears the selection, then selects and expands the row for the descriptor. For an
	 * unprotected Hauptsatz it also starts editing column 1 and focuses the editor. If no visible
	 * row matches, only the selection is cleared.
	 */
	public void selectField(FeldDeskriptorInterface feldDeskriptor) {
		if (table.getSelectedRow() >= 0) {
			table.clearSelection();
		}
		int row = getRowFor(feldDeskriptor);
		if (row != -1) {
			TreePath treePath = table.getTree().getPathForRow(row);
			table.getTree().expandPath(treePath);
			table.getSelectionModel().setSelectionInterval(row, row);
			if (! hauptsatzProtected) {
				// Editing column 1 puts the cursor into the Hauptsatz value.
				table.editCellAt(row,1);
				TableCellEditor cE = table.getCellEditor();
				if (cE != null) {
					Object value = table.getValueAt(row, 1);
					Component c = cE.getTableCellEditorComponent(table, value, true, row, 1);
					if (c != null ) {
						c.requestFocus();
						// For text editors the whole value is selected so typing replaces it.
						if (c instanceof JTextComponent) {
							((JTextComponent)c).selectAll();
						}
					}
				}

			}
		}
	}

	// Vergleicht Feldname, Indizes und rekursiv die Vorgaenger beider Deskriptoren.
	private boolean isGleich(FeldDeskriptorInterface a, FeldDeskriptorInterface b) {
		// A null name on either side never matches. Example: element [2] of "b" under "a" matches
		// only another element [2] of "b" whose predecessor is also "a" with equal indices, and
		// predecessor chains of different length give false.
		boolean result = false;
		final String nameA = a.getFeldNameTB();
		final String nameB = b.getFeldNameTB();
		if (nameA != null && nameB != null && nameA.equals(nameB) ) {
			final int[] indizesA = a.getIndizes();
			final int[] indizesB = b.getIndizes();
			// Arrays.equals treats two null index arrays as equal, so two unindexed fields match.
			if (Arrays.equals(indizesA, indizesB)) {
				if (a.getVorgaenger() == null && b.getVorgaenger() == null) {
					result = true;
				}
				else if (a.getVorgaenger() != null && b.getVorgaenger() != null) {
					result = isGleich(a.getVorgaenger(), b.getVorgaenger());
				}
			}
		}
		return result;

	}

	/**
	 * Searches only rows currently shown, since collapsed children have no row; returns the first
	 * match or -1.
	 */
	private int getRowFor(FeldDeskriptorInterface feldDeskriptor) {
		int result = -1;
		int rows = table.getModel().getRowCount();
		for (int i = 0; i < rows; i++) {
			TreePath treePath = table.getTree().getPathForRow(i);
			ComparedNode node = (ComparedNode)treePath.getLastPathComponent();
			FeldDeskriptorInterface tmpFeldDeskriptor = node.getFeldDeskriptor();
			if (tmpFeldDeskriptor != null && isGleich(feldDeskriptor, tmpFeldDeskriptor) ) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search as getRowFor but returns the node itself, or null if no shown row matches.
	 */
	public ComparedNode findComparedNode(FeldDeskriptorInterface feldDeskriptor) {
		ComparedNode result = null;
		int rows = table.getModel().getRowCount();
		for (int i = 0; i < rows; i++) {
			TreePath treePath = table.getTree().getPathForRow(i);
			ComparedNode node = (ComparedNode)treePath.getLastPathComponent();
			FeldDeskriptorInterface tmpFeldDeskriptor = node.getFeldDeskriptor();
			if (tmpFeldDeskriptor != null && isGleich(feldDeskriptor, tmpFeldDeskriptor) ) {
				result = node;
				break;
			}
		}
		return result;
	}


	/**
	 * Finds the node by identity among shown rows and writes the value into its Hauptsatz column
	 * through the table; a node not shown is left unchanged.
	 */
	public void setHauptsatzValue(Object newValue, ComparedNode comparedNode) {
		int rows = table.getModel().getRowCount();
		for (int i = 0; i < rows; i++) {
			TreePath treePath = table.getTree().getPathForRow(i);
			ComparedNode node = (ComparedNode)treePath.getLastPathComponent();
			if (node == comparedNode) {
				table.setValueAt(newValue, i, 1);
				break;
			}
		}
	}

	/**
	 * Throws for a null error. The dialog's owner is the window that contains this panel, and with
	 * no such window nothing is shown.
	 */
	public void showErrorDialog(PlausiFehler fehler, final boolean showRuleAndException) {
   	    if (fehler == null) {
	        throw new IllegalArgumentException("PlausiFehler nicht vorgegeben!");
	    }

    	// call Plausibilitaetsdialog
        PLErrorDialog dlg = null;
	    Window parentFrame = SwingUtilities.getWindowAncestor(this);
	    if  (parentFrame != null && parentFrame instanceof Frame) {
	    	dlg = new PLErrorDialog((Frame)parentFrame, this, fehler, showRuleAndException);
	    } else if (parentFrame != null) {
	    	dlg = new PLErrorDialog((Dialog)parentFrame, this, fehler, showRuleAndException);
	    }

	    if (dlg != null ) {
	    	// Places the dialog at the panel's top-left corner on screen.
	    	Point p = getLocationOnScreen();
	    	dlg.setLocation(p.x, p.y);
	    	dlg.showFehler();
	    }
	}

	/**
	 * Stopping the cell editor commits a pending edit into the model before callers read the data;
	 * focus then moves to this panel.
	 */
	public void flush() {
		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		requestFocus();
	}

	/**
	 * Column headers are taken as strings in view order and passed with the whole CompareResult to
	 * the PDF generator.
	 */
	public void printPdf(PdfConfig pdfConfig, OutputStream out) {
		final PdfGenerator pdfGenerator = new PdfGenerator();
		String[] columnName = new String[table.getColumnModel().getColumnCount()];
		for (int col = 0; col < columnName.length; col++) {
		    final TableColumn tableColumn = table.getColumnModel().getColumn(col);
			columnName[col] = (String) tableColumn.getHeaderValue();
		}
		pdfGenerator.generate(out, compareResult, columnName, pdfConfig);
	}
}
