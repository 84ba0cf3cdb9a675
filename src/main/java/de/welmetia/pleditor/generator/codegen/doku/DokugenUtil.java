/*
 * Builds a one-line German text describing how a table field is checked: its type, length and
 * whether empty is allowed, plus a mask and either a value range or a value-range group when
 * present; fields without a class, or whose class is not a MetaCustomMerkmal, yield null.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.parser.Tags;

/**
 * Liest die Daten zu einem MetaTbFeld ein und erzeugt einen String, in dem der
 * Datentyp, die Feldlänge und der Wertebereich des Merkmal (falls verfügbar) enthalten sind.
 */

public class DokugenUtil {

  public static String getFieldSpecificationAsString(MetaCustomTBFeld metaCustomTBFeld) {
    String result;
    StringBuffer erg;
    if (metaCustomTBFeld.getKlasse() != null) {
      if (metaCustomTBFeld.getKlasse() instanceof MetaCustomMerkmal) {
        MetaCustomMerkmal mm = (MetaCustomMerkmal) metaCustomTBFeld.getKlasse();
        erg = new StringBuffer();
        erg.append("Feldprüfung, ");
        erg.append("Typ: ");
        // Type codes start at 1, so getTyp() must lie between 1 and FELD_TYP.length; code 1 reads
        // index 0.
        erg.append(Settings.FELD_TYP[mm.getTyp() - 1]);
        erg.append(", ");
        erg.append("Länge: ");
        erg.append(mm.getLaenge());
        erg.append(", ");
        if (mm.getLeer()) {
          erg.append("leer erlaubt");
        } else {
          erg.append("leer nicht erlaubt");
        }
        if (mm.getMaske() != null && mm.getMaske().length() > 0) {
          erg.append(", ");
          erg.append("Maske: ");
          erg.append(mm.getMaske());
        }
        // A non-empty explicit value range takes precedence, and the group is printed only when
        // that range is null or empty.
        if (mm.getWertebereich() != null && mm.getWertebereich().length() > 0) {
          erg.append(", ");
          erg.append("Wertebereich: ");
          erg.append(mm.getWertebereich());
        } else if (mm.getKlasseWertebereich() != null) {
          erg.append(", ");
          erg.append("Ausprägungsgruppe: ");
          // The dot after the decoded package is added only when it is non-empty, so package P and
          // group X give "P.X", while an empty package gives "X".
          String pakage = Tags.dekodierePunkten(mm.getKlasseWertebereich().getMetaObjectContext().getObjectPakage());
          if (pakage != null && pakage.length() > 0) {
            erg.append(pakage).append('.');
          }
          erg.append(mm.getKlasseWertebereich().getName());
        }
        result = erg.toString();
      } else {
        result = null;
      }
    } else {
      result = null;
    }
    return result;
  }  //-------------------------------------------------------------------------------------------------
} /* ENDE DokugenUtil */
