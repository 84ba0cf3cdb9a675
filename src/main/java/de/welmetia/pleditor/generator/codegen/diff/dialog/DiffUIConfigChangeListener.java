package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

/**
 * Wird vom {@link DiffUIConfigDialog} ueber uebernommene Einstellungen benachrichtigt.
 */
public interface DiffUIConfigChangeListener {

  /**
   * @param hide <code>true</code>: unveraenderte Elemente ausblenden
   */
  public void hidingChanged(boolean hide);

  /**
   * @param isNameSorting <code>true</code>: nach Namen sortieren, sonst nach Typ
   */
  public void sortingChanged(boolean isNameSorting);

  /**
   * @param diffConfig die geaenderte Konfiguration
   */
  public void diffConfigChanged(DiffConfig diffConfig);
}
