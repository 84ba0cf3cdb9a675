/*
 * Renders each tree cell for a ComplexityNode with the node's icon, its name and, when the PL
 * specification is not blank, that text as a tooltip, in bold for root nodes and plain otherwise.
 * Any other value is shown with no text and no icon.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer für die Komplexitäts-Baum-Komponente.
 */
public class ComplexityUITreeCellRenderer extends DefaultTreeCellRenderer {

  private static final long serialVersionUID = -5221089452868297393L;
  /**
   * The font the renderer had the first time it was called, used as the base for both styles so
   * that bold and plain always derive from the same size and family.
   */
  private Font basis = null;

  /*
   * (non-javadoc)
   * @see
   * javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.
   * swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    // The renderer component is reused for every row, so text and icon are cleared to stop the
    // previous cell's values from carrying over to a value that is not a ComplexityNode.
    setText(null);
    setIcon(null);

    if (basis == null)
      basis = getFont();

    if (value instanceof ComplexityNode) {
      ComplexityNode node = (ComplexityNode) value;

      if (node.getIcon() != null)
        setIcon(node.getIcon());

      setText(node.getName());

      if (node.getPLSpezification() != null && node.getPLSpezification().trim().length() > 0)
        setToolTipText(node.getPLSpezification());
      else
        setToolTipText(null);

      // A new Font is built from basis on each call rather than from the current font, so styles
      // do not pile up from earlier rows.
      if (node.isRootTB())
        setFont(new Font(basis.getFontName(), Font.BOLD, basis.getSize()));
      else
        setFont(new Font(basis.getFontName(), Font.PLAIN, basis.getSize()));
    }

    return this;
  }

}
