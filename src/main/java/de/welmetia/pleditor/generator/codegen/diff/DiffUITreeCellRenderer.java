package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * repräsentiert die optische Darstellung eines Knotens im Diff-Tree
 *  
 */
public class DiffUITreeCellRenderer extends DefaultTreeCellRenderer {

	/** generierte SerialVersionUID */
	private static final long serialVersionUID = -5221089452868297393L;

	/** zugrundeliegende Diff-Konfiguration */
	private DiffConfig diffConfig = null;

	/** Icon für erzeugte Knoten */
	private static final Icon ICON_ADDED = new ImageIcon(DiffUITreeCellRenderer.class.getResource("images/added.gif"));

	/** Icon für Knoten mit Änderung */
	private static final Icon ICON_CHANGED = new ImageIcon(DiffUITreeCellRenderer.class.getResource("images/changed.gif"));

	/** Icon für Knoten ohne Änderung */
	private static final Icon ICON_NO_CHANGE = new ImageIcon(
			DiffUITreeCellRenderer.class.getResource("images/no_change.gif"));

	/** Icon für Knoten mit zu prüfender Referenz */
	private static final Icon ICON_REFERENCE_CHANGED = null; // TODO: Icon festlegen

	/** Icon für gelöschte Knoten */
	private static final Icon ICON_REMOVED = new ImageIcon(DiffUITreeCellRenderer.class.getResource("images/removed.gif"));

	/** Icon für Fehler/Warnungen */
	private static final Icon ICON_ERROR = new ImageIcon(DiffUITreeCellRenderer.class.getResource("images/error.gif"));

	private static final Icon ICON_WARNING = new ImageIcon(DiffUITreeCellRenderer.class
			.getResource("images/warning.gif"));

	/**
	 * Liefert Text, Bild und Tooltip des Knotens
	 * 
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
	 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {

		// The renderer returns itself for every row, so text, icon and tooltip are reset here. A
		// value that is not a DiffUITreeNode ends up with no text and no icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setText(null);
		setIcon(null);

		if (value instanceof DiffUITreeNode) {
			DiffUITreeNode node = (DiffUITreeNode) value;
			List diffResults = node.getDiffResultTreeNode().getDiffResults();
			Icon diffIcon = null;
			Icon metaIcon = null;
			Icon errorIcon = null;

			// Header nodes get no meta icon, so they get no composed icon either. Only the root
			// rule below can give them one.
			if (!node.getDiffResultTreeNode().isHeaderNode()) {
				// mache Bild des MetaElements ausfindig
				MetaElement me1 = node.getDiffResultTreeNode().getMetaElement1();
				MetaElement me2 = node.getDiffResultTreeNode().getMetaElement2();
				MetaElement me = null;

				if (me1 != null) {
					me = me1;
				} else if (me2 != null) {
					me = me2;
				}

				// A non-header node must carry at least one MetaElement. If model 1 has one, it
				// decides the icon, even when model 2 also has one.
				if (me == null) {
					throw new NullPointerException();
				}

				metaIcon = DiffElement.getDiffElement(me).getIcon();
			}

			// HINWEIS: Ein MetaElement hat für gewöhnlich maximal eine
			// Unterscheidung

			// mache das ent(sprechende Diff-Icon ausfindig
			if (node.getDiffResultTreeNode().isHeaderNode() == false && diffResults.size() != 0) {

				// With exactly one result, its type picks the icon, and a type change leaves no
				// diff icon. With two or more results, the changed icon is shown whatever their
				// types.
				if (diffResults.size() == 1) {
					DiffResult dr = (DiffResult) diffResults.get(0);

					if (dr instanceof DiffResultElementAdded) {
						diffIcon = ICON_ADDED;
					} else if (dr instanceof DiffResultElementRemoved) {
						diffIcon = ICON_REMOVED;
					} else if (dr instanceof DiffResultElementChanged) {
						diffIcon = ICON_CHANGED;
					} else if (dr instanceof DiffResultElementTypeChanged) {
						// TODO: Icon für geänderten Typ implementieren
					}
				} else {
					diffIcon = ICON_CHANGED;
				}
			}

			// mache das ent(sprechende Error-Icon ausfindig
			if (diffConfig != null) {
				if (diffConfig.isShowErrorStatusIcon() == true) {
					Iterator it = diffResults.iterator();

					// An error (level 2) wins over a warning: the loop stops at the first error. A
					// warning stays only if no error follows. Other levels change nothing.
					while (it.hasNext() == true) {
						DiffResult dr = (DiffResult) it.next();
						int errorLevel = diffConfig.getErrorLevel(dr);

						// 2 = Fehler, 1 = Warnung
						if (errorLevel == 2) {
							errorIcon = ICON_ERROR;
							break;
						} else if (errorLevel == 1) {
							errorIcon = ICON_WARNING;
						}
					}
				}
			}

			// Icons dem Renderer mitgeben
			if (metaIcon != null) {
				// Das Meta-Icon (Bild des MetaElements) wird stets dargestellt
				StatusIcon composedIcon = new StatusIcon(metaIcon);
				// The diff status and the error status go into separate slots, 2 and 3, with the
				// same offset. With no config, or with the option off, errorIcon is still null
				// here.
				composedIcon.setStatusIcon(2, diffIcon, 2, -3);
				composedIcon.setStatusIcon(3, errorIcon, 2, -3);

				setIcon(composedIcon);
			}

			// Wenn es sich um einen Vergleich zwischen Modellen handelt,
			// dann sind die einzelnen DiffResultTreeNodes mit denselben
			// Unterscheidungsklassen versehen, denn das Unterscheidungs-Objekt
			// liegt in der Wurzel des Baums
			DiffResultTree resultTree = node.getDiffResultTreeNode().getDiffResultTree();
			// This runs after the composed icon is set, so a root whose only result is
			// DiffResultPlausiDiffers shows just the error icon.
			if (resultTree.getRootNode().equals(node.getDiffResultTreeNode())) {
				List rootDiffs = node.getDiffResultTreeNode().getDiffResults();
				if (rootDiffs.size() == 1) {
					if (rootDiffs.get(0) instanceof DiffResultPlausiDiffers) {
						setIcon(ICON_ERROR);
					}
				} // if
			} // if

			// erzeuge Text für DiffResultTreeNode
			setText(generateText(node));

			// erzeuge Tooltip-Anzeige für DiffResultTreeNode
			if (diffResults != null && diffResults.size() > 0) {
				StringBuffer sb = new StringBuffer();

				// For example, three results give "<html>3 Unterschiede</html>", and one gives
				// "Ein Unterschied".
				sb.append("<html>");
				if (diffResults.size() == 1) {
					sb.append("Ein Unterschied");
				} else {
					sb.append(diffResults.size());
					sb.append(" Unterschiede");
				}
				sb.append("</html>");
				setToolTipText(sb.toString());
			} else {
				// Cleared so that the reused component keeps no tooltip from a row painted
				// earlier.
				setToolTipText(null);
			}
		}

		// Every row is painted by this one instance, so each branch above must set every property
		// it uses.
		return this;
	}

	/**
	 * Erzeugt Text für die Darstellung des übergebenen DiffUITreeNode
	 * 
	 * @param uiNode
	 *            DiffUITreeNode, der in dem Baum dargestellt wird
	 * @return Text, der zur optischen Darstellung des Knotens in dem Baum
	 *         verwendet wird
	 */
	private String generateText(DiffUITreeNode uiNode) {
		String text = uiNode.toString();
		MetaElement me1 = uiNode.getDiffResultTreeNode().getMetaElement1();
		MetaElement me2 = uiNode.getDiffResultTreeNode().getMetaElement2();

		if ((me1 != null && me1 instanceof MetaThemenbereich) || (me2 != null && me2 instanceof MetaThemenbereich)) {
			// die MetaElement-Objekte sind Themenbereiche
			if (me1 != null && me2 != null) {
				// This assumes that when both elements exist and one is a Themenbereich, so is the
				// other. Different names show as, for example, "Alt => Neu".
				MetaThemenbereich tb1 = (MetaThemenbereich) me1;
				MetaThemenbereich tb2 = (MetaThemenbereich) me2;

				// MetaElement-Objekte sind in Modell 1 und Modell 2
				if (tb1.getName().equals(tb2.getName())) {
					// Themenbereichsnamen gleich
					text = tb1.getName();
				} else {
					// Themenbereichsnamen NICHT gleich
					text = new StringBuffer(String.valueOf(tb1.getName())).append(" => ").append(tb2.getName()).toString(); //$NON-NLS-1$
				} // if
			} else if (me1 != null) {
				// MetaElement-Objekt ist nur in Modell 1
				text = ((MetaThemenbereich) me1).getName(); // just the name
															// please
			} else {
				// MetaElement-Objekt ist nur in Modell 2
				text = ((MetaThemenbereich) me2).getName(); // just the name
															// please
			} // if
		} // if

		return text;
	}

	/**
	 * Konstruktor des TreeCellRenderers
	 * 
	 * @param diffConfig
	 *            Konfigurationsoptionen für die Darstellung des Diff-Trees
	 */
	DiffUITreeCellRenderer(DiffConfig diffConfig) {
		// diffConfig may be null, in which case no error or warning icons are shown.
		super();
		this.diffConfig = diffConfig;
	}
}
