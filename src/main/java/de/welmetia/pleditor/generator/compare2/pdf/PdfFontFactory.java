/*
 * A single shared instance registers the system font directories with iText when it is first
 * created. It then converts AWT fonts to iText fonts by font name, with CP1252 encoding,
 * embedding, style and colour.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;

/**
 * Singleton für den Zugriff auf die Schriftarten; registriert beim ersten
 * Zugriff die Schriftverzeichnisse des Systems.
 */
public class PdfFontFactory {

	private static PdfFontFactory factory;

	
	private PdfFontFactory() {
		super();
		FontFactory.registerDirectories() ;
	}

	/**
	 * Synchronized so that concurrent first calls create one instance and register the font
	 * directories once.
	 */
	public synchronized static PdfFontFactory getInstance() {
		if (factory == null) {
			factory = new PdfFontFactory();
		}

		return factory;
	}
	
	public Font getFont(java.awt.Font schriftart, Color schriftfarbe) {
		assert schriftart != null : "Die zu konvertierende Schriftart darf nicht NULL sein.";
		assert schriftfarbe != null : "Die zu konvertierende Farbe darf nicht NULL sein.";

		// Both branches make the same call; the registration check only decides whether a console
		// message is printed.
		if (FontFactory.isRegistered(schriftart.getFontName())) {
			// The size is the AWT size times 0.7, so 10 becomes 7. The AWT style values 0, 1 and 2
			// match iText's NORMAL, BOLD and ITALIC.
			return FontFactory.getFont(schriftart.getFontName(), BaseFont.CP1252, BaseFont.EMBEDDED, ITextUtil.pointToCm(schriftart.getSize2D()), schriftart.getStyle(), schriftfarbe);
		} else {
			System.out.println("Font " + schriftart.getFontName() + " nicht registriert");
			return FontFactory.getFont( schriftart.getFontName(), BaseFont.CP1252, BaseFont.EMBEDDED, ITextUtil.pointToCm(schriftart.getSize2D()), schriftart.getStyle(), schriftfarbe);
		}
	}
}
