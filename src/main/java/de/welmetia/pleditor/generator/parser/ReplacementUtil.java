/*
 * Rewrites text by turning "--" into "++" and " LAENGE VON " into " ANZAHL VON ", and decides from
 * a version number and a system property whether that rewrite applies; one shared instance is
 * created lazily.
 */
package de.welmetia.pleditor.generator.parser;

public class ReplacementUtil {

    private static ReplacementUtil util;
    private boolean ersetzenAktiv = true;

    private ReplacementUtil() {
        // Read only once; only "false", in any case, turns replacement off.
        String wert = System.getProperty("welmetia.plgenerator.replacement");
        if (wert != null && wert.equalsIgnoreCase("false")) {
            this.ersetzenAktiv = false;
        }
    }

    public static synchronized ReplacementUtil getInstance() {
        if (util == null) {
            util = new ReplacementUtil();
        }
        return util;
    }

    public String replace(String str) {
        String erg = null;
        if (str != null) {
            // Neither pattern holds regex metacharacters, so both match literally; null input
            // returns null.
            erg = str.replaceAll("--", "++");
            
            erg = erg.replaceAll(" LAENGE VON ", " ANZAHL VON ");
        }
        return erg;
    }

    /**
     * @return Wenn true dann sollen Ersetzungen vorgenommen werden
     */
    public boolean sollErsetztWerden(double version) {
        if (ersetzenAktiv) {
            // For example, 1.9 gives true and 2.0 gives false.
            if (version < 2.0) {
                return true;
            }
        }
        return false;
    }

}
