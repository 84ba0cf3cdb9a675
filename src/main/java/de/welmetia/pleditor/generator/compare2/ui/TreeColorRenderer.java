/*
 * Tree cell renderer that picks one of three icons for each ComparedNode based on the kind of meta
 * element it wraps, while values of other types keep the default rendering.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.compare2.ComparedNode;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeColorRenderer extends DefaultTreeCellRenderer {
    /**
     * The icons are loaded once, when the class initialises, from classpath images and are shared
     * by every instance.
     */
    private static Icon TOPIC_ICON;
    private static Icon TOPICFIELD_ICON;
    private static Icon FEATURE_ICON;

    static {
        TOPIC_ICON = new ImageIcon(TreeColorRenderer.class
            .getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif"));
        TOPICFIELD_ICON = new ImageIcon(TreeColorRenderer.class
            .getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));
        FEATURE_ICON = new ImageIcon(TreeColorRenderer.class
            .getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));

    }

    private static final long serialVersionUID = 1L;
    /**
     * Holds the node of the most recently rendered cell; it is not cleared between calls.
     */
    private ComparedNode node;

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        if (value instanceof ComparedNode) {
            node = (ComparedNode) value;
            // A MetaThemenbereich element gets TOPIC_ICON. Any other element is cast to
            // MetaTBFeld, and its class decides between TOPICFIELD_ICON, for a MetaThemenbereich
            // class, and FEATURE_ICON. An element that is neither type fails the cast.
            if (node.getElement() instanceof MetaThemenbereich) {
                setIcon(TOPIC_ICON);
            } else if (((MetaTBFeld) node.getElement()).getKlasse() instanceof MetaThemenbereich) {
                setIcon(TOPICFIELD_ICON);
            } else {
                setIcon(FEATURE_ICON);
            }
            // Only ComparedNode cells are made opaque.
            setOpaque(true);
        }
        return comp;
    }
}
