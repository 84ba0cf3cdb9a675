/*
 * Tests the plausibility check of a single field, holding a field path and one text value, and
 * runs the check through three engines: the compiled Java plausi, the interpreter on the parsed
 * program of the meta object, and a JavaScript engine loaded with the runtime library and a
 * generated script. Each run builds its own PlausiTestCaseResult and records either the errors
 * found or an ABORTED failure tagged with the engine name. In its finally block, each run always
 * adds that result to the shared PlausiTestResult. Indexed paths are passed on differently per
 * engine: the Java run turns zero-based bracket indices into one-based ones, the interpreter
 * writes them after '#', and JavaScript gets the path unchanged.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.interpreter.PlausiClassificationFactory;
import de.welmetia.pleditor.generator.interpreter.ProgramDescriptor;
import de.welmetia.pleditor.generator.interpreter.ProgramInterpreter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class FieldTestCase extends PlausiTestCase {
    /**
     * Field path of dotted segments, each optionally followed by zero-based bracket indices such
     * as "a.b[0][2]".
     */
    private String field = null;

    /**
     * Test value as text; null and the empty text both mean the field has no value.
     */
    private String value = null;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void execute(PlausiInterface plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);
        try {
            PlausiKontext context = new PlausiKontext();
            Map values = new HashMap();
            String fieldValue = getValue();
            // A null or empty value leaves the map without an entry, so the dataset sees the field
            // as unset. The key is the path exactly as written.
            if (fieldValue != null && fieldValue.length() > 0) {
                values.put(getField(), fieldValue);
            }
            String field = getField();
            // Only rewrites when a '[' appears after the first character; a path starting with '['
            // is passed on as is.
            if (field.indexOf("[") > 0) {
                StringBuffer correctedField = new StringBuffer();
                String fieldHierarchy[] = field.split("\\.");
                int i, j, indexOfBrace;
                String indicesString[];
                for (i = 0; i < fieldHierarchy.length; i++) {
                    if (correctedField.length() > 0) {
                        correctedField.append('.');
                    }
                    indexOfBrace = fieldHierarchy[i].indexOf('[');
                    if (indexOfBrace > 0) {
                        correctedField.append(fieldHierarchy[i].substring(0, indexOfBrace));
                        // Takes the text between the first '[' and the segment's last character
                        // and splits it at "][". For segment "b[0][2]" that gives "0" and "2",
                        // provided the segment ends with ']'.
                        indicesString = fieldHierarchy[i].substring(fieldHierarchy[i].indexOf('[') + 1,
                            fieldHierarchy[i].length() - 1).split("\\]\\[");
                        for (j = 0; j < indicesString.length; j++) {
                            // Each index is raised by one, so "a.b[0][2]" becomes "a.b[1][3]". A
                            // non-numeric index throws NumberFormatException, and the run ends as
                            // ABORTED.
                            correctedField.append('[').append(Integer.parseInt(indicesString[j]) + 1).append(']');
                        }
                    } else {
                        correctedField.append(fieldHierarchy[i]);
                    }
                }
                field = correctedField.toString();
            }

            SimpleDataset dataset = new SimpleDataset(values);
            // The dataset is given the same bracket form that the rewritten path uses.
            dataset.setIndicesPrefix("[");
            dataset.setIndicesSuffix("]");
            plausi.feldPlausi(field, dataset, context);
            // Copies the errors out of the context by index so they can be handed over as an
            // array.
            PlausiFehler[] errors = new PlausiFehler[context.getAnzahlFehler()];
            for (int i = 0; i < context.getAnzahlFehler(); i++) {
                errors[i] = context.getFehler(i);
            }
            testCaseResult.handlePlausiResult(errors, "Java");
        } catch (Exception ex) {
            // Any exception from setup or from the check itself is recorded as one ABORTED failure
            // for the Java engine instead of propagating.
            testCaseResult.addFailure(new TestFailure(getName(), "Java", TestFailure.ABORTED, ex));
        } finally {
            // put test case result to plausi test result
            result.addTestCaseResult(testCaseResult);
        }

    }

    /**
     * Runs the same test through the interpreter. It parses the program text of the meta object,
     * binds the test value to the program variable "feld", resolves a descriptor for the field
     * path, and executes the program with that descriptor as the reference field.
     */
    public void interprete(MetaCustomPlausibilisierung plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);
        try {
            MetaWelmetiaObjekt metaObject = getMetaObject(plausi);
            MetaProgram metaProgram = Helper.metaStructureFor(getElementMessage(metaObject),
                getProgramCode(metaObject));

            InterpreterContext context = new InterpreterContext();
            context.setClassificationFactory(new PlausiClassificationFactory(plausi));

            FeldDeskriptorInterface refField = null;

            // Declared first, then given either the converted test value or InvalidValue when the
            // value is null or empty.
            context.declareVariable("feld");
            String fieldValue = getValue();
            if (fieldValue != null && fieldValue.length() > 0) {
                context.setVariableValue("feld", ValueFactory.instance().valueFor(fieldValue));
            } else {
                context.setVariableValue("feld", InvalidValue.instance());
            }

            // Works on a copy of the path; the rewrite below replaces it only when the path holds
            // an index.
            String field = new String(getField());
            if (field.indexOf("[") > 0) {
                StringBuffer correctedField = new StringBuffer();
                String fieldHierarchy[] = field.split("\\.");
                int i, j, indexOfBrace;
                String indicesString[];
                for (i = 0; i < fieldHierarchy.length; i++) {
                    if (correctedField.length() > 0) {
                        correctedField.append('.');
                    }
                    indexOfBrace = fieldHierarchy[i].indexOf('[');
                    if (indexOfBrace > 0) {
                        correctedField.append(fieldHierarchy[i].substring(0, indexOfBrace));
                        indicesString = fieldHierarchy[i].substring(fieldHierarchy[i].indexOf('[') + 1,
                            fieldHierarchy[i].length() - 1).split("\\]\\[");
                        for (j = 0; j < indicesString.length; j++) {
                            // Indices stay zero-based and follow a '#': "a.b[0][2]" becomes
                            // "a.b#0#2", the form passed to the field descriptor factory.
                            correctedField.append('#').append(indicesString[j]);
                        }
                    } else {
                        correctedField.append(fieldHierarchy[i]);
                    }
                }
                field = correctedField.toString();
            }
            TBFieldDescriptorFactory fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi);
            refField = fieldDescriptorFactory.getFieldDescriptor(field);
            ProgramDescriptor programDescriptor = new ProgramDescriptor(metaProgram, null, metaObject);
            programDescriptor.setRefField(refField);
            ProgramInterpreter programInterpreter = new ProgramInterpreter();
            // Errors found by the program are collected in the interpreter context and read back
            // afterwards.
            programInterpreter.execute(programDescriptor, null, context);

            testCaseResult.handlePlausiResult(context.getPlausiErrors(), "Interpreter");
        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "Interpreter", TestFailure.ABORTED,
                ex));
        } finally {
            // put test case result to plausi test result
            result.addTestCaseResult(testCaseResult);
        }

    }

    /**
     * Runs the test through a JavaScript engine. It evaluates the runtime library, then the
     * generated script, then a getValue stub that returns the test value, and finally calls the
     * field's program function.
     */
    public void performJavaScript(MetaCustomPlausibilisierung plausi, File javaScriptPlausiFile, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);
        try {
            ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
            // getEngineByName returns null when no JavaScript engine is available. The first eval
            // then throws, and the run ends as ABORTED.
            ScriptEngine scriptEngine = scriptEngineManager.getEngineByName("JavaScript");
            Reader reader;

            // read and execute runtime library
            reader = new InputStreamReader(getClass().getResourceAsStream(
                "/de/welmetia/pleditor/generator/codegen/js/runtime/plausilib.js"));
            // The library is evaluated before the generated script, and the getValue stub after
            // both, so the stub replaces any getValue defined earlier.
            try {
                scriptEngine.eval(reader);
            } finally {
                // Closing in finally releases the stream even when evaluation fails. A missing
                // resource instead makes the reader constructor throw, which also ends the run as
                // ABORTED.
                reader.close();
            }

            // read and execute generated code
            reader = new FileReader(javaScriptPlausiFile);
            try {
                scriptEngine.eval(reader);
            } finally {
                reader.close();
            }

            // set field value
            scriptEngine.eval(new StringBuffer("function getValue(field) {return \"")
                .append(StringHelper.getEscapedStringValue(getValue())).append("\";}").toString());

            // perform plausi test with prepared engine
            MetaWelmetiaObjekt metaObject = getMetaObject(plausi);
            // Calls prg_Merkmal_<escaped name>('<field>') with the field as written and its
            // indices unchanged. The getValue stub defined above returns the test value for every
            // field name, and a null value shows up there as the empty text.
            String statement = new StringBuffer("prg_Merkmal_").append(
                StringHelper.getEscapedName(metaObject.getName())).append("('").append(getField()).append("')")
                .toString();

            // The outcome of running the statement through the inherited performJavaScriptPlausi
            // is recorded under the JavaScript tag.
            testCaseResult.handlePlausiResult(performJavaScriptPlausi(scriptEngine, statement), "JavaScript");
        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "JavaScript", TestFailure.ABORTED,
                ex));
        } finally {
            // put test case result to plausi test result
            result.addTestCaseResult(testCaseResult);
        }

    }
}
