package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Schreibt auf jede Seite die Fußzeile mit "Seite n von m". Die Seitenanzahl m stammt aus dem
 * Initial-Lauf des PdfGenerator.
 */
public class PdfEventHelper extends PdfPageEventHelper {

    private PdfContext pdfKontext;
    private PdfConfig pdfConfig;

    public PdfEventHelper(PdfContext pdfKontext, PdfConfig pdfConfig) {
        this.pdfKontext = pdfKontext;
        this.pdfConfig = pdfConfig;
    }

    /**
     * Die Fußzeile steht im unteren Rand, den ITextUtil.passeSeitenraenderAn um ihre Höhe und 10
     * Punkte vergrößert hat.
     */
    public void onEndPage(PdfWriter writer, Document document) {
        pdfKontext.setCurrentPageNr(writer.getPageNumber());
        PdfPTable footer = ITextUtil.createFooter(pdfConfig, pdfKontext);
        footer.setTotalWidth(document.right() - document.left());
        footer.writeSelectedRows(0, -1, document.left(), document.bottomMargin() - 10, writer.getDirectContent());
    }

    /**
     * Beim Schließen steht die Seitennummer schon hinter der letzten Seite.
     */
    public void onCloseDocument(PdfWriter writer, Document document) {
        pdfKontext.setPagecount(writer.getPageNumber() - 1);
    }
}
