/*
 * Draws each tree node of the compare view with an icon and a background. The icon depends on the
 * kind of element the node holds, and the background marks changed or differing nodes in the
 * colors the CompareEditor supplies. The three icons are loaded once from class-path images and
 * shared by all instances.
 */
package de.welmetia.pleditor.generator.compare.ui;

import de.welmetia.pleditor.generator.compare.ComparedNode;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Farbanpassung für die Baumansicht von CompareEditor
 */
public class TreeColorRenderer extends DefaultTreeCellRenderer {

    /** Icon für Thema */
    private static Icon TOPIC_ICON = new ImageIcon(TreeColorRenderer.class
            .getResource("/de/welmetia/pleditor/generator/images/"
                    + "themenbereich.gif"));

    /** Icon für Feld des Themas */
    private static Icon TOPICFIELD_ICON = new ImageIcon(TreeColorRenderer.class
            .getResource("/de/welmetia/pleditor/generator/images/"
                    + "subthemenbereich.gif"));

    /** Icon für Feld */
    private static Icon FEATURE_ICON = new ImageIcon(TreeColorRenderer.class
            .getResource("/de/welmetia/pleditor/generator/images/"
                    + "tbfeld.gif"));

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** Knoten */
    private ComparedNode node;

    /** Referenz auf CompareEditor */
    private CompareEditor compareEditor;

    /**
     * Konstruktor
     * 
     * @param compareEditor
     *            der Compare-Editor, der die Farben liefert
     */
    public TreeColorRenderer(CompareEditor compareEditor) {
        super();
        this.compareEditor = compareEditor;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        // DefaultTreeCellRenderer returns itself, so the icon and opacity set below change the
        // returned component; values that are not a ComparedNode keep the default look.
        Component comp = super.getTreeCellRendererComponent(tree, value, sel,
                expanded, leaf, row, hasFocus);

        if (value instanceof ComparedNode) {

            // The field holds only the node drawn last and is overwritten on each call. Any
            // element that is not a MetaThemenbereich is cast to MetaTBFeld, and a field whose
            // getKlasse is a MetaThemenbereich gets the topic-field icon.
            node = (ComparedNode) value;

            // passendes Icon ermitteln
            if (node.getElement() instanceof MetaThemenbereich) {

                // Thema
                setIcon(TOPIC_ICON);

            } else if (((MetaTBFeld) node.getElement()).getKlasse() instanceof MetaThemenbereich) {

                // Feld des jeweiligen Themas
                setIcon(TOPICFIELD_ICON);
            } else {

                // alle anderen Elemente
                setIcon(FEATURE_ICON);
            }

            // Farbe ermitteln
            Color background = null;
            // Selected nodes get no highlight, which leaves the default selection look visible; as
            // in the table, a change wins over a difference.
            if (!sel) {
                if (node.isChanged()) {
                    background = compareEditor.getColorForChanges();
                } else if (node.hasDifferentValues()) {
                    background = compareEditor.getColorForDifferences();
                }
            }

            // Hintergrundfarbe neu setzen
            if (background != null) {
                setBackground(background);
                // The label fills its area with the background color only while it is opaque.
                setOpaque(true);
            } else {
                // Opacity has to be switched off again because one renderer draws every node;
                // otherwise a colored node would leave the following plain nodes opaque.
                setOpaque(false);
            }
        }
        return comp;
    }
}
