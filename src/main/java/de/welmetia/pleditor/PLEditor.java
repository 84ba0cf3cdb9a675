/*
 * Reads a plausibility from an IL file, optionally takes the input values of the first flow test
 * case of a test file, and opens a window in which the programs of the plausibility can be edited
 * and saved again. main parses the file as ISO-8859-1, loads the stored settings and builds the
 * window on the Swing event thread, which then gets the comparison and complexity tabs as well. In
 * the window, picking an entry of the program list first writes the editor text back into the
 * previously shown Programm and then loads the new code. Each text change restarts a 500 ms
 * one-shot timer, which reparses the text and replaces the error markers through
 * FehlerMarkerHandler. Saving writes the current editor text back before the XML is generated, and
 * closing the window stores the settings.
 */
package de.welmetia.pleditor;

import de.welmetia.pleditor.generator.codeassist.CodeAssistant;
import de.welmetia.pleditor.generator.codeassist.ui.AbstractScopeProvider;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.ComplexityEditor;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.DefaultComplexityEditorInitiator;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.compare2.ui.VergleichsReiter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;
import de.welmetia.pleditor.generator.runtime.test.FlowTestCase;
import de.welmetia.pleditor.generator.runtime.test.PlausiTest;
import de.welmetia.pleditor.generator.xml.PlausibilisierungXmlGenerator;
import de.welmetia.pleditor.ui.editor.PLCodeEditor;
import de.welmetia.pleditor.ui.editor.PLCodeEditorConfig;
import de.welmetia.pleditor.ui.editor.marker.Marker;
import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;
import de.welmetia.pleditor.ui.settings.SettingsProvider;
import de.welmetia.pleditor.ui.structureditor.ProgramVariableView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Programmstart des PL-Editors. Liest eine Plausibilisierung aus einer IL-Datei und zeigt im
 * Reiter "Spezifikation" ihre Programme (Abläufe, Prüfungen, Funktionen) im PL-Code-Editor, im
 * Reiter "Variablen" den Satz des Wurzel-Themenbereichs, gefüllt aus dem ersten Ablauf-Testfall
 * einer Testdatei. Die Einstellungen des Editors stehen in settings.properties im Arbeitsordner.
 * <p>
 * Aufruf: PLEditor &lt;IL-Datei&gt; [&lt;Testdatei&gt;]
 */
public class PLEditor extends JFrame {

	private static final long serialVersionUID = 1L;

	/** Markerart für Fehler in der Spezifikation */
	static final int FEHLER_MARKER = 1;

	/**
	 * One shared instance for every FehlerMarker: a red circle 9 pixels wide, drawn at offset (4,
	 * 2) inside a 16 by 13 area.
	 */
	private static final Icon FEHLER_ICON = new Icon() {
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.red);
			g.fillOval(x + 4, y + 2, 9, 9);
		}

		public int getIconWidth() {
			return 16;
		}

		public int getIconHeight() {
			return 13;
		}
	};

	/**
	 * Edited in place: Programm.setCode writes into the elements of this object, so
	 * schreibePlausi(plausi, ...) writes out the edited code.
	 */
	private final MetaCustomPlausibilisierung plausi;

	/**
	 * Used only as the starting folder of the save dialog.
	 */
	private final File ilDatei;

	/** Die Reiter des Fensters; weitere Ansichten kommen als eigene Reiter hinzu. */
	protected final JTabbedPane tabs = new JTabbedPane();

	/**
	 * Shows the code of one Programm at a time; its text is the source that markiereFehler parses
	 * and uebernehmeCode writes back.
	 */
	private final PLCodeEditor editor;

	private final JList programme;

	/**
	 * Null until the first list selection; zeige sets it, and uebernehmeCode and the scope
	 * provider read it.
	 */
	private Programm aktuellesProgramm;

	/**
	 * Passed to the editor through the config and also fed by markiereFehler, so it must exist
	 * before the editor is built.
	 */
	private final FehlerMarkerHandler markerHandler = new FehlerMarkerHandler();

	/** Prüft die Spezifikation kurz nach der letzten Änderung. */
	private final Timer pruefung = new Timer(500, e -> markiereFehler());

	public PLEditor(MetaCustomPlausibilisierung plausi, File ilDatei, SimpleDataset satz) {
		super("PL-Editor - " + plausi.getPLName());
		this.plausi = plausi;
		this.ilDatei = ilDatei;

		// The marker handler has to be in the config before PLCodeEditor is constructed, because
		// the config is handed over in the constructor.
		PLCodeEditorConfig config = new PLCodeEditorConfig();
		config.setEnableSettingsAction(true);
		config.setMarkerHandler(markerHandler);
		editor = new PLCodeEditor(config);
		// The list holds the Programm objects themselves and shows their toString, e.g. "Ablauf
		// Start"; it is filled once and never rebuilt.
		programme = new JList(programmeVon(plausi).toArray());
		programme.addListSelectionListener(e -> {
			// Skipping adjusting events means a mouse drag over the list calls zeige only once,
			// and the null check ignores a cleared selection.
			if (!e.getValueIsAdjusting() && programme.getSelectedValue() != null) {
				zeige((Programm) programme.getSelectedValue());
			}
		});
		JSplitPane spezifikation = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(programme), editor);
		spezifikation.setDividerLocation(260);
		tabs.addTab("Spezifikation", spezifikation);
		// The variable view shows the record built in main against the root Themenbereich of the
		// plausibility.
		tabs.addTab("Variablen", new ProgramVariableView(plausi.rootThemenbereich(), satz));
		getContentPane().add(tabs);

		JMenu datei = new JMenu("Datei");
		JMenuItem speichern = new JMenuItem("Plausi speichern unter ...");
		speichern.addActionListener(e -> speichereUnter());
		datei.add(speichern);
		JMenuItem beenden = new JMenuItem("Beenden");
		// Sends a closing event instead of exiting directly, so the menu item takes the same path
		// as the window's close button: the listener stores the settings, then EXIT_ON_CLOSE ends
		// the program.
		beenden.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
		datei.add(beenden);
		JMenuBar menu = new JMenuBar();
		menu.add(datei);
		setJMenuBar(menu);

		// The editor belongs to this frame now, so the assistant windows get it as their owner. The
		// editor stays read-only, and so without code assist, until a program is picked.
		editor.setScopeProvider(new AbstractScopeProvider() {
			// Reads aktuellesProgramm without a null check; this holds only because the editor is
			// read-only until zeige has set a program.
			public ScopeImpl getScope() {
				return aktuellesProgramm.scope;
			}

			public int getScopeType() {
				return aktuellesProgramm.scopeType;
			}
		});
		editor.setEditable(false);
		// One-shot: every insert or remove restarts the countdown, so quick typing leads to a
		// single parse 500 ms after the last change.
		pruefung.setRepeats(false);
		editor.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				pruefung.restart();
			}

			public void removeUpdate(DocumentEvent e) {
				pruefung.restart();
			}

			// Attribute changes do not alter the text, so they do not trigger a new check.
			public void changedUpdate(DocumentEvent e) {
			}
		});

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// JFrame hands the closing event to its listeners before it applies EXIT_ON_CLOSE, so the
		// settings are written before the program ends.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				speichereEinstellungen();
			}
		});
		setSize(1100, 750);
	}

	/**
	 * Die Programme aller Themenbereiche und die allgemeinen Funktionen, jedes mit dem Scope und der
	 * Scope-Art, die der Code-Assistent dafür braucht.
	 */
	static List programmeVon(MetaCustomPlausibilisierung plausi) {
		// createScopes fills tbScopes, which is then read by Themenbereich name; its result is the
		// scope of the whole plausibility and becomes the parent of the plausibility's own
		// functions.
		Hashtable tbScopes = new Hashtable();
		ScopeImpl plausiScope = (ScopeImpl) new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi,
				tbScopes);
		List result = new ArrayList();
		// List order: for each Themenbereich its Abläufe, then its Prüfungen, then its functions,
		// and the plausibility-wide functions last. A Themenbereich with one Ablauf and two
		// Prüfungen gives "Ablauf", "Prüfung", "Prüfung", followed by its functions.
		for (Iterator tbs = plausi.getThemenbereiche(); tbs.hasNext();) {
			MetaThemenbereich tb = (MetaThemenbereich) tbs.next();
			ScopeImpl scope = (ScopeImpl) tbScopes.get(tb.getName());
			for (Iterator it = tb.getAblaeufe(); it.hasNext();) {
				// Abläufe and Prüfungen share the Themenbereich scope directly; only functions get
				// a scope of their own below it.
				result.add(new Programm("Ablauf", (MetaWelmetiaObjekt) it.next(), scope, CodeAssistant.SCOPE_TYPE_ABLAUF));
			}
			for (Iterator it = tb.getPruefungen(); it.hasNext();) {
				result.add(new Programm("Prüfung", (MetaWelmetiaObjekt) it.next(), scope, CodeAssistant.SCOPE_TYPE_PRUEFUNG));
			}
			addFunktionen(result, tb.getFunktionen(), scope);
		}
		addFunktionen(result, plausi.getFunktionen(), plausiScope);
		return result;
	}

	/**
	 * Jede Funktion bekommt einen Scope unterhalb des übergebenen, der auch ihre Parameter enthält.
	 */
	private static void addFunktionen(List result, Iterator funktionen, ScopeImpl scope) {
		// Each function gets a fresh child scope, so its parameters are visible only within that
		// function and not to sibling functions or the parent scope.
		while (funktionen.hasNext()) {
			MetaCustomFunktion funktion = (MetaCustomFunktion) funktionen.next();
			ScopeImpl funktionsScope = new ScopeImpl(scope);
			MetaProgram programm = funktion.getMetaSpezifikation();
			for (int i = 0; i < programm.numberOfParameters(); i++) {
				MetaProgramParameter parameter = programm.parameterAt(i);
				// Each parameter is defined in the root namespace of the child scope with a
				// descriptor made from its meta parameter.
				funktionsScope.define(parameter.name(), TbScopeBuilder.ROOT_NAMESPACE,
						new GenericSymbolDescriptorFactory().createSymbolDescriptor(parameter));
			}
			// Functions of type TYPE_TEST are shown as "Eigenschaft" with the Eigenschaft scope
			// type, and all others as "Funktion".
			if (funktion.getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
				result.add(new Programm("Eigenschaft", funktion, funktionsScope, CodeAssistant.SCOPE_TYPE_EIGENSCHAFT));
			} else {
				result.add(new Programm("Funktion", funktion, funktionsScope, CodeAssistant.SCOPE_TYPE_FUNKTION));
			}
		}
	}

	/**
	 * The previous text must be written back before aktuellesProgramm is replaced; otherwise the
	 * edits would be lost when setText overwrites the editor.
	 */
	private void zeige(Programm programm) {
		uebernehmeCode();
		aktuellesProgramm = programm;
		editor.setText(programm.getCode());
		editor.setTitle(programm.toString());
		editor.setFullScreenTitle(programm.toString());
		// Once editing is on, the scope provider may be asked, which is safe now that
		// aktuellesProgramm is set.
		editor.setEditable(true);
		// Called directly so the markers of the newly shown code appear at once instead of after
		// the timer.
		markiereFehler();
	}

	/** Schreibt den Code im Editor in das gezeigte Programm zurück. */
	private void uebernehmeCode() {
		// Nothing has been shown before the first selection, so there is nothing to write back.
		if (aktuellesProgramm != null) {
			aktuellesProgramm.setCode(editor.getText());
		}
	}

	/**
	 * Markiert die Zeilen, die der Parser der Spezifikationssprache bemängelt.
	 */
	private void markiereFehler() {
		// A successful parse leaves the list empty, and passing it to setzeFehler still clears the
		// markers of the previous check.
		List fehler = new ArrayList();
		try {
			Helper.metaStructureFor(editor.getText());
		} catch (SpecLangParseException e) {
			AbstractMessage[] messages = e.messages();
			for (int i = 0; i < messages.length; i++) {
				// Messages without a position are shown on the first line.
				fehler.add(new FehlerMarker(Math.max(1, messages[i].getLine()), messages[i].toString()));
			}
		}
		markerHandler.setzeFehler(fehler);
	}

	private void speichereUnter() {
		// Writes the current editor text into the model first, so the saved file also holds edits
		// that have not yet been moved into their Programm.
		uebernehmeCode();
		// getAbsoluteFile is needed because a bare file name such as "x.il" has no parent, while
		// its absolute form has the working folder as parent.
		JFileChooser chooser = new JFileChooser(ilDatei.getAbsoluteFile().getParentFile());
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				schreibePlausi(plausi, chooser.getSelectedFile());
				editor.setNotification("Plausi geschrieben: " + chooser.getSelectedFile().getName());
			} catch (Exception e) {
				// Any failure while writing is only shown in a dialog; the model in memory stays
				// as it is.
				JOptionPane.showMessageDialog(this, e.toString(), "Plausi nicht geschrieben", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Schreibt die Plausibilisierung mit dem bearbeiteten Code als IL-Datei.
	 */
	static void schreibePlausi(MetaCustomPlausibilisierung plausi, File datei) throws Exception {
		// Uses the same ISO-8859-1 encoding with which main reads the IL file.
		try (PrintStream out = new PrintStream(new FileOutputStream(datei), true, "ISO-8859-1")) {
			new PlausibilisierungXmlGenerator().generateXml(plausi, out);
			// PrintStream does not throw IOException on a failed write, so checkError is the only
			// way to notice one; it is turned into an IOException, and the stream is still closed
			// by the try block.
			if (out.checkError()) {
				throw new IOException("Fehler beim Schreiben von " + datei);
			}
		}
	}

	private void speichereEinstellungen() {
		// Writes to the same settings file name that main loads at startup.
		try (OutputStream out = new FileOutputStream(SettingsProvider.getInstance().getStandardPropertiesFileName())) {
			SettingsProvider.getInstance().getSettingsProperties().store(out, "PL-Editor");
		} catch (Exception e) {
			// A failure is only printed, so closing the window goes on regardless.
			System.err.println("Die Einstellungen konnten nicht gespeichert werden: " + e);
		}
	}

	/**
	 * Ein Ablauf, eine Prüfung oder eine Funktion mit dem Scope seines Themenbereichs (eine Funktion
	 * mit dem Scope ihrer Parameter darunter).
	 */
	static class Programm {
		/**
		 * The label shown before the element name, one of "Ablauf", "Prüfung", "Eigenschaft" or
		 * "Funktion".
		 */
		final String art;
		final MetaWelmetiaObjekt element;
		final ScopeImpl scope;
		/**
		 * One of the CodeAssistant scope type constants, passed on to the code assistant through
		 * the scope provider.
		 */
		final int scopeType;

		Programm(String art, MetaWelmetiaObjekt element, ScopeImpl scope, int scopeType) {
			this.art = art;
			this.element = element;
			this.scope = scope;
			this.scopeType = scopeType;
		}

		/**
		 * Dispatches on the element type; any element that is neither an Ablauf nor a Prüfung must
		 * be a MetaPLFunktion, or the cast throws ClassCastException.
		 */
		String getCode() {
			if (element instanceof MetaPLAblauf) {
				return ((MetaPLAblauf) element).getSpezifikation();
			} else if (element instanceof MetaCustomPruefung) {
				return ((MetaCustomPruefung) element).getPLSpezifikation();
			}
			return ((MetaPLFunktion) element).getAnweisungen();
		}

		/**
		 * Uses the same dispatch as getCode, so reading and writing always reach the same property
		 * of the element.
		 */
		void setCode(String code) {
			if (element instanceof MetaPLAblauf) {
				((MetaPLAblauf) element).setSpezifikation(code);
			} else if (element instanceof MetaCustomPruefung) {
				((MetaCustomPruefung) element).setPLSpezifikation(code);
			} else {
				((MetaPLFunktion) element).setAnweisungen(code);
			}
		}

		/**
		 * Shown in the program list and as the editor title.
		 */
		public String toString() {
			return art + " " + element.getName();
		}
	}

	/**
	 * Fehler in einer Zeile der Spezifikation.
	 */
	private static class FehlerMarker implements Marker {
		/**
		 * Not final because FehlerMarkerHandler.addMarker moves the marker to a new line.
		 */
		private int line;
		private String text;
		private int type = FEHLER_MARKER;

		FehlerMarker(int line, String text) {
			this.line = line;
			this.text = text;
		}

		public String getToolTipText() {
			return text;
		}

		public Icon getIcon() {
			return FEHLER_ICON;
		}

		public int getLine() {
			return line;
		}

		public int getPriority() {
			return 1;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * Only the tooltip text is taken from the new marker; line and type stay unchanged.
		 */
		public void updateWithSettings(Marker newMarker) {
			text = newMarker.getToolTipText();
		}

		public String toString() {
			return text;
		}
	}

	/**
	 * Beantwortet die Anfragen des Editors: verschiebt ein Editor Zeilen, fragt er je Marker erst
	 * das Entfernen in der alten, dann das Setzen in der neuen Zeile an. Ein Doppelklick zeigt den
	 * Fehlertext in der Statuszeile.
	 */
	private class FehlerMarkerHandler implements MarkerHandler {
		/**
		 * Maps the line number, boxed as an Integer, to the marker on it, so click can find the
		 * text by line.
		 */
		private final Map marker = new HashMap();
		/**
		 * Holds at most one marker between removeMarker and the following addMarker; a second
		 * removeMarker before an add replaces the first.
		 */
		private FehlerMarker verschoben;

		public void removeMarker(int line) {
			verschoben = (FehlerMarker) marker.remove(line);
			editor.removeMarker(line, FEHLER_MARKER);
		}

		public void addMarker(int line) {
			if (verschoben != null) {
				verschoben.line = line;
				marker.put(line, verschoben);
				editor.addMarker(verschoben);
				verschoben = null;
			}
		}

		public void click(int line) {
			FehlerMarker fehler = (FehlerMarker) marker.get(line);
			// A click on a line without a marker clears the notification.
			editor.setNotification(fehler != null ? fehler.getToolTipText() : "");
		}

		void setzeFehler(List fehler) {
			// Both the editor's markers of this type and the map are cleared first, so markers of
			// the previous check do not survive.
			editor.removeAllMarker(FEHLER_MARKER);
			marker.clear();
			for (int i = 0; i < fehler.size(); i++) {
				// Several messages on one line all reach the editor, but the map keeps only the
				// last of them, so a click shows that message's text.
				marker.put(((FehlerMarker) fehler.get(i)).line, fehler.get(i));
			}
			editor.addMarker(fehler);
		}
	}

	public static void main(String[] args) throws Exception {
		// The test file argument is optional; without an IL file the program ends with status -1.
		if (args.length < 1) {
			System.err.println("Aufruf: PLEditor <IL-Datei> [<Testdatei>]");
			System.exit(-1);
		}
		File ilDatei = new File(args[0]);
		MetaCustomPlausibilisierung plausi;
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(ilDatei), "ISO-8859-1")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		} catch (Exception e) {
			System.err.println("Die Plausi <" + args[0] + "> konnte nicht gelesen werden: " + e.getMessage());
			System.exit(-1);
			// System.exit does not end the method as far as the language is concerned, so this
			// return keeps plausi definitely assigned after the catch.
			return;
		}
		// The record of the variable view: the input values of the test file's first flow case.
		Map werte = new HashMap();
		// Only the first FlowTestCase of the test file counts and all later cases are ignored;
		// without a test file, or with no flow case in it, the record starts empty.
		if (args.length > 1) {
			Iterator it;
			try {
				it = new PlausiTest(args[1]).getTestCases();
			} catch (Exception e) {
				System.err.println("Der Plausi-Test <" + args[1] + "> konnte nicht geladen werden: " + e.getMessage());
				System.exit(-1);
				return;
			}
			while (it.hasNext()) {
				Object testCase = it.next();
				if (testCase instanceof FlowTestCase) {
					werte = ((FlowTestCase) testCase).getInputValuesAsMap();
					break;
				}
			}
		}
		SimpleDataset satz = new SimpleDataset(werte);
		// Index brackets of the record are set to "[" and "]".
		satz.setIndicesPrefix("[");
		satz.setIndicesSuffix("]");

		// Settings are loaded before the window is built; a failure to read an existing file ends
		// main with the exception.
		File einstellungen = new File(SettingsProvider.getInstance().getStandardPropertiesFileName());
		if (einstellungen.exists()) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(einstellungen)) {
				properties.load(in);
			}
			SettingsProvider.getInstance().setSettings(properties);
		}
		// The window and its tabs are built on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			PLEditor fenster = new PLEditor(plausi, ilDatei, satz);
			// Without a test file the comparison tab gets null as the test file.
			fenster.tabs.addTab("Vergleich", VergleichsReiter.fuerTestdatei(plausi, satz, args.length > 1 ? args[1] : null));
			// Häufigkeiten lassen sich hier auch laden und speichern.
			ComplexityEditor komplexitaet = new ComplexityEditor(new DefaultComplexityEditorInitiator() {
				// Makes frequencies loadable in the complexity tab.
				public boolean isFrequencyLoadable() {
					return true;
				}
			});
			komplexitaet.setPlausibilisierung(plausi);
			fenster.tabs.addTab("Komplexität", komplexitaet);
			fenster.setVisible(true);
		});
	}
}
