/*
 * Shows a grid with a heading row of three change columns and then one row per element kind, plus
 * a last row for a changed element type, where each cell that has a change type holds a combo box
 * for its level. setDataFromDiffConfig fills the boxes and remembers the loaded levels.
 * isDataChanged compares the boxes against those remembered levels, so it only means something
 * after a load. setDataToDiffConfig writes every box back to the configuration.
 */
package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;
import de.welmetia.pleditor.generator.codegen.diff.DiffElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Auswahl der Fehlerstufe (ignorieren, Warnung, Fehler) je Elementart und Aenderung. Ignorierte
 * Aenderungen werden beim Ausblenden mit ausgeblendet.
 */
public class DiffConfigElementsPanel extends JPanel implements DiffConfigComponent {

  private static final long serialVersionUID = 4780951046339254411L;

  /** Elementarten in der Reihenfolge der Zeilen */
  private static final DiffElement[] ELEMENTE = {
    DiffElement.THEMENBEREICH, DiffElement.TB_FELD, DiffElement.MERKMAL, DiffElement.PRUEFUNG,
    DiffElement.FUNCTION, DiffElement.ABLAUF, DiffElement.INIT_WERT, DiffElement.VARIABLE,
    DiffElement.PL_MATERIAL, DiffElement.MATERIALREFERENZ, DiffElement.AUSPRAEGUNGSGRUPPE,
    DiffElement.AUSPRAEGUNG, DiffElement.PARAMETER, DiffElement.EIGENSCHAFT };

  /**
   * A level is used directly as the combo index: 0 ignore, 1 warning, 2 error.
   */
  private static final String[] STUFEN = { "ignorieren", "Warnung", "Fehler" };

  /** Aenderungstypen je Zeile und Spalte (hinzugefuegt, geaendert, entfernt), -1 ohne Auswahl */
  private final int[][] diffTypes = new int[ELEMENTE.length + 1][];

  /**
   * Cells whose change type is negative keep a null box, and every loop below skips them by that
   * null check.
   */
  private final JComboBox[][] auswahl = new JComboBox[diffTypes.length][3];

  /** zuletzt aus der Konfiguration geladene Stufen */
  private final int[][] geladen = new int[diffTypes.length][3];

  public DiffConfigElementsPanel() {
    super(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(1, 3, 1, 3);
    gbc.anchor = GridBagConstraints.WEST;
    // The headings sit in row 0 at columns 1 to 3, which is why element rows start at row 1 and
    // boxes at column 1.
    String[] spalten = { "hinzugefügt", "geändert", "entfernt" };
    for (int j = 0; j < spalten.length; j++) {
      gbc.gridx = j + 1;
      add(new JLabel(spalten[j]), gbc);
    }
    // A negative value returned by one of the getDt methods leaves that cell without a box.
    for (int i = 0; i < ELEMENTE.length; i++) {
      diffTypes[i] = new int[] { ELEMENTE[i].getDtAdded(), ELEMENTE[i].getDtChanged(), ELEMENTE[i].getDtRemoved() };
    }
    // The extra row only has a box in the middle column, for the changed element type.
    diffTypes[ELEMENTE.length] = new int[] { -1, DiffElement.DT_ELEMENT_TYPE_CHANGED, -1 };

    for (int i = 0; i < diffTypes.length; i++) {
      gbc.gridy = i + 1;
      gbc.gridx = 0;
      add(new JLabel(i < ELEMENTE.length ? ELEMENTE[i].getLongName() : "Elementtyp"), gbc);
      for (int j = 0; j < 3; j++) {
        // The same gbc is reused, so gridx is set again for every box and gridy stays on the
        // current row.
        if (diffTypes[i][j] >= 0) {
          auswahl[i][j] = new JComboBox(STUFEN);
          gbc.gridx = j + 1;
          add(auswahl[i][j], gbc);
        }
      }
    }
  }

  public void setDataFromDiffConfig(DiffConfig diffConfig) {
    for (int i = 0; i < diffTypes.length; i++) {
      for (int j = 0; j < 3; j++) {
        if (auswahl[i][j] != null) {
          // The stored level becomes the selected index, so it must lie between 0 and 2, or
          // setSelectedIndex fails.
          geladen[i][j] = diffConfig.getErrorLevel(diffTypes[i][j]);
          auswahl[i][j].setSelectedIndex(geladen[i][j]);
        }
      }
    }
  }

  public void setDataToDiffConfig(DiffConfig diffConfig) {
    for (int i = 0; i < diffTypes.length; i++) {
      for (int j = 0; j < 3; j++) {
        if (auswahl[i][j] != null) {
          diffConfig.setErrorLevel(diffTypes[i][j], auswahl[i][j].getSelectedIndex());
        }
      }
    }
  }

  /**
   * Stops at the first cell that differs; with nothing loaded yet, geladen is all zero.
   */
  public boolean isDataChanged() {
    for (int i = 0; i < diffTypes.length; i++) {
      for (int j = 0; j < 3; j++) {
        if (auswahl[i][j] != null && auswahl[i][j].getSelectedIndex() != geladen[i][j]) {
          return true;
        }
      }
    }
    return false;
  }

  public void setEnabled(boolean enabled) {
    // Disabling the panel does not reach its child components in Swing, so each box is switched
    // separately.
    super.setEnabled(enabled);
    for (int i = 0; i < diffTypes.length; i++) {
      for (int j = 0; j < 3; j++) {
        if (auswahl[i][j] != null) {
          auswahl[i][j].setEnabled(enabled);
        }
      }
    }
  }
}
