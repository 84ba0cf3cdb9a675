package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

/**
 * Oberflaechenteil, der Einstellungen einer {@link DiffConfig} bearbeitet.
 */
public interface DiffConfigComponent {

  /**
   * Uebernimmt die Einstellungen der Konfiguration in die Bedienelemente.
   * @param diffConfig Konfiguration
   */
  public void setDataFromDiffConfig(DiffConfig diffConfig);

  /**
   * Schreibt die Einstellungen der Bedienelemente in die Konfiguration.
   * @param diffConfig Konfiguration
   */
  public void setDataToDiffConfig(DiffConfig diffConfig);

  /**
   * @return <code>true</code>, wenn die Bedienelemente vom zuletzt mit
   * {@link #setDataFromDiffConfig(DiffConfig)} geladenen Stand abweichen
   */
  public boolean isDataChanged();

  /**
   * @param enabled Bedienelemente benutzbar?
   */
  public void setEnabled(boolean enabled);
}
