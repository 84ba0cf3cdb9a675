/*
 * Shows a modal dialog for editing the syntax colours, the indentation width and the tooltip
 * switch held by SettingsProvider. The dialog is the model of its own one-column table, whose rows
 * follow keyArrays and show the human-readable names. It is also the table's mouse listener, so a
 * double click edits a row's colour. Colour edits go into a private working map; Anwenden copies
 * them into the provider's live map and stores indent and tooltip, while Abbrechen only hides the
 * dialog. After the modal show returns, the caller reads isSettingChanged to learn whether
 * Anwenden completed.
 */
package de.welmetia.pleditor.ui.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class EditorSetting extends JDialog implements TableModel, MouseListener{

	private static final long serialVersionUID = 8087414176266560906L;

	/**
	 * Set only by a successful Anwenden; stays false after Abbrechen, after closing the window, or
	 * after a rejected indent value.
	 */
	private boolean settingChanged = false;

	private JTable table;

	/**
	 * Working copies of the colours being edited, keyed like the provider's map; the table and the
	 * edit swatch read from here.
	 */
	private Map colorMap;

	/**
	 * Fixes row order: table row i is the key keyArrays[i], taken in the provider map's iteration
	 * order.
	 */
	private String[] keyArrays;

	private Map humanReadableNames;

	/**
	 * The provider's own colour map, not a copy, so writes into it change the editor colours
	 * directly.
	 */
	private Map orignMap;

	private JButton okButton;

	private JButton cancelButton;

	private JButton restorebutton;

	private JButton editButton;

	/**
	 * Colour swatch drawn on the edit button; null until getEditButton first runs.
	 */
	private CustomRectangleIcon rectangle;

	public EditorSetting(JDialog owner) {
		super(owner);
		init(owner);
	}

	/**
	 * This form does not pass owner to the dialog; owner is used only for centring.
	 */
	public EditorSetting(Component owner) {
		init(owner);
	}

	/**
	 * Order matters. Colours must be loaded first, because initWidgetElements sizes the viewport
	 * from the table, which asks getRowCount for colorMap's size. pack must run before the size is
	 * read for centring. owner must be showing on screen, or getLocationOnScreen throws.
	 */
	private void init(Component owner) {
		settingChanged = false;
		orignMap = SettingsProvider.getInstance().getColorMap();
		reloadColors();
		setModal(true);
		setResizable(false);
		initWidgetElements();
		pack();
		int width = getSize().width;
		int height = getSize().height;

		Point location = owner.getLocationOnScreen();
		Dimension size = owner.getSize();
		Point centerdWindow = new Point();
		// Centres over owner: owner at (100,100) sized 800x600 and a 300x200 dialog give
		// (100+400-150, 100+300-100) = (350,300).
		centerdWindow.setLocation(location.getX() + size.getWidth() / 2 - width / 2, location.getY()
				+ size.getHeight() / 2 - height / 2);
		setLocation(centerdWindow);
	}

	/**
	 * Rebuilds keyArrays from the provider's keys and fills colorMap with a separate Color per
	 * key, so edits never reach the provider until Anwenden copies them back.
	 */
	private void reloadColors() {
		keyArrays = (String[]) orignMap.keySet().toArray(new String[0]);
		colorMap = new HashMap();
		for (int i = 0; i < keyArrays.length; i++) {
			Color orignColor = (Color) orignMap.get(keyArrays[i]);
			Color c = new Color(orignColor.getRGB());
			colorMap.put(keyArrays[i], c);
		}
		humanReadableNames = SettingsProvider.getInstance().getHumanreadablenames();
	}

	/**
	 * Created once, lazily; the button stays disabled until a row is selected or double-clicked,
	 * since it always edits the selected row.
	 */
	private JButton getEditButton() {
		if (editButton == null) {
			rectangle = new CustomRectangleIcon();
			rectangle.setDimension(new Dimension(40, 10));
			editButton = new JButton(rectangle);
			editButton.setEnabled(false);
		}
		return editButton;
	}

	private CustomRectangleIcon getRectangle() {
		return rectangle;
	}

	private void initWidgetElements() {

		setTitle("Einstellung");

		// und mitLayout Manager konfigurieren
		setLayout(new GridBagLayout());

		GridBagConstraints gdc = new GridBagConstraints();

		gdc.insets.left = 10;
		gdc.insets.top = 10;
		gdc.anchor = GridBagConstraints.LINE_START;
		gdc.gridx = 1;
		gdc.gridy = 1;
		gdc.fill = GridBagConstraints.HORIZONTAL;
		JLabel ueberschrift = new JLabel("Farbprofil");
		add(ueberschrift, gdc);
		gdc.gridy++;

		gdc.weightx = 1;
		gdc.weighty = 1;
		gdc.fill = GridBagConstraints.BOTH;

		table = new JTable();
		table.setModel(this);
		table.addMouseListener(this);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selecting a row shows its working colour on the swatch and enables the edit button; a
		// cleared selection (-1) leaves both unchanged.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				if (row > -1) {
					Color color = (Color) colorMap.get(keyArrays[row]);
					getRectangle().setColor(color);
					getEditButton().setEnabled(true);
					getEditButton().repaint();
				}

			}
		});
		// With no header, the text from getColumnName is not displayed.
		table.setTableHeader(null);
		JScrollPane scrollPane = new JScrollPane(table);
		// Sizing the viewport to the whole table lets pack fit every row without scrolling.
		scrollPane.getViewport().setPreferredSize(table.getPreferredSize());
		add(scrollPane, gdc);
		gdc.gridx++;
		gdc.insets.right = 10;
		gdc.weightx = 0;
		gdc.weighty = 0;
		gdc.anchor = GridBagConstraints.NORTH;
		gdc.fill = GridBagConstraints.NONE;
		JButton editButton = getEditButton();
		editButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow == -1) {
					JOptionPane.showMessageDialog(EditorSetting.this,
							"Bitte wählen sie ein Eigenschaft die Sie bearbeiten möchen", "Achtung",
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					Color color = (Color) colorMap.get(keyArrays[selectedRow]);
					Color choosedColor = JColorChooser.showDialog(EditorSetting.this, "Farbeauswählen", color);
					// A cancelled chooser returns null, and the row keeps its previous colour.
					if (choosedColor != null) {
						colorMap.put(keyArrays[selectedRow], choosedColor);
						color = choosedColor;
					}
					getRectangle().setColor(color);
					getEditButton().repaint();
					// addTableModelListener keeps no listeners, so the table learns of changes
					// only through these explicit repaints.
					table.repaint();
				}
			}
		});
		add(editButton, gdc);

		gdc.gridx = 1;
		gdc.gridy++;
		JPanel formatPanel = new JPanel(new GridBagLayout());
		GridBagConstraints formatGdc = new GridBagConstraints();
		// formatGdc starts at RELATIVE (-1), so the increments put the label at column 0 and the
		// field at column 1; weights 2 and 3 split extra width in a 2:3 ratio.
		formatGdc.gridx++;
		formatGdc.gridy++;
		formatGdc.weightx = 2;
		formatGdc.fill = GridBagConstraints.HORIZONTAL;
		JLabel format = new JLabel("Einrückung");
		formatPanel.add(format, formatGdc);
		final JTextField formatInput = new JTextField();
		formatInput.setText(new StringBuffer().append(SettingsProvider.getInstance().getIndentSpaces()).toString());
		formatGdc.gridx++;
		formatGdc.weightx = 3;
		formatPanel.add(formatInput, formatGdc);
		gdc.fill = GridBagConstraints.HORIZONTAL;
		add(formatPanel, gdc);

		gdc.gridx = 1;
		gdc.gridy++;
		final JCheckBox tooltipCheckBox = new JCheckBox("Zusatzinformationen zu Elementen anzeigen");
		tooltipCheckBox.setSelected(SettingsProvider.getInstance().isSymbolTooltipEnable());
		add(tooltipCheckBox, gdc);

		JPanel buttons = new JPanel(new FlowLayout());
		okButton = new JButton("Anwenden");
		buttons.add(okButton);
		okButton.addActionListener(new ActionListener() {
			// All or nothing: an indent that is not a number or is below 0 shows the error and
			// returns before the tooltip flag or any colour is stored.
			public void actionPerformed(ActionEvent e) {
				String text = formatInput.getText();
				try {
					int spaces = Integer.parseInt(text);
					if (spaces < 0) {
						// Sends a negative count to the same error message as a parse failure.
						throw new Exception();
					}
					SettingsProvider.getInstance().setIndentSpaces(spaces);
				} catch (Throwable t) {
					JOptionPane.showMessageDialog(EditorSetting.this,
							"Die anzahl der Einrückung muss eine Zahl und darf nicht kleiner 0 sein", "Fehler",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				SettingsProvider.getInstance().setSymbolTooltipEnable(tooltipCheckBox.isSelected());

				// Writes every working colour into the provider's live map.
				for (int i = 0; i < keyArrays.length; i++) {
					Color orignColor = (Color) colorMap.get(keyArrays[i]);
					orignMap.put(keyArrays[i], orignColor);
				}
				settingChanged = true;
				// Hiding ends the modal show, so the caller continues and can query
				// isSettingChanged.
				setVisible(false);
			}
		});
		cancelButton = new JButton("Abbrechen");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttons.add(cancelButton);
		gdc.gridx = 1;
		gdc.gridy++;
		gdc.fill = GridBagConstraints.NONE;
		gdc.anchor = GridBagConstraints.EAST;
		gdc.insets.right = 0;
		add(buttons, gdc);
		gdc.gridx++;
		gdc.insets.right = 10;
		gdc.anchor = GridBagConstraints.WEST;

		restorebutton = new JButton("Zurücksetzen");
		restorebutton.addActionListener(new ActionListener() {

			// resetSettings writes defaults into the same map object as orignMap. So the current
			// colours are saved first, reloadColors takes the defaults into the working map, and
			// the saved values are put back, leaving the provider's colours unchanged until
			// Anwenden. Indent spaces, tooltip flag and assistant window size are not put back and
			// keep the defaults resetSettings set in the provider.
			public void actionPerformed(ActionEvent e) {
				Map tmpOrignMap = new HashMap();
				for (int i = 0; i < keyArrays.length; i++) {
					tmpOrignMap.put(keyArrays[i], orignMap.get(keyArrays[i]));
				}
				SettingsProvider.getInstance().resetSettings();
				reloadColors();
				for (int i = 0; i < keyArrays.length; i++) {
					orignMap.put(keyArrays[i], tmpOrignMap.get(keyArrays[i]));
				}
				formatInput.setText(new StringBuffer().append(SettingsProvider.getInstance().getIndentSpaces())
						.toString());

				tooltipCheckBox.setSelected(SettingsProvider.getInstance().isSymbolTooltipEnable());

				int selectedRow = table.getSelectedRow();
				if (selectedRow > -1) {
					Color color = (Color) colorMap.get(keyArrays[selectedRow]);
					getRectangle().setColor(color);
					getEditButton().repaint();
				}
				table.repaint();
			}
		});
		add(restorebutton, gdc);
	}

	/**
	 * Listeners are not stored, so no model events are sent; views must be repainted by hand after
	 * a change.
	 */
	public void addTableModelListener(TableModelListener l) {
	}

	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int columnIndex) {
		return "Kategorie";
	}

	/**
	 * Equals keyArrays.length, since both come from the same keys.
	 */
	public int getRowCount() {
		return colorMap.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return humanReadableNames.get(keyArrays[rowIndex]);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {

		return false;
	}

	public void removeTableModelListener(TableModelListener l) {

	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * A double click opens the colour chooser for the row under the pointer; the chosen colour
	 * goes into the working map as in the edit button's handler, and the button is enabled.
	 */
	public void mousePressed(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		Point p = e.getPoint();
		int row = table.rowAtPoint(p);
		if (e.getClickCount() == 2) {
			Color color = (Color) colorMap.get(keyArrays[row]);
			Color choosedColor = JColorChooser.showDialog(this, "Farbeauswählen", color);
			if (choosedColor != null) {
				colorMap.put(keyArrays[row], choosedColor);
				color = choosedColor;
			}

			getRectangle().setColor(color);
			getEditButton().setEnabled(true);
			getEditButton().repaint();
			table.repaint();
		}

	}

	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * True once Anwenden has stored the values; read after the modal dialog closes.
	 */
	public boolean isSettingChanged() {
		return settingChanged;
	}

	/**
	 * Delegates to the provider, so the result reflects its stored values and leaves out unapplied
	 * edits in this dialog.
	 */
	public Properties getSettingsProperties() {
		return SettingsProvider.getInstance().getSettingsProperties();
	}

}
