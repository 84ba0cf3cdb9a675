/*
 * Reads a plausi test from an XML file with the DOM parser and keeps its test cases in file order.
 * The constructor does all the work. It checks the root element and reads the root attributes. It
 * then turns each direct child element into a FieldTestCase, or into a FlowTestCase through
 * readFlowTestCase, and attaches the expectedError children built by readExpectedError. Field
 * values are collected into FieldValues and MaterialValues objects through readValues. The
 * children helper limits every step to direct element children. After construction the object is
 * only read.
 */
package de.welmetia.pleditor.generator.runtime.test;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ein Plausi-Test: liest eine Testdatei mit ihren Testfaellen (in der Reihenfolge der Datei).
 * <pre>
 * &lt;plausiTest name="..." plausi="Plausi_X.xml" [dsbMapping="true"] [rawMapping="true"]&gt;
 *   &lt;fieldTestCase name="..." field="a[0].b" value="..."&gt; expectedError* &lt;/fieldTestCase&gt;
 *   &lt;flowTestCase name="..." [flow="..."] [errorLevel="1"] [featureCheckValueAccessAsString="true"]
 *       [checkOutputValues="true"]&gt;
 *     &lt;initValues&gt; value* &lt;/initValues&gt;   &lt;inputValues&gt; value* &lt;/inputValues&gt;
 *     &lt;outputValues&gt; value* &lt;/outputValues&gt;
 *     &lt;materialValues material="..."&gt; &lt;record&gt; value* &lt;/record&gt;* &lt;/materialValues&gt;
 *     expectedError*
 *   &lt;/flowTestCase&gt;
 * &lt;/plausiTest&gt;
 * value:         &lt;value field="a[0].b"&gt;Wert&lt;/value&gt;
 * expectedError: &lt;expectedError id="..." [infoType] [textShort] [textLong] [correctionAdvice]
 *     [checkRuntimeException runtimeExceptionClass runtimeExceptionMessage]
 *     [checkReferenceField referenceField] [checkUsedFields] [context="Java Interpreter JavaScript"]&gt;
 *   &lt;usedField&gt;a[0].b&lt;/usedField&gt;* &lt;/expectedError&gt;
 * </pre>
 */
public class PlausiTest {
    private String name;

    /**
     * Empty when the root has no plausi attribute, because DOM getAttribute returns an empty
     * string for a missing attribute.
     */
    private String plausiFileName;

    /**
     * Like the other boolean attributes, this is true only for a value equal to "true", ignoring
     * case; an absent attribute or any other value gives false.
     */
    private boolean dsbMapping;

    private boolean rawMapping;

    /** Testfaelle (PlausiTestCase) in der Reihenfolge der Testdatei */
    private List testCases = new ArrayList();

    public PlausiTest(String fileName) throws Exception {
        this(new File(fileName));
    }

    public PlausiTest(File file) throws Exception {
        // Parser and I/O errors propagate as exceptions from the DOM builder.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        if (!root.getTagName().equals("plausiTest")) {
            throw new IllegalArgumentException("Die Datei " + file + " enthält keinen Plausi-Test <plausiTest>.");
        }
        // Without a name attribute the test is named after the file, for example "test1.xml".
        name = root.hasAttribute("name") ? root.getAttribute("name") : file.getName();
        plausiFileName = root.getAttribute("plausi");
        dsbMapping = Boolean.valueOf(root.getAttribute("dsbMapping")).booleanValue();
        rawMapping = Boolean.valueOf(root.getAttribute("rawMapping")).booleanValue();
        // Passing null to children accepts every direct child element, so whitespace between
        // elements is skipped, but an unknown tag ends the constructor with an exception.
        for (Iterator iter = children(root, null).iterator(); iter.hasNext(); ) {
            Element element = (Element)iter.next();
            PlausiTestCase testCase;
            if (element.getTagName().equals("fieldTestCase")) {
                FieldTestCase fieldTestCase = new FieldTestCase();
                fieldTestCase.setField(element.getAttribute("field"));
                fieldTestCase.setValue(element.getAttribute("value"));
                testCase = fieldTestCase;
            } else if (element.getTagName().equals("flowTestCase")) {
                testCase = readFlowTestCase(element);
            } else {
                throw new IllegalArgumentException("Unbekannter Testfall <" + element.getTagName() + ">.");
            }
            // Set for both kinds of test case; a missing name attribute gives an empty name.
            testCase.setName(element.getAttribute("name"));
            // Expected errors are read the same way for field and flow test cases, in file order.
            for (Iterator errors = children(element, "expectedError").iterator(); errors.hasNext(); ) {
                testCase.addExpectedError(readExpectedError((Element)errors.next()));
            }
            testCases.add(testCase);
        }
    }

    private FlowTestCase readFlowTestCase(Element element) {
        FlowTestCase testCase = new FlowTestCase();
        testCase.setFlow(element.getAttribute("flow"));
        if (element.hasAttribute("errorLevel")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value; without the
            // attribute, the FlowTestCase keeps its own default level.
            testCase.setErrorLevel(Integer.parseInt(element.getAttribute("errorLevel")));
        }
        testCase.setFeatureCheckValueAccessAsString(Boolean.valueOf(element.getAttribute("featureCheckValueAccessAsString"))
            .booleanValue());
        testCase.setCheckOutputValues(Boolean.valueOf(element.getAttribute("checkOutputValues")).booleanValue());
        for (Iterator iter = children(element, "initValues").iterator(); iter.hasNext(); ) {
            // All initValues elements fill the same FieldValues, so a field given twice keeps its
            // first position and takes the last value.
            readValues((Element)iter.next(), testCase.getInitValue());
        }
        for (Iterator iter = children(element, "inputValues").iterator(); iter.hasNext(); ) {
            // Each inputValues or outputValues element becomes its own FieldValues, in file order.
            testCase.addInputValues(readValues((Element)iter.next(), new FieldValues()));
        }
        for (Iterator iter = children(element, "outputValues").iterator(); iter.hasNext(); ) {
            testCase.addOutputValues(readValues((Element)iter.next(), new FieldValues()));
        }
        for (Iterator iter = children(element, "materialValues").iterator(); iter.hasNext(); ) {
            Element material = (Element)iter.next();
            MaterialValues materialValues = new MaterialValues(material.getAttribute("material"));
            // Each record child becomes one FieldValues of the material, in file order.
            for (Iterator records = children(material, "record").iterator(); records.hasNext(); ) {
                materialValues.addFieldValues(readValues((Element)records.next(), new FieldValues()));
            }
            testCase.addMaterialValues(materialValues);
        }
        return testCase;
    }

    private FieldValues readValues(Element element, FieldValues fieldValues) {
        for (Iterator iter = children(element, "value").iterator(); iter.hasNext(); ) {
            Element value = (Element)iter.next();
            // The element's text content is taken as it is, without trimming, unlike usedField
            // entries.
            fieldValues.setValue(value.getAttribute("field"), value.getTextContent());
        }
        return fieldValues;
    }

    /**
     * Nicht angegebene Attribute werden nicht geprueft.
     */
    private ExpectedPlausiError readExpectedError(Element element) {
        ExpectedPlausiError error = new ExpectedPlausiError();
        // The id is always set; a missing id attribute gives an empty string.
        error.setId(element.getAttribute("id"));
        if (element.hasAttribute("infoType")) {
            error.setInfoType(Integer.parseInt(element.getAttribute("infoType")));
        }
        if (element.hasAttribute("textShort")) {
            error.setTextShort(element.getAttribute("textShort"));
        }
        if (element.hasAttribute("textLong")) {
            error.setTextLong(element.getAttribute("textLong"));
        }
        if (element.hasAttribute("correctionAdvice")) {
            error.setCorrectionAdvice(element.getAttribute("correctionAdvice"));
        }
        error.setCheckRuntimeException(Boolean.valueOf(element.getAttribute("checkRuntimeException")).booleanValue());
        if (element.hasAttribute("runtimeExceptionClass")) {
            error.setRuntimeExceptionClass(element.getAttribute("runtimeExceptionClass"));
        }
        if (element.hasAttribute("runtimeExceptionMessage")) {
            error.setRuntimeExceptionMessage(element.getAttribute("runtimeExceptionMessage"));
        }
        error.setCheckReferenceField(Boolean.valueOf(element.getAttribute("checkReferenceField")).booleanValue());
        // Set even when the attribute is absent, then as an empty string; checkReferenceField
        // above is stored separately.
        error.setReferenceField(element.getAttribute("referenceField"));
        error.setCheckUsedFields(Boolean.valueOf(element.getAttribute("checkUsedFields")).booleanValue());
        for (Iterator iter = children(element, "usedField").iterator(); iter.hasNext(); ) {
            // Used fields are trimmed, so surrounding whitespace and line breaks in the file do
            // not matter.
            error.addUsedField(((Element)iter.next()).getTextContent().trim());
        }
        // Only a non-blank context is stored, trimmed; otherwise the error keeps its own default
        // context.
        if (element.getAttribute("context").trim().length() > 0) {
            error.setContext(element.getAttribute("context").trim());
        }
        return error;
    }

    /**
     * Liefert die direkten Unterelemente mit dem Namen <i>tagName</i> (null: alle).
     */
    private static List children(Element element, String tagName) {
        List result = new ArrayList();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element nodes pass; text, comment and other node types are skipped.
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE
                && (tagName == null || tagName.equals(((Element)nodes.item(i)).getTagName()))) {
                result.add(nodes.item(i));
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    /**
     * Liefert den Namen der IL-Datei der Plausi, ggf. relativ zum Verzeichnis der Testdatei.
     */
    public String getPlausiFileName() {
        return plausiFileName;
    }

    public boolean containsDsbMappingTestCase() {
        return dsbMapping;
    }

    public boolean containsRawMappingTestCase() {
        return rawMapping;
    }

    public Iterator getTestCases() {
        return testCases.iterator();
    }

    /**
     * Liefert den Testfall mit dem Namen <i>name</i> oder <code>null</code>.
     */
    public PlausiTestCase getTestCase(String name) {
        for (Iterator iter = testCases.iterator(); iter.hasNext(); ) {
            PlausiTestCase testCase = (PlausiTestCase)iter.next();
            // Returns the first match in file order; equals with a null argument matches nothing.
            if (testCase.getName().equals(name)) {
                return testCase;
            }
        }
        return null;
    }

    public int getTestCasesCount() {
        return testCases.size();
    }
}
