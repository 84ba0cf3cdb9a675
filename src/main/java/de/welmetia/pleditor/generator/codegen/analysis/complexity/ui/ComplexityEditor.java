/*
 * Swing panel that shows the complexity of one plausibilisierung in two tabs, functional and
 * datastructure-related, with a one-line summary above them. setPlausibilisierung hands the model
 * to both panels and starts the calculation, and one shared listener rebuilds the summary whenever
 * either panel reports a change. A single popup menu serves both tabs. The initiator decides which
 * entries it has: loading, saving or resetting frequencies, opening an element, expanding nodes,
 * and a details window. Each action looks up the active tab when it runs. Saving writes into the
 * Properties given to setFrequency if there are any, and otherwise into a file the user chooses.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency.FrequencyDefaultLoader;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency.FrequencyImportExport;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency.FrequencyProperties;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.datastructure.DatastructureComplexityPanel;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.program.ProgramComplexityPanel;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

public class ComplexityEditor extends JPanel {

    private static final long serialVersionUID = 2405409406531500869L;

    /**
     * Supplies the feature flags that are read while the popup menu is built, and opens elements
     * on request; it must be assigned before createPopupMenu runs.
     */
    private ComplexityEditorInitiator complexityEditorInitiator;

    private ProgramComplexityPanel programPanel;

    private DatastructureComplexityPanel datastructurePanel;

    /**
     * Summary line above the tabs, rebuilt by getInfoText whenever either panel reports a change.
     */
    private JTextArea complexityInfo;

    /**
     * When non-null, saving exports into this object instead of asking for a file; loading from a
     * file never reads or replaces it.
     */
    private Properties frequencyProperties = null;

    /**
     * Directory of the last chosen frequency file, reused as the chooser's start directory; null
     * lets JFileChooser start in the user's default directory.
     */
    private File frequenceDirektory = null;

    /**
     * One menu shared by both tabs, so its actions must find the active tab at the moment they
     * run.
     */
    private PopupMenu popupMenu;

    /**
     * Its selected component decides which panel the popup actions address.
     */
    private JTabbedPane tabbedPane;

    /**
     * Created on the first details request and reused afterwards.
     */
    private DetailsWindow window;

    public ComplexityEditor() {
        this(new DefaultComplexityEditorInitiator());
    }

    public ComplexityEditor(ComplexityEditorInitiator initiator) {
        super(new BorderLayout());
        // Stored first because createPopupMenu queries the initiator's flags.
        complexityEditorInitiator = initiator;
        // The menu is built before the panels exist; its actions reach the panels only when
        // triggered, by which time both fields are set.
        popupMenu = createPopupMenu();
        programPanel = new ProgramComplexityPanel();
        programPanel.addPopupMenu(popupMenu);
        datastructurePanel = new DatastructureComplexityPanel();
        datastructurePanel.addPopupMenu(popupMenu);
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Funktionale Komplexität", programPanel);
        tabbedPane.addTab("Datenstrukturbezogene Komplexität", datastructurePanel);
        add(tabbedPane, BorderLayout.CENTER);

        // Read-only, transparent and borderless, so the summary looks like a wrapping label in the
        // tab font.
        complexityInfo = new JTextArea();
        complexityInfo.setEditable(false);
        complexityInfo.setLineWrap(true);
        complexityInfo.setWrapStyleWord(true);
        complexityInfo.setBorder(BorderFactory.createEmptyBorder());
        complexityInfo.setOpaque(false);
        complexityInfo.setFont(tabbedPane.getFont());
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
        topPanel.add(complexityInfo, BorderLayout.CENTER);
        add(topPanel, BorderLayout.NORTH);

        // One listener serves both panels: a change in either tab recomputes the whole summary
        // from the plausibilisierung, not just that tab's part.
        ComplexityChangeListener listener = new ComplexityChangeListener() {
            public void complexityChanged() {
                complexityInfo.setText(getInfoText());
            }

        };
        datastructurePanel.addComplexityChangeListener(listener);
        programPanel.addComplexityChangeListener(listener);
    }

    /**
     * Once set, doSaveFrequency exports into these properties and shows no file dialog; setting
     * null brings back the file dialog.
     */
    public void setFrequency(Properties frequencyProperties) {
        this.frequencyProperties = frequencyProperties;
    }

    /**
     * Setzt die Plausibilisierung, für die die Komplexität ermittelt und angezeigt werden soll.
     */
    public void setPlausibilisierung(MetaCustomPlausibilisierung plausi) {
        // Null is rejected before any panel is touched, so the two panels are never left holding
        // different plausibilisierungen.
        if (plausi == null)
            throw new IllegalArgumentException("Plausibilisierung muss angegeben werden.");
        // Both panels get the same flag, so both tabs agree on whether frequencies can be changed.
        boolean frequencyEditable = complexityEditorInitiator.isFrequencyEditable();
        programPanel.setPlausibilisierung(plausi, frequencyEditable);
        datastructurePanel.setPlausibilisierung(plausi, frequencyEditable);
        // The frequency actions start disabled and become usable only once a plausibilisierung is
        // present; createPopupMenu already decided whether each entry exists at all.
        popupMenu.setEnabledForLoadFrequency(true);
        popupMenu.setEnabledForResetFrequency(true);
        popupMenu.setEnabledForSaveFrequency(true);
        // Recalculates both tabs at once, so the first display already shows values.
        doCalculateComplexity();
    }

    /**
     * Erzeugt die Action zur Anzeige der PL Spezifikation.
     */
    private Action createActionDetails() {
        AbstractAction result = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doDetails();
            }
        };
        result.putValue(Action.SHORT_DESCRIPTION, "PL-Spezifikation anzeigen");
        result.putValue(Action.NAME, ComplexityEditorConstants.ACTION_NAME_DETAILS);
        // Nothing in this class enables this action; only the load, reset and save entries are
        // enabled here, in setPlausibilisierung.
        result.setEnabled(false);
        return result;
    }

    /**
     * Erzeugt die Action um alle Häufigkeiten auf die Standardwerte zurückzusetzen.
     */
    private Action createActionResetFrequency() {
        AbstractAction result = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doSetDefaultFrequency();
            }
        };
        result.putValue(Action.SHORT_DESCRIPTION, "Häufigkeiten auf Standardwerte zurücksetzen");
        result.putValue(Action.NAME, ComplexityEditorConstants.ACTION_NAME_RESET_FREQUENCY);
        result.putValue(Action.SMALL_ICON, ComplexityEditorConstants.ACTION_ICON_RESET_FREQUENCY);
        result.setEnabled(false);
        return result;
    }

    /**
     * Erzeugt die Action zum Speichern der Häufigkeiten in einer Properties-Datei.
     */
    private Action createActionSaveFrequency() {
        AbstractAction result = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doSaveFrequency();
            }
        };
        result.putValue(Action.SHORT_DESCRIPTION, "Häufigkeiten in eine Properties-Datei speichern");
        result.putValue(Action.NAME, ComplexityEditorConstants.ACTION_NAME_SAVE_FREQUENCY);
        result.putValue(Action.SMALL_ICON, ComplexityEditorConstants.ACTION_ICON_SAVE_FREQUENCY);
        result.setEnabled(false);
        return result;
    }

    /**
     * Erzeugt die Action zum Laden der Häufigkeiten aus einer Properties-Datei.
     */
    private Action createActionLoadFrequency() {
        AbstractAction result = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doLoadFrequency();
            }
        };
        result.putValue(Action.SHORT_DESCRIPTION, "Häufigkeiten aus einer Properties-Datei laden");
        result.putValue(Action.NAME, ComplexityEditorConstants.ACTION_NAME_LOAD_FREQUENCY);
        result.putValue(Action.SMALL_ICON, ComplexityEditorConstants.ACTION_ICON_LOAD_FREQUENCY);
        result.setEnabled(false);
        return result;
    }

    /**
     * Erzeugt die Action zum öffnen des selektierten Elements.
     */
    private Action createActionOpenElement() {
        AbstractAction result = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doOpenElement();
            }
        };
        result.putValue(Action.SHORT_DESCRIPTION, "Das Element im Editor öffnen");
        result.putValue(Action.NAME, ComplexityEditorConstants.ACTION_NAME_OPEN_ELEMENT);
        result.setEnabled(false);
        return result;
    }

    /**
     * Erzeugt die Action zum Aufklappen des selektierten Knotens.
     */
    private Action createActionExpand() {
        AbstractAction result = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doExpand();
            }
        };
        result.putValue(Action.NAME, ComplexityEditorConstants.ACTION_NAME_EXPAND);
        result.setEnabled(false);
        return result;
    }

    /**
     * Speichert die Häufigkeiten in die gesetzten Properties oder in eine Properties-Datei.
     */
    private void doSaveFrequency() {
        // Without a plausibilisierung there is nothing to export, so the action does nothing.
        MetaCustomPlausibilisierung plausi = getPlausi();
        if (plausi != null) {
            // Injected properties take precedence: the values go into the caller's object in
            // memory, and nothing is written to disk here.
            if (frequencyProperties != null) {
                FrequencyImportExport frLoader = new FrequencyImportExport();
                frLoader.exportFrequencyInProperties(plausi, frequencyProperties);
            } else {
                File selectedFile = chooseFrequencyFile(true);
                if (selectedFile != null) {
                    FileOutputStream out = null;
                    try {
                        Properties properties = new FrequencyProperties();
                        FrequencyImportExport frLoader = new FrequencyImportExport();
                        frLoader.exportFrequencyInProperties(plausi, properties);
                        // FileOutputStream truncates an existing file, so the file's earlier
                        // contents are replaced, not merged.
                        out = new FileOutputStream(selectedFile);
                        // Properties.store writes a date comment line in addition to the empty
                        // header comment.
                        properties.store(out, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(this,
                                "Die Häufigkeiten konnten nicht gespeichert werden: "
                                        + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lädt die Häufigkeiten aus einer Properties-Datei.
     */
    private void doLoadFrequency() {
        Properties properties = null;
        // The file is chosen before the plausibilisierung is checked, so without one the dialog
        // still appears but nothing is imported.
        File frequencyFile = chooseFrequencyFile(false);
        if (frequencyFile != null) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(frequencyFile);
                properties = new Properties();
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
                // A read failure leaves properties null, so the import below is skipped; unlike
                // saving, no dialog is shown.
                properties = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        MetaCustomPlausibilisierung plausi = getPlausi();
        if (plausi != null && properties != null) {
            FrequencyImportExport frLoader = new FrequencyImportExport();
            // The loaded values go into the plausibilisierung, then both tabs are recalculated so
            // that the tables and the summary reflect them.
            frLoader.importFrequencyFromProperties(plausi, properties);
            doCalculateComplexity();
        }
    }

    /**
     * Lädt die Standardhäufigkeiten in die Datenbasis.
     */
    private void doSetDefaultFrequency() {
        MetaCustomPlausibilisierung plausi = getPlausi();
        if (plausi != null) {
            // Overwrites the plausibilisierung's frequencies with the defaults, then recalculates
            // both tabs.
            FrequencyDefaultLoader frLoader = new FrequencyDefaultLoader();
            frLoader.loadDefaultFrequencyToPlausi(plausi);
            doCalculateComplexity();
        }
    }

    /**
     * Zeigt die PL-Spezifikation des selektierten Knotens der funktionalen Komplexität an.
     */
    private void doDetails() {
        // The window is created once; an open window is hidden first and shown again below for the
        // current selection, or stays hidden when another tab is active.
        if (window == null) {
            window = new DetailsWindow(this);
        } else if (window.isVisible()) {
            window.setVisible(false);
        }
        ComplexityNode selectedNode = null;
        Component comp = tabbedPane.getSelectedComponent();
        // Only the functional tab is handled; on the datastructure tab this action just closes an
        // open window.
        if (comp == programPanel) {
            selectedNode = programPanel.getSelectedComplexityNode();
            if (selectedNode != null) {
                // Walks up to the nearest node that has a specification; if none is found, the
                // originally selected node is shown, possibly with a null specification.
                ComplexityNode programComplexityNode = ComplexityEditor
                        .findProgramComplexityNodeFor(selectedNode);
                if (programComplexityNode != null) {
                    selectedNode = programComplexityNode;
                }
            }
            if (selectedNode != null) {
                Point location = programPanel.getDetailsLocation();
                window.show(location, selectedNode.getIcon(), selectedNode.getName(), selectedNode
                        .getPLSpezification());
            }
        }
    }

    /**
     * Führt die Berechnung der Komplexität für die übergebene Plausibilisierung durch.
     */
    private void doCalculateComplexity() {
        // Every frequency action ends here, so both tabs stay consistent with the shared
        // plausibilisierung.
        programPanel.doCalculateComplexity();
        datastructurePanel.doCalculateComplexity();
    }

    /**
     * Öffnet das Element des selektierten Knotens im Editor.
     */
    private void doOpenElement() {
        MetaElement selectedMetaElement = null;
        Component comp = tabbedPane.getSelectedComponent();
        // On the functional tab the element comes from the nearest node with a specification, as
        // in doDetails; any other tab counts as the datastructure tab.
        if (comp == programPanel) {
            ComplexityNode selectedNode = programPanel.getSelectedComplexityNode();
            if (selectedNode != null) {
                ComplexityNode programNode = ComplexityEditor
                        .findProgramComplexityNodeFor(selectedNode);
                if (programNode != null) {
                    selectedNode = programNode;
                }
            }
            if (selectedNode != null) {
                selectedMetaElement = selectedNode.getElement();
            }
        } else {
            selectedMetaElement = datastructurePanel.getSelectedMetaElement();
        }
        // Nothing happens without a selected element; the opening itself is left to the initiator.
        if (selectedMetaElement != null) {
            complexityEditorInitiator.openElement(selectedMetaElement);
        }
    }

    /**
     * Klappt Knoten auf.
     */
    private void doExpand() {
        Component comp = tabbedPane.getSelectedComponent();
        // Any tab other than the functional one counts as the datastructure tab.
        if (comp == programPanel)
            programPanel.expand();
        else
            datastructurePanel.expand();
    }

    private void doExpandAll() {
        Component comp = tabbedPane.getSelectedComponent();
        if (comp == programPanel)
            programPanel.expandAll(true);
        else
            datastructurePanel.expandAll(true);
    }

    /**
     * Liefert die übergebene Plausibilisierung zurück.
     */
    private MetaCustomPlausibilisierung getPlausi() {
        // Read from the program panel only; both panels are handed the same object in
        // setPlausibilisierung, and the null check covers calls made before the panel exists.
        MetaCustomPlausibilisierung plausi = null;
        if (programPanel != null)
            plausi = programPanel.getPlausi();
        return plausi;
    }

    /**
     * Lässt den Benutzer eine Properties-Datei wählen; liefert null bei Abbruch.
     */
    private File chooseFrequencyFile(boolean save) {
        File result = null;
        // A new chooser on each call; only the directory carries over between calls.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setCurrentDirectory(frequenceDirektory);
        fileChooser.setFileFilter(new FileFilter() {
            public String getDescription() {
                return "Properties Datei";
            }

            // Directories pass so the user can navigate into them, and the suffix test ignores
            // case, so Werte.PROPERTIES is accepted; on save, a typed name is used as is, with no
            // suffix added.
            public boolean accept(File f) {
                if (f.getName().toLowerCase().endsWith(".properties") || f.isDirectory()) {
                    return true;
                }
                return false;
            }
        });
        fileChooser
                .setDialogTitle(save ? "Frequenzen in eine Properties-Datei speichern"
                        : "Frequenzen aus einer Properties-Datei laden");
        int userOption;
        // The save and open dialogs differ only in their button and title; the returned file is
        // handled the same way in both cases.
        if (save) {
            userOption = fileChooser.showSaveDialog(this);
        } else {
            userOption = fileChooser.showOpenDialog(this);
        }
        if (userOption == JFileChooser.APPROVE_OPTION) {
            result = fileChooser.getSelectedFile();
            // The parent directory is remembered even for a new name typed into the save dialog.
            frequenceDirektory = result.getParentFile();
        }
        return result;
    }

    /**
     * Liefert den Info-Text.
     */
    private String getInfoText() {
        // Builds the functional sum text followed by the datastructure value, taken from the root
        // Themenbereich; the result is empty when no plausibilisierung is set.
        StringBuffer text = new StringBuffer();
        MetaCustomPlausibilisierung plausi = getPlausi();
        if (plausi != null) {
            MetaCustomThemenbereich rootTB = (MetaCustomThemenbereich) plausi.rootThemenbereich();
            text.append("Funktionale Komplexität (Summe): ");
            // Abläufe without a computed complexity are skipped: values 2.5, none and 1.0 give
            // 3.5.
            double summe = 0;
            for (int i = 0; i < rootTB.sizeOfAblaeufe(); i++) {
                MetaPLAblauf ablauf = rootTB.getFromAblaeufe(i);
                if (ablauf.getFunctionalComplexity() != null)
                    summe += ablauf.getFunctionalComplexity().doubleValue();
            }
            // Uses DoubleCellRenderer's shared format for the number.
            text.append(DoubleCellRenderer.format.format(new Double(summe)));
            text.append(". Datenstrukturbezogene Komplexität: ");
            Double dsComplexity = ((MetaCustomThemenbereich) plausi.rootThemenbereich())
                    .getDatastructureComplexity();
            // Without a datastructure value, the text ends after that label.
            if (dsComplexity != null) {
                text.append(DoubleCellRenderer.format.format(dsComplexity));
            }
        }
        return text.toString();
    }

    private PopupMenu createPopupMenu() {
        // Entries depend on the initiator: load and save only when loadable, reset when editable
        // or loadable, open element only when supported; expand and details are always added.
        PopupMenu popupMenu = new PopupMenu(complexityEditorInitiator);
        if (complexityEditorInitiator.isFrequencyLoadable()) {
            popupMenu.setActionLoadFrequency(createActionLoadFrequency());
            popupMenu.setActionSaveFrequency(createActionSaveFrequency());
        }
        if (complexityEditorInitiator.isFrequencyEditable()
                || complexityEditorInitiator.isFrequencyLoadable()) {
            popupMenu.setActionResetFrequency(createActionResetFrequency());
        }
        popupMenu.setActionExpand(createActionExpand());
        if (complexityEditorInitiator.isOpenElementSupported()) {
            popupMenu.setActionOpenElement(createActionOpenElement());
        }
        popupMenu.setActionDetails(createActionDetails());
        return popupMenu;
    }

    /**
     * Liefert den nächsten Knoten mit PL-Spezifikation, ausgehend vom übergebenen Knoten
     * aufwärts; null, wenn dabei ein Knoten ohne Element erreicht wird.
     */
    public static ComplexityNode findProgramComplexityNodeFor(ComplexityNode node) {
        // The order of tests matters. A node with a specification is returned even without an
        // element; a node lacking both ends the search with null, and so does stepping past the
        // root. Example: a leaf with an element but no specification, under a parent that has one,
        // returns the parent.
        ComplexityNode programComplexityNode;
        if (node == null) {
            programComplexityNode = null;
        } else if (node.getPLSpezification() != null) {
            programComplexityNode = node;
        } else if (node.getElement() == null) {
            programComplexityNode = null;
        } else {
            programComplexityNode = findProgramComplexityNodeFor(node.getParent());
        }
        return programComplexityNode;
    }

}
