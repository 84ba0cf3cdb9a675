/*
 * Holds the settings and shared state of one code generation run for a single plausibility
 * definition, and implements every CodegenContext method except the writer and output stream ones,
 * which concrete subclasses supply. The constructor validates the definition and sets defaults for
 * package, class name, text resource and message context. It also builds the symbol scopes once
 * and derives per-type segment size limits from the definition's comment text. Setters may replace
 * these defaults afterwards, and generators read them through the getters while
 * getNextPlausiSegmentClassName hands out numbered names from a counter kept for the context's
 * whole life.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.DefaultTextResource;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Diese abstrakte Klasse implementiert Basisfunktionalität, die alle
 * konkreten Codegen-Kontexte teilen.
 */
public abstract class AbstractCodegenContext implements CodegenContext {

    private MetaPlausibilisierung plausi;

    private TextResource textResource;

    private String plausiPackage;

    private String plausiClassName;

    private String plausiSegmentClassNameSuffix;

    private MessageContextInterface messageContext;

    private Scope plausiScope;

    /**
     * Filled as a side effect of TbScopeBuilder.createScopes in the constructor; getTopicScopes
     * returns this same table.
     */
    private Hashtable topicScopes;

    /**
     * Untyped store behind putContextInfo and getContextInfo; a later put with an equal key
     * replaces the earlier value, and a missing key yields null.
     */
    private HashMap contextInfos;

    /**
     * One limit per segment type, indexed like TYPES_MAX_ELEMENTS_IN_SEGMENT and sized from
     * Settings.DEFAULT_MAX_ELEMENTS_IN_SEGMENT in the constructor.
     */
    private int[] maxElementsInSegment;

    /**
     * Count of segment names handed out so far; it is only incremented, so names from one context
     * never repeat.
     */
    private int numOfSegments;

    private boolean generateRAWMapping = false;

    private boolean generateDSBMapping = false;

    private boolean ignoreWarnings = false;

    private boolean testmode = false;

    /**
     * Keyword prefixes searched in the definition's comment, position i giving the limit for type
     * i; a colon is appended before searching, so index 1 is looked up as "max_apg:".
     */
    private static final String[] TYPES_MAX_ELEMENTS_IN_SEGMENT = { "max_literal", "max_apg", "max_mapping",
            "max_fehlererzeugung", "max_fehlerids", "max_felder", "max_anweisungen", "max_reihe" };


    /**
     * Rejects a null definition or one whose PL name is null or empty, because the default class
     * name is built from that name.
     */
    public AbstractCodegenContext(MetaPlausibilisierung plausi) {
        if (plausi == null) {
            throw new IllegalArgumentException("Keine Plausibilisierung angegeben.");
        }
        if (plausi.getPLName() == null || plausi.getPLName().length() == 0) {
            throw new IllegalArgumentException("Kein Name der Plausibilisierung angegeben.");
        }

        this.plausi = plausi;
        textResource = new DefaultTextResource();
        plausiPackage = "de.welmetia.plausi.generated";
        // For example, an escaped PL name X yields the class name Plausi_X.
        plausiClassName = new StringBuffer("Plausi_").append(StringHelper.getEscapedName(plausi.getPLName()))
                .toString();
        plausiSegmentClassNameSuffix = "_Segment";
        // The message context label uses getName, whereas the class name above uses getPLName.
        messageContext = new DefaultMessageContext(new StringBuffer("Plausibilsierung ").append(plausi.getName())
                .toString());
        topicScopes = new Hashtable();
        TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
        // Scopes are built once here, so later changes to the definition do not reach plausiScope
        // or topicScopes.
        plausiScope = scopeBuilder.createScopes(plausi, topicScopes);
        contextInfos = new HashMap();
        // Each limit starts from the built-in default or a value found in the comment text;
        // setMaxElementsInSegment can still override it later.
        maxElementsInSegment = new int[Settings.DEFAULT_MAX_ELEMENTS_IN_SEGMENT.length];
        for (int i = 0; i < maxElementsInSegment.length; i++) {
            maxElementsInSegment[i] = getDefinedMaxElementInSegment(i);
        }
    }


    public void setTextResource(TextResource textResource) {
        this.textResource = textResource;
    }


    public void setPlausiPackage(String plausiPackage) {
        this.plausiPackage = plausiPackage;
    }


    /**
     * Unlike the other setters, the value passes through StringHelper.getEscapedName, the same
     * escaping the constructor applies to the default.
     */
    public void setPlausiClassName(String plausiClassName) {
        this.plausiClassName = StringHelper.getEscapedName(plausiClassName);
    }


    public void setPlausiSegmentClassNameSuffix(String plausiSegmentClassNameSuffix) {
        this.plausiSegmentClassNameSuffix = plausiSegmentClassNameSuffix;
    }


    public void setMessageContext(MessageContextInterface messageContext) {
        this.messageContext = messageContext;
    }


    /**
     * Valid types run from 0 to the array length minus one, and limits must be at least 1;
     * anything else throws IllegalArgumentException and leaves the array unchanged.
     */
    public void setMaxElementsInSegment(int type, int maxElementsInSegment) {
        if (type < 0 || type >= this.maxElementsInSegment.length) {
            throw new IllegalArgumentException(new StringBuffer("Typ nicht definiert: ").append(type).toString());
        }
        if (maxElementsInSegment < 1) {
            throw new IllegalArgumentException(new StringBuffer("Maximale Anzahl ist ungültig: ")
                    .append(maxElementsInSegment).toString());
        }
        this.maxElementsInSegment[type] = maxElementsInSegment;
    }


    public boolean isGenerateRAWMapping() {
        return generateRAWMapping;
    }


    public void setGenerateRAWMapping(boolean generateRAWMapping) {
        this.generateRAWMapping = generateRAWMapping;
    }


    public boolean isGenerateDSBMapping() {
        return generateDSBMapping;
    }


    public void setGenerateDSBMapping(boolean generateDSBMapping) {
        this.generateDSBMapping = generateDSBMapping;
    }


    public boolean isIgnoreWarnings() {
        return ignoreWarnings;
    }


    public void setIgnoreWarnings(boolean ignoreWarnings) {
        this.ignoreWarnings = ignoreWarnings;
    }


    public boolean isTestmode() {
        return testmode;
    }


    public void setTestmode(boolean testmode) {
        this.testmode = testmode;
    }


    public MetaPlausibilisierung getPlausi() {
        return plausi;
    }


    public TextResource getTextResource() {
        return textResource;
    }


    public String getPlausiPackage() {
        return plausiPackage;
    }


    public String getPlausiClassName() {
        return plausiClassName;
    }


    /**
     * Increments before building the name, so the first call gives e.g. Plausi_X_Segment1 and the
     * second Plausi_X_Segment2; each call uses up a number, and the current class name and suffix
     * are read at call time.
     */
    public String getNextPlausiSegmentClassName() {
        numOfSegments++;
        return new StringBuffer(String.valueOf(getPlausiClassName())).append(plausiSegmentClassNameSuffix)
                .append(numOfSegments).toString();
    }


    public MessageContextInterface getMessageContext() {
        return messageContext;
    }


    public Scope getPlausiScope() {
        return plausiScope;
    }


    public Hashtable getTopicScopes() {
        return topicScopes;
    }


    public void putContextInfo(Object key, Object info) {
        contextInfos.put(key, info);
    }


    public Object getContextInfo(Object key) {
        return contextInfos.get(key);
    }


    /**
     * No range check here: a type outside the array throws ArrayIndexOutOfBoundsException.
     */
    public int getMaxElementsInSegment(int type) {
        return maxElementsInSegment[type];
    }


    /**
     * Returns the default unless the comment contains the type's keyword, a colon, optional spaces
     * and at least one digit; only the first occurrence of the keyword is examined. Example for
     * type 1 and comment "x max_apg:  40 y": the search finds "max_apg:", skips two spaces,
     * collects "40" and returns 40, while "max_apg: abc" or the keyword at the very end keeps the
     * default.
     */
    protected int getDefinedMaxElementInSegment(int type) {
        int result = Settings.DEFAULT_MAX_ELEMENTS_IN_SEGMENT[type];
        if (plausi.getKommentar() != null && plausi.getKommentar().length() > 0) {
            String keyword = new StringBuffer(String.valueOf(TYPES_MAX_ELEMENTS_IN_SEGMENT[type])).append(":")
                    .toString();
            int index = plausi.getKommentar().indexOf(keyword);
            if (index >= 0) {
                StringBuffer number = new StringBuffer();
                int i = index + keyword.length();
                while (i < plausi.getKommentar().length() && plausi.getKommentar().charAt(i) == ' ') {
                    i++;
                }
                if (i < plausi.getKommentar().length()) {
                    while (i < plausi.getKommentar().length() && Character.isDigit(plausi.getKommentar().charAt(i))) {
                        number.append(plausi.getKommentar().charAt(i));
                        i++;
                    }
                    if (number.length() > 0) {
                        // The digits are not range-checked here; a run too long for an int makes
                        // Integer.parseInt throw NumberFormatException out of the constructor.
                        result = Integer.parseInt(number.toString());
                    }
                }
            }
        }
        return result;
    }

}
