/*
 * Helper functions for the PDF generators. They turn a one-cell table into a paragraph, map AWT
 * fonts to iText fonts through the shared PdfFontFactory, pull plain text out of element trees and
 * scale measures. They also build the footer table with the footline and the page text from
 * PdfContext. passeSeitenraenderAn builds that footer only to measure its height, then widens the
 * document's bottom margin by it, so the footline settings and page numbers should be in place
 * before margins are set.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.TextElementArray;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ITextUtil {

    public static Paragraph convertTableToParagraph(Table tabelle)
            throws BadElementException {
        // Only a table with one row and one column is accepted; every other shape falls through to
        // the BadElementException at the end.
        if (tabelle.size() == 1 && tabelle.getColumns() == 1) {
            Font font = null;
            // Table.getChunks() is always empty (iText 2.1.7); the text is in the single cell.
            Object zelle = tabelle.getElement(0, 0);
            // If the cell position holds no Element, the chunk array stays empty, so the result is
            // an empty paragraph with a null font.
            Chunk[] chunks = zelle instanceof Element
                    ? (Chunk[]) ((Element) zelle).getChunks().toArray(new Chunk[0]) : new Chunk[0];
            if (chunks.length > 0)
                font = chunks[0].getFont();
            Paragraph absatz = new Paragraph("", font);
            for (int i = 0; i < chunks.length; i++) {
                Element e = chunks[i];
                absatz.add(e);
            }
            return absatz;
        }
        throw new BadElementException("Tabelle darf nur aus einer Zelle bestehen.");
    }

    public static Font awtToITextFont(java.awt.Font schriftart, Color schriftfarbe) {
        assert schriftart != null : "Die zu konvertierende Schriftart darf nicht NULL sein.";
        assert schriftfarbe != null : "Die zu konvertierende Farbe darf nicht NULL sein.";

        return PdfFontFactory.getInstance().getFont(schriftart, schriftfarbe);
    }

    public static Font awtToITextFont(java.awt.Font schriftart) {
        assert schriftart != null : "Die zu konvertierende Schriftart darf nicht NULL sein.";

        return PdfFontFactory.getInstance().getFont(schriftart, Color.black);
    }

    public static String getStringContentFrom(Element e) {
        StringBuffer str = new StringBuffer();
        if (e != null) {
            // Containers are lists that are also TextElementArrays, such as Paragraph or Phrase;
            // their elements are flattened recursively. A Paragraph of chunks "a" and "b" yields
            // "ab\n", and any other container ends with a space instead.
            if (e instanceof List && e instanceof TextElementArray) {
                for (Iterator inhalt = ((List) e).iterator(); inhalt.hasNext();) {
                    Object o = inhalt.next();
                    if (o instanceof Element) {
                        str.append(getStringContentFrom((Element) o));
                    }
                }
                if (e instanceof Paragraph)
                    str.append("\n");
                else
                    str.append(' ');
            }
            else if (e instanceof Chunk) {
                // Chunk text is copied verbatim; null and any other element kind add nothing.
                str.append(((Chunk) e).getContent());
            }
        }

        return str.toString();
    }

    /**
     * Extrahiert einen String aus einem Element. Dabei handelt es sich um den
     * Inhalt ohne Formatierungszeichen und ohne Ablaufanweisungszeichen.
     * 
     * @param element
     *            Element, aus dem der String extrahiert werden soll.
     * @return String mit Inhalt des Elements (ohne Formatierung).
     */
    public static String getOutlineStringFrom(Element element) {
        StringBuffer str = new StringBuffer();

        // Each chunk's text has its whitespace collapsed, so chunks "a  b" and "c" give "a b c ".
        for (Iterator it = element.getChunks().iterator(); it.hasNext();) {
            Chunk c = (Chunk) it.next();
            str.append(getOutlineStringFrom(c.getContent()));
        }

        return str.toString();
    }

    /**
     * Extrahiert einen String aus irgendeinem String. Dabei handelt es sich um den
     * Inhalt ohne Formatierungszeichen und ohne Ablaufanweisungszeichen.
     * 
     * @param inhalt
     *            String, aus dem der String extrahiert werden soll.
     * @return String mit den durch Leerzeichen getrennten Wörtern.
     */

    public static String getOutlineStringFrom(String inhalt) {
        StringBuffer content = new StringBuffer();
        // The default StringTokenizer delimiters split on space, tab, newline, carriage return and
        // form feed; empty or blank input returns "", and every word is followed by one space.
        StringTokenizer words = new StringTokenizer(inhalt);
        while (words.hasMoreTokens()) {
            content.append(words.nextToken() + " ");
        }

        return content.toString();
    }

    /**
     * rechnet pixel um in cm
     */
    public static float pixelToCm(float pixel) {
        return (float) (pixel * 0.33);
    }

    /**
     * rechnet point um in cm
     */
    public static float pointToCm(float point) {
        return (float) (point *0.7);
    }

    public static float totalWidth(int metaWidth) {

        // Example: 100 becomes 62.7.
        return metaWidth * 0.627f;
    }

    /**
     * erzeugt den Footer der PDF-Datei
     */
    public static PdfPTable createFooter(PdfConfig pdfConfig, PdfContext genKontext) {

        PdfPTable footer = null;

        String footline = pdfConfig.getFootline();

        // Without a footline the table has one full-width column holding only the page text;
        // otherwise it splits 90 to 10, with the footline left and the page text right.
        if (footline == null) {
            footer = new PdfPTable(new float[] { 100f });
        }
        else {
            footer = new PdfPTable(new float[] { 90f, 10f });
            PdfPCell footerCell = new PdfPCell();
            footerCell.setBorder(Rectangle.NO_BORDER);
            footerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            footerCell.addElement(new Phrase(footline, awtToITextFont(pdfConfig
                    .getFootlineFont())));
            footer.addCell(footerCell);
        }

        footer.setWidthPercentage(100);
        footer.setSpacingBefore(0f);
        footer.setSpacingAfter(0f);

        PdfPCell seitenCell = new PdfPCell();
        seitenCell.setBorder(Rectangle.NO_BORDER);
        seitenCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        Paragraph p = new Paragraph();
        // With both constants at 1, the leading is 1 plus 1 times the font size.
        p.setLeading(ITextElementGenerator.FIXED_LEADING,
                ITextElementGenerator.MILTIPLED_LEADING);
        // Gives text such as "Seite 3 von 10". The footline font is read here even when the
        // footline is null, so it is needed in both cases.
        p.add(new Chunk(genKontext.getPageNrFormated(), awtToITextFont(pdfConfig
                .getFootlineFont())));
        p.setAlignment(Paragraph.ALIGN_RIGHT);
        seitenCell.addElement(p);
        footer.addCell(seitenCell);
        return footer;
    }

    public static void passeSeitenraenderAn(Document document, PdfConfig pdfConfig,
            PdfContext genKontext, float marginLeft, float marginRight,
            float marginTop, float marginBottom) {
        // The footer gets the text width between the margins; for a 595 pt wide page with margins
        // 36 and 24 that is 535. A total width must be set before the table can report its height.
        float kopffussBreite = document.getPageSize().getWidth() - marginRight
                - marginLeft;
        PdfPTable footTable = createFooter(pdfConfig, genKontext);
        footTable.setTotalWidth(kopffussBreite);
        // The bottom margin grows by the footer height plus 10 so body text stops above the
        // footer; for example 24 + 30 + 10 = 64.
        marginBottom += footTable.getTotalHeight() + 10;

        document.setMargins(marginLeft, marginRight, marginTop, marginBottom);
    }
}
