package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.welmetia.pleditor.generator.compare2.CompareResult;
import de.welmetia.pleditor.generator.compare2.ComparedNode;
import de.welmetia.pleditor.generator.compare2.ui.CompareEditor;
import de.welmetia.pleditor.generator.compare2.ui.TreeColorRenderer;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

/**
 * Generator-Klasse zur Erzeugung eines PDF-Berichtes.
 */
public class PdfGenerator extends ITextElementGenerator {
	private static URL TOPIC_ICON = TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif");
	private static URL TOPICFIELD_ICON = TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif");
	private static URL FEATURE_ICON = TreeColorRenderer.class.getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif");

	/**
	 * die Farbe, die Unterschiede innerhalb des Baumes bezeichnet
	 */
	private static final Color COLOR_DIFFERENCES = CompareEditor.COLOR_DIFFERENCES;

	/**
	 * der Einrückungsschritt für die Hierarchien-Ebenen
	 */
	private static final float levelPadding = 10;

	/**
	 * der Kontext für diesen Generator.
	 */
	private PdfContext pdfKontext;

	/**
	 * der Kontext, der die Einstellungen für diesen Generator enthält.
	 */
	private PdfConfig pdfConfig;

	/**
	 * das Inhaltsverzeichnis
	 */
	private TableOfContents tableOfContents;

	/**
	 * Erzeugt einen neuen PDF-Generator.
	 */
	public PdfGenerator() {
		super();
	}

	/**
	 * Erzeugt einen PDF-Bericht mit den angegebenen Einstellungen.
	 * 
	 * @param out
	 *            der Ausgabestream für das PDF
	 * @param compareResult
	 *            das Vergleichs-Ergebnis, aus dem die Daten erzeugt werden sollen
	 * @param columnNamen
	 *            der Text für die Spaltenüberschriften
	 * @param pdfConfig
	 *            Einstellungen zur Erzeugung des Dokumentes
	 */
	public void generate(OutputStream out, CompareResult compareResult, String[] columnNamen, PdfConfig pdfConfig) {
		pdfKontext = new PdfContext();
		this.pdfConfig = pdfConfig;
		try {
			// Two passes over the same context: a first run into a discarding stream with initRun
			// set, then the real run into out. A DocumentException in either pass is only printed,
			// and generate returns normally.
			PdfEventHelper pdfEventHelper = new PdfEventHelper(pdfKontext, this.pdfConfig); // if you want headers & footers
			// execute a dummy run before you generate the actual document
			OutputStream outputStream = new OutputStream() {
				public void write(int b) throws IOException {
				}
			};
			pdfKontext.setInitRun(true);
			generatePdf(pdfEventHelper, outputStream, pdfKontext, compareResult, columnNamen);
			pdfKontext.setInitRun(false);
			generatePdf(pdfEventHelper, out, pdfKontext, compareResult, columnNamen);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generiert den eigentlichen Bericht
	 * 
	 * @param pdfEventHelper
	 *            Event Handler für Seitenränder
	 * @param outputStream
	 *            das Ziel
	 * @param genKontext
	 *            der aktuelle Kontext für die Erzeugung des Berichtes
	 * @param compareResult
	 *            das Vergleichs-Ergebnis, aus dem der Bericht erzeugt wird
	 * @param columnNamen
	 *            der Text für die Spaltenüberschriften
	 * @throws DocumentException
	 *             wenn der Generator abstürzt
	 */
	private void generatePdf(PdfEventHelper pdfEventHelper, OutputStream outputStream, PdfContext genKontext, CompareResult compareResult,
			String[] columnNamen) throws DocumentException {

		// Beim Initial-Lauf wird ein leeres Inhaltsverzeichnis angelegt
		if (pdfConfig.isGenerateToc() && genKontext.isInitRun()) {
			// The table of contents is created only on the first run. The same instance is kept
			// for the second run. If generateToc is false it stays null.
			tableOfContents = new TableOfContents("_dummy_", "0");
		}
		// Falls der Seitenraum horizontal (statt vertikal) genutzt werden soll, werden Tausch der Seitenbreite und -höhe - kombiniert
		// mit einer 90°-Drehung - vorgenommen.
		Rectangle pageSize;
		float marginLeft;
		float marginRight;
		float marginTop;
		float marginBottom;
		// Seitenformat & Ausrichtung
		if (pdfConfig.isPortraitPageFormat()) {
			pageSize = PageSize.A4;
			marginLeft = getMarginLeft();
			marginRight = getMarginRight();
			marginTop = getMarginTop();
			marginBottom = getMarginBottom();
		} else {
			pageSize = PageSize.A4.rotate();
			// On a rotated page each side takes the configured margin of the edge it lands on
			// after the 90° turn. For example, the configured bottom margin becomes the left one.
			marginLeft = getMarginBottom();
			marginRight = getMarginTop();
			marginTop = getMarginLeft();
			marginBottom = getMarginRight();
		}

		// Replaces the document on every run, so each pass starts from a fresh document bound to
		// its own writer.
		setDocument(new Document(pageSize, marginLeft, marginRight, marginTop, marginBottom));

		// The Document will be listener for the PdfWriter and write the document to outPutStream while running
		PdfWriter writer = PdfWriter.getInstance(document, outputStream);
		writer.setPageEvent(pdfEventHelper);

		// Seitenränder an die Einstellungen anpassen
		ITextUtil.passeSeitenraenderAn(document, pdfConfig, genKontext, getMarginLeft(), getMarginRight(), getMarginTop(), getMarginBottom());

		document.open();

		// Die Tabelle entsteht vor dem Inhaltsverzeichnis, damit es schon im Initial-Lauf seine Einträge hat
		PdfPTable pdfPTable = printCompareResult(compareResult, columnNamen, tableOfContents);

		// Add Titel
		if (null != pdfConfig.getTitel() && pdfConfig.getTitel().trim().length() > 0) {
			document.add(createTableTitle(genKontext));
		}

		if (pdfConfig.isGenerateToc()) {
			document.add(createTableOfContents());
			// Content after the table of contents always starts on a new page.
			document.newPage();
		}
		Paragraph p;
		// Zusammenfassung der Unterschiede
		{
			int count;
			String unterschiedTxt;
			count = compareResult.getDifferingCount(compareResult.getRootNode());
			if (count == 0) {
				unterschiedTxt = "Kein Unterschied";
			} else {
				// Plural ending for the count: 1 gives "1 Unterschied", 3 gives "3 Unterschiede".
				unterschiedTxt = new StringBuffer(String.valueOf(count)).append(" Unterschied").append((count > 1) ? "e" : "").toString();
			}
			p = printValue(unterschiedTxt);
			p.setSpacingAfter(5);
			document.add(p);

		}
		// Und rein damit
		document.add(pdfPTable);

		// Dokument schließen
		document.close();
	}

	/**
	 * generiert eine Tabelle mit dem Inhalt der tableOfContents
	 */
	private PdfPTable createTableOfContents() throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setSpacingBefore(30);
		table.setWidthPercentage(100);
		// Table of contents layout: 95 % for the title, 5 % for the page number.
		table.setWidths(new float[] { 0.95f, 0.05f });
		int zeile = 0;
		for (Iterator it = tableOfContents.getElementIterator(); it.hasNext();) {
			TableOfContents toc = (TableOfContents) it.next();
			zeile = addElementToTableOfContents(table, toc, 0, zeile);
		}
		return table;
	}

	/**
	 * Adds the entry and then its children recursively, one level deeper, and returns the running
	 * row count.
	 */
	private int addElementToTableOfContents(PdfPTable table, TableOfContents item, int stufe, int zeileNr) throws DocumentException {
		Chunk title = createChunk(item.getTitel(), pdfConfig.getTocFont(), Color.black, null, 0, false);
		// The title links to the entry's local destination in the document.
		title.setLocalGoto(item.getLocalGoto());
		PdfPCell cell_1 = createPdfPCellForTOC(title, stufe);

		Chunk seitenNr = createChunk(item.getSite(), pdfConfig.getTocFont(), Color.black, null, 0, false);
		PdfPCell cell_2 = createPdfPCellForTOC(seitenNr, 0);

		table.addCell(cell_1);
		table.addCell(cell_2);
		zeileNr++;
		for (Iterator it = item.getElementIterator(); it.hasNext();) {
			TableOfContents toc = (TableOfContents) it.next();
			zeileNr = addElementToTableOfContents(table, toc, stufe + 1, zeileNr++);
		}
		return zeileNr;
	}

	private PdfPCell createPdfPCellForTOC(Element chunk, int stufe) {
		PdfPCell cell = new PdfPCell();
		// Table of contents cells have no borders.
		cell.setBorder(PdfPCell.NO_BORDER);
		// Entries are indented 10 points per nesting level. Page number cells are created with
		// level 0.
		cell.setPaddingLeft(stufe * levelPadding);
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.addElement(chunk);
		return cell;

	}

	/**
	 * Erstellt die Tabelle für alle CompareResultObjects inclusive Kopf der Tabelle
	 * 
	 * @param compareResult
	 *            die Ergebnis-Daten des Baum-Vergleichs
	 * @param columnNamen
	 *            die Strings als Überschriften über den einzelnen Spalten
	 * @param tableOfContents
	 *            das Inhaltsverzeichnis
	 */
	private PdfPTable printCompareResult(CompareResult compareResult, String[] columnNamen, TableOfContents tableOfContents) {
		// Tabelle erzeugen - abhängig von der Anzahl der Vergleich-Objekte
		int columnCount = 2;
		// There is one column for the structure, one for the Hauptsatz, and one per Vergleichssatz
		// of the root node. columnNamen needs at least that many entries, or the header loop
		// indexes past its end.
		if (null != compareResult.getRootNode().getVergleichssaetze()) {
			columnCount += compareResult.getRootNode().getVergleichssaetze().size();
		}
		// die Spaltenbreite relativ zueinander
		float[] relativeWidths = new float[columnCount];
		// Column 0 gets 2/(n+1) and every other column (1 - 2/(n+1))/(n-1) = 1/(n+1), so the
		// widths sum to 1. With n = 4: 0.4, 0.2, 0.2, 0.2.
		for (int col = 0; col < columnCount; col++) {
			if (col == 0) {
				// Die Struktur-Spalte belegt doppelte Breite
				relativeWidths[col] = (float) 1 / (float) (columnCount + 1) * 2;
			} else {
				// Die anderen verfügbaren Spalten teilen sich den restlichen Platz.
				relativeWidths[col] = (1 - relativeWidths[0]) / (columnCount - 1);
			}
		}

		PdfPTable pdfPTable = new PdfPTable(relativeWidths);
		pdfPTable.setSpacingBefore(0);
		pdfPTable.setSpacingAfter(0);
		pdfPTable.setWidthPercentage(100);
		pdfPTable.setHorizontalAlignment(Element.ALIGN_CENTER);

		pdfPTable.setSpacingBefore(0);
		pdfPTable.setSpacingAfter(0);
		// No header row, so the column titles appear only once and are not repeated on following
		// pages.
		pdfPTable.setHeaderRows(0);
		pdfPTable.setTotalWidth(document.right() - document.leftMargin());
		for (int col = 0; col < columnCount; col++) {
			PdfPCell cell = initHeaderPdfPCell((col == 0), (col == columnCount - 1));
			cell.addElement(printHeaderValue(columnNamen[col]));
			pdfPTable.addCell(cell);
		}

		// baut den baum auf...
		printComparedNode(compareResult.getRootNode(), pdfPTable, 0);
		return pdfPTable;
	}

	/**
	 * Rendert den Baum unterhalb des comparedNode. Dabei werden der node selbst, alle seine Kinder und alle Vergleichsätze
	 * berücksichtigt.
	 * 
	 */
	private void printComparedNode(ComparedNode comparedNode, PdfPTable pdfPTable, int level) {
		// The whole row, in every column, is highlighted when the node has differing values.
		Color bg = comparedNode.hasDifferentValues() ? COLOR_DIFFERENCES : null;

		// Spalte 1 - die Elemente des Objektbaums
		PdfPCell cell = initPdfPCell(true, bg);
		Paragraph struktur = printStructurValue(comparedNode);
		// Die Knoten der obersten Ebene stehen im Inhaltsverzeichnis
		if (level == 1 && null != tableOfContents) {
			addToTableOfContents(comparedNode, struktur, cell);
		}
		cell.addElement(struktur);
		// Laut Doc gilt dies für alle der eingefügten Elemente:
		// The element will have to conform to the dimensions of the cell, so you may need to force a
		// new line.
		cell.setPaddingLeft(level * levelPadding);
		pdfPTable.addCell(cell);

		// Hauptsatz
		String text = comparedNode.getDisplayvalueOfHauptsatz();
		cell = initPdfPCell(false, bg);
		cell.addElement(printValue(text));
		pdfPTable.addCell(cell);

		// Vergleichssätze iterieren und hinzufügen
		int vergleichssatzCount = (null != comparedNode.getVergleichssaetze()) ? comparedNode.getVergleichssaetze().size() : 0;

		for (int i = 0; i < vergleichssatzCount; i++) {
			// Wert des Vergleichssatzes hinzufügen
			text = comparedNode.getDisplayvalueOfVergleichssatz(i + 1);
			cell = initPdfPCell(false, bg);
			cell.addElement(printValue(text));
			pdfPTable.addCell(cell);
		}

		int childCount = comparedNode.getChildCount();
		// Depth-first, pre-order: a node's row comes before the rows of all its descendants.
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			printComparedNode(comparedNode.getChild(childIndex), pdfPTable, level + 1);
		}
	}

	/**
	 * Setzt einen Anker an die Zeile des Knotens. Im Initial-Lauf entsteht dazu der Eintrag im
	 * Inhaltsverzeichnis; seine Seite erfährt er, wenn die Zeile gesetzt wird.
	 */
	private void addToTableOfContents(ComparedNode comparedNode, Paragraph struktur, PdfPCell cell) {
		String anker = pdfKontext.nextAnchorName();
		Chunk ziel = new Chunk(" ");
		ziel.setLocalDestination(anker);
		struktur.add(ziel);
		if (pdfKontext.isInitRun()) {
			final TableOfContents eintrag = tableOfContents.addElement(comparedNode.toString(), anker);
			cell.setCellEvent(new PdfPCellEvent() {
				public void cellLayout(PdfPCell pdfPCell, Rectangle position, PdfContentByte[] canvases) {
					eintrag.setSite(String.valueOf(canvases[0].getPdfWriter().getPageNumber()));
				}
			});
		}
	}

	/**
	 * Erzeugt einen Absatz mit den passenden iText-Parametern der Form. Alignment (ist linksbündig) usw.
	 * 
	 * @return der erzeugte neue Absatz
	 */
	private Paragraph initParagraph() {
		Paragraph result = new Paragraph();
		// Alle iText-Elemente können und müssen sich am Rand der PDFPTableCell der Tabelle ausrichten
		result.setAlignment(Element.ALIGN_LEFT);
		// Leading is 1 point plus 1 times the font size.
		result.setLeading(1, 1);
		result.setSpacingAfter(2f);
		return result;
	}

	/**
	 * @param firstColumn
	 *            muss diese Zelle die linke Tabellenbegrenzung erzeugen?
	 * @param bgcolor
	 *            die Hintergrundfarbe für diese Zelle
	 */
	private PdfPCell initPdfPCell(boolean firstColumn, Color bgcolor) {
		// Cells draw only right and bottom borders, plus a left border in the first column.
		// Adjacent cells therefore never draw the same line twice. The line above the first data
		// row comes from the header.
		PdfPCell result = new PdfPCell();
		result.setBackgroundColor(bgcolor);
		result.setBorderWidthBottom(pdfConfig.getBorderWidth());
		result.setBorderColorBottom(pdfConfig.getBorderColor());

		result.setBorderWidthRight(pdfConfig.getBorderWidth());
		result.setBorderColorRight(pdfConfig.getBorderColor());

		if (firstColumn) {
			result.setBorderWidthLeft(pdfConfig.getBorderWidth());
		} else {
			result.setBorderWidthLeft(0);
		}
		result.setBorderColorLeft(pdfConfig.getBorderColor());

		result.setBorderWidthTop(0);
		result.setBorderColorTop(pdfConfig.getBorderColor());
		return result;
	}

	/**
	 * @param firstColumn
	 *            muss diese Zelle die linke Tabellenbegrenzung erzeugen?
	 * @param lastColumn
	 *            muss diese Zelle die rechte Tabellenbegrenzung erzeugen?
	 */
	private PdfPCell initHeaderPdfPCell(boolean firstColumn, boolean lastColumn) {
		PdfPCell result = new PdfPCell();
		// The top border and the outer left border use the header background color, so they blend
		// into the header fill.
		result.setBackgroundColor(pdfConfig.getHeaderBGColor());

		result.setBorderWidthTop(pdfConfig.getBorderWidth());
		result.setBorderColorTop(pdfConfig.getHeaderBGColor());

		if (firstColumn) {
			result.setBorderWidthLeft(pdfConfig.getBorderWidth());
		} else {
			result.setBorderWidthLeft(0);
		}
		result.setBorderColorLeft(pdfConfig.getHeaderBGColor());
		result.setBorderWidthBottom(0);
		result.setBorderColorBottom(pdfConfig.getBorderColor());
		result.setBorderWidthRight(pdfConfig.getBorderWidth());
		// The last column's right edge blends into the header, while inner right borders use the
		// header border color as separators.
		result.setBorderColorRight(lastColumn ? pdfConfig.getHeaderBGColor() : pdfConfig.getHeaderBorderColor());
		return result;
	}

	/**
	 * Erzeugt einen Absatz mit dem übergebenen Text in der Wert-Farbe.
	 */
	private Paragraph printValue(String text) {

		Paragraph paragraph = initParagraph();

		pushElementArrays(paragraph);
		// A null text is rendered as an empty cell.
		if (null == text) {
			text = "";
		}
		writeChunkToCurrentElementArray(text, pdfConfig.getFont(), pdfConfig.getValueColor(), null);

		popElementArrays();
		return paragraph;
	}

	/**
	 * Erzeugt einen Absatz mit dem übergebenen Text in der Farbe der Spaltenüberschriften.
	 */
	private Paragraph printHeaderValue(String text) {

		Paragraph paragraph = initParagraph();

		pushElementArrays(paragraph);
		if (null == text) {
			text = "";
		}
		writeChunkToCurrentElementArray(text, pdfConfig.getFont(), pdfConfig.getHeaderTextColor(), null);

		popElementArrays();
		return paragraph;
	}

	private Paragraph printStructurValue(ComparedNode comparedNode) {
		Paragraph paragraph = initParagraph();

		pushElementArrays(paragraph);

		// A node whose element is not a MetaThemenbereich is cast to MetaTBFeld. A failing cast or
		// a missing icon resource is caught below, and the row then shows only the text.
		Image image;
		try {
			if (comparedNode.getElement() instanceof MetaThemenbereich) {
				image = Image.getInstance(TOPIC_ICON);
			} else if (((MetaTBFeld) comparedNode.getElement()).getKlasse() instanceof MetaThemenbereich) {
				image = Image.getInstance(TOPICFIELD_ICON);
			} else {
				image = Image.getInstance(FEATURE_ICON);
			}
			peekElementArrays().add(new Chunk(image, 0, 0, true));

		} catch (Exception e) {
			e.printStackTrace();
		}

		String text = comparedNode.toString();
		if (null == text) {
			text = "";
		}

		// Structure labels use the header text color, not the value color.
		writeChunkToCurrentElementArray(text, pdfConfig.getFont(), pdfConfig.getHeaderTextColor(), null);
		popElementArrays();
		return paragraph;
	}

	private PdfPTable createTableTitle(PdfContext pdfContext) {
		PdfPTable table = new PdfPTable(new float[] { 100f });
		table.setWidthPercentage(100);
		float totalwith = document.right() - document.leftMargin();
		table.setTotalWidth(totalwith);

		Paragraph paragraph = new Paragraph();
		paragraph.setSpacingBefore(0f);
		paragraph.setSpacingAfter(5f);
		paragraph.setExtraParagraphSpace(0f);
		paragraph.setAlignment(Element.ALIGN_CENTER);
		paragraph.setLeading(1, 1);
		pushElementArrays(paragraph);
		writeChunkToCurrentElementArray(pdfConfig.getTitel(), pdfConfig.getFont(), Color.black, null);

		popElementArrays();

		// Zelle mit dem generellen Kompare-Titel
		PdfPCell pdfPCell = new PdfPCell();
		// The title sits in a single borderless full-width cell with 15 points of space above it.
		pdfPCell.setBorder(PdfPCell.NO_BORDER);
		pdfPCell.setVerticalAlignment(Element.ALIGN_TOP);
		pdfPCell.addElement(paragraph);
		pdfPCell.setPaddingTop(15f);
		pdfPCell.setPaddingLeft(0f);
		pdfPCell.setPaddingRight(0f);
		pdfPCell.setPaddingBottom(0f);
		table.addCell(pdfPCell);

		return table;
	}
}
