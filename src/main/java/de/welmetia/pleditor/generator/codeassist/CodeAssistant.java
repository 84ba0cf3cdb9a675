/*
 * Computes code-completion proposals for the code in front of a cursor position. computeChoices
 * drives every step in a fixed order, and the steps share their results through instance fields.
 * It finds where the typed word starts and which keyword precedes it, which may narrow the allowed
 * proposal types. It derives a lower-case filter and a dotted prefix from the word, collects names
 * declared by VAR, and finds the structure path of the enclosing MIT blocks. It then turns the
 * symbols dumped from a ScopeImpl, plus matching templates, keywords and caller-supplied elements,
 * into SyntaxElements, and returns them sorted within categories together with the word's start
 * offset. The scanning helpers walk the character array forwards or backwards, jumping over quoted
 * and bracketed blocks.
 */
package de.welmetia.pleditor.generator.codeassist;

import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All fields below hold the intermediate state of a single computeChoices call and are rebuilt at
 * its start, so one instance serves one call at a time.
 */
public class CodeAssistant {

    /** Konstante für den Kontext <i>Funktion</i> */
    public static final int SCOPE_TYPE_FUNKTION = 1;
    /** Konstante für den Kontext <i>Eigenschaft</i> */
    public static final int SCOPE_TYPE_EIGENSCHAFT = 2;
    /** Konstante für den Kontext <i>Prüfung</i> */
    public static final int SCOPE_TYPE_PRUEFUNG = 3;
    /** Konstante für den Kontext <i>Ablauf</i> */
    public static final int SCOPE_TYPE_ABLAUF = 4;
    /** Konstante für den Kontext <i>Wertebereich</i> */
    public static final int SCOPE_TYPE_WERTEBEREICH = 5;
    /** Konstante für den Kontext <i>Mapping-Bedingung</i> */
    public static final int SCOPE_TYPE_MAPPING_BEDINGUNG = 6;
    /** Konstante für den Kontext <i>Mapping-Anweisung</i> */
    public static final int SCOPE_TYPE_MAPPING_ANWEISUNG = 7;
    /** Konstante für den Kontext <i>Maschinenkorrektur</i> */
    public static final int SCOPE_TYPE_MASCH_KORREKTUR = 8;
    /** Konstante für den Kontext <i>Strukturmodell-Bedingung</i> */
    public static final int SCOPE_TYPE_STRUKTURMODELL_BEDINGUNG = 9;
    /** Konstante für den Kontext <i>Strukturmodell-Funktion</i> */
    public static final int SCOPE_TYPE_STRUKTURMODELL_FUNKTION = 10;

    /**
     * Scope type returned by updateLastWhiteSpacePos when the keyword before the word has narrowed
     * the whitelist; computeChoices then offers no templates or keywords.
     */
    private static final int SCOPE_TYPE_LIMITED = 0;

    /**
     * Whitelist of SyntaxElement type numbers allowed in the result; isTypeRelated treats null as
     * a list that lets nothing pass.
     */
    private int[] relatedTypes = null;

    /**
     * Index in the analysed code where the word under the cursor starts, 0 when no separator
     * precedes it; returned to the caller and used as the end of the VAR scan.
     */
    private int lastWhiteSpacePos;
    /**
     * Trimmed text in front of lastWhiteSpacePos; the is...Context tests check which keyword text
     * it ends with.
     */
    private String codeBeforeWhiteSpace;
    /**
     * Raw typed word up to and including its last dot, with brackets kept, e.g. "Kunde[1]." for
     * "Kunde[1].Na"; it is put in front of the replace text of scope symbols so the inserted name
     * keeps the typed path.
     */
    private String prefix;
    /**
     * Lower-cased typed word with bracketed parts removed, e.g. "kunde.na" for "Kunde[1].Na";
     * proposals must start with it.
     */
    private String filter;
    /**
     * Lower-cased dotted path of the names of the enclosing MIT blocks, outermost first, or empty
     * outside any block; null until checkForWithOperator first runs, so addSyntaxElement depends
     * on it having run.
     */
    private String context;

    /**
     * One bucket per proposal category, recreated at the start of every computeChoices call and
     * concatenated in a fixed order at its end.
     */
    private List localVars;
    private List plParameter;
    private List ablaeufe;
    private List auspraegungen;
    private List eigenschaften;
    private List funktionen;
    private List pruefungen;
    private List tbFelder;
    private List themenbereiche;
    private List plVariablen;
    private List initwerte;
    private List materialreferenzen;
    private List dsbFelder;
    private List dsbStrukturen;
    private List sdfFelder;
    private List sdfStrukturen;
    private List sdfKontextfelder;
    private List sdfKontextstrukturen;

    /**
     * The order of the steps matters: the whitelist comes from scopeType first, then
     * updateLastWhiteSpacePos may replace it, and updateIdentifierInfo sets filter, prefix and
     * context before local variables and scope symbols are matched against them. offset must lie
     * between 0 and code.length, or substring throws; scope and customChoices may be null.
     */
    public CodeAssistantResult computeChoices(ScopeImpl scope, int scopeType, CustomSyntaxElement[] customChoices, String code, int offset) {
        localVars = new ArrayList();
        ablaeufe = new ArrayList();
        auspraegungen = new ArrayList();
        eigenschaften = new ArrayList();
        funktionen = new ArrayList();
        initwerte = new ArrayList();
        materialreferenzen = new ArrayList();
        plParameter = new ArrayList();
        plVariablen = new ArrayList();
        pruefungen = new ArrayList();
        tbFelder = new ArrayList();
        themenbereiche = new ArrayList();
        dsbFelder = new ArrayList();
        dsbStrukturen = new ArrayList();
        sdfFelder = new ArrayList();
        sdfStrukturen = new ArrayList();
        sdfKontextfelder = new ArrayList();
        sdfKontextstrukturen = new ArrayList();

        ArrayList templates = new ArrayList();
        ArrayList keywords = new ArrayList();

        // Starting whitelist for the caller's scope type; a keyword in front of the word may
        // replace it in the next step.
        setReleatedTypes(SyntaxElement.getRelatedTypes(scopeType));

        // Only the code before the cursor is analysed; text after it never affects the proposals.
        char[] relatedCodeFragment = code.substring(0, offset).toCharArray();

        // Yields SCOPE_TYPE_LIMITED when a narrowing keyword precedes the word, otherwise the
        // caller's scope type unchanged.
        scopeType = updateLastWhiteSpacePos(relatedCodeFragment, scopeType);

        updateIdentifierInfo(relatedCodeFragment);

        updateLocalVarInfo(relatedCodeFragment);

        if (scope != null) {
            // Each dump entry maps a dotted symbol key to a map that holds the descriptor under
            // "SymbolDescriptor"; a Hashtable gives no key order, so the buckets are sorted
            // afterwards.
            Hashtable scopeDump = scope.dumpToHashtable();
            Enumeration enumeration = scopeDump.keys();
            while (enumeration.hasMoreElements()) {
                String currentKey = (String) enumeration.nextElement();
                Map map = (Map) scopeDump.get(currentKey);
                SymbolDescriptor sd = (SymbolDescriptor) map.get("SymbolDescriptor");
                // Vorschläge zu Elementen unterhalb von Material nicht anzeigen
                SymbolDescriptor rootSd = null;
                // For a key with at least two dots, e.g. "a.b.c", the entry for "a.b" is looked
                // up, and if that ancestor is material the symbol is skipped. Keys with a single
                // dot have no such ancestor and go to addSyntaxElement.
                int secondIndexOfDot = currentKey.indexOf('.', currentKey.indexOf('.') + 1);
                if (secondIndexOfDot > 0) {
                    Map rootMap = (Map) scopeDump.get(currentKey.substring(0, secondIndexOfDot));
                    rootSd = (SymbolDescriptor) rootMap.get("SymbolDescriptor");
                }
                if (rootSd == null || !rootSd.isMaterial()) {
                    addSyntaxElement(currentKey, sd);
                }
            }

            // After a narrowing keyword only the narrowed symbol types are wanted, so templates
            // and keywords are added only for an unchanged scope type.
            if (scopeType != SCOPE_TYPE_LIMITED) {
                SyntaxElement[] syntaxElements = SyntaxTemplate.getRelatedTemplates(scopeType);
                if (syntaxElements != null) {
                    for (int i = 0; i < syntaxElements.length; i++) {
                        // Compares the lower-cased replace text; an empty filter matches every
                        // element.
                        if (syntaxElements[i].getReplaceText().toLowerCase().startsWith(this.filter)) {
                            templates.add(syntaxElements[i]);
                        }
                    }
                }

                syntaxElements = SyntaxKeyword.getRelatedKeywords(scopeType);
                if (syntaxElements != null) {
                    for (int i = 0; i < syntaxElements.length; i++) {
                        if (syntaxElements[i].getReplaceText().toLowerCase().startsWith(this.filter)) {
                            keywords.add(syntaxElements[i]);
                        }
                    }
                }
            }
        }

        // Collections.sort needs mutually comparable elements; custom choices are added after
        // this, so they stay in the caller's order at the end of each bucket.
        Collections.sort(localVars);
        Collections.sort(ablaeufe);
        Collections.sort(auspraegungen);
        Collections.sort(eigenschaften);
        Collections.sort(funktionen);
        Collections.sort(initwerte);
        Collections.sort(materialreferenzen);
        Collections.sort(plParameter);
        Collections.sort(plVariablen);
        Collections.sort(pruefungen);
        Collections.sort(tbFelder);
        Collections.sort(themenbereiche);
        Collections.sort(templates);
        Collections.sort(keywords);

        Collections.sort(dsbFelder);
        Collections.sort(dsbStrukturen);
        Collections.sort(sdfFelder);
        Collections.sort(sdfStrukturen);
        Collections.sort(sdfKontextfelder);
        Collections.sort(sdfKontextstrukturen);

        // Benutzerdefinierte Elemente
        if (customChoices != null && customChoices.length > 0) {
            // Custom choices pass the same two tests as scope symbols: their type must be
            // whitelisted and their replace text must start with the filter. A type with no case
            // in the switch is dropped.
            for (int i = 0; i < customChoices.length; i++) {
                if (isTypeRelated(customChoices[i].getType())
                        && (this.filter.length() == 0 || customChoices[i].getReplaceText().toLowerCase().startsWith(this.filter))) {
                    switch (customChoices[i].getType()) {
                    case SyntaxElement.TYPE_LOCAL_VAR:
                        localVars.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_ABLAUF:
                        ablaeufe.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_AUSPRAEGUNG:
                    case SyntaxElement.TYPE_AUSPR_GRUPPE:
                        auspraegungen.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_EIGENSCHAFT:
                        eigenschaften.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_FELD:
                        tbFelder.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_FUNKTION:
                        funktionen.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_MATERIALREFERENZ:
                        materialreferenzen.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_PL_INITWERT:
                        initwerte.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_PL_PARAMETER:
                        plParameter.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_PL_VARIABLE:
                        plVariablen.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_PRUEFUNG:
                        pruefungen.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_TB:
                        themenbereiche.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_KEYWORD:
                        keywords.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_TEMPLATE:
                        templates.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_DSB_FELD:
                        dsbFelder.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_DSB_STRUKTUR:
                    case SyntaxElement.TYPE_DSB_SATZART:
                        dsbStrukturen.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_SDF_FELD:
                        sdfFelder.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_SDF_STRUKTUR:
                        sdfStrukturen.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_SDF_KONTEXTDATEN_FELD:
                        sdfKontextfelder.add(customChoices[i]);
                        break;
                    case SyntaxElement.TYPE_SDF_KONTEXTDATEN_STRUKTUR:
                        sdfKontextstrukturen.add(customChoices[i]);
                        break;
                    }
                }
            }
        }

        // Order of the categories in the result: DSB and SDF entries first, then local variables,
        // parameters and the remaining symbols, with templates, keywords and Auspraegungen last.
        ArrayList list = new ArrayList();
        list.addAll(dsbFelder);
        list.addAll(dsbStrukturen);
        list.addAll(sdfKontextfelder);
        list.addAll(sdfKontextstrukturen);
        list.addAll(sdfFelder);
        list.addAll(sdfStrukturen);
        list.addAll(localVars);
        list.addAll(plParameter);
        list.addAll(plVariablen);
        list.addAll(initwerte);
        list.addAll(tbFelder);
        list.addAll(themenbereiche);
        list.addAll(materialreferenzen);
        list.addAll(eigenschaften);
        list.addAll(funktionen);
        list.addAll(pruefungen);
        list.addAll(ablaeufe);
        list.addAll(templates);
        list.addAll(keywords);
        list.addAll(auspraegungen);

        // lastWhiteSpacePos tells the caller where the word to be replaced starts.
        return new CodeAssistantResult(list, this.lastWhiteSpacePos);
    }

    private void setReleatedTypes(int[] relatedTypes) {
        this.relatedTypes = relatedTypes;
    }

    /**
     * Linear search of the whitelist; null, as set after VAR, rejects every type, which leaves the
     * whole result empty.
     */
    private boolean isTypeRelated(int type) {
        if (this.relatedTypes != null) {
            for (int i = 0; i < this.relatedTypes.length; i++) {
                if (this.relatedTypes[i] == type) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Ermittelt Informationen ueber die zur Verfuegung stehenden Variablen.
     * <p>
     * Ueberprueft, ob an der aktuellen Cursor-Position lokale Variablen
     * eingefuegt werden duerfen. Wenn das der Fall ist, werden die zur
     * Verfuegung stehenden Variablen ermittelt.
     *
     * @param code Code bis zur Cursor-Position
     */
    private void updateLocalVarInfo(char[] code) {
        // Type 1 is the type the local-variable elements below are created with, so the scan is
        // skipped when they are not wanted. Every VAR statement before the typed word counts,
        // whatever block it stands in.
        if (isTypeRelated(1)) {
            localVars = new ArrayList();
            SyntaxElement element;
            // Copying stops at lastWhiteSpacePos, so the word still being typed is not read as a
            // declared name. Each double quote toggles copying, which drops quoted text such as a
            // VAR inside a string, and an unclosed quote drops everything after it.
            StringBuffer codeBuf = new StringBuffer(code.length);
            boolean readCode = true;
            // Einige Normalisierungen:
            // 1. In Anfuehrungszeichen eingeschlossene Texte entfernen
            for (int i = 0; i < lastWhiteSpacePos; i++) {
                if (code[i] == '\"') {
                    readCode = !readCode;
                } else {
                    if (readCode) {
                        codeBuf.append(code[i]);
                    }
                }
            }
            String cleanCode = codeBuf.toString();
            if (cleanCode.length() > 0) {
                // 2. lokale Variablen ermitteln
                StringTokenizer wordTokenizer = new StringTokenizer(cleanCode);
                // Text made of blanks only yields no tokens.
                if (!wordTokenizer.hasMoreTokens()) {
                    return;
                }
                String word = wordTokenizer.nextToken();
                do {
                    // The literal text "VAR" starts a declaration, compared case-sensitively
                    // rather than through SyntaxKeyword.
                    if (word.equals("VAR")) {
                        boolean withinDeclaration = true;
                        boolean commaExpected = false;
                        // Names and commas must alternate; each token is split on commas with the
                        // commas kept, so "a,b," gives a , b , . Two names in a row or two commas
                        // in a row end the declaration, and word keeps the token that ended it:
                        // for "VAR a,b, c d" the names a, b and c are collected and d is examined
                        // next by the outer loop.
                        while (withinDeclaration && wordTokenizer.hasMoreTokens()) {
                            word = wordTokenizer.nextToken();
                            StringTokenizer varTokenizer = new StringTokenizer(word, ",", true);
                            while (varTokenizer.hasMoreTokens()) {
                                String var = varTokenizer.nextToken();
                                if (var.equals(",")) {
                                    if (!commaExpected) {
                                        withinDeclaration = false;
                                        break;
                                    } else {
                                        commaExpected = false;
                                    }
                                } else {
                                    if (commaExpected) {
                                        withinDeclaration = false;
                                        break;
                                    } else {
                                        commaExpected = true;
                                        // Only names matching the filter are kept; display and
                                        // replace text are both the plain name.
                                        if (var.toLowerCase().startsWith(filter)) {
                                            element = new SyntaxElement(1, var, var);
                                            localVars.add(element);
                                        }
                                    }
                                }
                            }
                        }
                        // When the tokens ran out inside a declaration the scan is over; otherwise
                        // the ending token is checked again at the loop top, which lets "VAR a VAR
                        // b" start a second declaration with b.
                        if (withinDeclaration) {
                            word = null;
                        }
                    } else if (wordTokenizer.hasMoreTokens()) {
                        word = wordTokenizer.nextToken();
                    } else {
                        word = null;
                    }
                } while (word != null);
            }
        }
    }

    /**
     * Bestimmt Grenze fuer die weitere Suche nach einem Namen.
     * <p>
     * Ermittelt die Position nach dem letzten Trennzeichen vor der
     * Cursor-Position und schraenkt abhaengig vom davor stehenden
     * Schluesselwort die zulaessigen Elementtypen ein.
     *
     * @param code Code bis zur Cursor-Position
     * @param scopeType aktueller Code-Bereich
     * @return neuer Code-Bereich
     * @see #updateIdentifierInfo
     */
    private int updateLastWhiteSpacePos(char[] code, int scopeType) {
        int newScopeType = scopeType;

        // Reset first so that, when the word starts at index 0, the context tests see no text in
        // front of it.
        codeBeforeWhiteSpace = "";
        lastWhiteSpacePos = getLastWhiteSpacePos(code);

        // The tests run in this order and the first keyword that ends the preceding text wins;
        // each branch replaces the whitelist and returns SCOPE_TYPE_LIMITED.
        if (lastWhiteSpacePos > 0) {
            codeBeforeWhiteSpace = new String(code, 0, lastWhiteSpacePos).trim();
            if (isFieldCheckContext()) {
                setReleatedTypes(new int[] { 6, 14 });
                newScopeType = SCOPE_TYPE_LIMITED;
            } else if (isFlowContext()) {
                setReleatedTypes(new int[] { 2 });
                newScopeType = SCOPE_TYPE_LIMITED;
            } else if (isTopicContext()) {
                setReleatedTypes(new int[] { 14, 2 });
                newScopeType = SCOPE_TYPE_LIMITED;
            } else if (isFunctionContext()) {
                // After FUNKTION or AMP only 7, 8 and 14 pass, the types addSyntaxElement gives to
                // non-internal functions, internal functions and the entries filed in
                // themenbereiche.
                setReleatedTypes(new int[] { 7, 8, 14 });
                newScopeType = SCOPE_TYPE_LIMITED;
            } else if (isPropertyContext()) {
                setReleatedTypes(new int[] { 5, 14 });
                newScopeType = SCOPE_TYPE_LIMITED;
            } else if (isCheckContext()) {
                setReleatedTypes(new int[] { 13, 14 });
                newScopeType = SCOPE_TYPE_LIMITED;
            } else if (isVarContext()) {
                // After VAR a new name is being declared; null rejects every type, so the result
                // stays empty.
                setReleatedTypes(null);
                newScopeType = SCOPE_TYPE_LIMITED;
            } else if (isMaterialContext()) {
                setReleatedTypes(new int[] { 9 });
                newScopeType = SCOPE_TYPE_LIMITED;
            }
        }
        return newScopeType;
    }

    /**
     * Ermittelt die Position nach dem letzten Trennzeichen vor der
     * Cursor-Position.
     *
     * @param code Code bis zur Cursor-Position
     * @return Position
     */
    private int getLastWhiteSpacePos(char[] code) {
        // Scans forwards and keeps the index just after the last separator: for "a + bc" the
        // result is 4, the start of "bc", and 0 when there is no separator. A dot is no separator,
        // so a dotted path stays one word.
        int result = 0;
        for (int i = 0; i < code.length; i++) {
            switch (code[i]) {
            case ' ':
            case '\t':
            case '\n':
            case '\f':
            case '\r':
            case '*':
            case '-':
            case '+':
            case '=':
            case '(':
            case ';':
            case ',':
            case '<':
            case '>':
            case '/':
            case '&':
                result = i + 1;
                break;
            case '"':
                // A closed string literal ends a word, so the next word starts after its closing
                // quote; without a closing quote the scan ends and the start found before the
                // quote is kept.
                int pos = goToEndOfBlock('"', code, i);
                if (pos > -1) {
                    i = pos;
                    result = i + 1;
                } else {
                    i = code.length - 1;
                }
                break;
            case '\'':
                pos = goToEndOfBlock('\'', code, i);
                if (pos > -1) {
                    i = pos;
                    result = i + 1;
                } else {
                    i = code.length - 1;
                }
                break;
            case '[':
                // A closed bracket block is jumped over without moving the start, so "Kunde[1].Na"
                // stays one word. For an unclosed bracket the text after it is scanned recursively
                // and the result shifted back into this array: for "x[ab c" the inner result is 3,
                // giving 1 + 3 + 1 = 5, the index of c.
                pos = goToEndOfBlock(']', code, i);
                if (pos > -1) {
                    i = pos;
                } else {
                    String blockCode = new String(code, i + 1, code.length - (i + 1));
                    pos = getLastWhiteSpacePos(blockCode.toCharArray());
                    if (pos > -1) {
                        result = i + pos + 1;
                    }
                    i = code.length - 1;
                }
            }
        }
        return result;
    }

    /**
     * Ermittelt die Namen von Symbolen, die an der gegebenen Cursor-Position
     * vollstaendig angegeben sind bzw. in der Erstellung begriffen sind.
     */
    private void updateIdentifierInfo(char[] code) {
        // The filter gets the typed word without each closed [..] block and without everything
        // from an unclosed '[' on.
        StringBuffer buffer = new StringBuffer();
        for (int i = this.lastWhiteSpacePos; i < code.length; i++) {
            switch (code[i]) {
            case '[': {
                int endOfBlock = goToEndOfBlock(']', code, i);
                if (endOfBlock > -1) {
                    i = endOfBlock;
                } else {
                    i = code.length - 1;
                }
                break;
            }
            default:
                buffer.append(code[i]);
            }
        }
        // The prefix keeps the raw text, brackets included, up to its last dot; a word without a
        // dot or starting with a dot gets an empty prefix.
        this.prefix = new String(code, this.lastWhiteSpacePos, code.length - this.lastWhiteSpacePos);
        if (this.prefix.indexOf('.') > 0) {
            this.prefix = this.prefix.substring(0, this.prefix.lastIndexOf('.') + 1);
        } else {
            this.prefix = "";
        }
        this.filter = buffer.toString().toLowerCase();

        // Kontext aus umgebenden MIT-Bloecken ermitteln:
        checkForWithOperator(code);
    }

    /**
     * Ueberprueft, ob ein <code>FELD</code>-Ausdruck vorliegt.
     *
     * @return <code>true</code>, falls ein <code>FELD</code>-Ausdruck
     *         vorliegt, sonst <code>false</code>
     */
    private boolean isFieldCheckContext() {
        // A plain suffix test on the trimmed text before the word, as in the other context tests.
        return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.FELD.getReplaceText());
    }

    /**
     * Ueberprueft, ob ein <code>ABLAUF</code>-Ausdruck vorliegt.
     *
     * @return <code>true</code>, falls ein <code>ABLAUF</code>-Ausdruck
     *         vorliegt, sonst <code>false</code>
     */
    private boolean isFlowContext() {
        // addSyntaxElement uses this to leave the replace text of a flow unchanged after the
        // ABLAUF keyword.
        return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.ABLAUF.getReplaceText());
    }

    /**
     * Ueberprueft, ob ein <code>THEMENBEREICH</code>-Ausdruck vorliegt.
     *
     * @return <code>true</code>, falls ein <code>THEMENBEREICH</code>-Ausdruck
     *         vorliegt, sonst <code>false</code>
     */
    private boolean isTopicContext() {
        // After THEMENBEREICH, addSyntaxElement offers only dotted flow names, rewritten with MIT
        // and ABLAUF.
        return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.THEMENBEREICH.getReplaceText());
    }

    /**
     * Ueberprueft, ob ein Funktionsausdruck vorliegt.
     *
     * @return <code>true</code>, falls ein Funktionsausdruck vorliegt, sonst
     *         <code>false</code>
     */
    private boolean isFunctionContext() {
        // addSyntaxElement also uses this to put the FUNKTION keyword in front of a function only
        // when neither keyword precedes the word.
        if (codeBeforeWhiteSpace.endsWith(SyntaxKeyword.FUNKTION.getReplaceText()) || codeBeforeWhiteSpace.endsWith(SyntaxKeyword.AMP.getReplaceText())) {
            return true;
        }
        return false;
    }

    /**
     * Ueberprueft, ob ein Pruefungsausdruck vorliegt.
     *
     * @return <code>true</code>, falls ein Pruefungsausdruck vorliegt, sonst
     *         <code>false</code>
     */
    private boolean isCheckContext() {
        // addSyntaxElement uses this to add the PRUEFE keyword only when it does not precede the
        // word already.
        return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.PRUEFE.getReplaceText());
    }

    /**
     * Ueberprueft, ob ein Eigenschaftsausdruck vorliegt.
     *
     * @return <code>true</code>, falls ein Eigenschaftsausdruck vorliegt, sonst
     *         <code>false</code>
     */
    private boolean isPropertyContext() {
        // addSyntaxElement uses this to add the IST keyword only when neither EIGENSCHAFT nor IST
        // precedes the word.
        if (codeBeforeWhiteSpace.endsWith(SyntaxKeyword.EIGENSCHAFT.getReplaceText()) || codeBeforeWhiteSpace.endsWith(SyntaxKeyword.IST.getReplaceText())) {

            return true;
        }
        return false;
    }

    /**
     * Ueberprueft, ob ein Variablenausdruck vorliegt.
     *
     * @return <code>true</code>, falls ein Variablenausdruck vorliegt, sonst
     *         <code>false</code>
     */
    private boolean isVarContext() {
        // When true, updateLastWhiteSpacePos clears the whitelist so that nothing is offered.
        return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.VAR.getReplaceText());
    }

    /**
     * Ueberprueft, ob ein Materialausdruck vorliegt.
     * 
     * @return <code>true</code>, falls ein Materialausdruck vorliegt, sonst
     *         <code>false</code>
     */
    private boolean isMaterialContext() {
        // addSyntaxElement uses this to add the MATERIAL keyword to material references only when
        // it does not precede the word.
        return codeBeforeWhiteSpace.endsWith(SyntaxKeyword.MATERIAL.getReplaceText());
    }

    /**
     * Fuegt Objekt vom Typ <code>SyntaxElement</code> zur aktuellen Liste
     * der einzufuegenden Elemente hinzu.
     * 
     * @param key Symbol
     * @param sd Informationen zum Symbol
     */
    private void addSyntaxElement(String key, SymbolDescriptor sd) {
        // The key part before the first dot is dropped; the rest is the symbol's dotted path.
        String text = key.substring(key.indexOf('.') + 1);
        String completeFilter;
        // Inside MIT blocks these symbol kinds are matched against context + "." + filter, so with
        // context "kunde" and filter "na" the path "Kunde.Name" matches and only "Name" is
        // inserted. Internal functions and the other kinds use the filter alone; && binds tighter
        // than ||, so the internal-function test only applies to functions.
        if (context.length() > 0 &&
        // Bei Themenbereichsfeldern, Prüfungen, Eigenschaften und
        // nicht-internen Funktionen wird der Kontext des MIT-Blocks dem
        // Filter vorangestellt.
                (sd.isTbField() || sd.isPruefung() || sd.isEigenschaft() || sd.isFunction() && !InternalFunctions.instance().isInternalFunction(text))) {
            completeFilter = context + "." + filter;
        } else {
            completeFilter = filter;
        }
        if (text.toLowerCase().startsWith(completeFilter)) {
            // The path is cut after the filter's last dot, and a proposal is made only when no dot
            // remains, so just the next level is offered: with filter "kunde.na", "Kunde.Name"
            // yields "Name", but "Kunde.Name.Vorname" yields nothing.
            text = text.substring(completeFilter.lastIndexOf('.') + 1);
            if (text.indexOf('.') < 0) {
                SyntaxElement element;
                int syntaxElementTyp;
                List list;
                // The first matching descriptor test decides the kind. A field that references a
                // structure becomes a structure entry and other fields become field entries, each
                // split further by isDsbKontext, isSdfKontext and isSdfKontextdaten.
                if (sd.isTbField()) {
                    if (sd.fieldReferencesTb()) {
                        if (sd.isDsbKontext()) {
                            if (sd.isDsbSatzart()) {
                                syntaxElementTyp = 19;
                            } else {
                                syntaxElementTyp = 18;
                            }
                            list = dsbStrukturen;
                        } else if (sd.isSdfKontext()) {
                            if (sd.isSdfKontextdaten()) {
                                syntaxElementTyp = 23;
                                list = sdfKontextstrukturen;
                            } else {
                                syntaxElementTyp = 21;
                                list = sdfStrukturen;
                            }
                        } else {
                            syntaxElementTyp = 14;
                            list = themenbereiche;
                        }
                        if (isTypeRelated(syntaxElementTyp)) {
                            // Display text is the bare name, replace text carries the typed
                            // prefix, e.g. "Name" and "Kunde[1].Name".
                            element = new SyntaxElement(syntaxElementTyp, text, this.prefix + text);
                            // Array symbols get "[]" appended to both texts and the caret position
                            // moved one character back.
                            if (sd.isArray()) {
                                element.setDisplayText(element.getDisplayText() + "[]");
                                element.setReplaceText(element.getReplaceText() + "[]");
                                element.setCaretPosition(element.getCaretPosition() - 1);
                            }
                            // Symbol-Deskriptor speichern
                            element.setSymbolDescriptor(sd);
                            list.add(element);
                        }
                    } else {
                        if (sd.isDsbKontext()) {
                            syntaxElementTyp = 17;
                            list = dsbFelder;
                        } else if (sd.isSdfKontext()) {
                            if (sd.isSdfKontextdaten()) {
                                syntaxElementTyp = 22;
                                list = sdfKontextfelder;
                            } else {
                                syntaxElementTyp = 20;
                                list = sdfFelder;
                            }
                        } else {
                            syntaxElementTyp = 6;
                            list = tbFelder;
                        }
                        if (isTypeRelated(syntaxElementTyp)) {
                            element = new SyntaxElement(syntaxElementTyp, text, this.prefix + text);
                            if (sd.isArray()) {
                                element.setDisplayText(element.getDisplayText() + "[]");
                                element.setReplaceText(element.getReplaceText() + "[]");
                                element.setCaretPosition(element.getCaretPosition() - 1);
                            }
                            // Symbol-Deskriptor speichern
                            element.setSymbolDescriptor(sd);
                            list.add(element);
                        }
                    }
                } else if (sd.isEigenschaft()) {
                    // Without EIGENSCHAFT or IST before the word, the IST keyword and a blank go
                    // in front of the replace text, so choosing a property also inserts that
                    // keyword.
                    if (isTypeRelated(5)) {
                        element = new SyntaxElement(5, text, this.prefix + text);
                        if (!isPropertyContext()) {
                            element.setReplaceText(SyntaxKeyword.IST.getReplaceText() + " " + element.getReplaceText());
                        }
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        eigenschaften.add(element);
                    }
                } else if (sd.isPruefung()) {
                    // Without PRUEFE before the word, that keyword and a blank go in front of the
                    // replace text.
                    if (isTypeRelated(13)) {
                        element = new SyntaxElement(13, text, this.prefix + text);
                        if (!isCheckContext()) {
                            element.setReplaceText(SyntaxKeyword.PRUEFE.getReplaceText() + " " + element.getReplaceText());
                        }
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        pruefungen.add(element);
                    }
                } else if (sd.isAblauf()) {
                    // With neither THEMENBEREICH nor ABLAUF before the word, an undotted name gets
                    // the ABLAUF keyword in front, and a dotted one is rewritten as the
                    // THEMENBEREICH keyword, structure, MIT keyword, ABLAUF keyword and flow,
                    // joined by blanks. After ABLAUF the name is inserted as is. After
                    // THEMENBEREICH only dotted names are offered, without the leading keyword.
                    if (isTypeRelated(2)) {
                        element = new SyntaxElement(2, text, this.prefix + text);
                        if (!isTopicContext()) {
                            if (!isFlowContext()) {
                                if (element.getReplaceText().indexOf('.') < 0) {
                                    element.setReplaceText(SyntaxKeyword.ABLAUF.getReplaceText() + " " + element.getReplaceText());
                                } else {
                                    String replacedText = element.getReplaceText();
                                    // Split at the last dot: "a.b.f" gives structure "a.b" and
                                    // flow "f".
                                    String structure = replacedText.substring(0, replacedText.lastIndexOf('.'));
                                    String flow = replacedText.substring(replacedText.lastIndexOf('.') + 1);
                                    element.setReplaceText(SyntaxKeyword.THEMENBEREICH.getReplaceText() + " " + structure + " " + SyntaxKeyword.MIT.getReplaceText() + " " + SyntaxKeyword.ABLAUF.getReplaceText() + " " + flow);
                                }
                            }
                            // Symbol-Deskriptor speichern
                            element.setSymbolDescriptor(sd);
                            ablaeufe.add(element);
                        } else {
                            if (element.getReplaceText().indexOf('.') > 0) {
                                String replacedText = element.getReplaceText();
                                String structure = replacedText.substring(0, replacedText.lastIndexOf('.'));
                                String flow = replacedText.substring(replacedText.lastIndexOf('.') + 1);
                                element.setReplaceText(structure + " " + SyntaxKeyword.MIT.getReplaceText() + " " + SyntaxKeyword.ABLAUF.getReplaceText() + " " + flow);
                                // Symbol-Deskriptor speichern
                                element.setSymbolDescriptor(sd);
                                ablaeufe.add(element);
                            }
                        }
                    }
                } else if (sd.isFunction()) {
                    // Internal functions get type 8, others type 7; the display text shows "()"
                    // while the replace text is completed below.
                    if (InternalFunctions.instance().isInternalFunction(text)) {
                        element = new SyntaxElement(8, text + "()", this.prefix + text);
                    } else {
                        element = new SyntaxElement(7, text + "()", this.prefix + text);
                    }
                    if (!isFunctionContext()) {
                        element.setReplaceText(SyntaxKeyword.FUNKTION.getReplaceText() + " " + element.getReplaceText());
                    }
                    // Each parameter becomes a placeholder in angle brackets holding its display
                    // name, or "Parameter" numbered from 1 when there are several, so two unnamed
                    // parameters give "(<Parameter1>, <Parameter2>)".
                    if (sd.numberOfFunctionParameters() > 0) {
                        int caretPosition = element.getCaretPosition();
                        int selectionLength = element.getSelectionLength();
                        StringBuffer parameter = new StringBuffer("(");
                        for (int i = 0; i < sd.numberOfFunctionParameters(); i++) {
                            SymbolDescriptor paramSd = sd.functionParameterAt(i);
                            parameter.append("<");
                            if ((paramSd.getDisplayName() != null) && (paramSd.getDisplayName().length() > 0)) {
                                parameter.append(paramSd.getDisplayName());
                            } else {
                                parameter.append("Parameter");
                                if (sd.numberOfFunctionParameters() > 1) {
                                    parameter.append(i + 1);
                                }
                            }
                            parameter.append(">");
                            // After the first placeholder the buffer is "(" plus that placeholder,
                            // so its length minus one is the placeholder's length, 12 for
                            // "<Parameter1>", which becomes the selection length.
                            if (i == 0) {
                                selectionLength = parameter.length() - 1;
                            }
                            if (i < (sd.numberOfFunctionParameters() - 1)) {
                                parameter.append(", ");
                            }
                        }
                        parameter.append(")");
                        element.setReplaceText(element.getReplaceText() + parameter.toString());
                        // The caret position is raised by one to account for the '(' in front of
                        // the first placeholder.
                        element.setCaretPosition(caretPosition + 1);
                        element.setSelectionLength(selectionLength);
                    } else {
                        // A function without parameters is completed with empty parentheses.
                        element.setReplaceText(element.getReplaceText() + "()");
                    }
                    // Symbol-Deskriptor speichern
                    if (isTypeRelated(element.getType())) {
                        element.setSymbolDescriptor(sd);
                        funktionen.add(element);
                    }
                } else if (sd.isHilfsvariable()) {
                    if (isTypeRelated(12)) {
                        element = new SyntaxElement(12, text, this.prefix + text);
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        plVariablen.add(element);
                    }
                } else if (sd.isInitwert()) {
                    if (isTypeRelated(10)) {
                        element = new SyntaxElement(10, text, this.prefix + text);
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        initwerte.add(element);
                    }
                } else if (sd.isParameter()) {
                    if (isTypeRelated(11)) {
                        element = new SyntaxElement(11, text, this.prefix + text);
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        plParameter.add(element);
                    }
                } else if (sd.isClassificationGroup()) {
                    // For Auspraegung groups the display text omits the first character of the
                    // name while the replace text keeps it.
                    if (isTypeRelated(4)) {
                        element = new SyntaxElement(4, text.substring(1), this.prefix + // entferne
                                // erstes
                                // Zeichen
                                text);
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        auspraegungen.add(element);
                    }
                } else if (sd.isClassification()) {
                    if (isTypeRelated(3)) {
                        element = new SyntaxElement(3, text, this.prefix + text);
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        auspraegungen.add(element);
                    }
                } else if (sd.isMaterial() && sd.isReference()) {
                    if (isTypeRelated(9)) {
                        element = new SyntaxElement(9, text, this.prefix + text);
                        // Without MATERIAL before the word, that keyword and a blank go in front
                        // of the replace text.
                        if (!isMaterialContext()) {
                            element.setReplaceText(SyntaxKeyword.MATERIAL.getReplaceText() + " " + element.getReplaceText());
                        }
                        // Symbol-Deskriptor speichern
                        element.setSymbolDescriptor(sd);
                        materialreferenzen.add(element);
                    }
                } else {
                    // A descriptor that matches none of the tests is reported on standard error
                    // with its type mask and not offered.
                    System.err.println("Unbekannter Typ in " + sd.getClass() + "(Typmaske: " + ((GenericSymbolDescriptor) sd).type() + ")");
                }
            }
        }
    }

    /**
     * Fuegt Name des Kontexts hinzu, d.h. Gruppen innerhalb von
     * MIT-Operatoren.
     * 
     * @param code Code bis zur tatsaechlichen Cursorposition
     */
    private void checkForWithOperator(char[] code) {
        // Walks outwards from the cursor: each pass finds the next enclosing unclosed MIT block,
        // reads the name in front of its '[' and puts it before the context so far. For
        // "Vertrag[MIT Kunde[MIT Na" the first pass gives "kunde" and the second "vertrag.kunde".
        context = "";
        int index = code.length;
        StringBuffer buf = new StringBuffer();
        while ((index = getIndexOfWithBlock(code, index)) > -1) {
            index = readStructureNameOfWithBlock(code, index, buf);
            if (context.length() > 0) {
                // The inner context found earlier goes after the newly found outer name, separated
                // by a dot.
                buf.append('.');
            }
            buf.append(context);
            context = buf.toString().toLowerCase();
            buf.setLength(0); // Puffer loeschen
        }
    }

    /**
     * Findet den naechstliegenden MIT-Block.
     * 
     * @param code Code bis zur aktuellen Cursorposition
     * @param offset Cursorposition
     * @return Anfangsposition des Blocks INNERHALB der Klammern des Blocks
     */
    private int getIndexOfWithBlock(char[] code, int offset) {
        // Scans backwards from offset, jumping over closed string, [], () and {} blocks and
        // collecting words in front-to-back order. At an unclosed '[' the block is a MIT block
        // only when the first collected word is the MIT keyword; then that '[' index is returned,
        // otherwise -1, also when the scan reaches the start of the code.
        Vector tokens = new Vector();
        StringBuffer buf = new StringBuffer();
        boolean codeEndsWithWhiteSpaceChar = false;
        for (int index = offset; index > 0;) {
            index--;

            // Only the first call, whose offset is code.length, records whether the code ends in a
            // separator; later calls start further left and keep false.
            if (index == code.length - 1) {
                codeEndsWithWhiteSpaceChar = isWhiteSpaceChar(code[index]);
            }

            switch (code[index]) {
            case '"':
                // goToStartOfBlock returns -1 for an unmatched closer, which ends the loop and the
                // search with -1.
                index = goToStartOfBlock('"', code, index);
                break;
            case ']':
                index = goToStartOfBlock('[', code, index);
                break;
            case ')':
                index = goToStartOfBlock('(', code, index);
                break;
            case '}':
                index = goToStartOfBlock('{', code, index);
                break;
            default: {
                String identifer;
                if (isWhiteSpaceChar(code[index])) {
                    identifer = buf.toString();
                    // A GLOBAL or MATERIAL keyword removes the word right after it from the token
                    // list. If no word follows, or only one while the code does not end in a
                    // separator, the search returns -1 and no MIT context applies.
                    if (identifer.equals(SyntaxKeyword.GLOBAL.getReplaceText()) || identifer.equals(SyntaxKeyword.MATERIAL.getReplaceText())) {
                        if (tokens.size() > 1 || (tokens.size() == 1 && codeEndsWithWhiteSpaceChar)) {
                            tokens.remove(0);
                        } else {
                            return -1;
                        }
                    } else if (identifer.equals(SyntaxKeyword.MIT.getReplaceText())) {
                        // MIT counts only when a blank follows it: index is the separator in front
                        // of the word, so index + length + 1 is the character after it.
                        int i_tmp = index + SyntaxKeyword.MIT.getReplaceText().length() + 1;
                        if (i_tmp < code.length && isStringSeparatorChar(code[i_tmp])) {
                            tokens.insertElementAt(identifer, 0);
                        }
                    } else if (identifer.length() > 0) {
                        tokens.insertElementAt(identifer, 0);
                    }
                    buf.setLength(0);
                } else {
                    // Characters are prepended because the scan runs backwards; break skips the
                    // '[' test, which is only reached for separators.
                    buf.insert(0, code[index]);
                    break;
                }
                // A '[' reached here is unclosed, since closed ones were jumped over from their
                // ']'.
                if (code[index] == '[') {
                    if (tokens.size() > 0 && ((String) tokens.get(0)).equals(SyntaxKeyword.MIT.getReplaceText())) {
                        return index;
                    } else {
                        return -1;
                    }
                }
            }
            }
        }
        return -1;
    }

    /**
     * Liest den Namen des zu untersuchenden With-Blocks aus.
     * 
     * @param code Code bis zur Cursorposition
     * @param offset Anfangsposition der Suche
     * @param name Puffer zur Aufnahme des gesuchten Namens
     * @return Anfangsposition der Suche nach dem naechsten With-Block
     */
    private int readStructureNameOfWithBlock(char[] code, int offset, StringBuffer name) {
        // Skips separators just before the '[' and then collects the name backwards until the next
        // separator or the start of the code; dots are kept and closed string and [] blocks are
        // jumped over, so "Kunde[2] [MIT" yields "Kunde".
        boolean nameIsCompleted = false;
        int i = offset;
        while (i > 0 && !nameIsCompleted) {
            i--;
            switch (code[i]) {
            case '"':
                i = goToStartOfBlock('"', code, i);
                break;
            case ']':
                i = goToStartOfBlock('[', code, i);
                break;
            default:
                if (isWhiteSpaceChar(code[i])) {
                    nameIsCompleted = name.length() > 0;
                } else {
                    name.insert(0, code[i]);
                    nameIsCompleted = i == 0;
                }
                break;
            }
        }
        // The returned index is where the search for the next outer MIT block starts.
        return i;
    }

    /**
     * Returns the index of the opener matching the closer at currentIndex, or -1. A quote block
     * ends at the previous matching quote, skipping a single quote preceded by a backslash; other
     * blocks skip nested closed blocks and strings, so for (")") searched from the last ')' the
     * quoted ')' is ignored and the result is 0. A nested block without opener makes the result
     * -1.
     */
    private int goToStartOfBlock(char blockStartChar, char[] code, int currentIndex) {
        int result = -1;
        int index = currentIndex;
        while (index > 0 && result == -1) {
            index--;
            if (blockStartChar == '\'') {
                if (code[index] == '\'' && (index == 0 || code[index - 1] != '\\')) {
                    result = index;
                }
                continue;
            }
            if (blockStartChar == '"') {
                if (code[index] == '"') {
                    result = index;
                }
                continue;
            }
            if (code[index] == blockStartChar) {
                result = index;
                continue;
            } else {
                switch (code[index]) {
                case '"':
                    index = goToStartOfBlock('"', code, index);
                    break;
                case '\'':
                    // im with-blöcken sollten hoffentlich keine Hochkommas
                    // vorkommen...
                    index = goToStartOfBlock('\'', code, index);
                    break;
                case '}':
                    index = goToStartOfBlock('{', code, index);
                    break;
                case ']':
                    index = goToStartOfBlock('[', code, index);
                    break;
                case ')':
                    index = goToStartOfBlock('(', code, index);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Forward counterpart: returns the index of the closer matching the opener at currentIndex, or
     * -1 when the code ends first. For "a[b(c]d)]" searched from index 1, the '(' is skipped to
     * its ')' at 7, so the ']' inside the parentheses is ignored and the result is 8.
     */
    private int goToEndOfBlock(char blockEndChar, char[] code, int currentIndex) {
        int result = -1;
        int index = currentIndex;
        while (index < code.length - 1 && result == -1) {
            index++;
            if (blockEndChar == '\'') {
                // A single quote preceded by a backslash does not end the block; index - 1 is
                // never below currentIndex here.
                if (code[index] == '\'' && code[index - 1] != '\\') {
                    result = index;
                }
            } else if (blockEndChar == '"') {
                if (code[index] == '"') {
                    result = index;
                }
            } else {
                if (code[index] == blockEndChar) {
                    result = index;
                } else {
                    switch (code[index]) {
                    case '"':
                        index = goToEndOfBlock('"', code, index);
                        break;
                    case '\'':
                        index = goToEndOfBlock('\'', code, index);
                        break;
                    case '{':
                        index = goToEndOfBlock('}', code, index);
                        break;
                    case '[':
                        index = goToEndOfBlock(']', code, index);
                        break;
                    case '(':
                        index = goToEndOfBlock(')', code, index);
                        break;
                    }
                    // A nested block without its closer leaves this block unclosed as well.
                    if (index == -1) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Word ends for the backward scans: blanks, brackets, '(', single quote, operators, comma,
     * semicolon and '='; a dot is not among them, so dotted names stay whole.
     */
    private boolean isWhiteSpaceChar(char ch) {
        boolean result = false;
        switch (ch) {
        case ' ':
        case '\n':
        case '\t':
        case '\f':
        case '\r':
        case '[':
        case ']':
        case '(':
        case '\'':
        case '+':
        case '-':
        case '*':
        case '/':
        case '<':
        case '>':
        case ',':
        case ';':
        case '&':
        case '=':
            result = true;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * Only blank characters count here; getIndexOfWithBlock uses it to require a blank after MIT.
     */
    private boolean isStringSeparatorChar(char ch) {
        if (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t' || ch == '\f')
            return true;
        return false;
    }

}
