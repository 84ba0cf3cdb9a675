/*
 * Holds the display strings for the complexity editor's popup actions and table columns, plus
 * icons that are loaded from image files on the classpath when the interface is first initialised.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public interface ComplexityEditorConstants {

    /**
     * Each name is built with new String, so it is a distinct object from an equal literal;
     * compare these names with equals, not ==.
     */
    public static final String     ACTION_NAME_DETAILS          = new String("Details");
    public static final String     ACTION_NAME_OPEN_ELEMENT     = new String("Element öffnen");
    public static final String     ACTION_NAME_RESET_FREQUENCY  = new String(
                                                                        "Häufigkeiten zurücksetzen");
    public static final String     ACTION_NAME_LOAD_FREQUENCY   = new String("Häufigkeiten laden");
    public static final String     ACTION_NAME_SAVE_FREQUENCY   = new String(
                                                                        "Häufigkeiten speichern");
    public static final String     ACTION_NAME_EXPAND           = new String(
                                                                        "Element aufklappen");
    /**
     * getResource returns null when the image is not on the classpath, and the icons are created
     * during interface initialisation, so the image files must be present on the classpath by
     * then.
     */
    public static final Icon       ACTION_ICON_SAVE_FREQUENCY   = new ImageIcon(ComplexityEditorConstants.class
                                                                        .getResource("/de/welmetia/pleditor/generator/codegen/analysis/complexity/ui/images/speichern16.gif"));
    public static final Icon       ACTION_ICON_LOAD_FREQUENCY   = new ImageIcon(ComplexityEditorConstants.class
                                                                        .getResource("/de/welmetia/pleditor/generator/codegen/analysis/complexity/ui/images/oeffnen16.gif"));
    public static final Icon       ACTION_ICON_RESET_FREQUENCY  = new ImageIcon(ComplexityEditorConstants.class
                                                                        .getResource("/de/welmetia/pleditor/generator/codegen/analysis/complexity/ui/images/zuruecksetzen.gif"));
    public static final Icon       ACTION_ICON_CLOSE            = new ImageIcon(ComplexityEditorConstants.class
                                                                        .getResource("/de/welmetia/pleditor/generator/codegen/analysis/complexity/ui/images/close.gif"));

    /**
     * Column headers for the complexity tables, built the same way as the action names, so the
     * same equals rule applies.
     */
    public static final String     COLUMN_NAME_FREQUENCY        = new String("Häufigkeit");
    public static final String     COLUMN_NAME_COMPLEXITY       = new String("Komplexität");
    public static final String     COLUMN_NAME_DATASTRUCTURE    = new String("Datenstruktur");
    public static final String     COLUMN_NAME_PROGRAMSTRUCTURE = new String("PL-Metadaten");
}
