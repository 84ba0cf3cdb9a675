/*
 * Renders table cells right-aligned, with numbers printed to exactly three decimals in the default
 * locale.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stellt Double-Werte rechtsbuendig mit drei Nachkommastellen dar, <code>null</code> als leere
 * Zelle.
 */
public class DoubleCellRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1830458147718203371L;

  /**
   * Minimum and maximum fraction digits are both 3, so 2.5 prints as "2.500" (or "2,500" in a
   * German locale).
   */
  public static final NumberFormat format = NumberFormat.getNumberInstance();

  static {
    format.setMaximumFractionDigits(3);
    format.setMinimumFractionDigits(3);
  }

  public DoubleCellRenderer() {
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  protected void setValue(Object value) {
    // Numbers are formatted, null gives an empty cell, and any other value shows its toString.
    setText(value instanceof Number ? format.format(value) : (value == null ? "" : value.toString()));
  }
}
