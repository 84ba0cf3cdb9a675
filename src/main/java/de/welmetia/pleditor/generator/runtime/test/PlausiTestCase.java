/*
 * Base of one test case in a plausi test. It holds the case's name and expected errors, and leaves
 * running the case against generated Java code, the interpreter or generated JavaScript to
 * subclasses. Shared helpers resolve the tested meta object: a field test's Merkmal or a flow
 * test's Ablauf. That result then feeds getElementMessage and getProgramCode.
 * performJavaScriptPlausi runs a statement in a ScriptEngine and turns the JavaScript error
 * objects it returns into PlausiFehler objects. It rebuilds their field paths as chains of
 * descriptors through fieldFor.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.MockFeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * Ein Testfall eines Plausi-Tests: Name und erwartete Plausi-Fehler. Die Unterklassen fuehren ihn
 * gegen den generierten Java-Code, den Interpreter und den generierten JavaScript-Code aus.
 */
public abstract class PlausiTestCase {
    /**
     * Set after construction by PlausiTest; null until then.
     */
    private String name = null;

    /** erwartete Fehler (ExpectedPlausiError) in der Reihenfolge der Testdatei */
    private List expectedErrors = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addExpectedError(ExpectedPlausiError expectedError) {
        expectedErrors.add(expectedError);
    }

    /**
     * Liefert die erwarteten Fehler, die im Kontext <i>dataContext</i> ("Java", "Interpreter",
     * "JavaScript") gelten, in der Reihenfolge der Testdatei.
     */
    public Iterator getExpectedErrors(String dataContext) {
        // A new filtered list is built on each call, so the returned iterator never touches the
        // stored list.
        List result = new ArrayList();
        for (Iterator iter = expectedErrors.iterator(); iter.hasNext(); ) {
            ExpectedPlausiError expectedError = (ExpectedPlausiError)iter.next();
            if (expectedError.inContext(dataContext)) {
                result.add(expectedError);
            }
        }
        return result.iterator();
    }

    public abstract void execute(PlausiInterface plausi, PlausiTestResult result);

    public abstract void interprete(MetaCustomPlausibilisierung plausi, PlausiTestResult result);

    public abstract void performJavaScript(MetaCustomPlausibilisierung plausi, File javaScriptPlausiFile, PlausiTestResult result);

    /**
     * Liefert das getestete Element: beim Feldtest das Merkmal des Feldes (Pfad ab dem
     * Wurzel-Themenbereich, Indizes werden ignoriert), beim Ablauftest den Ablauf des
     * Wurzel-Themenbereichs (ohne Namen den Standard-Ablauf).
     */
    public MetaWelmetiaObjekt getMetaObject(MetaCustomPlausibilisierung plausi) throws NoSuchFieldException {
        // Only two kinds are handled here: anything that is not a FlowTestCase is cast to
        // FieldTestCase.
        if (this instanceof FlowTestCase) {
            String flow = ((FlowTestCase)this).getFlow();
            // A null or blank flow name selects the standard flow.
            if (flow == null || flow.trim().length() == 0) {
                return plausi.standardAblauf();
            }
            // Only the flows of the root Themenbereich are searched, and the first one with an
            // equal name wins.
            for (Iterator iter = plausi.rootThemenbereich().getAblaeufe(); iter.hasNext(); ) {
                MetaPLAblauf ablauf = (MetaPLAblauf)iter.next();
                if (ablauf.getName().equals(flow)) {
                    return ablauf;
                }
            }
            throw new NoSuchFieldException("Ablauf " + flow + " nicht gefunden.");
        }
        // Index parts are removed before splitting; for example, "a[0].b[2]" becomes "a.b" and
        // then the path {"a", "b"}.
        String[] path = ((FieldTestCase)this).getField().replaceAll("\\[[^\\]]*\\]", "").split("\\.");
        MetaWelmetiaObjekt klasse = plausi.rootThemenbereich();
        for (int i = 0; i < path.length; i++) {
            MetaTBFeld tbFeld = null;
            // A path step below something that is not a Themenbereich finds no field and so ends
            // in NoSuchFieldException.
            if (klasse instanceof MetaThemenbereich) {
                for (Iterator iter = ((MetaThemenbereich)klasse).getFelder(); iter.hasNext() && tbFeld == null; ) {
                    MetaTBFeld feld = (MetaTBFeld)iter.next();
                    if (feld.getName().equals(path[i])) {
                        tbFeld = feld;
                    }
                }
            }
            if (tbFeld == null) {
                throw new NoSuchFieldException(((FieldTestCase)this).getField());
            }
            // The next step searches inside the class of the field just found.
            klasse = tbFeld.getKlasse();
        }
        // The whole path must end at a Merkmal; a path that ends at a Themenbereich is rejected
        // here.
        if (!(klasse instanceof MetaCustomMerkmal)) {
            throw new NoSuchFieldException("Das Feld " + ((FieldTestCase)this).getField() + " ist kein Merkmal.");
        }
        return klasse;
    }

    /**
     * Kontext fuer die Meldungen beim Parsen der Spezifikation: Merkmal (5) oder Ablauf (2).
     */
    public MessageContextInterface getElementMessage(MetaWelmetiaObjekt metaObject) {
        // Anything that is not a MetaCustomMerkmal counts as a flow here.
        return new ElementMessageContext(metaObject instanceof MetaCustomMerkmal ? 5 : 2, metaObject.getId(),
            metaObject.getName());
    }

    /**
     * Liefert den PL-Code der Spezifikation des Merkmals bzw. Ablaufs.
     */
    public String getProgramCode(MetaWelmetiaObjekt metaObject) {
        // Expects a Merkmal or a MetaPLAblauf, as returned by getMetaObject; any other type fails
        // the cast below.
        if (metaObject instanceof MetaCustomMerkmal) {
            return ((MetaCustomMerkmal)metaObject).getPLSpezifikation();
        }
        return ((MetaPLAblauf)metaObject).getSpezifikation();
    }

    /**
     * Fuehrt <i>statement</i> aus, das ein Feld von PlausiError-Objekten liefert, und wandelt diese
     * in Plausi-Fehler um. Feld und referenzierte Felder werden als Feldpfade (z.B. "a[0].b")
     * uebernommen.
     */
    public PlausiFehler[] performJavaScriptPlausi(ScriptEngine scriptEngine, String statement) throws ScriptException {
        // The result is first stored in the script variable testErrors, because every later eval
        // reads it back one property at a time.
        scriptEngine.eval(new StringBuffer("var testErrors = ").append(statement).append(";").toString());
        // A length that is not a Number, for instance when the statement yields no array, gives
        // zero errors.
        PlausiFehler[] errors = new PlausiFehler[intValue(scriptEngine.eval("testErrors.length"))];
        for (int i = 0; i < errors.length; i++) {
            String error = new StringBuffer("testErrors[").append(i).append("].").toString();
            errors[i] = new PlausiFehler();
            errors[i].setFehlerId(stringValue(scriptEngine.eval(error + "id")));
            errors[i].setFehlerArt(intValue(scriptEngine.eval(error + "type")));
            errors[i].setFehlerInfoTyp(intValue(scriptEngine.eval(error + "infoType")));
            errors[i].setFehlertextKurz(stringValue(scriptEngine.eval(error + "message")));
            errors[i].setFehlertextLang(stringValue(scriptEngine.eval(error + "description")));
            errors[i].setFehlerKorrekturhinweis(stringValue(scriptEngine.eval(error + "correctionAdvice")));
            // The reference field is set only when the script object has a field value; a null
            // value leaves it unset.
            String field = stringValue(scriptEngine.eval(error + "field"));
            if (field != null) {
                errors[i].setReferenzFeld(fieldFor(field));
            }
            // The ternary runs in JavaScript, so an error without referencedFields gives the
            // length 0 instead of a script error.
            int numOfFields = intValue(scriptEngine.eval(error + "referencedFields ? " + error + "referencedFields.length : 0"));
            if (numOfFields > 0) {
                FeldDeskriptorInterface[] fields = new FeldDeskriptorInterface[numOfFields];
                for (int j = 0; j < numOfFields; j++) {
                    fields[j] = fieldFor(stringValue(scriptEngine.eval(error + "referencedFields[" + j + "]")));
                }
                errors[i].setFelder(fields);
            }
        }
        return errors;
    }

    private static int intValue(Object value) {
        // Anything that is not a number, including null, maps to 0.
        return value instanceof Number ? ((Number)value).intValue() : 0;
    }

    private static String stringValue(Object value) {
        // Keeps null as null, so callers can tell a missing value from a text.
        return value != null ? value.toString() : null;
    }

    /**
     * Baut aus einem Feldpfad wie "a[0].b" eine Kette von Felddeskriptoren.
     */
    private static FeldDeskriptorInterface fieldFor(String field) {
        MockFeldDeskriptor result = null;
        // Example: "a[0][2].b" gives the segments "a[0][2]" and "b"; the first yields the name "a"
        // with the indices {0, 2}, the second the name "b" without indices.
        String[] path = field.split("\\.");
        for (int i = 0; i < path.length; i++) {
            int indexOfBrace = path[i].indexOf('[');
            int[] indices = null;
            // Indices are read only when at least one name character comes before the bracket; the
            // text between the first "[" and the last character is split at "][".
            if (indexOfBrace > 0) {
                String[] indicesString = path[i].substring(indexOfBrace + 1, path[i].length() - 1).split("\\]\\[");
                indices = new int[indicesString.length];
                for (int j = 0; j < indicesString.length; j++) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric index.
                    indices[j] = Integer.parseInt(indicesString[j].trim());
                }
                path[i] = path[i].substring(0, indexOfBrace);
            }
            // Each segment wraps the previous result, whose descriptor becomes the parent of the
            // new one, so the returned value is the last segment with the chain behind it.
            result = new MockFeldDeskriptor(result, new FeldDeskriptor(null, path[i],
                result != null ? result.getFeldDeskriptor() : null, 3), indices);
        }
        return result;
    }
}
