package de.welmetia.pleditor.generator.codegen.diff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Knoten im Diff-Baum
 * <p>
 * Jeder Diff-Baumknoten reprätsentiert mindestens ein Objekt der zugrundeliegen
 * Modelle.
 *
 */
public class DiffUITreeNode implements TreeNode {
	/** Liste von Knoten, der Typ ist DiffResultTreeNode */
	private List childNodes = null;

	/**
	 * Liste der Kindknoten, die im Baum dargestellt werden
	 * 
	 * Das ist eine bearbeitete Form der Kindknoten-Liste, die alle Kindknoten
	 * des aktuellen Knotens beinhaltet.
	 */
	private List childUIAllNodes = null;

	/**
	 * Liste der Kindknoten, die im Baum eingeblendet werden
	 * 
	 * Das ist eine bearbeitete Form der Kindknoten-Liste, die <b>nur</b> die
	 * einzublendenen Kindknoten des aktuellen Knotens beinhaltet.
	 */
	private List childUIVisibleNodes = null;

	/** zu repräsentierendes Knotenobjekt */
	private DiffResultTreeNode diffResultTreeNode = null;

	/** zugeordneter Vaterknoten */
	private DiffUITreeNode parent = null;

	/** zugeordneter Comparator, wenn ein solcher gesetzt wurde */
	private Comparator comparator = null;

	/**
	 * TreeNode-Implementierung für Bäume aus <code>
	 * DiffResultTreeNode</code>
	 * 
	 * @param parent
	 *            zugeordneter Vaterknoten
	 * @param rtn
	 *            Knoten, der von diesem Knoten repräsentiert werden soll
	 */
	DiffUITreeNode(DiffUITreeNode parent, DiffResultTreeNode rtn) {
		super();

		if (rtn == null) {
			// Every UI node must wrap a result node. The whole UI subtree is built right away
			// through initChildren.
			throw new NullPointerException();
		}

		this.parent = parent;
		diffResultTreeNode = rtn;
		childNodes = diffResultTreeNode.getChildNodes();

		this.initChildren();
	}

	/**
	 * Liefert alle Kindknoten des aktuellen Knotens
	 * <p>
	 * <em>ATTENTION</em>
	 * <br>
	 * Beachte die Hinweise zu dieser Methode im Javadoc von
	 * <code>TreeNode</code>.
	 * 
	 * @see javax.swing.tree.TreeNode#children()
	 */
	public Enumeration children() {
		return new Enumeration() {
			private int count = 0;

			public boolean hasMoreElements() {
				// The count is read from the live visible list, so this enumeration is not a
				// snapshot. Changing the list while iterating changes what is returned.
				if (count < getChildCount()) {
					return true;
				}

				return false;
			}

			public Object nextElement() {
				return getChildAt(count++);
			}
		};
	}

	/**
	 * Liefert den Wahrheitswert, ob der TreeNode Kindknoten zulässt
	 * <p>
	 * <em>HINWEIS</em>
	 * <br>
	 * Die <code>getAllowsChildren()</code> -Methode ist von der
	 * <code>isLeaf()</code> -Methode verschieden und sollte nach
	 * Möglichkeit ohne sie verwendet werden.
	 * <p>
	 * <em>ATTENTION</em>
	 * <br>
	 * Beachte die Hinweise zu dieser Methode im Javadoc von
	 * <code>TreeNode</code>.
	 * 
	 * @see javax.swing.tree.TreeNode#getAllowsChildren()
	 */
	public boolean getAllowsChildren() {
		return true;
	}

	/**
	 * Liefert den Kindknoten mit dem angegebenen Index des Knotens
	 * 
	 * @param childIndex
	 *            Index des Kindknotens
	 * @see javax.swing.tree.TreeNode#getChildAt(int)
	 */
	public TreeNode getChildAt(int childIndex) {
		// All index-based TreeNode methods use the visible list, so the JTree sees only the
		// filtered and sorted children.
		return (TreeNode) childUIVisibleNodes.get(childIndex);
	}

	/**
	 * Liefert die Anzahl der Kindknoten des Knotens
	 * 
	 * @see javax.swing.tree.TreeNode#getChildCount()
	 */
	public int getChildCount() {
		return childUIVisibleNodes.size();
	}

	/**
	 * Liefert den Index des übergebenen Kindknotens des Knotens
	 * 
	 * @param node
	 *            Kindknoten, dessen Index im Vaterknoten abgefragt wird
	 * @return Index des Knotens; -1 wenn Knoten kein Kind ist
	 * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
	 */
	public int getIndex(TreeNode node) {
		return childUIVisibleNodes.indexOf(node);
	}

	/**
	 * Liefert den Vaterknoten oder <code>null</code>
	 * 
	 * @return Vaterknoten oder <code>null</code>
	 * @see javax.swing.tree.TreeNode#getParent()
	 */
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Liefert <code>true</code>, wenn es sich bei dem Knoten um einen Blattknoten handelt
	 * 
	 * @see javax.swing.tree.TreeNode#isLeaf()
	 */
	public boolean isLeaf() {
		// This checks the full child list, so a node whose children are all hidden is still not a
		// leaf.
		if (childNodes.size() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Liefert die textuelle Darstellung des Knotens
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return diffResultTreeNode.toString();
	}

	// spezifische Methodenimplementierungen

	/**
	 * Liefert das Objekt, das von diesem <code>DiffUITreeNode</code>
	 * repräsentiert wird
	 * 
	 * @return repräsentiertes <code>DiffResultTreeNode</code>-Objekt
	 */
	DiffResultTreeNode getDiffResultTreeNode() {
		return diffResultTreeNode;
	}

	/**
	 * Richtet den Baum so ein, daß unveränderte Einträge nicht dargestellt
	 * werden
	 * 
	 * @param hide
	 *            gibt an, ob unveränderte Einträge ausgeblendet werden sollen
	 * @param diffConfig
	 *            Unterscheidungskonfiguration, die RelevanzFür diese
	 *            Darstellung wichtig ist
	 */
	void hideNoDiff(boolean hide, DiffConfig diffConfig) {
		// schaue erst mal nur in eigener Liste, dann filtert man immer am
		// weitesten oben (jeder Knoten ist verantwortlich, daß sich seine
		// Kinder verändern)
		this.childUIVisibleNodes.clear();

		// wandere durch die Liste der Kindknoten ...
		for (Iterator uiNodes = this.childUIAllNodes.iterator(); uiNodes.hasNext();) {
			boolean addUINode = true;
			DiffUITreeNode diffUINode = (DiffUITreeNode) uiNodes.next();
			DiffResultTreeNode diffResultNode = diffUINode.getDiffResultTreeNode();

			// den Themenbereichsknoten nicht filtern
			if (hide && (!diffResultNode.isHeaderNode())) {
				// Header nodes are always kept. With hide false, every child is made visible
				// again.
				addUINode = this.hasRelevantDiffs(diffResultNode, diffConfig);
			}

			// einzublendende Knoten zu dessen Liste hinzufügen
			if (addUINode == true) {
				this.childUIVisibleNodes.add(diffUINode);
			}
		}

		// Sortierung der einzublendenden Kindknoten
		if (this.comparator != null) {
			// The visible list is rebuilt in the original child order, so the comparator stored by
			// sortChildren is applied again. Without it, the order stays unsorted.
			Collections.sort(this.childUIVisibleNodes, comparator);
		}

		// Methode rekursiv aufrufen für alle Kinder

		for (Enumeration children = this.children(); children.hasMoreElements();) {
			// children() reads the list just rebuilt, so recursion reaches only visible children.
			// Hidden subtrees keep their old visible lists until they are shown and filtered
			// again.
			DiffUITreeNode child = (DiffUITreeNode) children.nextElement();
			child.hideNoDiff(hide, diffConfig);
		}
	}

	/**
	 * Prüft, ob der <code>DiffResultTreeNode</code> oder ein Kind von ihm eine
	 * relevante Änderung besitzt
	 * <p>
	 * <em>Hinweis</em>
	 * <br />
	 * Relevant ist eine Änderung, wenn ihr Error-Level in der
	 * <code>DiffConfig</code> nicht 0 ist; ohne <code>DiffConfig</code> ist
	 * jede Änderung relevant.
	 * 
	 * @param diffResultNode
	 *            Knoten des Unterscheidungsbaums
	 * @param diffConfig
	 *            <code>DiffConfig</code>-Objekt
	 * @return <code>true</code>, wenn der Knoten des Unterscheidungsbaums unter
	 *         voriger Annahme relevante Unterschiede besitzt
	 */
	private boolean hasRelevantDiffs(DiffResultTreeNode diffResultNode, DiffConfig diffConfig) {
		boolean hasDiffs = false;

		// prüfe die eigenen Unterscheidungsergebnisse
		List diffs = diffResultNode.getDiffResults(); // ein synthetischer
														// Knoten hat
														// für gewöhnlich selbst
														// keine
		// Diffs

		if (diffs != null && diffs.size() > 0) {
			if (diffConfig != null) {
				for (int i = 0; i < diffs.size(); i++) {
					DiffResult dr = (DiffResult) diffs.get(i);

					// Error-Level 0 bedeutet: nicht relevant
					if (diffConfig.getErrorLevel(dr) != 0) {
						// IST relevant, Irrelevantes könnte im Baum gefiltert
						// werden
						hasDiffs = true;
					}
				}
			} else {
				// Without a DiffConfig, any result at all counts as relevant.
				hasDiffs = true;
			}
		}

		// prüfe die Unterscheidungsergebnisse der Kinder
		if (hasDiffs == false) {
			// Descendants are checked only when the node's own results are not relevant. The
			// search stops at the first relevant descendant.
			List children = diffResultNode.getNodeChildren();
			Iterator it = children.iterator();

			while (hasDiffs == false && it.hasNext() == true) {
				DiffResultTreeNode child = (DiffResultTreeNode) it.next();
				hasDiffs = hasDiffs || this.hasRelevantDiffs(child, diffConfig);
			}
		}

		return hasDiffs;
	}

	/**
	 * Sortiert die Kindknoten des Knotens
	 * 
	 * Die Sortierung erfolgt dann rekursiv in alle Kindknoten der
	 * Unterbäume.
	 * 
	 * @param comparator
	 *            Comparator-Objekt, das die Sortierung steuert
	 */
	void sortChildren(Comparator comparator) {
		if (comparator == null) {
			// The comparator is stored and reused by hideNoDiff, so null is rejected here rather
			// than during a later filter.
			throw new NullPointerException();
		}

		// Comparator-Objekt merken, damit nach dem Filtern erneut sortiert wird
		this.comparator = comparator;
		// Kindknoten sortieren
		Collections.sort(this.childUIVisibleNodes, comparator);

		// weiter unten fortfahren
		for (Enumeration children = this.children(); children.hasMoreElements();) {
			DiffUITreeNode child = (DiffUITreeNode) children.nextElement();
			child.sortChildren(comparator);
		}
	}

	/**
	 * Erzeugt die UI-Kindknoten zu den Kindknoten des Unterscheidungsbaums
	 * <p>
	 * Diese Methode ist für die Erzeugung des ganzen Baums verantwortlich.
	 */
	private void initChildren() {

		this.childUIAllNodes = new ArrayList(this.childNodes.size());

		// wandere durch die Liste der Kindknoten ...
		for (Iterator it = this.childNodes.iterator(); it.hasNext();) {
			DiffResultTreeNode drtn = (DiffResultTreeNode) it.next();

			// rekursiver Aufruf ...
			DiffUITreeNode diffUITreeNode = new DiffUITreeNode(this, drtn);
			this.childUIAllNodes.add(diffUITreeNode);
		}

		// Liste der darzustellenden Kindknoten erzeugen und einsetzen
		this.childUIVisibleNodes = new ArrayList(this.childNodes.size());
		// The visible list starts as an unfiltered, unsorted copy of all children, until
		// hideNoDiff or sortChildren runs.
		this.childUIVisibleNodes.addAll(this.childUIAllNodes);

	}
}
