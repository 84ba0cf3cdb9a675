/*
 * Mutable settings bean read when a comparison is printed to PDF. Only title, table of contents,
 * orientation and footer text have setters. Fonts, border width and colours keep the values of
 * their initialisers and are reachable only through getters. VergleichsReiter creates a fresh
 * instance for each report, so settings from one report never carry into the next.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import java.awt.Color;
import java.awt.Font;

/**
 * Einstellungen des PDF-Berichts eines Vergleichs. Ohne Änderung: A4 hoch, ohne Titel,
 * Inhaltsverzeichnis und Fußzeilentext, graue Kopfzeile.
 */
public class PdfConfig {

    /**
     * Null unless set; VergleichsReiter sets a text built from the PL name.
     */
    private String titel;
    private boolean generateToc = false;
    private boolean portraitPageFormat = true;
    /**
     * Null unless set; VergleichsReiter puts the output file name here.
     */
    private String footline;

    /**
     * If no font with this family name is installed, AWT substitutes its Dialog logical font; the
     * same holds for the two fonts below.
     */
    private Font font = new Font("DejaVu Sans", Font.PLAIN, 12);
    private Font tocFont = new Font("DejaVu Sans", Font.PLAIN, 12);
    private Font footlineFont = new Font("DejaVu Sans", Font.PLAIN, 10);

    private float borderWidth = 0.5f;
    private Color borderColor = Color.gray;
    /**
     * Light grey, 220 on each RGB channel.
     */
    private Color headerBGColor = new Color(220, 220, 220);
    private Color headerBorderColor = Color.white;
    private Color headerTextColor = Color.black;
    private Color valueColor = Color.black;

    public String getTitel() {
        return titel;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public boolean isGenerateToc() {
        return generateToc;
    }

    public void setGenerateToc(boolean generateToc) {
        this.generateToc = generateToc;
    }

    /**
     * false: A4 quer.
     */
    public boolean isPortraitPageFormat() {
        return portraitPageFormat;
    }

    public void setPortraitPageFormat(boolean portraitPageFormat) {
        this.portraitPageFormat = portraitPageFormat;
    }

    /**
     * Text links in der Fußzeile; ohne ihn steht dort nur die Seitenzahl.
     */
    public String getFootline() {
        return footline;
    }

    public void setFootline(String footline) {
        this.footline = footline;
    }

    public Font getFont() {
        return font;
    }

    public Font getTocFont() {
        return tocFont;
    }

    public Font getFootlineFont() {
        return footlineFont;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Color getHeaderBGColor() {
        return headerBGColor;
    }

    public Color getHeaderBorderColor() {
        return headerBorderColor;
    }

    public Color getHeaderTextColor() {
        return headerTextColor;
    }

    public Color getValueColor() {
        return valueColor;
    }
}
