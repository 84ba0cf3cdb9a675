/*
 * Compares two records that differ only in alter and renders the result through
 * CompareEditor.printPdf into memory, with a title and a table of contents. The bytes are then
 * read back with the com.lowagie PDF reader to check the page count and the text of each page.
 * Page 1 holds the table of contents and page 2 the comparison table, each with its page footer.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.welmetia.pleditor.generator.compare2.SatzInterfaceCompare;
import de.welmetia.pleditor.generator.compare2.ui.CompareEditor;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Der PDF-Bericht eines Vergleichs mit Inhaltsverzeichnis: zwei Seiten, jede mit "Seite n von 2",
 * und das Verzeichnis nennt die Seite der Felder.
 */
public class PdfGeneratorTest {

    @Test
    public void pdfMitSeitenzahlen() throws Exception {
        MetaCustomPlausibilisierung plausi;
        try (FileReader in = new FileReader("examples/Plausi_Beispiel.xml")) {
            plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
        }
        Map haupt = new HashMap();
        haupt.put("alter", "30");
        Map vergleich = new HashMap();
        vergleich.put("alter", "15");
        CompareEditor editor = new CompareEditor(new SatzInterfaceCompare().compare(plausi, new SimpleDataset(haupt),
            new SimpleDataset(vergleich)), false, true);
        PdfConfig pdfConfig = new PdfConfig();
        pdfConfig.setTitel("Vergleich Beispiel");
        pdfConfig.setGenerateToc(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        editor.printPdf(pdfConfig, out);

        // Every PDF starts with the bytes %PDF; ISO-8859-1 maps each byte to one char.
        assertEquals("%PDF", new String(out.toByteArray(), 0, 4, "ISO-8859-1"));
        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(2, reader.getNumberOfPages());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        // Whitespace runs collapse to single spaces, so line breaks from text extraction cannot
        // split the phrases checked below.
        String inhalt = extractor.getTextFromPage(1).replaceAll("\\s+", " ");
        // The entry for the alter field must be followed by its page number, 2.
        assertTrue(inhalt, inhalt.contains("Alter der Person 2"));
        assertTrue(inhalt, inhalt.contains("Seite 1 von 2"));
        String tabelle = extractor.getTextFromPage(2).replaceAll("\\s+", " ");
        // Only alter differs, so the table reports exactly one difference.
        assertTrue(tabelle, tabelle.contains("1 Unterschied"));
        assertTrue(tabelle, tabelle.contains("Seite 2 von 2"));
    }
}
