package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Modaler Dialog, der vor einem Vergleich die Fehlerstufen der {@link DiffConfig} bearbeitet.
 */
public class DiffConfigDialog extends JDialog {

  private static final long serialVersionUID = -1207453934480514862L;

  private final DiffConfig diffConfig;

  private final DiffConfigElementsPanel elementsPanel = new DiffConfigElementsPanel();

  /** 1 nach OK, sonst 0 */
  private int result = 0;

  /**
   * @param owner Eigentuemer des Dialogs
   * @param diffConfig zu bearbeitende Konfiguration, wird bei OK geaendert
   */
  public DiffConfigDialog(JFrame owner, DiffConfig diffConfig) {
    super(owner, "Vergleichskonfiguration", true);
    this.diffConfig = diffConfig;
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    JButton okButton = new JButton("Vergleichen");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        elementsPanel.setDataToDiffConfig(DiffConfigDialog.this.diffConfig);
        result = 1;
        setVisible(false);
      }
    });
    JButton cancelButton = new JButton("Abbrechen");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);

    elementsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(elementsPanel), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Zeigt den Dialog an und wartet, bis er geschlossen wird.
   * @return 1, wenn mit OK bestaetigt wurde, sonst 0
   */
  public int start() {
    result = 0;
    elementsPanel.setDataFromDiffConfig(diffConfig);
    setVisible(true);
    return result;
  }
}
