/*
 * Picks the icon for each tree row from the Node it shows. The local-variable flag wins first,
 * then the node element's type: topic, program variable or initial value. Any other non-null
 * element is treated as a MetaTBFeld and gets the sub-topic icon if its class is a topic, else the
 * field icon. Values that are not Nodes keep the default icons.
 */
package de.welmetia.pleditor.ui.structureditor;

import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.ui.structureditor.data.Node;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A subclass of DefaultTreeCellRenderer that shows an icon
 * depending on the kind of node.
 */
public class TreeColorRenderer extends DefaultTreeCellRenderer {
    /**
     * Icons load once with the class and are shared by every renderer instance.
     */
    private static Icon TOPIC_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif"));
    private static Icon TOPICFIELD_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));
    
    private static Icon FEATURE_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));
    
    private static Icon PLVAR_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/plvar.gif"));
    private static Icon LOKALVAR_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/lokalvar.gif"));
    
    private static Icon INITWERT_ICON = new ImageIcon(TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/initwert.gif"));
    
	  private static final long serialVersionUID = 1L;
	  
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    	Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof Node) {
            Node node = (Node)value;
            // This test comes first, so a local variable gets its icon whatever its element type
            // is.
            if (node.isLocalVar()) {
                setIcon(LOKALVAR_ICON);
            } else if (node.getElement() != null && node.getElement() instanceof MetaThemenbereich) {
                setIcon(TOPIC_ICON);
            } else if (node.getElement() != null && node.getElement() instanceof MetaCustomVariable) {
                setIcon(PLVAR_ICON);
            } else if (node.getElement() != null && node.getElement() instanceof MetaCustomInitwert) {
                setIcon(INITWERT_ICON);
            } else if (node.getElement() != null && (((MetaTBFeld)node.getElement()).getKlasse() instanceof MetaThemenbereich)) {
                setIcon(TOPICFIELD_ICON);
            } else {
                setIcon(FEATURE_ICON);
            }
        }
        // super returns this renderer, so the setIcon calls above apply to the returned component.
        return comp;
    }
}
