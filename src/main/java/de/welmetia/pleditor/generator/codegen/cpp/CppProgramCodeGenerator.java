/*
 * Walks a MetaProgram tree as a visitor and prints C++ source for one function into the inherited
 * output `out`, in the form `prg_<name>(RuntimeContext* context, ...)`. generate() stores the
 * program, the outer scope and the error settings, and then lets the program accept this visitor.
 * Each visit method prints its part of the code and recurses into child elements. Several pieces
 * of state are shared across the visit methods. `valueAccessStrategy` is set right before an
 * element is visited and decides how field, array, classification and literal accesses are
 * rendered. `scope` is pushed and popped with each generated block. The `namespace` stack holds
 * the names of the structure elements currently entered, and `loopCount` allows BREAK only inside
 * loops. Temporary C++ names are numbered by a static counter.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.ForEachCheckIterator;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCallStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;

import java.util.Iterator;
import java.util.Stack;

/**
 * Erzeugt C++-Quellcode.
 *
 */
public class CppProgramCodeGenerator extends CppCodeGenerator {
    /**
     * Suffixes printed right after an expression that yields a runtime Value*, to convert it into
     * a plain C++ value; a condition c is emitted as `c->asBool()`.
     */
    public static final String INVOKE_AS_STRING_METHOD = "->asString()";
    public static final String INVOKE_AS_BOOLEAN_METHOD = "->asBool()";
    public static final String INVOKE_AS_INTEGER_METHOD = "->asInteger()";
    public static final String INVOKE_AS_REAL_METHOD = "->asReal()";

    /**
     * Each prefix opens a runtime call and already contains the context argument and a trailing ",
     * ". The caller prints the operands separated by ", " and then the closing ")". For a+b this
     * gives `Functions::plus(context, <a>, <b>)`.
     */
    public static final String FUNCTION_PLUS = "Functions::plus(context, ";
    public static final String FUNCTION_MINUS = "Functions::minus(context, ";
    public static final String FUNCTION_MULT = "Functions::mult(context, ";
    public static final String FUNCTION_DIV = "Functions::div(context, ";
    public static final String FUNCTION_NEG = "Functions::neg(context, ";
    public static final String FUNCTION_EQ = "Functions::eq(context, ";
    public static final String FUNCTION_NE = "Functions::ne(context, ";
    public static final String FUNCTION_GT = "Functions::gt(context, ";
    public static final String FUNCTION_GE = "Functions::ge(context, ";
    public static final String FUNCTION_LT = "Functions::lt(context, ";
    public static final String FUNCTION_LE = "Functions::le(context, ";
    public static final String FUNCTION_CONTAINS = "Functions::contains(context, ";
    public static final String FUNCTION_NOT = "Functions::not(context, ";

    /**
     * Visitors that render data accesses, each built with this generator. Whichever one is
     * currently stored in valueAccessStrategy is used by visitFieldAccess, visitArrayAccess,
     * visitClassificationReference and visitLiteralAccess. The two CppGetValueStrategy instances
     * differ only in the integer they are constructed with.
     */
    private final CppSetValueStrategy SET_STRATEGY;
    private final CppGetValueStrategy GET_NODEREF_STRATEGY;
    private final CppGetValueStrategy GET_VALUE_STRATEGY;
    private final CppGetArrayRefStrategy GET_ARRAY_REF_STRATEGY;
    private final CppTranslateToMethodStrategy TRANSLATE_TO_METHOD_STRATEGY;

    /**
     * Used as the access strategy while the leading parts of a nested structure access are
     * printed; see visitStructureAccess.
     */
    private final MetaElementVisitor STRUCTURE_ACCESS_HELPER = new StructureAccessHelper();

    /**
     * Dient der Erzeugung einmaliger Variablennamen.
     */
    private static long uniqueIdCounter = 0;

    /**
     * Stack der zuletzt eingerichteten Scopes.
     */
    private Stack scopeStack = new Stack();
    /**
     * Der aktuelle Scope.
     */
    private Scope scope = null;
    /**
     * `namespace` holds the String names of the structure elements entered so far, and namespace()
     * turns it into the lookup key for the scope. `namespaces` saves whole namespace stacks while
     * array indices are evaluated against a fresh, empty one.
     */
    private Stack namespace = new Stack();
    private Stack namespaces = new Stack();
    /**
     * Rekursionstiefe der Schleifen, wird fuer BREAK benoetigt.
     */
    private int loopCount = 0;

    /**
     * Hilfsstack zur Erzeugung des Quellcodes für geschachtelte Attributzugriffe.
     * @see #visitStructureAccess(MetaStructureAccess)
     */
    private Stack structureHelpStack = new Stack();

    /**
     * Das zur Erzeugung der Methode zu verwendende Programm.
     */
    private MetaProgram program = null;
    /**
     * Nimmt das Ergebnis der Erfragung nach M:F-Verkettungen auf.
     */
    boolean programChecksField = false;
    
    /**
     * Zeigt an, ob der Code fuer Generatorfehler benoetigt wird.
     */
    private boolean errorStatementAllowed = false;
    /**
     * Fehlergewicht für ein Problem des aktuellen Feldes/Satzartbestandes.
     */
    private Short errorWeight = null;
    
    /**
     * Strategy zum Durchwandern der Daten. Diese kann wahlweise Lese-Zugriff
     * oder Schreib-Zugriff immer auf das Ende der durchwanderten Struktur
     * ermöglichen.
     */
    private MetaElementVisitor valueAccessStrategy;
    /**
     * Merker, der anzeigt, ob tatsaechlich aus einer Liste gelesen werden soll,
     * oder ob nur ihre Groesse ermittelt werden muss.
     */
    private boolean willGetSize = false;


    /**
     * The strategies receive this generator in their constructors, so they are created here. The
     * read strategy is installed as the default, so an element visited before any explicit
     * setValueAccess is rendered as a read.
     */
    public CppProgramCodeGenerator() {
        TRANSLATE_TO_METHOD_STRATEGY = new CppTranslateToMethodStrategy(this);
        GET_ARRAY_REF_STRATEGY = new CppGetArrayRefStrategy(this);
        GET_NODEREF_STRATEGY = new CppGetValueStrategy(0, this);
        GET_VALUE_STRATEGY = new CppGetValueStrategy(1, this);
        SET_STRATEGY = new CppSetValueStrategy(this);

        setValueAccess(GET_VALUE_STRATEGY);
    }

    /**
     * Erzeugt den Quellcode zur gegebenen Zeitprogramm-Beschreibung. Existieren
     * hierarchische Konstrukte in der Zeitprogramm-Beschreibung, so werden
     * diese vor der Quellcode-Erzeugung beseitigt.
     *
     * @param aProgram die Zeitprogramm-Beschreibung
     * @param superScope Scope der Programmbeschreibung
     * @param isErrorStatementAllowed true, wenn das Programm Generatorfehler-
     *     Anweisungen enthalten darf
     */
    public void generate(final MetaProgram aProgram, final Scope superScope,
    		final boolean isErrorStatementAllowed) {
        // Passing null as the error weight means visitProgram emits no weight guard around the
        // function body.
        generate(aProgram, superScope, isErrorStatementAllowed, null);
    }
    
    /**
     * Erzeugt den Quellcode zur gegebenen Zeitprogramm-Beschreibung. Existieren
     * hierarchische Konstrukte in der Zeitprogramm-Beschreibung, so werden
     * diese vor der Quellcode-Erzeugung beseitigt.
     *
     * @param aProgram Zeitprogramm-Beschreibung
     * @param superScope Scope der Programmbeschreibung
     * @param isErrorStatementAllowed true, wenn das Programm Generatorfehler-
     *     Anweisungen enthalten darf, d.h. wenn es ein Pruefprogramm ist
     * @param errorWeight Fehlergewicht der Pruefung, als die die Zeitprogramm-
     *     beschreibung erzeugt wird, oder null
     */
    public void generate(final MetaProgram aProgram, final Scope superScope,
    		final boolean isErrorStatementAllowed, final Short errorWeight) {
        // Hierarchical constructs are replaced by a converted copy. From here on, `program` holds
        // that copy, while visitProgram also reads some data from the element it is handed.
        if(aProgram.containsHierarchicalFunction()) {
            program = CodegenUtil.convertProgramWithHierarchicalCode(aProgram);
        } else {
            program = aProgram;
        }
        // Blocks opened during generation create child scopes of this outer scope through
        // startBlock, so identifiers defined outside the program stay resolvable.
        scope = superScope;
        this.errorStatementAllowed = isErrorStatementAllowed;
        this.errorWeight = errorWeight;

        // Dispatches back into this visitor, starting with visitProgram. All output is produced
        // during this call.
        program.accept(this);

        // Runs only after the whole tree has been traversed, so errors reported through error()
        // during the visits are all present by then.
        checkForErrors();
    }

    /**
     * Emits the complete function in a fixed order. The order is: signature, optional weight
     * guard, section start, field setup, a try block holding the parameter variables and the
     * statements, cleanup, two catch handlers, and the closing of the guard. The block opened by
     * startBlock here is closed by endBlock at the end, and that pair restores `scope`.
     */
    public void visitProgram(MetaProgram aProgram) {
        String programName = StringHelper.getEscapedName(aProgram.name());
        // Reset for each program because the parameter loop below sets it for a by-reference
        // parameter. The return, error and cleanup code read it afterwards.
        programChecksField = false;

        indentNewLine();
        // Ohne Rueckgabe nur bei Programmen, die weder einen Wert liefern
        // muessen noch Fehleranzeigen enthalten duerfen
        if(!program.isHasToReturnValue() && !errorStatementAllowed) {
            out.print("PL_VOID ");
        } else {
            // Check programs and programs that must return a value return a Value*. A check
            // program returns a bool value telling whether a problem was reported.
            out.print("Value* ");
        }
        // A program named n becomes `prg_n(RuntimeContext* context`, with n escaped by
        // StringHelper.
        out.print("prg_"); out.print(programName);
        out.print("(");
        // Zunächst immer den laufzeitumgebungsspezfischen Kontext übergeben
        out.print("RuntimeContext*");
        out.print(" context");
        // Dann jeden Parameter
        for(int i = 0; i < aProgram.numberOfParameters(); i++) {
            MetaProgramParameter aParam = aProgram.parameterAt(i);
            // Falls es sich um ein Listenfeld handelt, die Signatur generisch hinhauen
            if(aParam.isList()) {
                // A list parameter always arrives as a generic Value* pointer named
                // `param_<name>`. At most one `[]` pair is added, whatever the number of
                // dimensions.
                out.print(", Value* param_");
                out.print(StringHelper.getEscapedName(aParam.name().value()));
                // Und ein []-Paar, gleich wie viele Dimensionen: mehrere leere Grenzen sind in
                // C++ ungueltig, die Liste fuehrt ihre Dimensionen selbst (getElement)
                if(aParam.dimensions().length > 0) {
                    out.print("[]");
                }
            // Sonst die Signatur entsprechend des Parametertyps
            // (Referenz auf Feld bei M:F-Feld, sonst Wert)
            } else {
                out.print(", ");
                // A by-reference parameter is always declared under the fixed name `aField`, not
                // under its own name. The generated setup and cleanup code refers to `aField` and
                // `feld` directly.
                if(!aParam.byReference()) {
                    out.print("Value* param_");
                    out.print(StringHelper.getEscapedName(aParam.name().value()));
                } else {
                    programChecksField  = true;
                    out.print("Field* aField");
                }
            }
        }
        out.print(")");
        // Anfang der Methode
        startBlock();
        // bei Gewichtsschranke Ausfuehrung abbrechen
        if(errorWeight != null) {
            // For a weight of 3 this prints `if (3 >= context->getProblemWeightLevel())`.
            // openBlock is used here rather than startBlock, so no extra scope is pushed. This
            // block is closed again near the end, before the else branch.
            indentNewLine();
            out.print("if ("); out.print(errorWeight);
            out.print(" >= context->getProblemWeightLevel())");
            openBlock();
        }
        // Alle Variablen des Programms innerhalb des Section-Blocks ablegen
        startNewSection(aProgram.contextInfos());
        // Alle Feldzugriffsvariablen setzen
        if(programChecksField) {
            // Die Variable, mit denen auf die einzigen Feld-Attribute (die
            // Merkmale) zugegriffen wird
            indentNewLine();
            // The current field is registered in the context and wrapped in a FeatureField named
            // `feld`. Both are undone before each exit: at the end of the try block, in the catch
            // handlers, before a return, and in generated error statements.
            out.print("context->setCurrentField(aField);");
            indentNewLine();
            out.print("FeatureField* feld = new FeatureField(aField);");
        }
        // Den Programmbody gewissermaßen trycatched
        indentNewLine();
        // The body runs inside a C++ try block, so runtime failures reach one of the two handlers
        // below. openBlock keeps the function's block scope as the current scope.
        out.print("try");
        openBlock();
        // Zunaechst die Enums/Listenfelder/Paramter als Variable
        for(int i = 0; i < aProgram.numberOfParameters(); i++) {
            // The parameters are visited before the statements, so each one is declared as a C++
            // variable and defined in the scope before any statement looks it up.
            aProgram.parameterAt(i).accept(this);
        }
        if(aProgram.isExternal()) {
            // An external program is rendered by a separate generator. That generator writes to
            // the same output at the current indentation.
            CppExternalProgramCodeGenerator externalProgramGenerator =
            	new CppExternalProgramCodeGenerator();
	    externalProgramGenerator.setOutput(out);
	    externalProgramGenerator.setIndentLevel(indentLevel());
	    aProgram.accept(externalProgramGenerator);
        } else {
	    // Dann die eigentlichen Anweisungen
            aProgram.statements().accept(this);
        }
        // Ggf. M:F Variablen wieder entfernen
        if(programChecksField) {
            // Cleanup for the case where the body falls off the end of the try block without
            // returning.
            indentNewLine();
            out.print("context->setCurrentField(PL_NULL);");
            indentNewLine();
            out.print("delete feld;");
        }
        // Bei Prüfprogrammen bzw. Programmen ohne Rueckgabewert die Section
        // hier entfernen, um die Map der Info/Tracker-Variablen wieder auf
        // den Ursprungszustand zurueckzusetzen
        if(errorStatementAllowed || !program.isHasToReturnValue()) {
            leaveCurrentSection();
        }
        // Prüfprogramme bekommen ein false, richtige Programme bekommen kein return
        if(errorStatementAllowed) {
            // Reaching this point in a check program means no error statement fired, so the
            // generated code returns false ("no problem").
            indentNewLine();
            out.print("return context->createBoolValue(PL_FALSE);");
        }
        closeBlock();
        // Dann den Catch-Block mit Behandlung aller möglichen Fehler
        indentNewLine();
        // The handler logs the exception message. A check program then reports it as problem 0
        // with the exception text and returns true. Any other program cleans up and rethrows the
        // same exception with `throw;`.
        out.print("catch (PlausiException& e)");
        openBlock();
        indentNewLine();
        out.print("context->getLogger()->error() << \"Fehler w\u00e4hrend Ausf\u00fchrung: "
	        + programName + " (\" << e.getMessage() << \")\";");
        if(errorStatementAllowed) {
            generateErrorStatement(0, true);
        } else {
            if(programChecksField) {
                indentNewLine();
                out.print("context->setCurrentField(PL_NULL);");
                indentNewLine();
                out.print("delete feld;");
            }
            leaveCurrentSection();
            indentNewLine();
            out.print("throw;");
        }
        closeBlock();
        indentNewLine();
        out.print("catch (...)");
        openBlock();
        indentNewLine();
        // Inside `catch (...)` there is no exception object to read, so a default PlausiException
        // is constructed to provide a message for the log and the problem report.
        out.print("PlausiException e;");
        indentNewLine();
        out.print("context->getLogger()->error() << \"Fehler w\u00e4hrend Ausf\u00fchrung: "
                + programName + " (\" << e.getMessage() << \")\";");
        if(errorStatementAllowed) {
            generateErrorStatement(0, true);
        } else {
            if(programChecksField) {
                indentNewLine();
                out.print("context->setCurrentField(PL_NULL);");
                indentNewLine();
                out.print("delete feld;");
            }
            leaveCurrentSection();
            indentNewLine();
            out.print("throw;");
        }
        closeBlock();
        // bei Gewichtsschranke und Ausfuehrung wegen Unterschreitung abbrechen
        if(errorWeight != null) {
            // Closes the weight guard opened before the section. The else branch logs a trace and
            // returns false, so a check whose weight is below the context's level is skipped.
            closeBlock();
            indentNewLine();
            out.print("else");
            openBlock();
            indentNewLine();
            out.print("context->getLogger()->trace() << \"Pruefung wg. Fehlergewichtsschranke ausgelassen: "
                + programName + "\";");
            indentNewLine();
            out.print("return context->createBoolValue(PL_FALSE);");
            closeBlock();
        }
         // Das Ende des Programms
        endBlock();
    }

    /**
     * A value parameter n becomes `LocalVariable n(param_n);` inside the try block. A by-reference
     * parameter needs no variable because it is reached through `feld`. In both cases the
     * parameter is defined in the function's block scope under the current namespace, so later
     * identifier lookups find it.
     */
    public void visitProgramParameter(MetaProgramParameter aParam) {
        String paramName =
            StringHelper.getEscapedName(aParam.name().value());
        if(!aParam.byReference()) {
	    indentNewLine();
	    out.print("LocalVariable ");
	    out.print(paramName);
	    out.print("(param_"); out.print(paramName); out.print(");");
        }
        // Merken des Programm-Parameters im Scope
        SymbolDescriptor sd = (new GenericSymbolDescriptorFactory()).
	createSymbolDescriptor(aParam);
	// Only value parameters are marked as local variables. A by-reference parameter keeps the
	// descriptor the factory produced.
	if(!aParam.byReference()) {
	    ((GenericSymbolDescriptor)sd).setIsLokaleVariable(true);
	}
        scope.define(aParam.name(), namespace(), sd);
    }

    public void visitStatementSequence(MetaStatementSequence aSequence) {
        // Statements are emitted in their source order, each into the current block.
        Iterator it = aSequence.statements();
        while(it.hasNext()) {
            ((MetaElement)it.next()).accept(this);
        }
    }

    public void visitVarDeclaration(MetaVarDeclaration aDecl) {
        // Each identifier in one declaration becomes its own `LocalVariable` line and its own
        // entry in the current scope.
        Iterator it = aDecl.identifiers();
        while(it.hasNext()) {
            declareLocalVariable((MetaIdentifier)it.next());
        }
    }

    /**
     * The left side is printed with the set strategy and the right side with the read strategy.
     * The set strategy's output leaves a call open, and the final `);` printed here completes it.
     */
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        indentNewLine();
        // In dieser Methode im SetValue-Modus
        setValueAccess(SET_STRATEGY);
        anAssignment.leftValue().accept(this);

        setValueAccess(GET_VALUE_STRATEGY);
        anAssignment.rightValue().accept(this);
        // Handelt es sich bei der rechten Seite um ein Materialfeld, ...
        if(anAssignment.rightValue().value() instanceof MetaFactor
                && (((MetaFactor)anAssignment.rightValue().value())
                .adaptedObject() instanceof MetaMaterialAccess)) {
            // ... so wird nur der erste Wert genommen.
            out.print("->getFirstValue()");
        }
        out.print(");");
    }

    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
        // With the counter at 5, the iterator is named `__multiassignment_iterator5`. Because the
        // counter is static, such names do not repeat within one run, even across several
        // generator instances.
        String iteratorVar = "__multiassignment_iterator"
                + Long.toString(uniqueIdCounter++);

        indentNewLine();
        out.print("ValueIterator");
        out.print("* ");
        out.print(iteratorVar);
        out.print(" = context->createIterator(");
        setValueAccess(GET_VALUE_STRATEGY);
        anAssignment.rightValue().accept(this);
        out.print(");");

        // Each left value gets its own `if (it->hasNext())` guard. Left values beyond the number
        // of produced values are left unchanged, and surplus values are ignored.
        for(int i = 0; i < anAssignment.numberOfLeftValues(); i++) {
            indentNewLine();
            out.print("if (");
            out.print(iteratorVar);
            out.print("->hasNext())");
            openBlock();
            indentNewLine();

            setValueAccess(SET_STRATEGY);
            anAssignment.leftValueAt(i).accept(this);
            out.print(iteratorVar);
            out.print("->next());");

            closeBlock();
        }
    }

    public void visitPrintStatement(MetaPrintStatement aStatement) {
        indentNewLine();
        // With a target variable, each printed element becomes a separate assignment, for example
        // `x = KONKATENIEREN(x, a); x = KONKATENIEREN(x, b);`. The target is therefore visited
        // twice per element: once with the set strategy and once with the read strategy.
        if(aStatement.leftValue() != null) {
            Iterator iter = aStatement.toPrint();
            while(iter.hasNext()) {
                setValueAccess(SET_STRATEGY);
                aStatement.leftValue().accept(this);

                out.print("Functions::KONKATENIEREN(context, ");

                setValueAccess(GET_VALUE_STRATEGY);
                aStatement.leftValue().accept(this);

                out.print(", ");

                ((MetaElement)iter.next()).accept(this);

                out.print("));");
                if(iter.hasNext()) {
                    indentNewLine();
                }
            }
        } else {
            // Without a target, all elements are streamed into one info log line, joined by `<<`.
            out.print("context->getLogger()->info() << ");
            printPrintStatementText(aStatement);
            out.print(";");
        }
    }

    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        // Any for-each checks inside the condition are first expanded into loops that fill their
        // result variables. This happens before the `if`, because visitForEachCheck only reads
        // those variables.
        generateForEachChecks(aStatement.condition());
        indentNewLine();
        out.print("if (");
        setValueAccess(GET_VALUE_STRATEGY);
        aStatement.condition().accept(this);
        out.print(INVOKE_AS_BOOLEAN_METHOD);
        out.print(")");
        startBlock();
        aStatement.ifTrue().accept(this);
        endBlock();
        // An else block is emitted only when the false branch has statements.
        if(aStatement.ifFalse().numberOfStatements() > 0) {
            indentNewLine();
            out.print("else");
            startBlock();
            aStatement.ifFalse().accept(this);
            endBlock();
        }
    }

    /**
     * The start assignment is emitted once, before the loop. The end condition is tested at the
     * top of each pass, including the first, and ends the loop when true. After the body, the loop
     * variable is increased by the step expression, or by 1 when there is none: `i = plus(i, 1)`.
     */
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        aStatement.startAssignment().accept(this);
        indentNewLine();
        out.print("while (true)");
        startBlock();
        indentNewLine();
        out.print("if (");
        setValueAccess(GET_VALUE_STRATEGY);
        aStatement.endCondition().accept(this);
        out.print(INVOKE_AS_BOOLEAN_METHOD);
        out.print(")");
        startBlock();
        indentNewLine();
        out.print("break;");
        endBlock();

        // The loop depth is raised only around the body, so a BREAK in the body is accepted. A
        // BREAK inside the end condition is not, because that condition is outside the depth
        // increase.
        enterLoopBody();
        aStatement.loopBody().accept(this);
        indentNewLine();
        setValueAccess(SET_STRATEGY);
        aStatement.startAssignment().leftValue().accept(this);
        out.print(FUNCTION_PLUS);
        setValueAccess(GET_VALUE_STRATEGY);
        aStatement.startAssignment().leftValue().accept(this);
        out.print(", ");
        setValueAccess(GET_VALUE_STRATEGY);
        // Ohne Schrittweite wird um 1 erhoeht
        if(aStatement.stepExpression() != null) {
            aStatement.stepExpression().accept(this);
        } else {
            out.print("context->createNumberValue(1)");
        }
        out.print("));");
        leaveLoopBody();
        endBlock();
    }

    public void visitForEachLoop(MetaForEachLoop aStatement) {
        // The iterator is declared outside the `while`, in the enclosing block, so it keeps its
        // position across passes.
        String iterator_var = declareIteratorVariable(aStatement);
        indentNewLine();
        out.print("while (");
        out.print(iterator_var);
        out.print("->hasNext())");
        startBlock();
        // Each pass first copies the next values into the loop variables and then runs the body.
        createPerIterationStatements(aStatement, iterator_var);
        enterLoopBody();
        aStatement.loopBody().accept(this);
        leaveLoopBody();
        endBlock();
    }

    public void visitWhileLoop(MetaWhileLoop aStatement) {
        indentNewLine();
        out.print("while (");
        setValueAccess(GET_VALUE_STRATEGY);
        aStatement.condition().accept(this);
        out.print(INVOKE_AS_BOOLEAN_METHOD);
        out.print(")");
        startBlock();
        enterLoopBody();
        aStatement.loopBody().accept(this);
        leaveLoopBody();
        endBlock();
    }

    public void visitBreakStatement(MetaBreakStatement aStatement) {
        // loopCount is above 0 only inside a loop body, so a BREAK outside every loop emits
        // nothing and is reported as an error instead.
        if(!inLoop()) {
            error(aStatement, "nicht ausserhalb von Schleifen erlaubt");
        } else {
            indentNewLine();
            out.print("break;");
        }
    }

    public void visitPruefeStatement(MetaPruefeStatement aStatement) {
        // A PRUEFE call takes only the context. It ends with `;` and a new line only when the
        // statement stands alone.
        createMethodCall(aStatement, aStatement.isStandalone());
    }

    public void visitAblaufStatement(MetaAblaufStatement aStatement) {
        SymbolDescriptor ablaufDesc;
        // With parameters, a separate call is emitted first. The function reference is rendered
        // with the forced method name "init" and receives the arguments. The main call without
        // arguments follows in every case.
        if(aStatement.numberOfParameters() > 0) {
            indentNewLine();
            TRANSLATE_TO_METHOD_STRATEGY.setForcedMethodName("init");
            if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
                aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
            } else {
                setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
                aStatement.function().accept(this);
        	    }
            // The forced name is cleared right away, so later calls through the same strategy keep
            // their own names. The descriptor of the just-rendered function is read afterwards.
            TRANSLATE_TO_METHOD_STRATEGY.setForcedMethodName(null);
            ablaufDesc = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
            
            if(ablaufDesc == null) {
                error(aStatement, "Das verwendete Element (" + aStatement.function()
                        + ") ist nicht definiert.");
                // Leaving early here also skips the argument-free main call.
                return;
            }
    
            // A wrong argument count is reported, but generation continues and emits the arguments
            // as given.
            if(ablaufDesc.numberOfFunctionParameters() != aStatement.numberOfParameters()) {
                error(aStatement, "falsche Anzahl von Parametern ("
                        + ablaufDesc.numberOfFunctionParameters() + " erwartet, "
                        + aStatement.numberOfParameters() + " bekommen)");
            }
    
            out.print("(context"); 
            for (int i = 0; i < aStatement.numberOfParameters();
            		i++) {
                out.print(", ");
                // An array parameter is passed with the array-reference strategy, so the callee
                // receives the whole list instead of one element's value.
                if(!ablaufDesc.functionParameterAt(i).isArray()) {
                    setValueAccess(GET_VALUE_STRATEGY);
                    aStatement.parameterAt(i).accept(this);
                } else {
                    setValueAccess(GET_ARRAY_REF_STRATEGY);
                    aStatement.parameterAt(i).accept(this);
                }
            }
            out.print(");");
        }
        
        createMethodCall(aStatement, true);
    }

    public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
        // The feature (Merkmal) belonging to the accessed field is found by a separate visitor.
        // When none is found, nothing is emitted and no error is reported here.
        CppGetMerkmalFromAccess merkmalGetter =
            new CppGetMerkmalFromAccess(this);
        aStatement.field().accept(merkmalGetter);
        SymbolDescriptor merkmalDesc = merkmalGetter.merkmal();
        if(merkmalDesc != null) {
            setValueAccess(GET_NODEREF_STRATEGY);
            if(merkmalDesc.isArray()) {
                // A list field can only be checked as a separate statement, because the check is
                // expanded into a loop that cannot appear inside an expression.
                if(!aStatement.isStandalone()) {
                    error(aStatement, "Merkmalspr\u00fcfung der Listenfelder darf "
                            + "nur im Standalone-Modus aufgerufen werden.");
                } else {
                    // The generated loop calls `prg_Merkmal_<name>(context, it.next())` once for
                    // each element of the list field.
                    String iterator_var = "__array_iterator" + Long.toString(uniqueIdCounter++);

                    indentNewLine();
                    out.print("FieldArrayIterator ");
                    out.print(iterator_var);
                    out.print("(context, ");
                    aStatement.field().accept(this);
                    out.print(");");
                    indentNewLine();
                    out.print("while (");
                    out.print(iterator_var);
                    out.print(".hasNext())");
                    openBlock();
                    indentNewLine();
                    out.print("prg_");
                    out.print("Merkmal_");
                    out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
                    out.print("(context, ");
                    out.print(iterator_var);
                    out.print(".next());");
                    closeBlock();
                }
            } else {
                // A non-list field check can also appear inside an expression. In that case it
                // gets no leading new line and no trailing `;`.
                if (aStatement.isStandalone()) {
        		indentNewLine();
        	}
                out.print("prg_");
                out.print("Merkmal_");
                out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
                out.print("(context, ");
                aStatement.field().accept(this);
                out.print(")");
                if (aStatement.isStandalone()) {
        		out.print(";");
        	}
            }
        }
    }

    public void visitFunctionCall(MetaFunctionCall aStatement) {
        SymbolDescriptor functionDesc = null;
        if (aStatement.isStandalone()) indentNewLine();

        // For an internal function, the raw identifier is printed after `Functions::` and its
        // descriptor comes from the scope. For any other function, the descriptor comes from the
        // translate strategy after it has rendered the reference.
        if (InternalFunctions.instance().identifiesInternalFunction(aStatement.function())) {
        	// INTERNE FUNKTION
        	MetaIdentifier functionId =
        		(MetaIdentifier)aStatement.function().adaptedObject();
            functionDesc = scope.symbolDescriptor(functionId, namespace());
        	out.print("Functions::");
        	out.print(functionId.value());
        }
        else {
        	// BENUTZERDEFINIERTE FUNKTION
            if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
                // Der Aufruf der Methode verlangt eine spezielle Behandlung der
                // Identifier
                aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
            } else {
                // Beim Start des Aufrufs die Methodenstrategie verwenden
                setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
                aStatement.function().accept(this);
            }
            functionDesc = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
        }
        // Without a descriptor the argument list cannot be typed, so generation of this call stops
        // after the error.
        if(functionDesc == null) {
            error(aStatement, "Das verwendete Element (" + aStatement.function()
            		+ ") ist nicht definiert.");
            return;
        }

        if(functionDesc.numberOfFunctionParameters()
        		!= aStatement.numberOfParameters()) {
            error(aStatement, "falsche Anzahl von Parametern ("
                    + functionDesc.numberOfFunctionParameters() + " erwartet, "
                    + aStatement.numberOfParameters() + " bekommen)");
        }

        // Arguments follow the context in call order, for example `f(context, <a>, <b>)`. The
        // standalone form adds `;` so the same code serves both as a statement and as an
        // expression.
        out.print("(context"); 
        for(int i = 0; i < aStatement.numberOfParameters(); i++) {
            out.print(", ");
            if(!functionDesc.functionParameterAt(i).isArray()) {
                setValueAccess(GET_VALUE_STRATEGY);
                aStatement.parameterAt(i).accept(this);
            } else {
                setValueAccess(GET_ARRAY_REF_STRATEGY);
                aStatement.parameterAt(i).accept(this);
            }
        }
        out.print(")");
        if (aStatement.isStandalone()) out.print(";");
    }

    public void visitErrorStatement(MetaErrorStatement aStatement) {
        // A user error statement reports its own number and passes no exception text.
        generateErrorStatement(aStatement.errorNumber(), false);
    }

    public void visitReturnStatement(MetaReturnStatement aStatement) {
        // Context-Infos-Variablen entfernen
        leaveCurrentSection();
        if(programChecksField) {
            // With a field parameter, the result is stored in a uniquely named temporary before
            // `feld` is deleted. The return expression is thus evaluated while `feld` still
            // exists.
            String resultVar = "__return_value" + Long.toString(uniqueIdCounter++);
            indentNewLine();
            out.print("Value* " + resultVar + " = ");
            setValueAccess(GET_VALUE_STRATEGY);
            aStatement.returnValue().accept(this);
            out.print(";");
            indentNewLine();
            out.print("context->setCurrentField(PL_NULL);");
            indentNewLine();
            out.print("delete feld;");
            indentNewLine();
            out.print("return " + resultVar + ";");
            return;
        }
        // Ergebnis zurückgeben
        indentNewLine();
        out.print("return ");
        setValueAccess(GET_VALUE_STRATEGY);
        aStatement.returnValue().accept(this);
        out.print(";");
    }


    public void visitFieldAccess(MetaFieldAccess anAccess) {
        // The generated text depends entirely on the strategy installed by the caller, which is
        // why every visit sets the strategy before it visits an operand.
        anAccess.accept(valueAccessStrategy);
    }

    public void visitArrayAccess(MetaArrayAccess anAccess) {
        // An undefined array name is reported and nothing is emitted for the access.
        if(!scope.isDefined(anAccess.accessedArray(), namespace())) {
            error(anAccess, anAccess.accessedArray().toString()
                    + " ist nicht in diesem Gueltigkeitsbereich definiert");
            return;
        }
        out.print(StringHelper.getEscapedName(anAccess.accessedArray().value()));
        out.print("->");
        // `willGetSize` is a one-shot flag set by visitSizeOfOperator. It is cleared as soon as it
        // turns this access into a size query.
        if(willGetSize) {
            out.print("getSize");
            willGetSize = false;
        } else {
            out.print("getElement");
        }        
        out.print("(context, ");
        out.print(anAccess.numberOfIndices());
        out.print(", ");
        // a[2,3] produces `a->getElement(context, 2, PL_NUMBER(<2>->asInteger() - 1),
        // PL_NUMBER(<3>->asInteger() - 1))`. Each index is evaluated with the read strategy in a
        // fresh, empty namespace, so identifiers inside an index are not resolved relative to the
        // enclosing structure.
        MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
        setValueAccess(GET_VALUE_STRATEGY);
        for(int i = 0; i < anAccess.numberOfIndices(); i++) {
            startNewNamespace();
            out.print("PL_NUMBER(");
            anAccess.indexAt(i).accept(this);
            // Beim Array wird bei 0 begonnen, in Prüfbeschreibung bei 1
            out.print(INVOKE_AS_INTEGER_METHOD);
            out.print(" - 1)");
            if(i < anAccess.numberOfIndices() - 1) {
                out.print(", ");
            }
            leaveThisNamespace();
        }
        out.print(")");
        // The caller's strategy is restored and then visits the access itself, so whatever that
        // strategy needs to print after `getElement(...)` follows the indices.
        setValueAccess(oldAccessStrategy);
        anAccess.accept(valueAccessStrategy);
    }

    public void visitClassificationReference(MetaClassificationReference anAccess) {
        anAccess.accept(valueAccessStrategy);
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        anAccess.accept(valueAccessStrategy);
    }

    public void visitStructureAccess(MetaStructureAccess anAccess) {
        // a.b.c is nested as outer(inner(a, b), c). The outer access pushes c and recurses. The
        // innermost access pushes b and then the base a, giving the stack [c, b, a]. The helper
        // strategy prints a and b as `a->` and `b->` and enters their namespaces. c is then
        // rendered with the caller's strategy in namespace `Kontext.a.b`, and both namespaces are
        // left again.
        if(!(anAccess.structureAccess() instanceof MetaStructureAccess)) {
            structureHelpStack.push(anAccess.selectedElement());
            structureHelpStack.push(anAccess.structureAccess());
            Stack pendingElements = structureHelpStack;
            // The collected stack is taken over and the field is given a fresh one, so the next
            // structure access starts empty.
            structureHelpStack = new Stack();
            MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
            setValueAccess(STRUCTURE_ACCESS_HELPER);
            // A pending size query is held back while the leading elements are printed and
            // restored only for the final element, so the size applies to the last part of the
            // chain.
            boolean tmpWillGetSize = willGetSize;
            willGetSize = false;
            int namespaceCount = 0;
            while(pendingElements.size() > 1) {
                namespaceCount++;
                ((MetaElement)pendingElements.pop()).accept(this);
            }
            setValueAccess(oldAccessStrategy);
            willGetSize = tmpWillGetSize;
            ((MetaElement)pendingElements.pop()).accept(this);
            for(int i = 0; i < namespaceCount; i++) {
                leaveSubNamespace();
            }
        } else {
            structureHelpStack.push(anAccess.selectedElement());
            anAccess.structureAccess().accept(this);
        }
    }

    public void visitMaterialAccess(MetaMaterialAccess anAccess) {
        // An undefined material name is reported and nothing is emitted.
        if(!scope.isDefined(anAccess.material(), namespace())) {
            error(anAccess, "kein Material mit dem Namen '"
                    + anAccess.material().value()
                    + "' in diesem Gueltigkeitsbereich definiert");
            return;
        }
        String materialAttribut = StringHelper.getEscapedName(
                "__material_" + anAccess.material().value());

        // The call receives the material attribute, the number of conditions, the number of
        // fields, three arguments per condition and one per field. One condition and two fields
        // give 3 + 3 + 2 = 8 arguments.
        out.print("context->createMaterial(");
        out.print(materialAttribut);
        out.print(", ");
        out.print(anAccess.numberOfSelectionConditions());
        out.print(", ");
        out.print(anAccess.numberOfSelectedFields());

        // Erzeuge Aufrufe, die den Feldern die eigentlichen Bedingungen
        // zuweisen, nach denen sie im Materialfeld sich selektieren
        Iterator it = anAccess.selectionConditions();
        while(it.hasNext()) {
            MetaTestingOperator condition =
                    (MetaTestingOperator)it.next();
            out.print(", ");
            out.print(materialAttribut);
            out.print("->");
            setValueAccess(GET_NODEREF_STRATEGY);
            // The left side of a condition is resolved inside the material's namespace as a node
            // reference. The right side is evaluated as a value in the surrounding namespace.
            enterSubNamespace(anAccess.material().value());
            condition.firstOperand().accept(this);
            leaveSubNamespace();
            out.print(", ");
            out.print(CppSettings.getRuntimeOperatorType(condition.type()));
            out.print(", ");
            setValueAccess(GET_VALUE_STRATEGY);
            condition.secondOperand().accept(this);
        }

        // Selected fields are resolved relative to the material too, and the namespace entered for
        // them is left again after the loop.
        enterSubNamespace(anAccess.material().value());
        for(int i = 0; i < anAccess.numberOfSelectedFields(); i++) {
            out.print(", ");
            out.print(materialAttribut);
            out.print("->");
            setValueAccess(GET_NODEREF_STRATEGY);
            anAccess.selectedFieldAt(i).accept(this);
        }
        leaveSubNamespace();

        out.print(")");
    }

    public void visitBoolean(MetaBoolean aBoolean) {
        // Ein Boolean sollte nie außerhalb von BoolOperator und IfStatement 
        // stehen, deshalb an dieser Stelle ein Fehler
        error(aBoolean, "unerwarteter bool-Wert");
    }

    public void visitNumber(MetaNumber aNumber) {
        // Eine Zahl wird hier nicht erwartet, deshalb an dieser Stelle ein Fehler
        error(aNumber, "unerwarteter numerischer Wert");
    }

    public void visitString(MetaString aString) {
        // Eine String-Literal muss sonst immer innerhalb eines Konstruktors
        // abgelegt sein
        error(aString, "unerwartete Zeichenkette");
    }

    public void visitDate(MetaDate aDate) {
        // The date specification is converted to a string. The optional format is added as an
        // escaped C++ string literal.
        out.print("context->createDateValue(");
        setValueAccess(GET_VALUE_STRATEGY);
        aDate.specification().accept(this);

        out.print(INVOKE_AS_STRING_METHOD);
        if(aDate.format() != null) {
            out.print(", \"");
            out.print(StringHelper.getEscapedStringValue(aDate.format()));
            out.print("\"");
        }
        
        out.print(")");
    }

    public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
        // Several ranges are wrapped as `context->createRangeSeries(n, r1, r2, ...)`. A single
        // range is printed bare without the wrapper, and an empty series prints nothing.
        if(aRangeSeries.numberOfRanges() > 1) {
            out.print("context->createRangeSeries(");
            out.print(aRangeSeries.numberOfRanges());
            out.print(", ");
        }
        Iterator it = aRangeSeries.ranges();
        while(it.hasNext()) {
            ((MetaElement)it.next()).accept(this);
            if(it.hasNext()) {
                out.print(", ");
            }
        }
        if(aRangeSeries.numberOfRanges() > 1) {
            out.print(")");
        }
    }

    public void visitSingleValueRange(MetaSingleValueRange aRange) {
        aRange.value().accept(this);
    }

    public void visitInterval(MetaInterval aRange) {
        out.print("context->createIntervalRange(");
        aRange.first().accept(this);
        out.print(", ");
        aRange.last().accept(this);
        out.print(", ");
        // The interval type is turned into a runtime constant by CppSettings, placed after both
        // bounds.
        out.print(CppSettings.getRuntimeIntervalType(aRange.type()));
        out.print(")");
    }

    public void visitSequence(MetaSequence aRange) {
        // Emits the first, second and last element in that order, as three arguments.
        out.print("context->createSequenceRange(");
        aRange.first().accept(this);
        out.print(", ");
        aRange.second().accept(this);
        out.print(", ");
        aRange.last().accept(this);
        out.print(")");
    }

    public void visitBooleanOperator(MetaBooleanOperator anOperator) {
        // Both operands are converted to C++ bool, joined with `&&` for type 1 or `||` for type 2,
        // and wrapped back into a bool value. Any other type is reported as an error.
        out.print("context->createBoolValue(");
        anOperator.firstOperand().accept(this);
        out.print(INVOKE_AS_BOOLEAN_METHOD);
        switch(anOperator.type()) {
        case 1:
            out.print(" && ");
            break;
        case 2:
            out.print(" || ");
            break;
        default:
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        anOperator.secondOperand().accept(this);
        out.print(INVOKE_AS_BOOLEAN_METHOD);
        out.print(")");
    }

    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
        // Type 1 is the only known unary operator and becomes `Functions::not(context, <x>)`.
        switch(anOperator.type()) {
        case 1:
            out.print(FUNCTION_NOT);
            break;
        default:
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        setValueAccess(GET_VALUE_STRATEGY);
        anOperator.operand().accept(this);
        out.print(")");
    }

    public void visitTestingOperator(MetaTestingOperator anOperator) {
        MetaElement leftOperand = null;
        MetaElement rightOperand = null;
        // Beim Enthaltensein-Operator werden die Operanden vertauscht
        if(anOperator.type() == 7) {
            leftOperand = anOperator.secondOperand();
            rightOperand = anOperator.firstOperand();
        } else {
            leftOperand = anOperator.firstOperand();
            rightOperand = anOperator.secondOperand();
        }
        // Types map to runtime calls as follows: 1 eq, 2 lt, 3 gt, 4 ne, 5 le, 6 ge, 7 contains.
        // Both operands are read as values.
        switch(anOperator.type()) {
        case 1:
            out.print(FUNCTION_EQ);
            break;
        case 2:
            out.print(FUNCTION_LT);
            break;
        case 3:
            out.print(FUNCTION_GT);
            break;
        case 4:
            out.print(FUNCTION_NE);
            break;
        case 5:
            out.print(FUNCTION_LE);
            break;
        case 6:
            out.print(FUNCTION_GE);
            break;
        case 7:
            out.print(FUNCTION_CONTAINS);
            break;
        default:
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        setValueAccess(GET_VALUE_STRATEGY);
        leftOperand.accept(this);
        out.print(", ");
        setValueAccess(GET_VALUE_STRATEGY);
        rightOperand.accept(this);
        out.print(")");
    }

    public void visitTypeCheck(MetaTypeCheck typeCheck) {
        // The field type becomes a runtime constant through CppSettings. The optional mask is
        // added as an escaped C++ string literal.
        out.print("Functions::isTypeConform(context, ");
        setValueAccess(GET_VALUE_STRATEGY);
        typeCheck.value().accept(this);
        out.print(", ");
        out.print(CppSettings.getRuntimeFieldType(typeCheck.type()));
        if(typeCheck.maske() != null) {
            out.print(", \"");
            out.print(StringHelper.getEscapedStringValue(typeCheck.maske().value()));
            out.print("\"");
        }
        out.print(")");
    }

    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
        // The flag is set before the operand is visited. For a[1], visitArrayAccess consumes it
        // and emits `a->getSize(context, 1, ...)`.
        willGetSize = true;
        out.print("context->createNumberValue(");
        setValueAccess(GET_ARRAY_REF_STRATEGY);
        anOperator.operand().accept(this);
        // If the flag is still set, no array access used it. The array reference rendered by the
        // array-reference strategy then gets `->getSize(context, 0)`, which asks for the size
        // without indices.
        if(willGetSize) {
            // Operand wurde nicht von visitArrayAccess uebernommen
            out.print("->getSize(context, 0)");
            willGetSize = false;
        }
        out.print(")");
    }

    public void visitForEachCheck(MetaForEachCheck aCheck) {
        // Ist nur das Lesen des Ergebnisses
        out.print(StringHelper.getEscapedName(aCheck.resultVar().value()));
        out.print(".get(context)");
    }

    public void visitMathOperator(MetaMathOperator anOperator) {
        // Types map as follows: 1 plus, 2 minus, 3 div, 4 mult. The first operand is printed
        // first.
        switch(anOperator.type()) {
        case 1:
            out.print(FUNCTION_PLUS);
            break;
        case 2:
            out.print(FUNCTION_MINUS);
            break;
        case 3:
            out.print(FUNCTION_DIV);
            break;
        case 4:
            out.print(FUNCTION_MULT);
            break;
        default:
            error(anOperator, "unbekannter Operator " + anOperator.toString());
        }
        setValueAccess(GET_VALUE_STRATEGY);
        anOperator.firstOperand().accept(this);
        out.print(", ");
        setValueAccess(GET_VALUE_STRATEGY);
        anOperator.secondOperand().accept(this);
        out.print(")");
    }

    public void visitSignOperator(MetaSignOperator anOperator) {
        // Only type 2 wraps the operand in neg. Any other sign type emits the operand unchanged.
        if(anOperator.type() == 2) {
            out.print(FUNCTION_NEG);
        }
        setValueAccess(GET_VALUE_STRATEGY);
        anOperator.operand().accept(this);
        if(anOperator.type() == 2) {
            out.print(")");
        }
    }

    public void visitIdentifier(MetaIdentifier anIdentifier) {
        // Prints the escaped name only, without a scope check.
        out.print(StringHelper.getEscapedName(anIdentifier.value()));
    }

    // Getter fuer Hilfsklassen
    public Scope hvScope() {
        // Exposed for the access strategies, which receive this generator and resolve symbols
        // against the current scope and namespace.
        return scope;
    }
    public String hvNamespace() {
        return namespace();
    }


    /**
     * Gibt die Inhalte des Zeitprogramm-Print-Statements als Zeichenketten aus.
     */
   protected void printPrintStatementText(MetaPrintStatement aStatement) {
       // Produces a chain such as `a->asString() << b->asString()`, with each element read as a
       // value.
       Iterator it = aStatement.toPrint();
       while(it.hasNext()) {
           setValueAccess(GET_VALUE_STRATEGY);
           ((MetaElement)it.next()).accept(this);
           out.print(INVOKE_AS_STRING_METHOD);
           if(it.hasNext()) {
    	       out.print(" << ");
    	   }
        }
    }

   /**
    * Generiert eine Fehleranzeige-Anweisung, die je nach Konfiguration im 
    * generierten Code abgearbeitet wird und diesen beendet. Ein zusaetzlich
    * zu buendelnder Kontextinfo-Wert wird NICHT unterstuetzt!
    * @param errorNum die Nummer des Fehlers
    * @param becauseOfException true, wenn die Methode innerhalb eines
    *      Exception-Handlers verwendet wird und deshalb die Meldung der
    *      aufgetretenen Exception zur Konstruktion des Fehlerobjekts
    *      uebergeben wird
    */
    private void generateErrorStatement(final int errorNum,
            final boolean becauseOfException) {
        // Emits `prb_<program>(context, <problem type>[, e.getMessage()]);`. It then adds the
        // field cleanup, leaves the section and returns true. The catch handlers use it with
        // number 0 and the exception text, and error statements use it with their own number.
        indentNewLine();
        // Problem erstellen und melden
        out.print("prb_");
        out.print(StringHelper.getEscapedName(program.name()));
        out.print("(context, ");
        out.print(CppSettings.getRuntimeProblemInfoType(errorNum));
        if(becauseOfException) {
            out.print(", e.getMessage()");
        }
        out.print(");");
        // Ggf. M:F Variablen wieder entfernen
        if(programChecksField) {
            indentNewLine();
            out.print("context->setCurrentField(PL_NULL);");
            indentNewLine();
            out.print("delete feld;");
        }
        // Context-Infos-Variablen entfernen
        leaveCurrentSection();
        // und Antwort geben, dass etwas passiert ist.
        indentNewLine();
        out.print("return context->createBoolValue(PL_TRUE);");
    }
    
    private void createMethodCall(MetaCallStatement call, boolean isStandalone) {
    	// Emits a call that takes only the context, such as `f(context)`, without checking the
    	// parameter count.
    	if (isStandalone) indentNewLine();
    	
        if (call.function().adaptedObject() instanceof MetaIdentifier) {
            call.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
        } else {
            setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
            call.function().accept(this);
        }
        out.print("(context)");
        if (isStandalone) {
        	out.print(";");
        }
    }

    /**
     * Erzeugt Quellcode fuer die Deklaration einer lokalen Variable fuer den
     * gegebenen Identifier und vermerkt sie im aktuellen Scope als
     * lokale Variable.
     *
     * @param id der Identifier, fuer den die Variable deklariert werden soll
     */
    private void declareLocalVariable(MetaIdentifier id) {
        // The C++ declaration is printed even when defining the name fails. A duplicate name in
        // the same scope makes define throw IllegalArgumentException, which is turned into a
        // generator error.
        String varName = StringHelper.getEscapedName(id.value());

        indentNewLine();
        out.print("LocalVariable ");
        out.print(varName);
        out.print(";");

        try {
            // Merken der generischen Variable im Scope
            GenericSymbolDescriptor sd =
                    new GenericSymbolDescriptor();
            // A declared variable has a generic type, so any value can be assigned to it later.
            sd.setIsLokaleVariable(true);
            sd.setHasGenericType(true);
            scope.define(id, namespace(), sd);
        } catch(IllegalArgumentException exc) {
            error(id, exc.getMessage());
        }
    }

   /**
    * Erzeugt Programmcode fuer die Deklaration und Initialisierung eines
    * Iterators. Der Name des erzeugten Iterators wird von der Methode
    * zurueckgegeben, damit er innerhalb der Schleife verwendet werden
    * kann.
    * @param aStatement Statement dessen Iterator deklariert werden soll
    * @return der Name der Iterator-Variablen
    */
   private String declareIteratorVariable(MetaForEachStatement aStatement) {
       // Names are numbered from the static counter, for example `__loop_iterator7`.
       String iterator_var = "__loop_iterator" + Long.toString(uniqueIdCounter++);
       indentNewLine();
       // Erzeuge Array-Iterator, wenn Restriktions existieren
       if(aStatement.restrictions().size() > 0) {
           out.print("ArrayValueIterator");
       } else {
           out.print("ValueIterator");
       }
       out.print("* ");
       out.print(iterator_var);
       out.print(" = ");
       CppGetValueStrategy s =
    		   new CppGetIteratorValueStrategy(this);
       setValueAccess(s);
       out.print("context->createIterator(");
       aStatement.value().accept(this);
       out.print(");");
       // Wenn Restriktion existieren, muessen sie gesetzt werden
       if(aStatement.restrictions().size() > 0) {
           // The position in the list is the dimension number. A null entry emits nothing but
           // still counts, so [null, r] restricts only dimension 1.
           int dimension = 0;
           Iterator it = aStatement.restrictions().iterator();
           while(it.hasNext()) {
               MetaElement aRestriction = (MetaElement)it.next();
               if(aRestriction != null) {
                   indentNewLine();
                   out.print(iterator_var);
                   out.print("->setRestriction(");
                   out.print(dimension);
                   out.print(", ");
                   setValueAccess(GET_NODEREF_STRATEGY);
                   aRestriction.accept(this);
                   out.print(");");
               }
               dimension++;
           }
           return iterator_var;
       } else {
           return iterator_var;
       }
   }

   /**
    * Erzeugt Programmcode, der bei jeder Wiederholung des ForEach-Statements
    * ausgefuehrt werden muss.
    * @param aStatement zu analysierendes Statement
    * @param iteratorVar der Name des Iterators der Schleife
    */
   private void createPerIterationStatements(MetaForEachStatement aStatement,
           final String iteratorVar) {
       // Die Variablen der Schleife auf die aktuellen Werte setzen
       for(int i = 0; i < aStatement.numberOfVariables(); i++) {
           // Ggf. muss die Variable erst deklariert werden
           if(!scope.isDefined(aStatement.variableAt(i), namespace())) {
               declareLocalVariable(aStatement.variableAt(i));
           }
           indentNewLine();
           // Each variable takes its own next() value in order, so a loop with two variables
           // consumes two values per pass.
           out.print(StringHelper.getEscapedName(aStatement.variableAt(i).value()));
           out.print(".set(context, ");
           out.print(iteratorVar);
           out.print("->next());");
       }
   }

   /**
    * Erzeugt Quellcode, der gemaess der Bedingung anElement Pruefungen
    * durchfuehrt.
    * @param anElement Bedingungsausdruck
    */
   private void generateForEachChecks(MetaElement anElement) {
       // Inside the anonymous CodeBlock, `this` would refer to the block, so the generator is
       // captured here for visiting conditions.
       final CppProgramCodeGenerator prgCodeGen = this;
       // Anstossen des Iterator-Hilfsobjekts
       ForEachCheckIterator it =
           new ForEachCheckIterator(anElement);
       // Die Code-Generation jeder for-each-Pruefung
       it.eachCheck(new ForEachCheckIterator.CodeBlock() {
           public void doForCheck(MetaForEachCheck aCheck) {
               // Zunaechst wird die Ergebnisvariable deklariert
               declareLocalVariable(aCheck.resultVar());
               // The result starts as true and is overwritten by the condition on each pass. The
               // loop stops at the first false result, so the result is true only if every element
               // satisfied the condition, including when there are no elements.
               String resultVarName = StringHelper.getEscapedName(
                   aCheck.resultVar().value());
               // und initialisiert
               indentNewLine();
               out.print(resultVarName);
               out.print(".set(context->createBoolValue("
                       + "PL_TRUE));");
               // Dann wird die Iteration initialisiert
               String iteratorVar = declareIteratorVariable(aCheck);
               // Und nun die Strukur für die Pruefung
               indentNewLine();
               // The raw C++ break below is emitted directly, not through visitBreakStatement, so
               // loopCount is not involved.
               out.print("while (" + iteratorVar + "->hasNext())");
               startBlock();
               indentNewLine();
               // Die Variablen der Schleife auf die aktuellen Werte setzen
               createPerIterationStatements(aCheck, iteratorVar);
               // Die Bedingung der Pruefung
               indentNewLine();
               out.print(resultVarName + ".set(context, ");
               setValueAccess(GET_VALUE_STRATEGY);
               aCheck.condition().accept(prgCodeGen);
               out.print(");");
               // und Abbruch bei false
               indentNewLine();
               out.print("if (");
               out.print(FUNCTION_NOT);
               out.print(resultVarName);
               out.print(".get(context))");
               out.print(INVOKE_AS_BOOLEAN_METHOD);
               out.print(")");
               startBlock();
               indentNewLine();
               out.print("break;");
               endBlock();
               endBlock();
           }
       });
   }


    /**
     * Startet einen neuen Block. Dem neuen Block wird ein Scope zugewiesen,
     * der direkt dem aktuellen Scope untergeordnet ist.
     */
    private void startBlock() {
        // Each block gets a child scope of the current one, so names declared inside it disappear
        // once endBlock restores the parent. Calls must be paired with endBlock.
        Scope blockScope = new ScopeImpl(scope);
        scopeStack.push(scope);
        scope = blockScope;
        openBlock();
    }

    /**
     * Schliesst einen Block ab. Es wird wieder der zuletzt
     * uebergeordnete Scope verwendet.
     */
    private void endBlock() {
        // Restores the scope saved by the matching startBlock.
        scope = (Scope)scopeStack.pop();
        closeBlock();
    }

    /**
     * Setzt die Strategie für den Zugriff auf Daten. Je nach Strategie
     * wird bei der Durchwanderung der Daten immer nur bis zu einer bestimmten
     * Ebene vorgedrungen.
     * @param strategy Strategie für den Zugriff
     */
    private void setValueAccess(final MetaElementVisitor strategy) {
        // Only replaces the current strategy. Callers that need the previous one back, such as
        // visitArrayAccess and visitStructureAccess, save and restore it themselves.
        valueAccessStrategy = strategy;
    }
    private void enterSubNamespace(final String subNamespace) {
        namespace.push(subNamespace);
    }
    private String leaveSubNamespace() {
        return (String)namespace.pop();
    }
    /**
     * Leert den Namespace-Stack um mit einem neuen Namespace z.B. in einem
     * Identifier zu suchen.
     */
    private void startNewNamespace() {
        // The current stack is kept in `namespaces` and replaced by an empty one.
        // leaveThisNamespace must follow to bring it back.
        namespaces.push(namespace);
        namespace = new Stack();
    }
    /**
     * Stellt den zuvor gesicherten Namespace-Stack wieder her.
     */
    private void leaveThisNamespace() {
        namespace = (Stack)namespaces.pop();
    }

    /**
     * Erzeugt eine String-Repraesentation des aktuellen Namensraumes.
     * @return die String-Repraesentation
     */
    private String namespace() {
        // Stack iteration runs from bottom to top, so [a, b] gives "Kontext.a.b" and an empty
        // stack gives "Kontext".
        StringBuffer ns = new StringBuffer("Kontext");
        Iterator it = namespace.iterator();
        // Die Namen der Feldobjekte werden entsprechend der Objekthierarchie
        // konkateniert
        while(it.hasNext()) {
            ns.append(".");
            ns.append((String)it.next());
        }
        return ns.toString();
    }

    /**
     * Prueft, ob der aktuelle Parser-Kontext innerhalb einer Schleife liegt.
     * @return true, wenn innerhalb einer Schleife
     */
    private boolean inLoop() {
        // Loop depth above zero means at least one enclosing loop body is being generated.
        if(loopCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void enterLoopBody() {
        loopCount++;
    }

    private void leaveLoopBody() {
        // Each leave must match an earlier enterLoopBody. A negative depth means the pairing was
        // broken, and generation stops with a CodegenException.
        loopCount--;
        // Erzeuge eine Exception, wenn die Tiefe kleiner 0 ist, obwohl
        // es niemals dazu kommen duerfte
        if(loopCount < 0) {
            throw new CodegenException("Fataler Fehler: Inkonsitenz, "
                    + "Schleifen-Tiefe kleiner 0");
        }
    }


    /**
     * Interne Hilfsklasse, die zur Erzeugung von Quellcode geschachtelter
     * Attributzugriffe benutzt wird. Bei Feld- und Listenzugriffen wird
     * der Namespace-Stack um das besuchte Element erweitert.
     */
    private class StructureAccessHelper
            extends AbstractElementVisitor {
        /**
         * Prints the field name followed by `->` and enters its namespace, so the next element of
         * the chain resolves inside this field.
         */
        public void visitFieldAccess(MetaFieldAccess anAccess) {
            out.print(StringHelper.getEscapedName(anAccess.accessedField().value()));
            out.print("->");
            enterSubNamespace(anAccess.accessedField().value());
        }

        /**
         * The generator has already printed `name->getElement(...)` for this access. Only `->` is
         * added, and the array's name is entered as a namespace.
         */
        public void visitArrayAccess(MetaArrayAccess anAccess) {
            enterSubNamespace(anAccess.accessedArray().value());
            out.print("->");
        }

        public void visitLiteralAccess(MetaLiteralAccess anAccess) {
            // A literal cannot be a leading element of a structure chain, so an error is reported.
            CppProgramCodeGenerator.this.error(anAccess, "Literale koennen nicht Elemente einer Struktur sein.");
        }

        public void visitStructureAcccess(MetaStructureAccess anAccess) {
            // Sollte nicht eintreffen
            throw new CodegenException("Fataler Fehler: Inkonsitenz, "
                    + "Struktur innerhalb einer Struktur?");
        }
    }
}
