/*
 * Shows a modal dialog that lists the fields of one PlausiFehler so their Hauptsatz values can be
 * edited together. At construction, each field descriptor is resolved through the CompareEditor to
 * a ComparedNode. Each node gets a label and either a combo box, when it has classifications, or a
 * text field, and the node-to-component pairs are kept in editFields. showFehler first copies the
 * nodes' current display values into those components and then shows the dialog, which blocks
 * until it is closed. Accepting writes every component's value back through
 * CompareEditor.setHauptsatzValue, while cancelling discards the components without writing.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.compare2.ComparedNode;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PLErrorDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private static final String TITLE = "Felder des PL-Fehlers bearbeiten";
    private static final String LABEL_UEBERNEHMEN = "Übernehmen";
    private static final String LABEL_ABBRECHEN = "Abbrechen";

    /**
     * With more than this many field descriptors the dialog gets a fixed 400 by 400 size and
     * relies on its scroll pane, instead of packing to fit every row.
     */
    private static final int MAX_NUMBER = 20;

    /**
     * Maps each ComparedNode to its JTextField or JComboBox. It is filled by getFieldsPanel, read
     * by readValues and writeValues, and emptied on cancel.
     */
    private Hashtable editFields;
    private PlausiFehler plFehler;
    private CompareEditor compareEditor;

    public PLErrorDialog(Frame owner, CompareEditor compareEditor, PlausiFehler fehler, boolean useFullNames) {
        super(owner, true);
        init(compareEditor, fehler, useFullNames);
    }

    public PLErrorDialog(Dialog owner, CompareEditor compareEditor, PlausiFehler fehler, boolean useFullNames) {
        super(owner, true);
        init(compareEditor, fehler, useFullNames);
    }

    /**
     * Values are loaded on each call rather than at construction, so the components show the
     * nodes' state at the moment the dialog opens.
     */
    public void showFehler() {
        readValues();
        setVisible(true);
    }

    /**
     * A node with classifications gets a combo box over the values from
     * TreeTable.getComboBoxValues; any other node gets a 20-column text field. Registering the
     * component in editFields here is what makes it take part in readValues and writeValues.
     */
    private JComponent createEditComponent(ComparedNode node) {
        MetaAuspraegungsgruppe classifications = node.getClassifications();
        JComponent result;

        if (classifications != null) {
            List auspraegungen = TreeTable.getComboBoxValues(classifications);
            result = new JComboBox(auspraegungen.toArray());
        } else {
            result = new JTextField(20);
        }
        editFields.put(node, result);
        return result;
    }

    /**
     * With useFullNames false the loop runs once and the label is just the node's toString. With
     * it true, real-parent names are prepended with dots until a node whose own real parent is
     * null is reached, and that node is left out. For C under B under A under root R, the label is
     * A.B.C.
     */
    private JLabel createLabelForEditComponent(ComparedNode comparedNode, boolean useFullNames) {
        StringBuffer fullName = new StringBuffer();
        ComparedNode tmpContext = comparedNode;

        do {
            if (fullName.length() > 0) {
                fullName.insert(0, '.');
            }
            fullName.insert(0, tmpContext.toString());
            tmpContext = tmpContext.getRealParent();
        } while (tmpContext != null && tmpContext.getRealParent() != null && useFullNames);

        return new JLabel(fullName.toString());
    }

    /**
     * compareEditor and plFehler must be assigned before getRootPanel, which reads both to build
     * the rows.
     */
    private void init(CompareEditor compareEditor, PlausiFehler fehler, boolean useFullNames) {
        this.compareEditor = compareEditor;
        this.plFehler = fehler;

        JScrollPane sp = new JScrollPane(getRootPanel(useFullNames));

        sp.setBorder(null);
        getContentPane().add(sp);
        setTitle(TITLE);
        if (plFehler.getFelder() != null && plFehler.getFelder().length > MAX_NUMBER) {
            setSize(new Dimension(400, 400));
        } else {
            pack();
        }
    }

    private JComponent getActionsPanel() {
        JPanel panel = new JPanel();

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Without any field descriptors only the cancel button is offered, since there is nothing
        // to accept.
        if (plFehler.getFelder() != null && plFehler.getFelder().length > 0) {
            JButton uebernehmen = new JButton(LABEL_UEBERNEHMEN);

            uebernehmen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Values are written before hiding, so the CompareEditor is already updated
                    // when the blocking showFehler call returns.
                    writeValues();
                    setVisible(false);
                }
            });
            panel.add(uebernehmen);
        }
        JButton abbrechen = new JButton(LABEL_ABBRECHEN);

        abbrechen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Once the map is cleared, a later showFehler or accept on this dialog finds no
                // components to read or write.
                editFields.clear();
                setVisible(false);
            }
        });
        panel.add(abbrechen);
        return panel;
    }

    private JPanel getFieldsPanel(boolean useFullNames) {
        JPanel panel = new JPanel();

        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        // Each build starts with a fresh, empty map, and the map exists once the constructor has
        // finished.
        editFields = new Hashtable();

        FeldDeskriptorInterface[] felder = plFehler.getFelder();
        int count = felder != null ? felder.length : 0;
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;

        ComparedNode comparedNode;

        // Null descriptors, and descriptors the CompareEditor cannot resolve to a node, get no
        // row. If two descriptors resolve to the same node, both rows appear but only the later
        // component stays in editFields.
        for (int i = 0; i < count; i++) {
            if (felder[i] == null) {
                continue;
            }
            comparedNode = compareEditor.findComparedNode(felder[i]);
            if (comparedNode == null) {
                continue;
            }
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.NONE;
            JLabel label = createLabelForEditComponent(comparedNode, useFullNames);

            panel.add(label, constraints);
            constraints.gridx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            JComponent valueComp = createEditComponent(comparedNode);

            panel.add(valueComp, constraints);
        }
        return panel;
    }

    private JPanel getRootPanel(boolean useFullNames) {
        JPanel panel = new JPanel();

        panel.setLayout(new BorderLayout());

        JPanel titlePanel = new JPanel();

        titlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        // The short error text heads the dialog above the field rows.
        titlePanel.add(new JLabel(plFehler.getFehlertextKurz()), BorderLayout.CENTER);
        panel.add(titlePanel, BorderLayout.NORTH);

        JPanel fieldsPanel = getFieldsPanel(useFullNames);

        panel.add(fieldsPanel, BorderLayout.CENTER);
        panel.add(getActionsPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private void readValues() {
        Iterator nodes = editFields.keySet().iterator();
        ComparedNode comparedNode;
        JComboBox box;
        ComboBoxValue item;

        while (nodes != null && nodes.hasNext()) {
            comparedNode = (ComparedNode) nodes.next();

            Object obj = editFields.get(comparedNode);

            // Text fields simply receive the node's Hauptsatz display value.
            if (obj instanceof JTextField) {
                ((JTextField) obj).setText(comparedNode.getDisplayvalueOfHauptsatz());
            } else if (obj instanceof JComboBox) {
                box = (JComboBox) obj;
                // The display string is first offered as the selection. It is then replaced by the
                // first ComboBoxValue whose label equals that string, if there is one, so every
                // combo item is expected to be a ComboBoxValue.
                box.setSelectedItem(comparedNode.getDisplayvalueOfHauptsatz());
                for (int i = 0; i < box.getItemCount(); i++) {
                    item = (ComboBoxValue) box.getItemAt(i);
                    if (item.getLabel().equals(comparedNode.getDisplayvalueOfHauptsatz())) {
                        box.setSelectedItem(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Any component that is not a JTextField is treated as a JComboBox, and its selected item is
     * passed on as the value. Nodes are visited in Hashtable key order, which need not match the
     * row order shown in the dialog.
     */
    private void writeValues() {
        Iterator it = editFields.keySet().iterator();
        ComparedNode node;

        while (it != null && it.hasNext()) {
            node = (ComparedNode) it.next();

            Object editField = editFields.get(node);
            Object value;

            if (editField instanceof JTextField) {
                value = ((JTextField) editField).getText();
            } else {
                value = ((JComboBox) editField).getSelectedItem();
            }
            compareEditor.setHauptsatzValue(value, node);
        }
    }
}
