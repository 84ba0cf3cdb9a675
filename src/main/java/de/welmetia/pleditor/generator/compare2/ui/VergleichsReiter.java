/*
 * Builds one comparison of a main record against all comparison records over every field, shows it
 * in a CompareEditor with named columns, and places a toolbar above it and an error list below it.
 * The editor is the shared state: pruefe and schreibePdf flush it before they run the interpreter
 * on the main record or print. pruefe fills fehlerModell, and the list renders its entries and
 * turns a selection into field markings or an error dialog. fuerTestdatei derives the comparison
 * records and column names from a test file and then calls the constructor.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.compare2.CompareResult;
import de.welmetia.pleditor.generator.compare2.Comparator;
import de.welmetia.pleditor.generator.compare2.pdf.PdfConfig;
import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.interpreter.PlausiClassificationFactory;
import de.welmetia.pleditor.generator.interpreter.PlausiMaterialNameResolver;
import de.welmetia.pleditor.generator.interpreter.PlausiProgramFactory;
import de.welmetia.pleditor.generator.interpreter.ProgramDescriptor;
import de.welmetia.pleditor.generator.interpreter.ProgramInterpreter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.test.FlowTestCase;
import de.welmetia.pleditor.generator.runtime.test.PlausiTest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * Reiter "Vergleich": der CompareEditor über einem Hauptsatz und den Vergleichssätzen, dazu der
 * PDF-Bericht und die Fehler des Standard-Ablaufs auf dem Hauptsatz (Interpreter). Ein gewählter
 * Fehler markiert seine Felder, ein Doppelklick öffnet den PLErrorDialog.
 */
public class VergleichsReiter extends JPanel {

    private static final long serialVersionUID = 1L;

    private final MetaCustomPlausibilisierung plausi;
    private final SatzInterface hauptsatz;
    private final CompareEditor compareEditor;
    /**
     * Only the count is kept, not the list; it decides the page orientation in schreibePdf.
     */
    private final int anzahlVergleichssaetze;
    /**
     * Holds only PlausiFehler objects, because pruefe is the only code that adds to it; the
     * renderer and listeners cast on that basis.
     */
    private final DefaultListModel fehlerModell = new DefaultListModel();

    /**
     * @param spaltennamen die Überschriften des Hauptsatzes und der Vergleichssätze
     */
    public VergleichsReiter(MetaCustomPlausibilisierung plausi, SatzInterface hauptsatz, List vergleichssaetze, String[] spaltennamen) {
        super(new BorderLayout());
        this.plausi = plausi;
        this.hauptsatz = hauptsatz;
        this.anzahlVergleichssaetze = vergleichssaetze.size();
        // The comparison is built once here from the records passed in; later work goes through
        // the editor.
        compareEditor = new CompareEditor(new CompareResult(new Comparator().build(plausi, hauptsatz, vergleichssaetze, Comparator.ALL_FIELDS)),
            false, true);
        // Names fill columns from index 1 on, so column 0 keeps its own heading; names "Hauptsatz
        // (A)", "B" and "C" land in columns 1, 2 and 3.
        for (int i = 0; i < spaltennamen.length; i++) {
            compareEditor.setNameForColumn(i + 1, spaltennamen[i]);
        }
        compareEditor.expandAll();

        JToolBar aktionen = new JToolBar();
        aktionen.setFloatable(false);
        JButton pruefen = new JButton("Plausi prüfen");
        // The returned error array is ignored here; the list shows the errors.
        pruefen.addActionListener(e -> pruefe());
        aktionen.add(pruefen);
        JButton pdf = new JButton("PDF schreiben ...");
        pdf.addActionListener(e -> waehlePdfDatei());
        aktionen.add(pdf);
        add(aktionen, BorderLayout.NORTH);

        final JList fehlerListe = new JList(fehlerModell);
        fehlerListe.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Each row shows "id: short text" instead of the object's toString.
                PlausiFehler fehler = (PlausiFehler) value;
                return super.getListCellRendererComponent(list, fehler.getFehlerId() + ": " + fehler.getFehlertextKurz(), index, isSelected,
                    cellHasFocus);
            }
        });
        fehlerListe.addListSelectionListener(e -> {
            // Skips intermediate events while the selection is still moving, and null selections
            // such as the one after fehlerModell.clear().
            if (!e.getValueIsAdjusting() && fehlerListe.getSelectedValue() != null) {
                compareEditor.markFields(((PlausiFehler) fehlerListe.getSelectedValue()).getFelder());
            }
        });
        fehlerListe.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && fehlerListe.getSelectedValue() != null) {
                    compareEditor.showErrorDialog((PlausiFehler) fehlerListe.getSelectedValue(), true);
                }
            }
        });
        JSplitPane teilung = new JSplitPane(JSplitPane.VERTICAL_SPLIT, compareEditor, new JScrollPane(fehlerListe));
        // The editor gets 80 percent of any extra height and the error list gets 20 percent.
        teilung.setResizeWeight(0.8);
        add(teilung, BorderLayout.CENTER);
    }

    /**
     * Der Reiter über den Eingaben der Ablauf-Testfälle einer Testdatei: der erste Testfall gibt den
     * Hauptsatz, die anderen die Vergleichssätze. Ohne Testdatei zeigt er nur den Hauptsatz.
     */
    public static VergleichsReiter fuerTestdatei(MetaCustomPlausibilisierung plausi, SatzInterface hauptsatz, String testdatei) {
        // namen also acts as a marker: it stays empty until the first flow test case has been
        // seen.
        List vergleichssaetze = new ArrayList();
        List namen = new ArrayList();
        if (testdatei != null) {
            PlausiTest test;
            try {
                test = new PlausiTest(testdatei);
            } catch (Exception e) {
                // Any read error becomes an IllegalArgumentException that keeps the cause.
                throw new IllegalArgumentException("Die Testdatei <" + testdatei + "> konnte nicht gelesen werden.", e);
            }
            for (Iterator it = test.getTestCases(); it.hasNext();) {
                Object testCase = it.next();
                // Test cases of other kinds are skipped and do not count as the first one.
                if (testCase instanceof FlowTestCase) {
                    FlowTestCase fall = (FlowTestCase) testCase;
                    if (namen.isEmpty()) {
                        // The first flow case supplies only the column name; the data shown in
                        // that column is the hauptsatz argument.
                        namen.add("Hauptsatz (" + fall.getName() + ")");
                    } else {
                        // Each later flow case becomes a comparison record built from its input
                        // values, with square brackets configured as the index prefix and suffix.
                        SimpleDataset satz = new SimpleDataset(fall.getInputValuesAsMap());
                        satz.setIndicesPrefix("[");
                        satz.setIndicesSuffix("]");
                        vergleichssaetze.add(satz);
                        namen.add(fall.getName());
                    }
                }
            }
        }
        // With no test file, or a file without flow cases, there is one column name and no
        // comparison records.
        if (namen.isEmpty()) {
            namen.add("Hauptsatz");
        }
        // Example: flow cases A, B and C give the names "Hauptsatz (A)", "B" and "C" and two
        // comparison records built from B and C.
        return new VergleichsReiter(plausi, hauptsatz, vergleichssaetze, (String[]) namen.toArray(new String[namen.size()]));
    }

    public CompareEditor getCompareEditor() {
        return compareEditor;
    }

    /**
     * Führt den Standard-Ablauf mit dem Interpreter auf dem Hauptsatz aus und listet seine Fehler.
     */
    public PlausiFehler[] pruefe() {
        // Flushes the editor before hauptsatz is read. Clearing the old list and markings first
        // means a failed run shows no errors from an earlier run.
        compareEditor.flush();
        fehlerModell.clear();
        compareEditor.markFields(null);
        try {
            // A failing cast or a missing Ablauf ends up in the catch below as an error dialog.
            MetaCustomAblauf ablauf = (MetaCustomAblauf) plausi.standardAblauf();
            // A fresh context is built on every call, so the errors read after the run come from
            // this run only.
            InterpreterContext context = new InterpreterContext();
            context.setClassificationFactory(new PlausiClassificationFactory(plausi));
            context.setMaterialNameResolver(new PlausiMaterialNameResolver(plausi));
            // The same field descriptor factory goes into both the context and the program
            // factory.
            TBFieldDescriptorFactory fieldDescriptorFactory = new TBFieldDescriptorFactory(ablauf.getThemenbereich());
            context.setFieldDescriptorFactory(fieldDescriptorFactory);
            context.setProgramFactory(new PlausiProgramFactory(plausi, ablauf.getThemenbereich(), fieldDescriptorFactory));
            context.setPlausiKontext(new PlausiKontext());
            context.setSatz(hauptsatz);
            // The Ablauf's source text is turned into a meta structure by Helper.metaStructureFor,
            // wrapped with the Ablauf in a ProgramDescriptor, and run against the context.
            new ProgramInterpreter().execute(new ProgramDescriptor(Helper.metaStructureFor(
                new ElementMessageContext(2, ablauf.getId(), ablauf.getName()), ablauf.getSpezifikation()), null, ablauf), null, context);
            PlausiFehler[] fehler = context.getPlausiErrors();
            for (int i = 0; i < fehler.length; i++) {
                fehlerModell.addElement(fehler[i]);
            }
            // Returns the same array that was put into the list.
            return fehler;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Der Standard-Ablauf ist fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
            return new PlausiFehler[0];
        }
    }

    private void waehlePdfDatei() {
        JFileChooser chooser = new JFileChooser();
        // Suggested name: a PL named X gives Vergleich_X.pdf.
        chooser.setSelectedFile(new File("Vergleich_" + plausi.getPLName() + ".pdf"));
        // A cancelled dialog writes nothing.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                schreibePdf(chooser.getSelectedFile());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.toString(), "PDF nicht geschrieben", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Schreibt den Vergleich als PDF; ab drei Vergleichssätzen im Querformat.
     */
    public void schreibePdf(File datei) throws Exception {
        PdfConfig pdfConfig = new PdfConfig();
        pdfConfig.setTitel("Vergleich der Sätze - Plausibilisierung " + plausi.getPLName());
        // The footer shows the chosen file's name, without its directory.
        pdfConfig.setFootline(datei.getName());
        // Two comparison records give portrait; three give landscape.
        pdfConfig.setPortraitPageFormat(anzahlVergleichssaetze < 3);
        // Flushes the editor before printing, in the same way as pruefe does before its run.
        compareEditor.flush();
        // try-with-resources closes the stream even when printPdf throws; the exception then
        // reaches the caller.
        try (OutputStream out = new FileOutputStream(datei)) {
            compareEditor.printPdf(pdfConfig, out);
        }
    }
}
