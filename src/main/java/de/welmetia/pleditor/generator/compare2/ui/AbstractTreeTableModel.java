/*
 * Supplies the tree-structure half of the comparison model. Subclasses provide getChild and
 * getChildCount, and leaf status and child indices are derived from them. After changing nodes,
 * subclasses call the protected fire methods so that registered listeners, such as the tree of a
 * tree table, update. Edits arriving through valueForPathChanged are ignored.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Grundlage des TreeTableModel des Vergleichs: hält die Wurzel und die Listener und meldet
 * Änderungen. Der CompareEditor setzt die Wurzel direkt.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    protected Object root;

    protected EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    /**
     * An inner node that has no children at the moment also counts as a leaf.
     */
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    /**
     * Deliberately empty: edits made through a tree path never reach the nodes.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Linear scan using equals, re-reading getChildCount on each round; with children a, b, c,
     * child b gives 1, and an absent or null child gives -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * Meldet geänderte Knoten.
     */
    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        // A single event object is built and shared by all listeners.
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        TreeModelListener[] listeners = listenerList.getListeners(TreeModelListener.class);
        // Listeners are called in reverse order, so the last one registered is notified first.
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].treeNodesChanged(e);
        }
    }

    /**
     * Meldet, dass sich der Teilbaum unter path ganz geändert hat.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        TreeModelListener[] listeners = listenerList.getListeners(TreeModelListener.class);
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].treeStructureChanged(e);
        }
    }
}
