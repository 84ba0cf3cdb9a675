package de.welmetia.pleditor.generator.codegen.diff.dialog;

import de.welmetia.pleditor.generator.codegen.diff.DiffConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialogfenster fuer die Einstellungen der UI. Einstellungen umfassen die
 * sortierungs- und Ausblendkriteren. 
 *
 */
public class DiffUIConfigDialog extends JDialog{

  private static final long serialVersionUID = -3746462926433185612L;
  // ------ GUI elements ---------
  private JRadioButton sortTypeRB;
  private JRadioButton sortNameRB;
  private JCheckBox hideCB;
  private DiffConfigComponent  diffConfigComponent;
  // ------- data elements -------
  /**
   * initialer Sortiermodus, nach Name oder Typ.
   */
  private boolean initialNameSorting = true;
  /**
   * Initialer Zustand der Checkbox, ob unveraenderte Elemente etc. ausgeblendet 
   * werden sollen
   */
  private boolean initialHideNoError = false;
  /**
   * Container fuer alle Auswahlkriterien der Elemente, die ausgeblendet werden 
   * sollen.
   */
  private DiffConfig diffConfig = new DiffConfig();
  /**
   * Init Modus der UI.
   */
  private boolean initMode = false;
  /**
   * Liste von Listeners.
   */
  private List diffUIConfigChangeListeners;

  /****************************************************************************/

  /**
   * Standardkonstruktor.
   */
  public DiffUIConfigDialog() {init();}

  /**
   * Standardkonstruktor mit owner Dialog.
   * @param owner
   */
  public DiffUIConfigDialog(JDialog owner) {
    super(owner);
    init();
  }

  /**
   * Standardkonstruktor mit owner Frame.
   * @param owner
   */
  public DiffUIConfigDialog(JFrame owner) {
    super(owner);
    init();
  }

  /**
   * Setter fuer die initiale Sortierung. <code>true</code> fuer sortierung nach 
   * Namen, sonst nach Typen.
   * @param initialNameSorting
   */
  public void setInitialNameSorting(boolean initialNameSorting) {
    this.initialNameSorting = initialNameSorting;
  }

  /**
   * Setter fuer die Behandlung der Ausbledden unveraenderte Elemente etc.
   * <code>false</code> keine elemente werdenausgeblends, sonst werden sie ausgeblendet.
   * @param initialHideNoError
   */
  public void setInitialHideNoError(boolean initialHideNoError) {
    this.initialHideNoError = initialHideNoError;
  }

  /**
   * Setter fuer die Behandlung der Ausbledden Auswahlkriterien. 
   * @param diffConfig
   */
  public void setDiffConfig(DiffConfig diffConfig) { this.diffConfig = diffConfig; }

  /**
   * Registriert Listener.
   * @param li
   */
  public void addDiffUIConfigListener(DiffUIConfigChangeListener li) {
    // Null and already registered listeners are ignored. The list is created in init(), which
    // every constructor calls, so registering works right after construction.
    if((li != null) && (!diffUIConfigChangeListeners.contains(li))) diffUIConfigChangeListeners.add(li);
  }

  /**
   * Oeffnet den Dialog.
   */  
  public void start() {
    // initMode stays true while the widgets are loaded, so the checkbox listener ignores this
    // phase. The criteria panel's enabled state is then set explicitly from initialHideNoError.
    initMode = true;
    sortNameRB.setSelected(initialNameSorting);
    sortTypeRB.setSelected(!initialNameSorting);
    hideCB.setSelected(initialHideNoError);
    diffConfigComponent.setDataFromDiffConfig(diffConfig);
    diffConfigComponent.setEnabled(initialHideNoError);
    initMode = false;
    // The dialog is modal (see init), so this call blocks until OK or Cancel hides the dialog
    // again.
    setVisible(true);
  }

  /**
   * Initialisiert den Dialog
   */
  private void init() {
    // This must run before any listener is registered or an event is fired.
    diffUIConfigChangeListeners = new ArrayList();
    setModal(true);
    // pack() below resizes the dialog to its preferred size, so this size only holds until then.
    setSize(300, 700);
    // Closing the window only hides it, like Cancel. No listener is notified, and the dialog can
    // be opened again with start().
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    setTitle("Einstellungen");
    getContentPane().setLayout(new BorderLayout());

    // --- sort panel
    JPanel sortPanel = createSortPanel();
    JPanel panel2 = new JPanel(new BorderLayout());
    panel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    panel2.add(sortPanel,BorderLayout.WEST);

    JPanel panel3 = new JPanel(new BorderLayout());
    panel3.add(panel2, BorderLayout.NORTH);

    setTitleBorder("Sortierung",panel3);

    // --- hide panel
    JPanel hidePanel = createHidePanel();
    setTitleBorder("Ausblenden", hidePanel);

    // --- mainpanel
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(panel3,BorderLayout.NORTH);
    panel.add(hidePanel,BorderLayout.CENTER);

    getContentPane().add(panel,BorderLayout.CENTER);
    getContentPane().add(createButtonsPanel(),BorderLayout.SOUTH);

    pack();
    // Centers the packed dialog on the screen. For example, a 1920x1080 screen and a 300x700
    // dialog give the location (810, 190).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = getSize();
    setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);
  }

  /**
   * Erstellt die Buttons Panel an der unteren Seite des Dialogs.
   * @return
   */
  private JPanel createButtonsPanel() {
    // --- buttons panel
    JButton okButton = new JButton("Übernehmen");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOk();
      }
    });

    JButton cancelButton = new JButton("Abbrechen");
    cancelButton.addActionListener(new ActionListener() {
      // Cancel only hides the dialog. Edited widget states are overwritten by start() from the
      // last accepted values on the next opening.
      public void actionPerformed(ActionEvent e) {setVisible(false); }
    });

    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    panel.add(okButton);
    panel.add(cancelButton);

    JPanel ostPanel = new JPanel(new BorderLayout());
    ostPanel.add(panel,BorderLayout.EAST);
    return ostPanel;
  }

  /**
   * Erstellt das Panel fuer die Wahl des Sortierkriteriums.
   * @return
   */
  private JPanel createSortPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    sortNameRB = new JRadioButton("Nach Name");
    sortTypeRB = new JRadioButton("Nach Typ");

    ButtonGroup buttonGroup = new ButtonGroup();
    // The group lets only one of the two buttons be selected at a time. start() still sets both
    // explicitly.
    buttonGroup.add(sortTypeRB);
    buttonGroup.add(sortNameRB);

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(sortTypeRB,gbc);
    gbc.gridy++;
    panel.add(sortNameRB,gbc);

    return panel;
  }

  /**
   * Erstellt das Panel, auf dem die auswahlkriterien fuer das Ausblendung von 
   * Elementen bestimmt werden.
   * @return
   */
  private JPanel createHidePanel() {

    // --- upper part
    hideCB = new JCheckBox("Unveränderte Elemente und");
    hideCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The criteria panel is usable only while hiding is switched on, which keeps it consistent
        // with the state start() sets.
        if(!initMode) diffConfigComponent.setEnabled(hideCB.isSelected());
      }
    });
    // --- left part
    DiffConfigElementsPanel diffCriteriaPanel = new DiffConfigElementsPanel();
    // start() and onOk() use this field, so createHidePanel must have run in init() before either
    // is called.
    diffConfigComponent = diffCriteriaPanel;

    JPanel westLayoutPanel = new JPanel(new BorderLayout());
    westLayoutPanel.add(diffCriteriaPanel, BorderLayout.WEST);
    westLayoutPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

    JPanel northLayoutPanel = new JPanel(new BorderLayout());
    northLayoutPanel.add(westLayoutPanel,BorderLayout.NORTH);
    northLayoutPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

    JScrollPane scrollPane = new JScrollPane(northLayoutPanel);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // --- hide panel
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(hideCB,BorderLayout.NORTH);
    panel.add(scrollPane,BorderLayout.CENTER);

    return panel;
  }

  /**
   * Erstellt den Titelrand fuer die Hauptpanels.
   * @param title
   * @param panel
   */
  private void setTitleBorder(String title, JPanel panel) {
    Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    TitledBorder titleBorder = BorderFactory.createTitledBorder(border, title);
    panel.setBorder(titleBorder);
  }

  /**
   * Handler fuer den OK Button
   */
  private void onOk() {
    // set data from widgets
    diffConfigComponent.setDataToDiffConfig(diffConfig);
    // fire events
    if(initialNameSorting != sortNameRB.isSelected()) {
      // The initial values are updated on OK so the next start() shows the accepted state. Events
      // fire only for real changes against the last accepted state.
      initialNameSorting = sortNameRB.isSelected();
      fireSortingChanged(initialNameSorting);
    }
    if(initialHideNoError != hideCB.isSelected()) {
      initialHideNoError = hideCB.isSelected();
      fireHidingChanged(initialHideNoError);
    }
    // The DiffConfig instance stored by setDiffConfig is passed on as is, with no copy made here.
    // Listeners receive that same object.
    if(diffConfigComponent.isDataChanged()) {
      diffConfigComponent.setDataToDiffConfig(diffConfig);
      fireDiffConfigChanged();
    }
    // Hiding ends the blocking start() call.
    setVisible(false);
  }

  /**
   * Benachrichtigt die Listeners vom Sortierungsresultat (Sortierung hat 
   * geändert)
   * @param isNameSorting
   */
  private void fireSortingChanged(boolean isNameSorting) {
    // Listeners are notified in registration order. On OK, sorting is reported before hiding, and
    // hiding before the criteria.
    for(int i = 0; i < diffUIConfigChangeListeners.size(); ++i) {
      DiffUIConfigChangeListener li = (DiffUIConfigChangeListener) diffUIConfigChangeListeners.get(i);
      li.sortingChanged(isNameSorting);
    }
  }

  /**
   * Benachrichtigt die Listeners vom Ausblendungsresultat (Ausblendungsoptionen
   * haben geändert)
   * @param hide
   */
  private void fireHidingChanged(boolean hide) {
    for(int i = 0; i < diffUIConfigChangeListeners.size(); ++i) {
      DiffUIConfigChangeListener li = (DiffUIConfigChangeListener) diffUIConfigChangeListeners.get(i);
      li.hidingChanged(hide);
    }
  }

  /**
   * Benachrichtigt die Listeners von geaenderten Auswahlkriterien (DiffConfig
   * hat geändert)
   */
  private void fireDiffConfigChanged() {
    for(int i = 0; i < diffUIConfigChangeListeners.size(); ++i) {
      DiffUIConfigChangeListener li = (DiffUIConfigChangeListener) diffUIConfigChangeListeners.get(i);
      li.diffConfigChanged(diffConfig);
    }
  }
}
