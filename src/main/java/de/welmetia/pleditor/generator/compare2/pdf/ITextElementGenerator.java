package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.TextElementArray;

import java.awt.Color;
import java.awt.Font;
import java.util.Stack;

/**
 * Zentraler Baustein der objektorientierten (API-basierten) iTextGenerator-Hierarchie
 * ist diese Klasse. Von ihr sollen alle iTextGenerator abgeleitet werden. Sie stellt
 * grundlegende Variablen und Methoden bereit, die häufig verwendet werden und keine
 * speziellen Anpassungen erfordern.
 */
public abstract class ITextElementGenerator {

    /**
     * Wert: 10
     */
    public static float DEFAULT_SECTION_INDENTATION = 10f;

    /**
     * Wert: 5
     */
    public static float DEFAULT_SPACING_BEFORE = 5f;

    /**
     * Wert: 24
     */
    public static float DEFAULT_MARGIN = 24f;

    /**
     * Wert: 1
     */
    public static final float FIXED_LEADING = 1f;

    /**
     * Wert: 1
     */
    public static final float MILTIPLED_LEADING = 1f;

    /**
     * Kurzzeichen für die Textstellung POS_DEFAULT.
     */
    public static final int POS_DEFAULT = 0;

    /**
     * Kurzzeichen für die Textstellung POS_SUP.
     */
    public static final int POS_SUP = 1;

    /**
     * Kurzzeichen für die Textstellung POS_SUB.
     */
    public static final int POS_SUB = 2;

    /**
     * iText-Dokument. Muss vor der Benutzung gesetzt werden.
     */
    protected Document document;

    /**
     * Default page format; setPageSize replaces it, and the margins are kept separately.
     */
    private Rectangle pageSize = PageSize.A4;

    /**
     * The left margin is one and a half default margins, 1.5 × 24 = 36, so it is wider than the
     * other three sides, which are 24 each.
     */
    private float marginLeft = 1.5f * DEFAULT_MARGIN;

    private float marginRight = DEFAULT_MARGIN;

    private float marginTop = DEFAULT_MARGIN;

    private float marginBottom = DEFAULT_MARGIN;

    /**
     * Holds the open TextElementArray containers, with the innermost one on top.
     * writeChunkToCurrentElementArray always writes into the top entry, so a nested container must
     * be pushed before writing and popped afterwards.
     */
    private Stack textElementArrays = new Stack();

    /**
     * Liefert die letzte(oberste) TextElementArray-Liste vom Stack textElementArrays zurück.
     * Dabei bleibt sie im Stack.
     * ITextElementGenerator setzt voraus, das sie existiert.
     * 
     * @return Zuletzt als aktuelle TextElementArray-Liste gespeicherte Liste.
     */
    public TextElementArray peekElementArrays() {
        // Throws EmptyStackException if nothing has been pushed, because java.util.Stack does that
        // on peek.
        return (TextElementArray) textElementArrays.peek();
    }

    /**
     * Liefert die letzte(oberste) TextElementArray-Liste vom Stack textElementArrays zurück.
     * Dabei wird sie vom Stack geholt (peek + pop).
     * 
     * @return Zuletzt als aktuelle TextElementArray-Liste gespeicherte Liste.
     */
    public Element popElementArrays() {
        // The cast always succeeds because pushElementArrays accepts only TextElementArray.
        // Popping an empty stack throws EmptyStackException.
        return (TextElementArray) textElementArrays.pop();
    }

    /**
     * Fügt eine TextElementArray-Liste an das Ende des Stacks anderen hinzu.
     * Dann wird sie zur aktuellen TextElementArray-Liste.
     * 
     * @param textElementArray Hinzuzufügende Liste.
     * @return Ergebnis Stack.push()
     */
    public TextElementArray pushElementArrays(TextElementArray textElementArray) {
        // Stack.push returns its argument, so the caller gets back the same instance it passed in.
        return (TextElementArray) textElementArrays.push(textElementArray);
    }

    /**
     * Ermittelt die Anzahl der auf dem Stack textElementArrays gepeicherten Listen
     * zurück.
     * 
     * @return Anzahl der in textElementArrays gespeicherten TextElementArray-Listen.
     */
    public int sizeOfElementArrays() {
        return textElementArrays.size();
    }

    /**
     * Setzt das iText-Document. Es muss vor der Benutzung der Generatoren gesetzt
     * werden.
     * 
     * @param doc
     *            iText-Document, das in den Generatoren erzeugt werden soll.
     * @see #document
     */
    public void setDocument(Document doc) {
        this.document = doc;
    }

    /**
     * Schreibt einen Text/Chunk in die aktuelle TextElementArray-Liste.
     * Je nach Parametereingabe wird der Textstil verändert. Ist eine Angabe nicht
     * zur Veränderung vorgesehen, so ist sie mit null zu übergeben.
     * 
     * @param s
     *            String, der als Chunk in die aktuelle TextElementArray-Liste geschrieben werden soll.
     * @param schriftart
     *            Zu verwendente Schriftart.
     * @param schriftfarbe
     *            Zu verwendente Schriftfarbe.
     * @param hintergrundfarbe
     *            Zu verwendente Hintergrundfarbe.
     * @param laufrichtung
     *            Textlaufrichtung {POS_DEFAULT,POS_SUP,POS_SUB}
     */
    protected void writeChunkToCurrentElementArray(String s, Font schriftart,
            Color schriftfarbe, Color hintergrundfarbe, int laufrichtung) {
        writeChunkToCurrentElementArray(s, schriftart, schriftfarbe,
                hintergrundfarbe, laufrichtung, false);
    }

    /**
     * Schreibt einen Text/Chunk in die aktuelle TextElementArray-Liste.
     * Je nach Parametereingabe wird der Textstil verändert. Ist eine Angabe nicht
     * zur Veränderung vorgesehen, so ist sie mit null zu übergeben.
     * 
     * @param s
     *            String, der als Chunk in die aktuelle TextElementArray-Liste geschrieben werden soll.
     * @param schriftart
     *            Zu verwendente Schriftart.
     * @param schriftfarbe
     *            Zu verwendente Schriftfarbe.
     * @param hintergrundfarbe
     *            Zu verwendente Hintergrundfarbe.
     */
    protected void writeChunkToCurrentElementArray(String s, Font schriftart,
            Color schriftfarbe, Color hintergrundfarbe) {
        writeChunkToCurrentElementArray(s, schriftart, schriftfarbe,
                hintergrundfarbe, POS_DEFAULT, false);
    }

    /**
     * Bildet mit den Eingabeargumenten einen Chunk (Weitere Erklärung unter createChunk)
     * und fügt diesen in die aktuelle TextElementArray-Liste ein.
     * 
     * @see #createChunk(String, Font, Color, Color, int, boolean)
     */
    protected void writeChunkToCurrentElementArray(String s, Font schriftart,
            Color schriftfarbe, Color hintergrundfarbe, int laufrichtung,
            boolean unterstreichen) {

        // This check runs only when assertions are enabled. Without it, an empty stack fails in
        // peekElementArrays with EmptyStackException instead.
        assert textElementArrays.size() > 0 : "writeChunkToCurrentElementArray: Kein Element-Array verfuegbar.";

        peekElementArrays().add(
                createChunk(s, schriftart, schriftfarbe, hintergrundfarbe,
                        laufrichtung, unterstreichen));
    }

    /**
     * Bildet einen iText-Chunk von dem übergebenen String. Die sonstigen Angaben sind zur
     * Textformatierung des Chunks.<br />
     * 
     * Vorbereitung zur Bildung eines Chunk:
     * 
     *  1. ein iText-Font wird gesetzt <br />
     *  2. die Schriftfarbe wird vergeben bzw. BLACK, falls keine angegeben <br />
     *  3. der Chunk wird gebildet und falls gewollt die Hintergrundfarbe vergeben <br />
     *  4. der Chunk wird ggf. unterstrichen <br /> 
     *  5. die Textrichtung wird eingestellt [POS_DEFAULT-kein TextRise, sonst Schriftgroesse 2/3 und TextRise gesetzt] 
     * 
     * @param s String, der als Chunk in die aktuelle TextElementArray-Liste geschrieben werden soll.
     * @param schriftart Zu verwendente Schriftart.
     * @param schriftfarbe Zu verwendente Schriftfarbe.
     * @param hintergrundfarbe Zu verwendente Hintergrundfarbe.
     * @param laufrichtung Textlaufrichtung {POS_DEFAULT,POS_SUP,POS_SUB}
     * @param unterstreichen Ob der Chunk unterstrichen werden soll.
     */

    protected Chunk createChunk(String s, Font schriftart, Color schriftfarbe,
            Color hintergrundfarbe, int laufrichtung, boolean unterstreichen) {

        // Standardschriftfarbe Schwarz
        if (schriftfarbe == null) {
            // A null colour is replaced here so that both font branches below always receive a
            // colour.
            schriftfarbe = Color.BLACK;
        }

        // ohne Schriftart wird eine Standardschrift (Groesse 12, kursiv) verwendet
        com.lowagie.text.Font font;
        // Only a null AWT font leads to the built-in 12 pt italic font. Any given font goes
        // through PdfFontFactory, which converts its size.
        if (schriftart == null) {
            font = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 12,
                    com.lowagie.text.Font.ITALIC);
            font.setColor(schriftfarbe);
        }
        else
            font = ITextUtil.awtToITextFont(schriftart, schriftfarbe);

        // Größe des Fonts 2/3 setzen, wenn Laufrichtung nicht normal
        if (laufrichtung != POS_DEFAULT)
            font.setSize(font.getSize() * 2.0f / 3.0f);

        // Chunk bilden
        Chunk chunk = new Chunk(s, font);
        if (hintergrundfarbe != null)
            chunk.setBackground(hintergrundfarbe);
        if (unterstreichen)
            chunk.setUnderline(1f, -2f);

        // Lagerichtung einstellen
        switch (laufrichtung) {
        case POS_SUP:
            chunk.setTextRise(font.getSize());
            break;
        case POS_SUB:
            chunk.setTextRise(-font.getSize() / 2);
            break;
        default:
            chunk.setTextRise(0f);
            break;
        }
        return chunk;
    }

    /**
     * Schreibt direkt einen iText-Chunk mit der übergebenen String-Variable und
     * den Standardwerten in die aktuelle
     * TextElementArray-Liste. Die sonstigen Angaben werden mit null (bzw. 0 für die
     * Formatierungszahlen) gefüllt und führen somit nicht zur Formatierung.<br />
     * Vorbereitung zur Bildung eines Chunk:
     * <br /> 1. ein iText-Font wird ohne Angaben (Null setzen) gesetzt
     * <br /> 2. veränderte Schriftfarbe wird nicht gesetzt
     * <br /> 3. der Chunk wird gebildet 
     * <br /> 4. der Chunk wird ohne Unterstreichung 
     * <br /> 5. die Textrichtung wird ohne Angabe des Parameter gesetzt (= 0) <br /> 
     *     
     * @param s String, der als Chunk in die aktuelle TextElementArray-Liste
     *            geschrieben werden soll.
     */
    protected void writeChunkToCurrentElementArray(String s) {
        // With all style arguments null, createChunk falls back to black text in its default 12 pt
        // italic font.
        writeChunkToCurrentElementArray(s, null, null, null, POS_DEFAULT,
                false);
    }

    /**
     * @return Liefert den Wert für "Margin Bottom" zurück.
     */
    public float getMarginBottom() {
        return marginBottom;
    }

    /**
     * Erlaubt das Setzen der unteren Seitenbegrenzung (margin bottom).
     * 
     * @param marginBottom
     *            Neugetzter Wert für "Margin Bottom"(Abstand Seitenrand-Textbereich unten).
     */
    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * @return Liefert den Wert für margin left zurück.
     */
    public float getMarginLeft() {
        return marginLeft;
    }

    /**
     * Erlaubt das Setzen der linken Seitenbegrenzung (margin left).
     * 
     * @param marginLeft
     *            Neugetzter Wert für "MarginLeft"(Abstand Seitenrand-Textbereich links).
     */
    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * @return Liefert den Wert für "Margin right" zurück.
     */
    public float getMarginRight() {
        return marginRight;
    }

    /**
     * Erlaubt das Setzen der rechten Seitenbegrenzung (margin right).
     * 
     * @param marginRight
     *            Neugetzter Wert für "Margin Right"(Abstand Seitenrand-Textbereich rechts).
     */
    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    /**
     * @return Liefert den Wert für "Margin Top" zurück.
     */
    public float getMarginTop() {
        return marginTop;
    }

    /**
     * Erlaubt das Setzen der oberen Seitenbegrenzung (margin top).
     * 
     * @param marginTop
     *            Neugetzter Wert für "Margin Top"(Abstand Seitenrand-Textbereich oben).
     */
    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public Rectangle getPageSize() {
        return pageSize;
    }

    public void setPageSize(Rectangle pageSize) {
        this.pageSize = pageSize;
    }
}
