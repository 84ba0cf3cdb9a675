/*
 * Holds one expected plausibility error for a test case: its id, info type, texts and correction
 * advice, an optional expected runtime exception, a reference field and used fields. Each of the
 * last three is compared only when its check flag is set. The context set limits the contexts in
 * which the expectation applies, and an empty set means it applies in every context.
 */
package de.welmetia.pleditor.generator.runtime.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpectedPlausiError {

    private String id = null;

    /**
     * Starts at -1 until setInfoType is called.
     */
    private int infoType = -1;

    private String textShort = null;

    private String textLong = null;

    private String correctionAdvice = null;

    private String runtimeExceptionClass = null;

    private String runtimeExceptionMessage = null;

    private String referenceField = null;

    /**
     * Filled one entry at a time by addUsedField, in call order. getUsedFields hands out this list
     * itself, so changes made through it show up here.
     */
    private List usedFields = new ArrayList();

    private boolean checkRuntimeException = false;

    private boolean checkReferenceField = false;

    private boolean checkUsedFields = false;

    /**
     * Names of the contexts this expectation belongs to. It is filled only by setContext and read
     * only by inContext.
     */
    private Set context = new HashSet();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getTextShort() {
        return textShort;
    }

    public void setTextShort(String textShort) {
        this.textShort = textShort;
    }

    public String getTextLong() {
        return textLong;
    }

    public void setTextLong(String textLong) {
        this.textLong = textLong;
    }

    public String getCorrectionAdvice() {
        return correctionAdvice;
    }

    public void setCorrectionAdvice(String correctionAdvice) {
        this.correctionAdvice = correctionAdvice;
    }

    public String getRuntimeExceptionClass() {
        return runtimeExceptionClass;
    }

    public void setRuntimeExceptionClass(String runtimeExceptionClass) {
        this.runtimeExceptionClass = runtimeExceptionClass;
    }

    public String getRuntimeExceptionMessage() {
        return runtimeExceptionMessage;
    }

    public void setRuntimeExceptionMessage(String runtimeExceptionMessage) {
        this.runtimeExceptionMessage = runtimeExceptionMessage;
    }

    public String getReferenceField() {
        return referenceField;
    }

    public void setReferenceField(String referenceField) {
        this.referenceField = referenceField;
    }

    public List getUsedFields() {
        return usedFields;
    }

    public void addUsedField(String usedField) {
        usedFields.add(usedField);
    }

    public boolean isCheckRuntimeException() {
        return checkRuntimeException;
    }

    public void setCheckRuntimeException(boolean checkRuntimeException) {
        this.checkRuntimeException = checkRuntimeException;
    }

    public boolean isCheckReferenceField() {
        return checkReferenceField;
    }

    public void setCheckReferenceField(boolean checkReferenceField) {
        this.checkReferenceField = checkReferenceField;
    }

    public boolean isCheckUsedFields() {
        return checkUsedFields;
    }

    public void setCheckUsedFields(boolean checkUsedFields) {
        this.checkUsedFields = checkUsedFields;
    }

    /**
     * Returns false only when the set is non-empty and lacks the name. With the set {Java,
     * Interpreter}, inContext("JavaScript") is false, while with an empty set any name gives true.
     */
    public boolean inContext(String context) {
        if (!this.context.isEmpty() && !this.context.contains(context)) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the whole set: for "Java Interpreter" the set becomes {Java, Interpreter}. Repeated
     * names collapse to one entry, and null leaves the set empty, so the expectation then holds in
     * every context.
     */
    public void setContext(String context) {
        this.context.clear();
        if (context != null) {
            this.context.addAll(Arrays.asList(context.split(" ")));
        }
    }
}
