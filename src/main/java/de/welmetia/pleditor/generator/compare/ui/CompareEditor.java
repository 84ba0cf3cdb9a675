/*
 * Shows two data records side by side in a tree table built from a CompareResult and lets the user
 * move differing values, or whole structures, from one column into the other. The selected table
 * row is turned into its ComparedNode through the tree path at that row, and setEnabledActions
 * then switches the transfer and copy actions on or off for that node. The actions are shared by
 * toolbar buttons and the popup menu, and they call transferSelectedValue, copySelectedValue or
 * goToDifference. Those methods change the node, refresh the model, restore expansion and
 * selection, recount differences for the label and notify registered DataChangeListeners.
 * setCompareResult swaps in a new comparison and keeps open nodes open by matching their field
 * hierarchy strings.
 */
package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.CompareResult;
import de.welmetia.pleditor.generator.compare.ComparedNode;
import de.welmetia.pleditor.generator.compare.SatzInterfaceCompare;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Holds the comparison result, the tree table model built from its root and the six actions; every
 * handler below keeps these in step whenever a node changes.
 */
public class CompareEditor extends JPanel {

	private static final long serialVersionUID = -3886835011768468732L;
	
	/**
	 * Runs the comparison of the two records first and hands the result, with the view-only flags,
	 * to the main constructor.
	 */
	public CompareEditor(MetaCustomPlausibilisierung metaCustomPlausi, SatzInterface satzInterface1, SatzInterface satzInterface2,boolean onlyViewingForFirst, boolean onlyViewingForSecond, int showValues) {
		this(new SatzInterfaceCompare().compare(metaCustomPlausi,satzInterface1,satzInterface2),onlyViewingForFirst, onlyViewingForSecond);		
	}

	public CompareEditor(CompareResult compareResult, boolean onlyViewingForFirstTreeTable, boolean onlyViewingForSecondTreeTable) {
		super(new BorderLayout());
		
		// The result is kept beside the model because the enabling rules, difference counting and
		// navigation all query it directly.
		this.compareResult = compareResult;
		// Raw list of DataChangeListener objects; addDataChangeListener fills it and both
		// fireDataChangeEvent methods walk it in order.
		listenerList = new ArrayList();
		// Instance colors start from the class defaults and can be replaced later through the
		// setters; the getters expose them.
		colorForChanges = COLOR_CHANGES;
		colorForDifferences = COLOR_DIFFERENCES;
		
		treeTableModel = new CETreeTableModel(compareResult.getRootNode());
		// Create table
		table = new TreeTable(treeTableModel, this);
		// Single selection on both the table and its tree keeps the selected row and the selected
		// tree path pointing at one ComparedNode, and every handler below relies on that.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		table.setGridColor(SystemColor.control);
		table.setRowHeight(18);
		table.getTableHeader().setReorderingAllowed(false);

		// Set renderers
		tableRenderer = new TableColorRenderer(this);
		// Only cells whose column class is String get the color renderer; the tree column has its
		// own renderer, set just below.
		table.setDefaultRenderer(String.class, tableRenderer);
		treeRenderer = new TreeColorRenderer(this);
		table.setTreeCellRenderer(treeRenderer);

	    label = new JLabel();
		
		// Construct the GUI
		JScrollPane scrollPane = new JScrollPane(table);
		// The viewport background matches the table, so the empty space below the last row does
		// not show a different color.
		scrollPane.getViewport().setBackground(table.getBackground());
		add(scrollPane, BorderLayout.CENTER);
		
		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		// All six actions are created whatever the view-only flags say, because setEnabledActions,
		// the getters and addPopupMenu use them; the flags only decide which ones get buttons.
		valueToLeftAction = new ValueToLeftAction();
		valueToRightAction = new ValueToRightAction();
		copyToLeftAction = new CopyToLeftAction();
		copyToRightAction = new CopyToRightAction();
		toNextDifferenceAction = new ToNextDifferenceAction();
		toPrevDifferenceAction = new ToPrevDifferenceAction();
		toolBar.add(createToolBarButton(toNextDifferenceAction));
		toolBar.add(createToolBarButton(toPrevDifferenceAction));
		// A view-only first column hides the actions that write into the left column, and a
		// view-only second column hides those that write into the right column.
		if(!onlyViewingForFirstTreeTable) {
			toolBar.add(createToolBarButton(valueToLeftAction));
			toolBar.add(createToolBarButton(copyToLeftAction));
		}
		if(!onlyViewingForSecondTreeTable) {
			toolBar.add(createToolBarButton(valueToRightAction));
			toolBar.add(createToolBarButton(copyToRightAction));
		}
		
		toolPanel = new JPanel(new BorderLayout());
		toolPanel.add(label,BorderLayout.CENTER);
		toolPanel.add(toolBar, BorderLayout.EAST);
		label.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		add(toolPanel, BorderLayout.NORTH);
		// This must run after the actions exist, because the menu items are built from them
		// through the getters.
		addPopupMenu(onlyViewingForFirstTreeTable,onlyViewingForSecondTreeTable);
		
		//Listen for when the selection changes.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Row -1 means nothing is selected, and then all transfer and copy actions are
				// disabled.
				if (table.getSelectedRow() >= 0) {
					// Scroll to the selected row.
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
					// The selected table row is translated into the tree path at that row to reach
					// the node behind it.
					TreePath treePath = table.getTree().getPathForRow(table.getSelectedRow());
					ComparedNode comparedNode = (ComparedNode) treePath.getLastPathComponent();
					setEnabledActions(comparedNode);					
				}else{
					setEnabledActions(null);
				}
			}
		});	
		
		// Sets the difference label and the enabled state of the navigation actions for the first
		// result; until this call both navigation actions are enabled.
		updateDifferingUI();
	}
	
	/**
	 * Decides for each action whether it may act on the given node. Null disables the four
	 * transfer and copy actions and leaves navigation alone. Structure nodes and leaves follow
	 * different rules, and a leaf whose parent is null keeps whatever enabled state it had before.
	 */
	private void setEnabledActions(ComparedNode comparedNode) {
		
		if(comparedNode == null){
			if(valueToLeftAction != null) valueToLeftAction.setEnabled(false);
			if(valueToRightAction != null) valueToRightAction.setEnabled(false);
			if(copyToRightAction != null) copyToRightAction.setEnabled(false);
			if(copyToLeftAction != null) copyToLeftAction.setEnabled(false);
			return;
		}
		
		//valueToLeft und valueToRight Action
		if(valueToLeftAction != null) {
			// A structure node allows a transfer if it or any descendant differs, or if it exists
			// on only one side. Example: with hasSatz1 true, hasSatz2 false and no differences the
			// action is enabled; with both sides present and no differences it is disabled.
			if(comparedNode.getChildCount() > 0) { //ein ComparedNode besitzt Kinder
				if(comparedNode.hasDifferentValues() || compareResult.getDifferingCount(comparedNode) > 0) {
					//ComparedNode besitzt Unterschiede entweder aktive Blaetter
					valueToLeftAction.setEnabled(true);
				}else{
					//ComparedNode besitzt keine Unterschiede
					if(comparedNode.hasSatz1() && comparedNode.hasSatz2()) {
						valueToLeftAction.setEnabled(false);
					}else{
						valueToLeftAction.setEnabled(true);	
					}
				}
			}else{ //ein aktives Blatt!
				// A leaf is enabled only when its values differ and its parent exists on both
				// sides, so a value is never written into a structure that is missing on one side.
				// Example: with the parent's hasSatz1 true and hasSatz2 false the action is
				// disabled even though the leaf differs.
				if(comparedNode.hasDifferentValues()){
					if(comparedNode.getParent() != null) {
						//falls beide Parents Daten hatten, aber der Child keinen soll dieser nicht von rechts nach links geschrieben werden
						if(comparedNode.getParent().hasSatz1() && comparedNode.getParent().hasSatz2()) {
							valueToLeftAction.setEnabled(true);
						}else{
							valueToLeftAction.setEnabled(false);
						}
					}
				}else{
					valueToLeftAction.setEnabled(false);
				}
				
			}			
		}
			
		if(valueToRightAction != null) {
			if(comparedNode.getChildCount() > 0) { //ein ComparedNode besitzt Kinder
				// Same rules as for the left action, with the condition written the other way
				// round.
				if(!comparedNode.hasDifferentValues() && compareResult.getDifferingCount(comparedNode) == 0) {
					//ComparedNode besitzt keine Unterschiede
					if(comparedNode.hasSatz1() && comparedNode.hasSatz2()) {
						valueToRightAction.setEnabled(false);
					}else{
						valueToRightAction.setEnabled(true);	
					}
				}else{
					valueToRightAction.setEnabled(true);
				}
			}else{ //ein aktives Blatt!
				if(comparedNode.hasDifferentValues()){
					if(comparedNode.getParent() != null) {
						//falls beide Parents Daten hatten, aber der Child keinen soll dieser nicht von links nach rechts geschrieben werden
						if(comparedNode.getParent().hasSatz1() && comparedNode.getParent().hasSatz2()) {
							valueToRightAction.setEnabled(true);
						}else{
							valueToRightAction.setEnabled(false);
						}
					}
				}else{
					valueToRightAction.setEnabled(false);
				}
			}
		}
	
		if(copyToRightAction != null) {
			boolean enable = false;
			// Copying to the right needs an n-dimensional node that is present in the left column
			// and whose field descriptor has indices; copying to the left below mirrors this for
			// the right column.
			enable = comparedNode.isNDimensional() && comparedNode.hasSatz1(); //enable wenn in erster Spalte vorhanden ist und der Node ist ein n-dimensionaler
			enable = enable && (comparedNode.getFeldDeskriptor().getIndizes() != null);
			copyToRightAction.setEnabled(enable);
		}
		
		if(copyToLeftAction != null) {
			boolean enable = false;
			enable = comparedNode.isNDimensional() && comparedNode.hasSatz2();	
			enable = enable && (comparedNode.getFeldDeskriptor().getIndizes() != null);
			copyToLeftAction.setEnabled(enable);
		}
	}

	/**
	 * Counts the differences below the root and shows them: 0 gives "Kein Unterschied", 1 gives "1
	 * Unterschied" and 3 gives "3 Unterschiede". Navigation is enabled only while at least one
	 * difference remains.
	 */
	private void updateDifferingUI() {
		int differences = compareResult.getDifferingCount(compareResult.getRootNode());
		if(differences == 0)			label.setText("Kein Unterschied");
		else           					label.setText(new StringBuffer(String.valueOf(differences)).append(" Unterschied").append((differences>1)?"e":"").toString());
		
		toNextDifferenceAction.setEnabled(differences > 0);
		toPrevDifferenceAction.setEnabled(differences > 0);
	}

	/**
	 * Sets the header of the first column
	 */
	public void setNameForColumn1(String value) {
		// Column reordering is switched off in the constructor, so view index 0 always stays the
		// first column.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setHeaderValue(value);
	}

	/**
	 * Sets the header of the second column
	 */
	public void setNameForColumn2(String value) {
		TableColumn col = table.getColumnModel().getColumn(1);
		col.setHeaderValue(value);
	}

	/**
	 * Sets the header of the third column
	 */
	public void setNameForColumn3(String value) {
		TableColumn col = table.getColumnModel().getColumn(2);
		col.setHeaderValue(value);
	}
		

	/**
	 * Only stores the color; nothing here repaints, so the change shows on the next repaint.
	 */
	public void setColorForDifferences(Color color){
		colorForDifferences = color;
	}

	public void setColorForChanges(Color color){
		colorForChanges = color;
	}

	public Color getColorForChanges() {
		return colorForChanges;
	}

	public Color getColorForDifferences() {
		return colorForDifferences;
	}
	
	/**
	 * Hides or shows the whole north panel, so the difference label goes together with the
	 * toolbar.
	 */
	public void setToolBarVisible(boolean visible) {
		toolPanel.setVisible(visible);
	}
	
	/**
	 * The action instances themselves are returned, so any component built from them shares their
	 * enabled state.
	 */
	public Action getToNextDifferenceAction() {
		return toNextDifferenceAction;
	}
	
	public Action getToPrevDifferenceAction() {
		return toPrevDifferenceAction;
	}

	public Action getValueToRightAction() {
		return valueToRightAction;
	}
	
	public Action getValueToLeftAction() {
		return valueToLeftAction;
	}
	
	public Action getCopyToLeftAction() {
		return copyToLeftAction;
	}
	
	public Action getCopyToRightAction() {
		return copyToRightAction;
	}
		
	/**
	 * Takes the selected node's values from one column into the other. RIGHT_TO_LEFT writes the
	 * left column through changeValue1; otherwise the right column is written through
	 * changeValue2. Structure nodes ask for confirmation first and fire an event carrying only the
	 * field, while leaves act at once and fire the old and new values. Nothing happens without a
	 * selected row.
	 */
	public void transferSelectedValue(int direction) {
		
		int selectedRow = table.getSelectedRow();
		if(selectedRow >= 0){
		    TreePath treePath = table.getTree().getPathForRow(selectedRow);
			ComparedNode comparedNode = (ComparedNode) treePath.getLastPathComponent();
			// These hold the target column's value before and after the change for the leaf event;
			// they stay empty for structures.
			String valueOld = "";
			String valueNew = "";
			if(comparedNode != null){
				if(comparedNode.getChildCount() > 0) {
					String txt;
					if(direction == LEFT_TO_RIGHT) {
						// A structure missing on the source side is deleted on the target side, so
						// the question asks about deleting it rather than about taking over
						// differences.
						if(!comparedNode.hasSatz1()){
							txt = "Soll die ausgew\u00e4hlte Struktur in der rechten Spalte gel\u00f6scht werden?";
						}else{
							txt = "Sollen alle Unterschiede der ausgew\u00e4hlten Struktur von links nach rechts \u00fcbernommen werden?";
						}
					}else{
						if(!comparedNode.hasSatz2()){ 
							txt = "Soll die ausgew\u00e4hlte Struktur in der linken Spalte gel\u00f6scht werden?";
						} else{
							txt = "Sollen alle Unterschiede der ausgew\u00e4hlten Struktur von rechts nach links \u00fcbernommen werden?";
						}
					}
					
					// Only Yes acts; No, Cancel and closing the dialog leave the data untouched,
					// though the label is still recounted at the end.
					if(JOptionPane.showOptionDialog(CompareEditor.this,txt,"Achtung!", JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,null,null) == JOptionPane.YES_OPTION) {
						if(direction == RIGHT_TO_LEFT) { 
							comparedNode.changeValue1();
						}
						else{ 
							comparedNode.changeValue2();
						}
						
						// The expanded descendants of the parent are read before the model is
						// notified and expanded again afterwards, so the refresh does not leave
						// the user's open subtrees closed.
						Enumeration enum1 = table.getTree().getExpandedDescendants(treePath.getParentPath());
						treeTableModel.nodeChanged(comparedNode);
						if (enum1 != null) {
							while (enum1.hasMoreElements()) {
								table.getTree().expandPath((TreePath) enum1.nextElement());
							}
						}
						
						//Restore selection
						
						if(comparedNode.isRemoved() && table.getRowCount() <= selectedRow) selectedRow--; //ist der untere Teil in der ComparedNode Struktur geloescht worden, so muss vorher selektiert werden
						table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
	
						if(direction == RIGHT_TO_LEFT){
							// The event carries the root record of the column that was written,
							// Satz1 for the left column, together with the node's field
							// descriptor.
							fireDataChangeEvent(compareResult.getRootNode().getSatz1(),comparedNode.getFeldDeskriptor());
						}else{
							fireDataChangeEvent(compareResult.getRootNode().getSatz2(),comparedNode.getFeldDeskriptor());
						}
						
					}
				} else {
					//copy value
					if(direction == RIGHT_TO_LEFT) {
						// The old value is the target column's, read before changeValue1 or
						// changeValue2 overwrites it.
						valueOld = comparedNode.getValue1();
						comparedNode.changeValue1();
					} else {
						valueOld = comparedNode.getValue2();
						comparedNode.changeValue2();
					}

					//Restore expansion
					Enumeration enum1 = table.getTree().getExpandedDescendants(treePath.getParentPath());
					// The path is rebuilt from the node itself because the refresh can move it to
					// another row; the selection is then set to the row where it now sits.
					treePath = new TreePath(comparedNode.getPath());
					treeTableModel.nodeChanged(comparedNode);
					if (enum1 != null) {
						while (enum1.hasMoreElements()) {
							table.getTree().expandPath((TreePath) enum1.nextElement());
						}
					}
					
					//Restore selection
					table.getSelectionModel().setSelectionInterval(table.getTree().getRowForPath(treePath), table.getTree().getRowForPath(treePath));
					
					if(direction == RIGHT_TO_LEFT){
						valueNew = comparedNode.getValue1();
						// The root record is taken from the model's root, which setCompareResult
						// keeps set to the result's root node.
						fireDataChangeEvent(((ComparedNode)treeTableModel.getRoot()).getSatz1(),valueOld,valueNew,comparedNode.getFeldDeskriptor());
					}else{
						valueNew = comparedNode.getValue2();
						fireDataChangeEvent(((ComparedNode)treeTableModel.getRoot()).getSatz2(),valueOld,valueNew,comparedNode.getFeldDeskriptor());
					}
				}
				// The recount runs after any handled node, so the label and navigation state
				// reflect the current data.
				updateDifferingUI();				
			}
		}
	}
	
	/**
	 * Moves the selection to the next or previous differing node in the order CompareResult gives,
	 * starting from the root when nothing is selected. When the result has no such node, the
	 * selection is left unchanged.
	 */
	public void goToDifference(boolean forward) {
		
		// With no selection getSelectedRow returns -1, and the tree returns no path for that row,
		// so the root path is used instead.
		TreePath treePath = table.getTree().getPathForRow(table.getSelectedRow());
		if(treePath == null)
			treePath = new TreePath(compareResult.getRootNode().getPath());
		
		ComparedNode comparedNode 	= (ComparedNode) treePath.getLastPathComponent(); 
		ComparedNode newComparedNode;
		if(forward){
			newComparedNode = compareResult.getNextDifferingNode(comparedNode);
		}else{
			newComparedNode = compareResult.getPrevDifferingNode(comparedNode);
		}
		
		if(newComparedNode == null) {
			newComparedNode = compareResult.getRootNode();
		} else{
			TreePath newPath = new TreePath(newComparedNode.getPath());
			
			// Selecting the path in the tree makes it visible by expanding its ancestors, as a
			// JTree does by default, so the row index read afterwards points at the node.
			table.getTree().setSelectionPath(newPath);
						
			//Restore expansion
			Enumeration enum1 = table.getTree().getExpandedDescendants(newPath.getParentPath());
			if (enum1 != null) {
				while (enum1.hasMoreElements()) {
					table.getTree().expandPath((TreePath) enum1.nextElement());
				}
			}
			
			//Restore selection
			table.getSelectionModel().setSelectionInterval(table.getTree().getRowForPath(newPath), table.getTree().getRowForPath(newPath));
		}
	}
	
	/**
	 * Behaves like goToDifference(false): it steps back to the previous differing node, or keeps
	 * the selection if there is none.
	 */
	public void goToPreviousDifference() {
		
		TreePath treePath = table.getTree().getPathForRow(table.getSelectedRow());
		if(treePath == null)
			treePath = new TreePath(compareResult.getRootNode().getPath());
		
		ComparedNode comparedNode 	= (ComparedNode) treePath.getLastPathComponent(); 
		ComparedNode newComparedNode = compareResult.getPrevDifferingNode(comparedNode);
		
		if(newComparedNode == null) {
			newComparedNode = compareResult.getRootNode();
		} else{
			TreePath newPath = new TreePath(newComparedNode.getPath());
			
			table.getTree().setSelectionPath(newPath);
						
			//Restore expansion
			Enumeration enum1 = table.getTree().getExpandedDescendants(newPath.getParentPath());
			if (enum1 != null) {
				while (enum1.hasMoreElements()) {
					table.getTree().expandPath((TreePath) enum1.nextElement());
				}
			}
			
			//Restore selection
			table.getSelectionModel().setSelectionInterval(table.getTree().getRowForPath(newPath), table.getTree().getRowForPath(newPath));
		}
	}
	
	/**
	 * Copies a whole structure from one column into the other as a new record; only nodes with
	 * children are handled, and leaves are ignored. NoSuchFieldException is passed to the caller,
	 * and the copy actions catch it and show an error.
	 */
	public void copySelectedValue(int direction) throws NoSuchFieldException {
		
		int selectedRow = table.getSelectedRow();
		if(selectedRow >= 0){
		    TreePath treePath = table.getTree().getPathForRow(selectedRow);
			
			ComparedNode comparedNode = (ComparedNode) treePath.getLastPathComponent();
			
			if(comparedNode != null) {
				String question;
				if(comparedNode.getChildCount() > 0) {
					if(direction == LEFT_TO_RIGHT){
						question = "Soll die ausgew\u00e4hlte Struktur von links kopiert und in rechts als neuen Satz hinzugef\u00fcgt werden?";
					}else{ //direction == RIGHT_TO_LEFT
						question = "Soll die ausgew\u00e4hlte Struktur von rechts kopiert und in links als neuen Satz hinzugef\u00fcgt werden?";
					}
					
					if(JOptionPane.showOptionDialog(CompareEditor.this,question,"Achtung!", JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.YES_OPTION){
						// RIGHT_TO_LEFT fills the left column through copyValue1; any other
						// direction fills the right column through copyValue2.
						if(direction == RIGHT_TO_LEFT) 
							comparedNode.copyValue1();
						else
							comparedNode.copyValue2();
						
						// Here the recount happens only after a confirmed copy, and before the
						// model is refreshed.
						updateDifferingUI();						
													
						Enumeration enum1 = table.getTree().getExpandedDescendants(treePath.getParentPath());
						treeTableModel.nodeChanged(comparedNode);
						if (enum1 != null) {
							while (enum1.hasMoreElements()) {
								table.getTree().expandPath((TreePath) enum1.nextElement());
							}
						}
								
						//Restore selection
						if(comparedNode.isRemoved() && table.getRowCount() <= selectedRow) selectedRow--; //ist der untere Teil in der ComparedNode Struktur geloescht worden, so muss vorher selektiert werden
						table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
	
						if(direction == RIGHT_TO_LEFT){
							fireDataChangeEvent(compareResult.getRootNode().getSatz1(),comparedNode.getFeldDeskriptor());
						}else{
							fireDataChangeEvent(compareResult.getRootNode().getSatz2(),comparedNode.getFeldDeskriptor());
						}
					}
				}
			}
		}
	}

	/**
	 * Each button takes its icon, tooltip and enabled state from the action. The disabled icon is
	 * read under the key "disabledIcon", and where an action has none, like the navigation
	 * actions, Swing derives a grayed icon from the normal one.
	 */
	private Component createToolBarButton(Action copyToRight) {
		JButton button = new JButton(copyToRight);
		button.setDisabledIcon((Icon)copyToRight.getValue("disabledIcon"));
		return button;
	}

	/**
	 * Fuegt ein PopupMenu hinzu.
	 */
	public void addPopupMenu(boolean onlyViewingForFirstTreeTable, boolean onlyViewingForSecondTreeTable){
		// Every item is built on one of the shared actions, so enabling or disabling an action
		// also affects its menu item; the texts are set here because the actions carry no name.
		jPopupMenu = new JPopupMenu();
		JMenuItem valueToLeft = new JMenuItem(getValueToLeftAction()); 
		valueToLeft.setText("Werte in die linke Spalte \u00fcbernehmen");
		JMenuItem valueToRight = new JMenuItem(getValueToRightAction());
		valueToRight.setText("Werte in die rechte Spalte \u00fcbernehmen");
		JMenuItem copyToRight = new JMenuItem(getCopyToRightAction());
		copyToRight.setText((String)getCopyToRightAction().getValue(Action.SHORT_DESCRIPTION));
		JMenuItem copyToLeft = new JMenuItem(getCopyToLeftAction());
		copyToLeft.setText((String)getCopyToLeftAction().getValue(Action.SHORT_DESCRIPTION));
		JMenuItem next = new JMenuItem(getToNextDifferenceAction());
		next.setText("Zum n\u00e4chsten Unterschied springen");
		JMenuItem prev = new JMenuItem(getToPrevDifferenceAction());
		prev.setText("Zum vorherigen Unterschied springen");
		
		// Navigation items are added only if the result has differences at the moment the menu is
		// built; setCompareResult does not rebuild the menu.
		if(compareResult.getDifferingCount(compareResult.getRootNode()) > 0){
			jPopupMenu.add(next);
			jPopupMenu.add(prev);
		}
		if(!onlyViewingForFirstTreeTable){
			jPopupMenu.add(valueToLeft);
			jPopupMenu.add(copyToLeft);
		}
		if(!onlyViewingForSecondTreeTable){
			jPopupMenu.add(valueToRight);
			jPopupMenu.add(copyToRight);
		}
		
		MouseListener mousListener = new MouseAdapter() {
			 public void mouseReleased(MouseEvent event) {
				// The menu opens only on the platform's popup trigger at mouse release and only
				// while a row is selected.
				if (event.isPopupTrigger() && table.getSelectedRow() >= 0) {
					jPopupMenu.show(event.getComponent(), event.getX(), event.getY());
				}
			 }
		 };
		table.addMouseListener(mousListener);

	}
	
	// The Table
	private TreeTable table;
	// The Model
	private CETreeTableModel treeTableModel;
	// toNext and toPrev Differnece buttons and Actions
	private ToNextDifferenceAction toNextDifferenceAction;
	/**
	 * Navigation and transfer actions are created once in the constructor and shared by the
	 * toolbar buttons, the popup items and the getters.
	 */
	private ToPrevDifferenceAction toPrevDifferenceAction;
	private ValueToLeftAction valueToLeftAction;
	private ValueToRightAction valueToRightAction;
	private CopyToLeftAction copyToLeftAction;
	private CopyToRightAction copyToRightAction;
	private JPopupMenu jPopupMenu;
	// The results from this comparison
	private CompareResult compareResult;
	// Some colors
	private final static Color COLOR_DIFFERENCES = new Color(208,227,255);
	/**
	 * Default colors, copied into the instance fields in the constructor.
	 */
	private final static Color COLOR_CHANGES = new Color(255,204,153);
	private Color colorForDifferences;
	private Color colorForChanges;
	// ToolBar
	private JToolBar toolBar;
	/**
	 * Wraps the label and the toolbar so that setToolBarVisible can hide both at once.
	 */
	private JPanel toolPanel;
    private JLabel label;
    
	/**
	 * Direction codes for transferSelectedValue and copySelectedValue: RIGHT_TO_LEFT writes into
	 * the left column (Satz1), and LEFT_TO_RIGHT writes into the right column (Satz2).
	 */
	public final static int RIGHT_TO_LEFT = 1;
	public final static int LEFT_TO_RIGHT = 2;	
	// Renderes
	private TableColorRenderer tableRenderer;
	private TreeColorRenderer treeRenderer;
	// Registered data change listeners
	private final List listenerList;

	
	/** 
	 * Transfers the selected values from the left to the right column.
	 */
	private class ValueToRightAction extends AbstractAction {
		private static final long serialVersionUID = -633388733562553678L;

		/**
		 * Icons are loaded from the classpath, and the disabled one is stored under "disabledIcon"
		 * for createToolBarButton; the action starts disabled until a selection enables it.
		 */
		public ValueToRightAction() {

			putValue(Action.SHORT_DESCRIPTION, "Werte in die rechte Spalte \u00fcbernehmen");
			ImageIcon iconValueToRight = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_r.gif"));		
			putValue(Action.SMALL_ICON, iconValueToRight);
			ImageIcon iconValueToRightDisabled = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_r_d.gif"));		
			putValue("disabledIcon", iconValueToRightDisabled);
			// Want this guy initially disabled.
			setEnabled(false);
		}

		/**
		 * A left-to-right transfer; for structures the confirmation happens inside
		 * transferSelectedValue.
		 */
		public void actionPerformed(ActionEvent e) {
			transferSelectedValue(LEFT_TO_RIGHT);
		}

	}	
	
	/** 
	 * Transfers the selected values from the right to the left column.
	 */
	private class ValueToLeftAction extends AbstractAction {
		private static final long serialVersionUID = 3223816708389324405L;

		/**
		 * Mirrors the right-hand action with the left icons, and it too starts disabled until a
		 * selection enables it.
		 */
		public ValueToLeftAction() {

			putValue(Action.SHORT_DESCRIPTION, "Werte in die linke Spalte \u00fcbernehmen");
			ImageIcon iconValueToLeft = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_l.gif"));		
			putValue(Action.SMALL_ICON, iconValueToLeft);
			
			ImageIcon iconValueToLeftDisabled = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/copy_l_d.gif"));		
			putValue("disabledIcon", iconValueToLeftDisabled);
			// Want this guy initially disabled.
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			transferSelectedValue(RIGHT_TO_LEFT);
		}

	}

	
	/** 
	 * ToNextDifference Action
	 */
	private class ToNextDifferenceAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		/**
		 * Unlike the transfer actions, this one starts enabled and has no disabled icon;
		 * updateDifferingUI disables it when no differences remain.
		 */
		public ToNextDifferenceAction() {
			ImageIcon iconToNextDifference = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/next_nav.gif"));		
			putValue(Action.SMALL_ICON, iconToNextDifference);
			putValue(Action.SHORT_DESCRIPTION, "Zum n\u00e4chsten Unterschied springen");
		}

		public void actionPerformed(ActionEvent e){		
			goToDifference(true);	
		}
	}
	
	/** 
	 * ToPrevDifference Action
	 */
	private class ToPrevDifferenceAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private Icon iconToPrevDifference;

		public ToPrevDifferenceAction() {
			iconToPrevDifference = new ImageIcon(CompareEditor.class.getResource("/de/welmetia/pleditor/generator/compare/ui/images/prev_nav.gif"));		
			putValue(Action.SMALL_ICON, iconToPrevDifference);
			putValue(Action.SHORT_DESCRIPTION, "Zum vorherigen Unterschied springen");
		}

		public void actionPerformed(ActionEvent e){		
			goToDifference(false);	
		}	
	}

	
	/** 
	 * Copies the selected structure from the left into the right column.
	 */
	private class CopyToRightAction extends AbstractAction {
		/**
		 * Starts disabled; setEnabledActions enables it only for an n-dimensional node that is
		 * present in the left column and has indices.
		 */
		public CopyToRightAction() {
			ImageIcon iconToPrevDifference = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_r.gif"));		
			putValue(Action.SHORT_DESCRIPTION, "Werte in die rechte Spalte kopieren");
			putValue(Action.SMALL_ICON, iconToPrevDifference);
			ImageIcon iconToPrevDifferenceDisabled = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_r_d.gif"));		
			putValue("disabledIcon", iconToPrevDifferenceDisabled);
			setEnabled(false);
		}

		/**
		 * A failed copy is printed and reported to the user in an error dialog instead of
		 * propagating into Swing's event handling.
		 */
		public void actionPerformed(ActionEvent e){	
			try{
				copySelectedValue(LEFT_TO_RIGHT);
			}catch(NoSuchFieldException exc) {
				exc.printStackTrace();
				JOptionPane.showMessageDialog(CompareEditor.this, "Die ausgew\u00e4hlte Struktur konnte nicht kopiert werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}	
	}
	
	/** 
	 * Copies the selected structure from the right into the left column.
	 */
	private class CopyToLeftAction extends AbstractAction {
		private static final long serialVersionUID = 3223816708389324405L;

		/**
		 * Mirrors the right-hand copy action for the right column, and it starts disabled as well.
		 */
		public CopyToLeftAction() {
			ImageIcon iconToPrevDifference = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_l.gif"));		
			putValue(Action.SHORT_DESCRIPTION, "Werte in die linke Spalte kopieren");
			putValue(Action.SMALL_ICON, iconToPrevDifference);
			ImageIcon iconToPrevDifferenceDisabled = new ImageIcon(getClass().getResource("/de/welmetia/pleditor/generator/compare/ui/images/add_l_d.gif"));		
			putValue("disabledIcon", iconToPrevDifferenceDisabled);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e){	
			try{
				copySelectedValue(RIGHT_TO_LEFT);
			}catch(NoSuchFieldException exc) {
				exc.printStackTrace();
				JOptionPane.showMessageDialog(CompareEditor.this, "Die ausgew\u00e4hlte Struktur konnte nicht kopiert werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
	}	
	

	
	/**
	 * Notifies all listener that data change occured. 
	 * @param changedDataSet the changed satzInterface
	 * @param valueOld old value
	 * @param valueNew new value
	 */
	public void fireDataChangeEvent(SatzInterface changedDataSet,String valueOld, String valueNew, FeldDeskriptorImpl feldDeskriptor){
		// A new event object is created for each listener, so no two listeners share one instance;
		// listeners run in registration order on the calling thread.
		for(int i = 0;i < listenerList.size(); i++){
			DataChangeListener changeListener = (DataChangeListener) listenerList.get(i);
			DataChangeEvent changeEvent = new DataChangeEvent(changedDataSet,valueOld, valueNew, feldDeskriptor);
			changeListener.dataChangedEvent(changeEvent);
		}		
	}
	
	/**
	 * This variant carries no old and new values and is used after structure changes.
	 */
	public void fireDataChangeEvent(SatzInterface changedDataSet,FeldDeskriptorImpl feldDeskriptor){
		for(int i = 0;i < listenerList.size(); i++){
			DataChangeListener changeListener = (DataChangeListener) listenerList.get(i);
			DataChangeEvent changeEvent = new DataChangeEvent(changedDataSet,feldDeskriptor);
			changeListener.dataChangedEvent(changeEvent);
		}		
	}
		
	/**
	 * Registers a new listener at this CompareEditor.
	 * @param listener the listener to register
	 */
	public void addDataChangeListener(DataChangeListener listener){
		// Duplicates are not filtered, so a listener added twice is notified twice.
		listenerList.add(listener);
	}
	
	/**
	 * Replaces the comparison shown while keeping open nodes open. Expansion is saved as hierarchy
	 * strings before the switch because the new result has new node objects, and it is reapplied
	 * to any new node whose string matches.
	 */
	public void setCompareResult(CompareResult compareResult){
		// If a row was selected, clearing it fires the selection listener with no row, which
		// disables the transfer and copy actions before the old nodes go away.
		table.clearSelection();
		List expandPaths = getExpandedNodesAsStrings();//get names of all expand Nodes
		this.compareResult = compareResult;
		treeTableModel.root = this.compareResult.getRootNode();		
		treeTableModel.nodeChanged((ComparedNode)treeTableModel.getRoot());
		setExpandedNodesAsStrings(expandPaths);
	}
	
	private List getExpandedNodesAsStrings() {
		List expandPaths =  new ArrayList();
		// This is the single-element path of the current root; if the root is not expanded,
		// getExpandedDescendants returns null and the list stays empty.
		TreePath rootPath = new TreePath(compareResult.getRootNode());
		Enumeration enum1 = table.getTree().getExpandedDescendants(rootPath);
		if (enum1 != null) {
			while (enum1.hasMoreElements()) {
				TreePath tp = (TreePath)enum1.nextElement();
				String string = getTreePathAsString(tp);
				// Nodes without a field descriptor give null and are not recorded.
				if (string != null){
					expandPaths.add(string);
				}
			}
			return expandPaths;
		}
		return expandPaths;
	}
	
	private void setExpandedNodesAsStrings(List list){
		List paths = new ArrayList();	
		// Collects every descendant path of the new root in pre-order; the root itself is not in
		// the list.
		getAllPaths((ComparedNode)compareResult.getRootNode(), paths);
		for(int i = 0; i < paths.size(); i++){
			TreePath tp = (TreePath) paths.get(i);
			String string = getTreePathAsString(tp);
			// A node is expanded when its hierarchy string was saved, so two nodes with the same
			// string are both expanded.
			if (string != null && list.contains(string)){
				table.getTree().expandPath(tp);
			}
		}
	}
	
	/** 
	 * returns the given Treepath as String 
	 * @param tp
	 * @return path as String
	 */
	private String getTreePathAsString(TreePath tp) {
		String n = null;
		ComparedNode node = (ComparedNode) tp.getLastPathComponent();
		if (node != null && node.getFeldDeskriptor() != null){
			n = node.getFeldDeskriptor().hierarchyAsString();
		}
		return n;
	}

	/** 
	 * Collects the tree paths of all descendants of the parent node. <br>
	 *(recursiv) 
	 * @param parent parent compare node
	 * @param allPaths receives the tree paths of all descendants
	 */
	private void getAllPaths(ComparedNode parent, List allPaths){
		// Each child's path is added before the method recurses into it, so parents come before
		// their children, and a leaf adds nothing. Example: a root with children A (which has
		// child A1) and B yields A, A/A1, B.
		ComparedNode child = null;		
		if (parent.getChildCount() > 0) {
			for (int i = 0, cnt = parent.getChildCount(); i < cnt; i++) {
				child = parent.getChild(i);
				allPaths.add(new TreePath(parent.getChild(i).getPath()));
				getAllPaths(child, allPaths);
			}
			return;
		}
		return;
	}
}
