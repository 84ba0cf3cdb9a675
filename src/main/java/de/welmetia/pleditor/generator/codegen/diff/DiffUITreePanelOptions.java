package de.welmetia.pleditor.generator.codegen.diff;

/**
 * Einstellungen für das {@link de.welmetia.pleditor.generator.codegen.diff.DiffUITreePanel}.
 */
public class DiffUITreePanelOptions {

  /**
   * Default text for the settings button and the dialog title.
   */
  private static final String VIEW_DIALOG_TITLE = "Einstellungen";

  /**
   * By default all elements are shown and the nodes are sorted by type.
   */
  private boolean hideNoError = false;
  private boolean nameSorting = false;
  private String dialogTitle = VIEW_DIALOG_TITLE;

  /**
   * Elemente ohne Unterschiede nicht anzeigen?
   * @return hide
   */
  public boolean isHideNoError () {
    return hideNoError;
  }

  /**
   * Elemente ohne Unterschiede nicht anzeigen?
   * @param hideNoError hide
   */
  public void setHideNoError (boolean hideNoError) {
    this.hideNoError = hideNoError;
  }

  /**
   * Soll nach Namen sortiert werden oder alterntiv nach Art?
   * @return nameSortiert
   */
  public boolean isNameSorting () {
    return nameSorting;
  }

  /**
   * Soll nach Namen sortiert werden oder alterntiv nach Art?
   * @param nameSorting sortiert nach Namen
   */
  public void setNameSorting (boolean nameSorting) {
    this.nameSorting = nameSorting;
  }

  /**
   * @return Der Name, der im Dialog angezeigt wird
   */
  public String getDialogTitle() {
    return dialogTitle;
  }

  /**
   * The title is read only when the panel is built, so later changes do not rename the button.
   */
  public void setDialogTitle (String dalogTitle) {
    this.dialogTitle = dalogTitle;
  }
}
