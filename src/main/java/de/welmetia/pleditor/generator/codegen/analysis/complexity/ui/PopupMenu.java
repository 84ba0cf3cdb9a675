package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup-Menu der Komplexitaetsseite. Aktiviert bzw. deaktiviert seine
 * Eintraege je nach selektiertem Knoten.<br>
 */
public class PopupMenu {
  /**
   * Built lazily on the first getJPopupMenu call and kept afterwards. Its items are fixed by
   * whichever action fields are set at that moment.
   */
  private JPopupMenu jPopupMenu;
  private Action actionLoadFrequency = null;
  private Action actionSaveFrequency = null;
  private Action actionResetFrequency = null;
  private Action actionOpenElement = null;
  private Action actionExpand = null;
  private Action actionDetails = null;
  private ComplexityEditorInitiator complexityEditorInitiator;

  /**
   * Konstruktor, erwartet eine Implementierung eines
   * {@link ComplexityEditorInitiator}s zum Öffnen von Analysierten Objekten im
   * PL/Editor.
   */
  public PopupMenu(ComplexityEditorInitiator complexityEditorInitiator) {
    // The initiator may be null; the open-element action is then never enabled.
    this.complexityEditorInitiator = complexityEditorInitiator;
  }

  /**
   * Liefert eine Instanz des aktuellen PopupMenu-JavaBeans. Sollte keine
   * Instanz verfügbar sein, wird über {@link #createPopupMenu()} eine erstellt.<br>
   * 
   * @return <b>jPopupMenu</b> Instanz von {@link JPopupMenu} - niemals null!<br>
   */
  public JPopupMenu getJPopupMenu() {
    // All actions must be set before the first call here. An action set later is not added to the
    // existing menu. Its setEnabledFor... calls would then toggle an action that is not in the
    // menu.
    if (this.jPopupMenu == null) {
      this.jPopupMenu = this.createPopupMenu();
    }

    return this.jPopupMenu;
  }

  /**
   * Setzt die Aktion fuer die Programmdetails.<br>
   */
  public void setActionDetails(Action actionDetails) {
    this.actionDetails = actionDetails;
  }

  /**
   * Setzt die Aktion zum Aufklappen.<br>
   */
  public void setActionExpand(Action actionExpand) {
    this.actionExpand = actionExpand;
  }

  /**
   * Setzt die Aktion zum Laden der Komplexitaet.<br>
   */
  public void setActionLoadFrequency(Action actionLoadFrequency) {
    this.actionLoadFrequency = actionLoadFrequency;
  }

  /**
   * Setzt die Aktion zum Öffnen eines Elements.<br>
   */
  public void setActionOpenElement(Action actionOpenElement) {
    this.actionOpenElement = actionOpenElement;
  }

  /**
   * Setzt die Aktion zum Zuruecksetzen der Komplexitaet.<br>
   */
  public void setActionResetFrequency(Action actionResetFrequency) {
    this.actionResetFrequency = actionResetFrequency;
  }

  /**
   * Setzt die Aktion zum Speichern der Komplexitaet.<br>
   */
  public void setActionSaveFrequency(Action actionSaveFrequency) {
    this.actionSaveFrequency = actionSaveFrequency;
  }

  /**
   * Aktiviert die Aktion fuer die Programmdetails nur, wenn zum uebergebenen
   * Knoten ein Programmknoten mit Element existiert.<br>
   */
  public void setEnabledForDetails(ComplexityNode selectedNode) {
    // Without a details action this does nothing. A null selection, a missing program node, or a
    // program node without an element all disable the action.
    if (this.actionDetails != null) {
      boolean enable = false;

      if (selectedNode != null) {
        ComplexityNode programComplexityNode = ComplexityEditor.findProgramComplexityNodeFor(selectedNode);

        if (programComplexityNode != null) {
          enable = programComplexityNode != null && programComplexityNode.getElement() != null;
        }
      }
      this.actionDetails.setEnabled(enable);
    }
  }

  /**
   * Abhaengig von uebergebenem Parameter wird die Aktion zum Aufklappen
   * aktiviert oder deaktiviert.<br>
   */
  public void setEnabledForExpand(boolean enable) {
    // An unset action is ignored, so these setters are safe to call before or without the matching
    // setAction call.
    if (this.actionExpand != null) {
      this.actionExpand.setEnabled(enable);
    }
  }

  /**
   * Abhaengig von uebergebenem Parameter wird die Aktion zum Laden der
   * Komplexitaet aktiviert oder deaktiviert.<br>
   */
  public void setEnabledForLoadFrequency(boolean enable) {
    if (this.actionLoadFrequency != null) {
      this.actionLoadFrequency.setEnabled(enable);
    }
  }

  /**
   * Aktiviert die Aktion zum Öffnen nur, wenn das Element des uebergebenen
   * Knotens geoeffnet werden kann.<br>
   */
  public void setEnabledForOpenElement(ComplexityNode selectedNode) {
    if (this.actionOpenElement != null) {
      boolean enable = false;

      // The initiator is asked only when the node, the initiator and the node's element are all
      // present; otherwise the action stays disabled.
      if (selectedNode != null && this.complexityEditorInitiator != null && selectedNode.getElement() != null) {
        enable = this.complexityEditorInitiator.canOpenElement(selectedNode.getElement());
      }
      this.actionOpenElement.setEnabled(enable);
    }
  }

  /**
   * Abhaengig von uebergebenem Parameter wird die Aktion zum Zuruecksetzen der
   * Komplexitaet aktiviert oder deaktiviert.<br>
   */
  public void setEnabledForResetFrequency(boolean enable) {
    if (this.actionResetFrequency != null) {
      this.actionResetFrequency.setEnabled(enable);
    }
  }

  /**
   * Abhaengig von uebergebenem Parameter wird die Aktion zum Speichern der
   * Komplexitaet aktiviert oder deaktiviert.<br>
   */
  public void setEnabledForSaveFrequency(boolean enable) {
    if (this.actionSaveFrequency != null) {
      this.actionSaveFrequency.setEnabled(enable);
    }
  }

  /**
   * Erzeugt Instanz des PopupMenu-JavaBeans.<br>
   * 
   * @return <b>jPopupMenu</b> Instanz von {@link JPopupMenu}.<br>
   */
  private JPopupMenu createPopupMenu() {
    // Items follow a fixed order: expand, details, open, then reset, load and save. Unset actions
    // are skipped without leaving a gap.
    this.jPopupMenu = new JPopupMenu();

    if (this.actionExpand != null) {
      this.jPopupMenu.add(new JMenuItem(this.actionExpand));
    }
    if (this.actionDetails != null) {
      this.jPopupMenu.add(new JMenuItem(this.actionDetails));
    }
    if (this.actionOpenElement != null) {
      this.jPopupMenu.add(new JMenuItem(this.actionOpenElement));
    }
    if (this.actionResetFrequency != null) {
      // The separator is added only together with the reset action. Without a reset action, load
      // and save follow the open item directly, with no separator.
      this.jPopupMenu.addSeparator();
      this.jPopupMenu.add(new JMenuItem(this.actionResetFrequency));
    }
    if (this.actionLoadFrequency != null) {
      this.jPopupMenu.add(new JMenuItem(this.actionLoadFrequency));
    }
    if (this.actionSaveFrequency != null) {
      this.jPopupMenu.add(new JMenuItem(this.actionSaveFrequency));
    }

    return this.jPopupMenu;
  }
}
