/*
 * Tests a whole plausibility flow using several sets of input field values, optional init values,
 * and reference material per name. When output checking is on, it also compares expected output
 * values with what the run leaves behind. The flow runs through the compiled Java plausi, the
 * interpreter and a JavaScript engine. Each run collects the non-empty inputs, executes, records
 * the errors or an ABORTED failure under its engine name, and always adds its PlausiTestCaseResult
 * to the shared result in a finally block. For the output check, the map or script array that held
 * the inputs is read back after the run and passed to checkOutputValues, which reports wrong,
 * missing and unexpected fields.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.interpreter.PlausiClassificationFactory;
import de.welmetia.pleditor.generator.interpreter.PlausiMaterialNameResolver;
import de.welmetia.pleditor.generator.interpreter.PlausiProgramFactory;
import de.welmetia.pleditor.generator.interpreter.ProgramDescriptor;
import de.welmetia.pleditor.generator.interpreter.ProgramInterpreter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class FlowTestCase extends PlausiTestCase {

    /**
     * Name of the flow to run. In the JavaScript run, null or empty selects plausi() instead of a
     * named entry point.
     */
    private String flow = null;

    /**
     * When true, the Java and interpreter runs set value-query strategy 2 on their PlausiKontext;
     * the JavaScript run does not read it.
     */
    private boolean featureCheckValueAccessAsString = false;

    /**
     * Error weight threshold, 1 unless set; only the Java run passes it to its context.
     */
    private int errorLevel = 1;

    /**
     * Init values are handed on by position only: the Java run drops their field names when it
     * builds its array.
     */
    private FieldValues initValues = new FieldValues();

    /**
     * FieldValues sets in the order they were added. When several sets name the same field, the
     * later set wins in every merged map.
     */
    private List inputValues = new ArrayList();

    private List outputValues = new ArrayList();

    /**
     * Keyed by material name, so adding a second MaterialValues with the same name replaces the
     * first.
     */
    private Map materialValues = new HashMap();

    /**
     * False unless set, which skips every output comparison.
     */
    private boolean checkOutputValues;

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public boolean isFeatureCheckValueAccessAsString() {
        return featureCheckValueAccessAsString;
    }

    public void setFeatureCheckValueAccessAsString(boolean featureCheckValueAccessAsString) {
        this.featureCheckValueAccessAsString = featureCheckValueAccessAsString;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }

    /**
     * Returns the held object itself, so callers fill the init values through it.
     */
    public FieldValues getInitValue() {
        return initValues;
    }

    public void addInputValues(FieldValues inputValues) {
        this.inputValues.add(inputValues);
    }

    public Iterator getInputValues() {
        return inputValues.iterator();
    }

    /**
     * Builds a fresh merged map on each call; see convertListToMap.
     */
    public HashMap getInputValuesAsMap() {
        HashMap result = convertListToMap(inputValues);
        return result;
    }

    public void addOutputValues(FieldValues outputValues) {
        this.outputValues.add(outputValues);
    }

    public Iterator getOutputValues() {
        return outputValues.iterator();
    }

    public HashMap getOutputValuesAsMap() {
        HashMap result = convertListToMap(outputValues);
        return result;
    }

    public void addMaterialValues(MaterialValues materialValues) {
        this.materialValues.put(materialValues.getMaterialName(), materialValues);
    }

    public Map getMaterialValues() {
        return materialValues;
    }

    /**
     * Merges the fields of all sets in list order, keeping empty and null values. For sets {a=1}
     * and {a=2, b=3}, the result is {a=2, b=3}.
     */
    private HashMap convertListToMap(List list) {
        HashMap result = new HashMap();
        Iterator listIterator = list.iterator();
        while (listIterator.hasNext()) {
            FieldValues fieldValues = (FieldValues) listIterator.next();
            Iterator fieldKeyIterator = fieldValues.getFields();
            while (fieldKeyIterator.hasNext()) {
                String fieldKey = (String) fieldKeyIterator.next();
                result.put(fieldKey, fieldValues.getValue(fieldKey));
            }
        }
        return result;
    }

    public boolean isCheckOutputValues() {
        return checkOutputValues;
    }

    public void setCheckOutputValues(boolean checkOutputValues) {
        this.checkOutputValues = checkOutputValues;
    }

    /**
     * Runs the compiled Java plausi over the whole flow.
     */
    public void execute(PlausiInterface plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);
        try {
            PlausiKontext context = new PlausiKontext();
            Map values = new HashMap();
            // The flow name, error threshold and material access are all set on the context before
            // gesamtPlausi runs.
            context.setPlausiAblauf(getFlow());
            context.setFehlerGewichtSchranke(getErrorLevel());
            context.setReferenzDateien(new TestMaterialAccess(getMaterialValues()));
            if (isFeatureCheckValueAccessAsString()) {
                context.setMerkmalsPruefungWertAbfrageStrategie(2);
            }

            Iterator iter = getInputValues();
            while (iter.hasNext()) {
                FieldValues fieldValues = (FieldValues) iter.next();
                Iterator fields = fieldValues.getFields();
                while (fields.hasNext()) {
                    String field = (String) fields.next();
                    String fieldValue = fieldValues.getValue(field);
                    // Empty and null values are skipped so the dataset sees those fields as unset.
                    // A later set overwrites an earlier value of the same field.
                    if (fieldValue != null && fieldValue.length() > 0) {
                        values.put(field, fieldValue);
                    }
                }
            }

            FieldValues initValues = getInitValue();
            // Init values are set only when there is at least one, and the array follows the
            // iteration order of the fields.
            if (initValues.getValuesCount() > 0) {
                Object initValuesArray[] = new Object[initValues.getValuesCount()];
                int i = 0;
                Iterator fields = initValues.getFields();
                while (fields.hasNext()) {
                    String field = (String) fields.next();
                    initValuesArray[i++] = initValues.getValue(field);
                }
                context.setInitWerte(initValuesArray);
            }
            SimpleDataset dataset = new SimpleDataset(values);
            dataset.setIndicesPrefix("[");
            dataset.setIndicesSuffix("]");
            // Passes the values map, wrapped in the dataset, to gesamtPlausi; the output check
            // below reads that same map afterwards.
            plausi.gesamtPlausi(dataset, context);
            PlausiFehler[] errors = new PlausiFehler[context.getAnzahlFehler()];
            for (int i = 0; i < context.getAnzahlFehler(); i++) {
                errors[i] = context.getFehler(i);
            }
            testCaseResult.handlePlausiResult(errors, "Java");

            if (isCheckOutputValues()) {
                // No plausi variable set is given, so every extra key in the map counts as
                // unexpected.
                checkOutputValues(values, null, testCaseResult, "Java");
            }
        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "Java", TestFailure.ABORTED, ex));
        } finally {
            // put test case result to plausi test result
            result.addTestCaseResult(testCaseResult);
        }
    }

    /**
     * Runs the flow through the interpreter. Classification, material names, field descriptors and
     * sub-programs are wired to the plausi definition and the flow's Themenbereich before the
     * parsed program executes.
     */
    public void interprete(MetaCustomPlausibilisierung plausi, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);
        try {
            MetaWelmetiaObjekt metaObject = getMetaObject(plausi);
            MetaProgram metaProgram = Helper.metaStructureFor(getElementMessage(metaObject),
                getProgramCode(metaObject));

            InterpreterContext context = new InterpreterContext();
            context.setClassificationFactory(new PlausiClassificationFactory(plausi));
            context.setMaterialNameResolver(new PlausiMaterialNameResolver(plausi));
            // The meta object must be a MetaCustomAblauf; any other type throws
            // ClassCastException, and the run ends as ABORTED.
            MetaCustomAblauf metaAblauf = (MetaCustomAblauf) metaObject;
            TBFieldDescriptorFactory fieldDescriptorFactory = new TBFieldDescriptorFactory(metaAblauf
                .getThemenbereich());
            // One factory instance is shared by the context and the program factory.
            context.setFieldDescriptorFactory(fieldDescriptorFactory);
            context.setProgramFactory(new PlausiProgramFactory(plausi, metaAblauf.getThemenbereich(),
                fieldDescriptorFactory));

            // Prepare plausi context
            PlausiKontext myPLContext = new PlausiKontext();
            myPLContext.setReferenzDateien(new TestMaterialAccess(getMaterialValues()));
            if (isFeatureCheckValueAccessAsString()) {
                myPLContext.setMerkmalsPruefungWertAbfrageStrategie(2);
            }
            // Unlike the Java run, this context gets neither the flow name, the error threshold
            // nor the init values.
            context.setPlausiKontext(myPLContext);

            // convert fields-values to map
            HashMap values = new HashMap();
            Iterator fieldValuesIterator = getInputValues();
            while (fieldValuesIterator.hasNext()) {
                FieldValues fieldValues = (FieldValues) fieldValuesIterator.next();
                Iterator fieldIterator = fieldValues.getFields();
                while (fieldIterator.hasNext()) {
                    String field = (String) fieldIterator.next();
                    String fieldValue = fieldValues.getValue(field);
                    if (fieldValue != null && fieldValue.length() > 0) {
                        values.put(field, fieldValue);
                    }
                }
            }
            SimpleDataset dataset = new SimpleDataset(values);
            dataset.setIndicesPrefix("[");
            dataset.setIndicesSuffix("]");
            // The dataset becomes the record for the program run.
            context.setSatz(dataset);

            ProgramDescriptor programDescriptor = new ProgramDescriptor(metaProgram, null, metaObject);
            ProgramInterpreter programInterpreter = new ProgramInterpreter();
            programInterpreter.execute(programDescriptor, null, context);

            testCaseResult.handlePlausiResult(context.getPlausiErrors(), "Interpreter");

            if (isCheckOutputValues()) {
                // Variables defined while running are passed along so they are not reported as
                // unexpected output.
                checkOutputValues(values, dataset.getPlVariables(), testCaseResult, "Interpreter");
            }
        } catch (Exception ex) {
            testCaseResult.addFailure(new TestFailure(getName(), "Interpreter", TestFailure.ABORTED,
                ex));
        } finally {
            // put test case result to plausi test result
            result.addTestCaseResult(testCaseResult);
        }

    }

    /**
     * Runs the flow in a JavaScript engine. It loads the runtime library and the generated script,
     * fills a script array named values with the inputs, defines the access functions the script
     * calls, and then runs the flow entry point.
     */
    public void performJavaScript(MetaCustomPlausibilisierung plausi, File javaScriptPlausiFile, PlausiTestResult result) {
        PlausiTestCaseResult testCaseResult = new PlausiTestCaseResult(this);
        try {
            ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
            ScriptEngine scriptEngine = scriptEngineManager.getEngineByName("JavaScript");
            Reader reader;

            // read and execute runtime library
            reader = new InputStreamReader(getClass().getResourceAsStream(
                "/de/welmetia/pleditor/generator/codegen/js/runtime/plausilib.js"));
            try {
                scriptEngine.eval(reader);
            } finally {
                reader.close();
            }

            // read and execute generated code
            reader = new FileReader(javaScriptPlausiFile);
            try {
                scriptEngine.eval(reader);
            } finally {
                reader.close();
            }

            // set field values
            scriptEngine.eval("var values = new Array();");
            // Inside the engine, values serves as a map from field path to value text.
            Iterator fieldValuesIterator = getInputValues();
            while (fieldValuesIterator.hasNext()) {
                FieldValues fieldValues = (FieldValues) fieldValuesIterator.next();
                Iterator fieldIterator = fieldValues.getFields();
                while (fieldIterator.hasNext()) {
                    String field = (String) fieldIterator.next();
                    String fieldValue = fieldValues.getValue(field);
                    if (fieldValue != null && fieldValue.length() > 0) {
                        // Only the value is escaped; the field path goes in raw between single
                        // quotes. Field "a[0]" with value 5 gives values['a[0]'] = "5";, so every
                        // input arrives as a string.
                        scriptEngine.eval(new StringBuffer("values['").append(field).append("'] = \"")
                            .append(StringHelper.getEscapedStringValue(fieldValue)).append("\";").toString());
                    }
                }
            }
            // getValue and setValue read and write the same values array, so values set by the
            // script are there for the output check.
            scriptEngine.eval("function getValue(field) {return values[field];}");
            scriptEngine.eval("function setValue(field, value) {values[field] = value;}");
            // Array sizes come from the key field + '#anzahl': getSizeOf('x') reads
            // values['x#anzahl'] and yields 0 when that entry is absent.
            scriptEngine
                .eval("function getSizeOf(field) {var size = getValue(field + '#anzahl'); return size != null ? size : 0;}");
            // Wraps the index list in brackets; a JavaScript array [1, 2] joins to '1,2', giving
            // '[1,2]'.
            scriptEngine.eval("function getIndicesAsString(indices) {return '[' + indices + ']';}");
            scriptEngine.eval("function trace(text) {println(text);}");

            // perform plausi test with prepared engine
            String statement = getFlow() == null || getFlow().length() == 0 ? "plausi()"
                : new StringBuffer("prg_").append(StringHelper.getEscapedName(getFlow())).append("()").toString();

            // Runs the flow entry point prg_<escaped flow name>(), without a flow name plausi(),
            // which runs the standard flow.
            testCaseResult.handlePlausiResult(performJavaScriptPlausi(scriptEngine, statement), "JavaScript");

            // Lists the keys of values with for-in, then reads the count and each key and value
            // back through separate eval calls.
            if (isCheckOutputValues()) {
                scriptEngine.eval("var fields = new Array();");
                scriptEngine.eval("for (var field in values) {fields.push(field);}");
                // The engine may return the length as any Number subtype, so it is read through
                // Number.intValue.
                Number numOfValues = (Number) scriptEngine.eval("fields.length");
                HashMap values = new HashMap();
                for (int i = 0; i < numOfValues.intValue(); i++) {
                    String field = (String) scriptEngine.eval(new StringBuffer("fields[").append(i).append("]")
                        .toString());
                    // Values may come back as strings or as numbers set by the script; the check
                    // compares them by their text.
                    values.put(field, scriptEngine.eval(new StringBuffer("values['").append(field).append("']")
                        .toString()));
                }

                checkOutputValues(values, null, testCaseResult, "JavaScript");
            }
        } catch (Exception ex) {
            testCaseResult
                .addFailure(new TestFailure(getName(), "JavaScript", TestFailure.ABORTED, ex));
        } finally {
            // put test case result to plausi test result
            result.addTestCaseResult(testCaseResult);
        }

    }

    /**
     * Compares the calculated values with the expected values.
     * @param outputMap output of the executed plausi (key: field, value: value) 
     * @param plVariables plausi variables, i.e. variables that are defined while executing the plausi
     * @param testCaseResult test case result, collects failures
     * @param context name of execution context (Java, Interpreter, JavaScript) 
     */
    private void checkOutputValues(Map outputMap, Set plVariables, PlausiTestCaseResult testCaseResult, String context) {
        // Expected outputs from all sets, merged so that later sets win.
        HashMap expectedOutputMap = getOutputValuesAsMap();
        Iterator expectedOutputIterator = expectedOutputMap.keySet().iterator();
        while (expectedOutputIterator.hasNext()) {
            String key = (String) expectedOutputIterator.next();
            // Numbers and truth values are compared by their text, e.g. 2.5 as "2.5".
            String value = outputMap.get(key) != null ? outputMap.get(key).toString() : null;
            String expectedValue = (String) expectedOutputMap.get(key);
            // A missing key and a null value are both reported as a missed field.
            if (value != null) {
                // Removing matched keys leaves only the unexpected ones for the second loop; this
                // changes the caller's map.
                outputMap.remove(key);
                // An expected value of null never equals a found value, so it is reported as
                // unequal.
                if (!value.equals(expectedValue)) {
                    // output field has wrong value
                    testCaseResult.addFailure(new TestFailure(getName(), context,
                        TestFailure.UNEQUAL_OUTPUT_FIELD_VALUE, key, TestFailure.OUTPUT_FIELD,
                        expectedValue, value));
                }
            } else {
                // output field cannot be found
                testCaseResult.addFailure(new TestFailure(getName(), context,
                    TestFailure.MISSED_OUTPUT_FIELD, key));
            }
        }

        // Keys left here were produced but not expected.
        Iterator outputIterator = outputMap.keySet().iterator();
        while (outputIterator.hasNext()) {
            String key = (String) outputIterator.next();
            // A key is excused only when plVariables is non-null and contains it. With the null
            // passed by the Java and JavaScript runs, every leftover key fails.
            if (plVariables == null || !plVariables.contains(key)) {
                testCaseResult.addFailure(new TestFailure(getName(), context,
                    TestFailure.UNEXPECTED_OUTPUT_FIELD, key));
            }
        }
    }
}
