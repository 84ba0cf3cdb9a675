/*
 * Translates a program tree into Java source text by visiting its elements and printing to the
 * inherited output writer. generate stores the run settings and sends the program to visitProgram,
 * which prints one prg_ method with its try, catch and finally frame and then visits each
 * statement. How a value access prints depends on the strategy last passed to setValueAccess, so
 * visitors pick a get, set, array-reference or method-name strategy before visiting an operand.
 * Symbols resolve in a chain of block scopes under a dotted namespace, and once a count reaches
 * the context's limit, output moves into a new segment class file.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.ForEachCheckIterator;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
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
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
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
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Stack;

/**
 * Writes through the inherited out, indentNewLine, openBlock, closeBlock and indent-level helpers
 * of JavaCodeGenerator. One instance keeps mutable state for the program being generated, such as
 * scopes, namespaces, loop depth and open segments, so calls must not overlap.
 */
public class ProgramCodeGenerator extends JavaCodeGenerator {

  /**
   * Suffixes printed right after a generated Value expression to convert it to a Java primitive or
   * String, e.g. an index expression followed by INVOKE_AS_LONG_METHOD.
   */
  public static final String INVOKE_AS_LONG_METHOD = ".asLong()";
  public static final String INVOKE_AS_DOUBLE_METHOD = ".asDouble()";
  public static final String INVOKE_AS_BOOLEAN_METHOD = ".asBoolean()";
  public static final String INVOKE_AS_STRING_METHOD = ".asString()";

  /**
   * Opens a call on the vf local that preGenerate declares at the start of every generated method,
   * so it is usable both in the program method and in each segment method; the caller prints the
   * closing parenthesis.
   */
  public static final String SHORT_INVOKE_VALUE_FOR = "vf.valueFor(";

  /**
   * Each OperatorLib prefix already contains the opening parenthesis and the context argument; the
   * visitor then prints the operands separated by ", " and a final ")".
   */
  public static final String OPERATOR_LIB_PLUS = "OperatorLib.plus(context, ";
  public static final String OPERATOR_LIB_MINUS = "OperatorLib.minus(context, ";
  public static final String OPERATOR_LIB_MULT = "OperatorLib.mult(context, ";
  public static final String OPERATOR_LIB_DIV = "OperatorLib.div(context, ";

  public static final String OPERATOR_LIB_CONTAINS =
    "OperatorLib.contains(context, ";

  public static final String OPERATOR_LIB_EQ = "OperatorLib.eq(context, ";
  public static final String OPERATOR_LIB_NE = "OperatorLib.ne(context, ";
  public static final String OPERATOR_LIB_GT = "OperatorLib.gt(context, ";
  public static final String OPERATOR_LIB_GE = "OperatorLib.ge(context, ";
  public static final String OPERATOR_LIB_LT = "OperatorLib.lt(context, ";
  public static final String OPERATOR_LIB_LE = "OperatorLib.le(context, ";

  public static final String OPERATOR_LIB_AND = "OperatorLib.and(context, ";
  public static final String OPERATOR_LIB_OR = "OperatorLib.or(context, ";
  public static final String OPERATOR_LIB_NOT = "OperatorLib.not(context, ";

  /**
   * Parameter names of generated segment methods. Code inside a segment lives in a separate static
   * method, so members of the plausi class and the topic object are reached through these names
   * instead of directly.
   */
  public static final String PLAUSI_VAR = "plausi";
  public static final String TB_VAR = "tb";
  /**
   * Names of the static methods that the segment files declare and that the calling code invokes.
   */
  public static final String PRG_SEG_METHOD = "programSegment";
  public static final String RANGE_SEG_METHOD = "rangeSegment";

  /**
   * Keys into the context info map: programChecksField reads the first as a Boolean, and the topic
   * class name is read with the second as a String.
   */
  public static final String PROGRAM_CHECKS_FIELD_KEY =
    "PROGRAM_CHECKS_FIELD_KEY";
  public static final String TOPIC_CLASS_NAME_KEY = "TOPIC_CLASS_NAME_KEY";

  /**
   * Created once in the constructor, each with a back reference to this generator; setValueAccess
   * chooses which one handles the next field, array, literal or classification access.
   */
  private final SetValueStrategy SET_STRATEGY;
  private final GetValueStrategy GET_NOVALUE_STRATEGY;
  private final GetValueStrategy GET_NODEREF_STRATEGY;
  private final GetArrayRefStrategy GET_ARRAY_REF_STRATEGY;
  private final TranslateToMethodStrategy TRANSLATE_TO_METHOD_STRATEGY;

  /**
   * Used as the value access strategy only while visitStructureAccess prints the leading parts of
   * a dotted access.
   */
  private final MetaElementVisitor STRUCTURE_ACCESS_HELPER =
    new StructureAccessHelper();

  /**
   * Static, so it is shared by every generator instance and keeps growing across runs; it suffixes
   * generated iterator names, e.g. the first call yields __loop_iterator0 and the next
   * __multiassignment_iterator1, so nested loops never clash.
   */
  private static long uniqueIdCounter = 0;
  /**
   * Outer scopes saved by startBlock and restored by endBlock; scope always holds the innermost
   * block scope.
   */
  private Stack /* Scope */ scopeStack;
  private Scope scope;
  private LiteralManager literalManager;
  /**
   * Names entered while resolving inside structures and materials; namespace() joins them into the
   * lookup key. namespaces keeps whole stacks parked by startNewNamespace.
   */
  private Stack /* <String> */ namespace;
  private Stack /* <Stack> */ namespaces;
  /**
   * Depth of loop bodies currently being generated; a break is only accepted while it is above
   * zero.
   */
  private int loopCount;
  /**
   * Elements of a structure access pushed in reverse order so the leading element can be printed
   * first.
   */
  private Stack structureHelpStack;
  private MetaProgram program;
  /**
   * These three are set by generate and decide the emitted return type, the catch blocks and the
   * optional error-weight guard.
   */
  private boolean programReturnsValue;
  private boolean generateWithTryAndCatchBlock;
  private Short errorWeight;

  //will be initialized by GET_NOVALUE_STRATEGY
  private MetaElementVisitor valueAccessStrategy;
  /**
   * When non-null, visitArrayAccess prints this method name instead of getElement, skips the cast
   * and resets it to null; visitSetStatement and visitSizeOfOperator set it before visiting their
   * operand.
   */
  private String arrayMethodAccess;

  /**
   * withinStructureAccess suppresses the access prefix and topic prefix that visitStructureAccess
   * prints itself; structureFirstAccess marks the outermost level of such an access.
   */
  private boolean withinStructureAccess;
  private boolean structureFirstAccess;
  /**
   * Set by visitMaterialAccess so the synthetic material attribute field does not open a
   * namespace; StructureAccessHelper clears it after skipping once.
   */
  private boolean ignoreFirstFieldNamespace;

  /**
   * True only while the left side of a single assignment is being visited.
   */
  private boolean withinSetValueAccess;

  // Merker fuer die Generierung innerhalb der zu erzeugenden Segementen
  private CodegenContext context;
  /**
   * Counts statements emitted while no segment is open; once a segment is open, the count lives in
   * the top SegmentInfo instead.
   */
  private int numOfStatements; // Anzahl von Statements im aktuellen Segment
  private Stack segments; // Stack von Informationen aelterer Segmente
  /**
   * Writer and indent of the program method, saved before statements may redirect out into segment
   * files.
   */
  private PrintWriter originalWriter;
  private int originalIndentLevel;
  /**
   * Ranges emitted in the current range series while no segment is open.
   */
  private int numOfRanges;

  /**
   * State of one open segment file: its name and writer, the writer and indent to return to on
   * close, whether it was opened from a nested statement sequence, and its own statement and range
   * counters, which start at zero.
   */
  private class SegmentInfo {
    public String filename;
    public Writer writer;
    public boolean outsource;
    public PrintWriter previousOut;
    public int numOfStatements;
    public int numOfRanges;
    private int previousIndentLevel;

    public SegmentInfo(String filename,
                       Writer writer,
                       boolean outsource,
                       PrintWriter previousOut,
                       int previousIndentLevel) {
      this.filename = filename;
      this.writer = writer;
      this.outsource = outsource;
      this.previousOut = previousOut;
      this.previousIndentLevel = previousIndentLevel;
      numOfStatements = 0;
      numOfRanges = 0;
    }
  }

  // Zaehler fuer den Testmodus
  private int testWdhslUniqueIdCounter = 0;
  /**
   * Per-kind counters that number loops and conditions in test mode; visitProgram resets them, so
   * ids restart at one for each program.
   */
  private int testWdhfUniqueIdCounter = 0;
  private int testFjdUniqueIdCounter = 0;
  private int testConditionUniqueIdCounter = 0;
  private int testFrequencyUniqueIdCounter = 0; // counter fuer freq-Variablen

  /**
   * The strategies receive this before the constructor finishes, so they must not use generator
   * state during construction; the default access strategy is set last, once the strategies exist.
   */
  public ProgramCodeGenerator() {
    super();
    scopeStack = new Stack();
    scope = null;
    // Replaced through setLiteralManager, which also hands the manager to the two get-value
    // strategies.
    literalManager = new LiteralManager();
    namespace = new Stack();
    namespaces = new Stack();
    loopCount = 0;
    structureHelpStack = new Stack();
    program = null;
    programReturnsValue = false;
    generateWithTryAndCatchBlock = false;
    errorWeight = null;
    arrayMethodAccess = null;
    withinStructureAccess = false;
    structureFirstAccess = true;
    ignoreFirstFieldNamespace = false;
    withinSetValueAccess = false;

    valueAccessStrategy = null;

    TRANSLATE_TO_METHOD_STRATEGY = new TranslateToMethodStrategy(this);
    GET_ARRAY_REF_STRATEGY = new GetArrayRefStrategy(this);
    GET_NOVALUE_STRATEGY = new GetValueStrategy("", this);
    GET_NODEREF_STRATEGY = new GetValueStrategy(this);
    SET_STRATEGY = new SetValueStrategy(this);

    setValueAccess(GET_NOVALUE_STRATEGY);
  }

  /**
   * Generates the program code.
   *
   * @param aContext      ein Context
   * @param aProgram      ein MetaProgram
   * @param superScope    ein Scope
   * @param returnsValue  returnsValue
   * @param withTryCatch  withTryCatch
   */
  public void generate(CodegenContext aContext,
                       MetaProgram aProgram,
                       Scope superScope,
                       boolean returnsValue,
                       boolean withTryCatch) {
    // Without an error-weight limit no guard around the checks is emitted.
    generate(aContext,
             aProgram,
             superScope,
             returnsValue,
             withTryCatch,
             null);
  }

  /**
   * Generates the program code.
   *
   * @param aContext       ein Context
   * @param aProgram       ein MetaProgram
   * @param superScope     ein Scope
   * @param returnsValue   returnsValue
   * @param withTryCatch   withTryCatch
   * @param errorWeightMax ein Maximum an Fehlergewicht
   */
  public void generate(CodegenContext aContext,
                       MetaProgram aProgram,
                       Scope superScope,
                       boolean returnsValue,
                       boolean withTryCatch,
                       Short errorWeightMax) {
    // Segment bookkeeping is reset per run, but loopCount and the scope stack are not, so a
    // previous run must have left them balanced.
    this.context = aContext;
    this.numOfStatements = 0;
    this.segments = new Stack();
    this.numOfRanges = 0;
    // Programs with hierarchical functions are rewritten by CodegenUtil first, and the rewritten
    // tree is what the visitors see.
    if (aProgram.containsHierarchicalFunction()) {
      this.program = CodegenUtil.convertProgramWithHierarchicalCode(aProgram);
    }
    else {
      this.program = aProgram;
    }
    this.scope = superScope;
    this.programReturnsValue = returnsValue;
    this.generateWithTryAndCatchBlock = withTryCatch;
    this.errorWeight = errorWeightMax;

    // accept dispatches to visitProgram; checkForErrors is called only after the whole traversal.
    program.accept(this);
    checkForErrors();
  }

  public void generate(CodegenContext aContext,
                       MetaProgram aProgram,
                       Scope superScope,
                       boolean returnsValue) {
    // Same as the full variant with neither try/catch frame nor error weight.
    generate(aContext,
             aProgram,
             superScope,
             returnsValue,
             false,
             null);
  }

  /**
   * Setzt den setLiteralManager.
   *
   * @param aManager ein Manager für Literale
   */
  public void setLiteralManager(LiteralManager aManager) {
    // An iterator strategy created later in declareIteratorVariable also picks up this manager,
    // because it reads the field at creation time.
    literalManager = aManager;
    GET_NOVALUE_STRATEGY.setLiteralManager(aManager);
    GET_NODEREF_STRATEGY.setLiteralManager(aManager);
  }

  /**
   * Methode visitProgram.
   *
   * @param aProgram ein Program
   */
  @Override
  public void visitProgram(MetaProgram aProgram) {

    // The emitted header is void only for a plain program without return value or try/catch;
    // otherwise it returns Value. With one by-value scalar x and one list L it reads
    // prg_Name(PlausiRuntimeContext context, Value param_x, Array param_L), assuming escaping
    // leaves the names unchanged.
    String programName = StringHelper.getEscapedName(aProgram.name());
    String prgId = null;

    // start program method
    indentNewLine();
    out.print("public ");
    if (!programReturnsValue && !generateWithTryAndCatchBlock) {
      // Merkmalsprogramm
      out.print("void ");
    }
    else {
      // Prozedur/Funktion
      out.print("Value ");
    }
    out.print("prg_");
    out.print(programName);
    out.print("(");
    out.print("PlausiRuntimeContext");
    out.print(" context");
    for (int i = 0; i < aProgram.numberOfParameters(); i++) {
      MetaProgramParameter aParam = aProgram.parameterAt(i);
      if (!aParam.isList()) {
        out.print(", ");
        // A by-reference scalar always becomes a parameter named aFeld whatever its declared name;
        // the field-check code below casts exactly that name.
        if (!aParam.byReference()) {
          out.print("Value param_");
          out.print(StringHelper.getEscapedName(aParam.name().value()));
        }
        else {
          out.print("Variable aFeld");
        }
      }
      else {
        out.print(", Array param_");
        out.print(StringHelper.getEscapedName(aParam.name().value()));
      }
    }
    out.print(")");
    startBlock(); // BEGIN PRG

    // Testode: Beginn Zeitmessung und PrgName
    if (context.isTestmode()) {
      indentNewLine();
      out.print("long ");
      out.print("___runtimetest_start");
      out.print("= System.nanoTime();");

      // setzen der unique-Ids fuer Frequenzmessungen auf 0
      this.testFjdUniqueIdCounter = 0;
      this.testWdhfUniqueIdCounter = 0;
      this.testWdhslUniqueIdCounter = 0;
      this.testConditionUniqueIdCounter = 0;
      this.testFrequencyUniqueIdCounter = 0;

      // generiere programID
      prgId = programName;
      // E.g. topic class TB_Person and program Alter give the id Person.Alter; without a topic
      // class the id is just the program name.
      String parent = (String)context.getContextInfo(TOPIC_CLASS_NAME_KEY);
      if (parent != null) {
        // remove Topic Prefix (zb. TB_) if available
        if (parent.startsWith("TB_")) {
          parent = parent.substring("TB_".length());
        }
        prgId = parent + "." + programName;
      }

      indentNewLine();
      out.print("String ");
      out.print("___runtimetest_programID");
      out.print(" = \"");
      out.print(prgId);
      out.print("\";");
    }

    // Printed before the error-weight guard opens, so vf is also in scope for the else branch
    // emitted at the end.
    preGenerate();
    if (errorWeight != null) {
      // nur pruefen, wenn das Fehlergewicht die Schranke erreicht
      indentNewLine();
      out.print("if (");
      out.print(errorWeight);
      out.print(" >= context.getPlausiKontext().getFehlerGewichtSchranke())");
      openBlock(); // IF FEHLERGEWICHTSCHRANKE
    }

    // Paired with leaveCurrentSection in the finally block, so the section is left even when the
    // generated code throws.
    startNewSection(aProgram.contextInfos()); // Ueberschreiben und aktuelle sichern
    indentNewLine();
    out.print("try");
    openBlock(); // TRY BLOCK
    // Only for field-checking programs; relies on the aFeld parameter from the by-reference branch
    // of the header.
    if (programChecksField()) {
      // variable fuer Merkmalspruefung anlegen
      indentNewLine();
      out.print(
        "context.getLogger().trace(\"Pruefe Feld \" + ((FeatureVariable)aFeld).hierarchyAsString());");
      indentNewLine();
      out.print("context.setCurrentField((FeatureVariable)aFeld);");
      // erzeuge MerkmalswertVariable
      indentNewLine();
      out.print(
        "Variable feld = new MerkmalCheckFeatureVariable((FeatureVariable)aFeld);");
      indentNewLine();
      out.print("context.defineVariable(\"feld\", feld);");
    }
    // Copies by-value parameters into locals and registers every parameter in the symbol table
    // before any statement refers to it.
    for (int i = 0; i < aProgram.numberOfParameters(); i++) {
      aProgram.parameterAt(i).accept(this);
    }

    if (!aProgram.isExternal()) {

      // Segments replace out, so the program method's writer and indent are saved here and
      // restored once all segments are closed.
      originalWriter = out;
      originalIndentLevel = indentLevel();
      Iterator it = aProgram.statements().statements();
      while (it.hasNext()) {
        // outsource false marks top-level segments, whose call can be returned from, unlike those
        // opened inside nested sequences.
        startNewSegmentIfNecessary(false);
        ((MetaElement) it.next()).accept(this);
      }
      // aktuelle Segmente wieder schliessen
      while (!segments.empty()) {
        closeCurrentSegment();
      }
      out = originalWriter;
      setIndentLevel(originalIndentLevel);

    }
    else {
      // External programs get their body from a separate generator that writes to the same output
      // at the same indent.
      ExternalProgramCodeGenerator externalProgramGenerator
        = new ExternalProgramCodeGenerator();
      externalProgramGenerator.setOutput(out);
      externalProgramGenerator.setIndentLevel(indentLevel());
      externalProgramGenerator.setLiteralManager(literalManager);
      aProgram.accept(externalProgramGenerator);
    }

    // A void-style program generated with try/catch still needs a Value result, so reaching the
    // end of the try returns false.
    if (!this.programReturnsValue && this.generateWithTryAndCatchBlock) {
      indentNewLine();
      out.print("return vf.valueFor(false);");
    }

    closeBlock(); // TRY BLOCK

    // Generated code throws ReturnStatementException where a plain return cannot reach the program
    // method, e.g. inside an outsourced segment; this catch turns it back into the method's return
    // value.
    if (programReturnsValue || this.generateWithTryAndCatchBlock) {
      indentNewLine();
      out.print("catch (ReturnStatementException e)"); // CATCH
      openBlock(); // CATCH BLOCK
      indentNewLine();
      out.print("return e.getReturnValue();");
      closeBlock(); // CATCH BLOCK
    }

    // Any other exception is logged and recorded via fehler_ with number 0, and the method returns
    // true, the same value an explicit error statement returns.
    if (this.generateWithTryAndCatchBlock) {
      indentNewLine();
      out.print("catch (Exception e)"); // CATCH
      openBlock(); // CATCH BLOCK

      // exception logging
      indentNewLine();
      out.print("context.getLogger().error(\"Fehler waehrend Ausfuehrung: ");
      out.print(programName);
      out.print("\", e);");
      indentNewLine();
      out.print("context.getLogger().trace(\"Fehler angeschrieben (wg. Exception): ");
      out.print(programName);
      out.print("\");");
      indentNewLine();
      out.print("this.");
      out.print("fehler_");
      out.print(programName);
      out.print("(context, ");
      out.print(0);
      out.print(", e);");
      indentNewLine();
      out.print("return vf.valueFor(true);");
      closeBlock(); // CATCH BLOCK
    }

    // Always emitted, so the current field is cleared and the section left on every exit path.
    indentNewLine();
    out.print("finally"); // FINALLY
    openBlock(); // FINALLY BLOCK

    if (programChecksField()) {
      //Variable "feld" freigeben von Referenz
      indentNewLine();
      out.print("context.setCurrentField(null);");
    }

    leaveCurrentSection(); // Namespace wieder zuruecksetzen, Kontext auf Zustand des Programm-Anfangs

    // Testmode: Laufzeit aufaddieren
    if (context.isTestmode()) {
      indentNewLine();
      out.print("if (");
      out.print("TestPlausiKontext");
      out.print(".class.isAssignableFrom(context.getPlausiKontext().getClass()))");
      openBlock(); // IF TESTMODUS

      indentNewLine();
      out.print("((");
      out.print("TestPlausiKontext");
      out.print(")context.getPlausiKontext()).");
      out.print("fuegeLaufzeitHinzu");
      out.print("(");
      out.print("___runtimetest_programID");
      out.print(", new Long(System.nanoTime() - ");
      out.print("___runtimetest_start");
      out.print("));");
      closeBlock(); // IF TESTMODUS
    }

    closeBlock(); // FINALLY BLOCK

    // The else branch of the guard logs the skip and returns false without running any check.
    if (errorWeight != null) {
      closeBlock(); // IF ERRORSCHRANKE

      indentNewLine();
      out.print("else");
      openBlock();
      indentNewLine();
      out.print("context.getLogger().trace(\"Pruefung wg. Fehlergewichtsschranke ausgelassen: " + programName + "\");");
      indentNewLine();
      out.print("return vf.valueFor(false);");
      closeBlock();

    }

    // Pairs with startBlock at the header, dropping the method's block scope.
    endBlock(); // ENDPRG
  }

  /**
   * Methode visitProgramParameter.
   *
   * @param aParam ein Parameter
   */
  @Override
  public void visitProgramParameter(MetaProgramParameter aParam) {
    // By-value parameters are copied into a local of the same name and registered in the context;
    // by-reference ones emit no code and only get a symbol entry.
    String paramName = StringHelper.getEscapedName(aParam.name().value());

    if (!aParam.byReference()) { // Eingabeparameter
      indentNewLine();

      if (aParam.isList()) {
        out.print("LocalArray ");
      }
      else {
        out.print("LocalVariable");
        out.print(" ");
      }

      out.print(paramName);

      out.print(" = new ");
      // Array oder Skalar
      if (aParam.isList()) {
        // Dimensions {3, 4} print as new LocalArray(new int[]{3, 4}); the copy then fills it from
        // param_ of the same name.
        out.print("LocalArray(");
        out.print("new int[]{");
        int[] dimensions = aParam.dimensions();
        for (int i = 0; i < dimensions.length; i++) {
          out.print(dimensions[i]);
          if (i < dimensions.length - 1) {
            out.print(", ");
          }
        }
        out.print("});");

        indentNewLine();
        out.print("SupportLib.copyArray(param_");
        out.print(paramName);
        out.print(", ");
        out.print(paramName);
        out.print(", context);");

        indentNewLine();
        out.print("context.defineArray(\"");
        out.print(paramName);
        out.print("\", ");
        out.print(paramName);
        out.print(");");
      }
      else {
        out.print("LocalVariable");
        out.print("(param_");
        out.print(paramName);
        out.print(");");

        indentNewLine();
        out.print("context.defineVariable(\"");
        out.print(paramName);
        out.print("\", ");
        out.print(paramName);
        out.print(");");
      }
    }

    //Informationen in Symboltabelle nachtragen
    SymbolDescriptor sd
      = new GenericSymbolDescriptorFactory().createSymbolDescriptor(aParam);
    // Defined in the current namespace, so lookups made later under the same namespace find it.
    scope.define(aParam.name(), namespace(), sd);

  }

  /**
   * Methode visitStatementSequence.
   *
   * @param aSequence eine Sequence
   */
  @Override
  public void visitStatementSequence(MetaStatementSequence aSequence) {
    // iteriere ueber statements
    int currentNumOfSegments = segments.size();
    // Only segments opened by this sequence are closed here, so an enclosing sequence keeps its
    // own open segment. Nested statements use outsource true, which makes returnStatementSupported
    // false inside those segments.
    Iterator it = aSequence.statements();
    while (it.hasNext()) {
      startNewSegmentIfNecessary(true);
      ((MetaElement) it.next()).accept(this);
    }
    // aktuelle Segmente wieder schliessen
    while (segments.size() > currentNumOfSegments) {
      closeCurrentSegment();
    }
  }

  /**
   * Methode visitVarDeclaration.
   *
   * @param aDecl eine Variablendeklaration
   */
  @Override
  public void visitVarDeclaration(MetaVarDeclaration aDecl) {
    // Each declared name gets its own local and symbol entry in the current block scope.
    Iterator it = aDecl.identifiers();
    while (it.hasNext()) {
      declareLocalVariable((MetaIdentifier) it.next());
    }
  }

  /**
   * Methode visitSingleAssignment.
   *
   * @param anAssignment eine Zuweisung
   */
  @Override
  public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
    indentNewLine();
    withinSetValueAccess = true;
    // The set strategy prints the opening of the assignment and leaves two parentheses open; they
    // are closed after the right side.
    setValueAccess(SET_STRATEGY);
    anAssignment.leftValue().accept(this);
    withinSetValueAccess = false;
    setValueAccess(GET_NOVALUE_STRATEGY);

    anAssignment.rightValue().accept(this);

    // A material on the right side yields several values; only its first value is assigned.
    if (anAssignment.rightValue().value() instanceof MetaFactor) {
      // bei einem Materialzugriff wird der erste Wert zugewiesen
      if (((MetaFactor) anAssignment.rightValue().value()).adaptedObject()
          instanceof MetaMaterialAccess) {
        out.print(".firstValue()");
      }
    }
    out.print("))");
    out.print(";");
  }

  /**
   * Methode visitMultiAssignment.
   *
   * @param anAssignment eine Mehrfachzuweisung
   */
  @Override
  public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
    // create an iterator to iterate over the right value
    indentNewLine();

    // start block
    startBlock();
    // The block scopes the iterator local so several multi-assignments in one method do not
    // conflict.
    indentNewLine();

    String iteratorVar = "__multiassignment_iterator"
      + Long.toString(uniqueIdCounter++);
    out.print("PlausiRuntimeIterator");
    out.print(" ");
    out.print(iteratorVar);
    out.print(" = ");
    out.print("SupportLib");
    out.print(".iteratorFor(");
    setValueAccess(GET_NOVALUE_STRATEGY);
    anAssignment.rightValue().accept(this);
    out.print(", context);");

    // iterate over the left values
    for (int i = 0; i < anAssignment.numberOfLeftValues(); i++) {
      // Left values take successive right-hand values; if there are fewer values, the remaining
      // left values are left untouched, and surplus values are ignored, e.g. a, b from three
      // values sets a to the first and b to the second.
      indentNewLine();
      out.print("if (");
      out.print(iteratorVar);
      out.print(".hasNext())");

      // start block
      openBlock();
      indentNewLine();

      setValueAccess(SET_STRATEGY);
      anAssignment.leftValueAt(i).accept(this);
      out.print("(Value)");
      out.print(iteratorVar);
      out.print(".next()");
      out.print("));");

      // end block
      closeBlock();
    }
    // end block
    endBlock();
  }

  /**
   * Methode visitPrintStatement.
   *
   * @param aStatement ein Print-Statement
   */
  @Override
  public void visitPrintStatement(MetaPrintStatement aStatement) {
    indentNewLine();
    if (aStatement.leftValue() != null) {
      // Each printed item becomes its own statement left = KONKATENIEREN(context, left, item), so
      // items are appended to the target one at a time.
      Iterator iter = aStatement.toPrint();
      while (iter.hasNext()) {
        setValueAccess(SET_STRATEGY);
        aStatement.leftValue().accept(this);

        out.print("FunctionLib.KONKATENIEREN(context, ");
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.leftValue().accept(this);

        out.print(", ");
        ((MetaElement) iter.next()).accept(this);
        // One parenthesis closes KONKATENIEREN, the other two close what the set strategy opened.
        out.print(")));");

        if (iter.hasNext()) {
          indentNewLine();
        }
      }
    }
    else {
      // Without a target the items are joined as strings and written with context.println.
      out.print("context.println(");
      printPrintStatementText(aStatement);
      out.print(");");
    }
  }

  /**
   * Methode visitConditionalStatement.
   *
   * @param aStatement ein Bedingtes-Statement
   */
  @Override
  public void visitConditionalStatement(MetaConditionalStatement aStatement) {
    // Test: Bedingung
    if (context.isTestmode()) {
      this.testConditionUniqueIdCounter++;
    }
    // Captured because nested conditions in the DANN branch raise the counter; the SONST label
    // must still carry this statement's id.
    int conditionId = this.testConditionUniqueIdCounter;

    indentNewLine();
    // Prints the loops that compute every for-each check result used in the condition, before the
    // if that reads them.
    generateForEachChecks(aStatement.condition());
    out.print("if(");
    setValueAccess(GET_NOVALUE_STRATEGY);
    aStatement.condition().accept(this);
    out.print(".asBoolean()");
    out.print(")");
    startBlock();

    // Testcode (IL)
    if (context.isTestmode()) {
      String loopID = "WENN"
        + new Integer(this.testConditionUniqueIdCounter).toString()
        + "."
        + "DANN";
      this.printAddFrequenceToTestPlausiKontext(loopID, "new Long(1)");

    }
    aStatement.ifTrue().accept(this);
    endBlock();

    // An else branch is only emitted when the false branch has statements.
    if (aStatement.ifFalse().numberOfStatements() > 0) {
      indentNewLine();
      out.print("else");
      startBlock();
      // Testcode (IL)
      if (context.isTestmode()) {
        indentNewLine();
        String loopID = "WENN"
          + new Integer(conditionId).toString()
          + "."
          + "SONST";
        // freq-Variable fuellen
        this.printAddFrequenceToTestPlausiKontext(loopID, "new Long(1)");
      }
      aStatement.ifFalse().accept(this);
      endBlock();
    }
  }

  /**
   * Creates the code for a WDHF (numeric loop) statement.
   *
   * @param aStatement The loop statement.
   */
  @Override
  public void visitForNextLoop(MetaForNextLoop aStatement) {

    // Test ids are drawn before the body is visited, so an outer loop gets a lower number than the
    // loops nested in it.
    String testVarNameFrequency = null;
    int wdhfId = 0;

    if (context.isTestmode()) {
      wdhfId = ++this.testWdhfUniqueIdCounter;
      testVarNameFrequency = new StringBuffer("___runtimetest_frequence").append(++this.testFrequencyUniqueIdCounter).toString();
    }

    // create assignment for loop counter
    aStatement.startAssignment().accept(this);

    // Rahmen fuer break
    openTryBlockForLoop();

    // Testmode
    if (context.isTestmode()) {
      indentNewLine();
      out.print("long ");
      out.print(testVarNameFrequency);
      out.print(" = 0;");
    }

    indentNewLine();
    // The end condition is tested at the top and leaves the loop when true, so it is an abort
    // condition; e.g. start i = 1, abort when i > 3, step 1 runs the body for i = 1, 2, 3.
    out.print("while (true)");
    indentNewLine();
    out.print("{");
    increaseIndentLevel();

    // the abortion condition itself
    indentNewLine();
    out.print("if (");
    setValueAccess(GET_NOVALUE_STRATEGY);
    aStatement.endCondition().accept(this);
    out.print(".asBoolean()");
    out.print(") { break; }");

    indentNewLine();
    enterLoopBody();
    // loop body
    aStatement.loopBody().accept(this);
    indentNewLine();

    // loop var increment
    setValueAccess(SET_STRATEGY);
    aStatement.startAssignment().leftValue().accept(this);
    out.print(OPERATOR_LIB_PLUS);
    setValueAccess(GET_NOVALUE_STRATEGY);
    aStatement.startAssignment().leftValue().accept(this);
    out.print(", ");
    setValueAccess(GET_NOVALUE_STRATEGY);
    aStatement.stepExpression().accept(this);
    out.print(")));");

    leaveLoopBody();

    // Testmode
    if (context.isTestmode()) {
      indentNewLine();
      out.print(testVarNameFrequency);
      out.print("++;");
    }

    // The loop braces are printed by hand rather than with startBlock, so no new scope is opened
    // for this loop.
    decreaseIndentLevel();
    indentNewLine();
    out.print("}");

    // Testmode
    if (context.isTestmode()) {
      String loopID = "WDHF"
        + new Integer(wdhfId).toString();

      // freq-Variable fuellen
      indentNewLine();
      indentNewLine();
      // The frequency is the number of completed iterations, since the counter is raised after the
      // increment and is skipped when the loop is left by break.
      this.printAddFrequenceToTestPlausiKontext(loopID, "new Long(" + testVarNameFrequency + ")");
    }

    closeTryBlockForLoop();
  }

  @Override
  public void visitForEachLoop(MetaForEachLoop aStatement) {
    String testVarNameFrequency = null;
    int fjdId = 0;
    if (context.isTestmode()) {
      fjdId = ++this.testFjdUniqueIdCounter;
      testVarNameFrequency = "___runtimetest_frequence"
        + ++this.testFrequencyUniqueIdCounter;
    }

    // block beginn
    indentNewLine();
    // The outer block scopes the iterator local and ends only after the break frame is closed.
    startBlock();

    indentNewLine();

    // high level of block
    // declare iterator variable
    String iterator_var = declareIteratorVariable(aStatement);

    // Rahmen fuer break
    openTryBlockForLoop();

    // Testmode
    if (context.isTestmode()) {
      indentNewLine();
      out.print("long ");
      out.print(testVarNameFrequency);
      out.print(" = 0;");
    }

    // iterate over iterator
    indentNewLine();
    out.print("while(");
    out.print(iterator_var);
    out.print(".hasNext())");
    // start block 2
    startBlock();

    // assignment of loop variables at beginning of loop body
    createPerIterationStatements(aStatement, iterator_var);

    enterLoopBody();
    // generate the user defined code
    aStatement.loopBody().accept(this);

    leaveLoopBody();

    // Testmode
    if (context.isTestmode()) {
      indentNewLine();
      out.print(testVarNameFrequency);
      out.print("++;");
    }

    // close block 2
    endBlock();

    // Testmode
    if (context.isTestmode()) {
      indentNewLine();
      indentNewLine();
      // loopID
      String loopID = "FJD"
        + new Integer(fjdId).toString();
      // Reported under FJD followed by this loop's number, e.g. FJD2.
      this.printAddFrequenceToTestPlausiKontext(loopID, "new Long(" + testVarNameFrequency + ")");
    }

    closeTryBlockForLoop();
    // close block 1
    endBlock();
  }

  @Override
  public void visitWhileLoop(MetaWhileLoop aStatement) {

    // neuer counter fuer variable im Testmode
    String testVarNameFrequency = null;
    int wdhslId = 0;

    if (context.isTestmode()) {
      wdhslId = ++this.testWdhslUniqueIdCounter;
      testVarNameFrequency = "___runtimetest_frequence"
        + ++this.testFrequencyUniqueIdCounter;
    }

    // Rahmen fuer break
    openTryBlockForLoop();

    // nur fuer Testmode
    if (context.isTestmode()) {
      indentNewLine();
      out.print("long ");
      out.print(testVarNameFrequency);
      out.print(" = 0;");
    }

    indentNewLine();
    // The condition is re-evaluated before every pass, so the body may run zero times.
    out.print("while(");
    setValueAccess(GET_NOVALUE_STRATEGY);
    aStatement.condition().accept(this);
    out.print(".asBoolean()");
    out.print(")");
    startBlock();

    enterLoopBody();
    // the body of the loop
    aStatement.loopBody().accept(this);
    leaveLoopBody();

    // nur Testmode
    if (context.isTestmode()) {
      indentNewLine();
      out.print(testVarNameFrequency);
      out.print("++;");
    }

    endBlock();

    // Testcode:
    if (context.isTestmode()) {
      indentNewLine();
      indentNewLine();
      // loopID
      String loopID = "WDHSL"
        + new Integer(wdhslId).toString();
      // freq-Variable fuellen
      this.printAddFrequenceToTestPlausiKontext(loopID, "new Long(" + testVarNameFrequency + ")");
    }
    closeTryBlockForLoop();
  }

  @Override
  public void visitBreakStatement(MetaBreakStatement aStatement) {
    // Break outside any loop is only reported; no code is emitted for it.
    if (!inLoop()) {
      error(aStatement, "nicht ausserhalb von Schleifen erlaubt");
    }
    else {
      indentNewLine();
      // Code in a segment sits in another static method where a Java break cannot reach the loop,
      // so it throws and the empty catch printed after the loop ends it.
      if (withinSegment()) {
        out.print("throw new BreakStatementException()");
      }
      else {
        out.print("break");
      }
      out.print(";");
    }
  }

  @Override
  public void visitPruefeStatement(MetaPruefeStatement aStatement) {
    createMethodCall(aStatement, aStatement.isStandalone());
  }

  @Override
  public void visitAblaufStatement(MetaAblaufStatement aStatement) {
    // With parameters, first emits a call of setInitValues on the target, passing list parameters
    // by reference and the others wrapped in vf.valueFor; then, with or without parameters, the
    // target itself is called with only the context.
    if (aStatement.numberOfParameters() > 0) {
      indentNewLine();

      TRANSLATE_TO_METHOD_STRATEGY.
        setForcedMethodName("setInitValues");

      // print this
      if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
        if (withinSegment()) {
          printTopicAccess();
        }

        aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
      }
      else {
        setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
        aStatement.function().accept(this);
      }

      // Reset right away so later calls through the same strategy get their normal method names.
      TRANSLATE_TO_METHOD_STRATEGY.setForcedMethodName(null);

      SymbolDescriptor ablaufDesc
        = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
      // A missing descriptor stops here, so neither the argument list nor the final call is
      // printed.
      if (ablaufDesc == null) {
        error(aStatement,
              "Das verwendete Element ("
              + aStatement.function()
              + ") ist nicht definiert.");
        return;
      }

      // A count mismatch is reported, but the arguments are still printed as written.
      if (ablaufDesc.numberOfFunctionParameters() !=
          aStatement.numberOfParameters()) {
        error(aStatement,
              "falsche Anzahl von Parametern ("
              + ablaufDesc.numberOfFunctionParameters()
              + " erwartet, "
              + aStatement.numberOfParameters()
              + " bekommen)");
      }
      out.print("(context");
      for (int i = 0; i < aStatement.numberOfParameters(); i++) {
        out.print(", ");
        if (ablaufDesc.functionParameterAt(i).isArray()) {
          setValueAccess(GET_ARRAY_REF_STRATEGY);
          aStatement.parameterAt(i).accept(this);
        }
        else {
          out.print(SHORT_INVOKE_VALUE_FOR);
          setValueAccess(GET_NOVALUE_STRATEGY);
          aStatement.parameterAt(i).accept(this);
          out.print(")");
        }
      }
      out.print(");");

    }
    createMethodCall(aStatement, true);
  }

  @Override
  public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
    // Suche in der Symboltabelle nach dem Merkmal,
    // um den Code generieren zu koennen.
    GetMerkmalFromAccess merkmalGetter
      = new GetMerkmalFromAccess(this);
    // The descriptor is looked up through the field access; when none is found, nothing is
    // emitted.
    aStatement.field().accept(merkmalGetter);
    SymbolDescriptor merkmalDesc = merkmalGetter.merkmal();

    if (merkmalDesc != null) {
      if (merkmalDesc.isArray()) {
        // A list field can only be checked as a standalone statement, because it expands into a
        // loop.
        if (!aStatement.isStandalone()) {
          error(aStatement,
                "Merkmalspr\u00fcfung der Listenfelder darf nur im Standalone-"
                + "Modus aufgerufen werden.");
        }
        else {
          // Code Generation
          openBlock();

          // get iterator
          indentNewLine();
          // Each element of the list is passed to the field's check method as a FeatureVariable.
          out.print("ArrayIterator feldIt = ");
          out.print("SupportLib");
          out.print(".forceArrayIteratorFor(");
          setValueAccess(GET_NODEREF_STRATEGY);
          aStatement.field().accept(this);
          out.print(", context);");

          // iterate over iterator
          indentNewLine();
          out.print("while(feldIt.hasNext())");
          openBlock();

          // method call
          indentNewLine();
          if (withinSegment()) {
            out.print(PLAUSI_VAR);
            out.print(".");
          }
          out.print("prg_");
          out.print("Merkmal_");
          out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
          out.print("(context, ");
          out.print("(FeatureVariable)feldIt.nextVariable()");
          out.print(");");

          indentNewLine();
          closeBlock();

          closeBlock();
        }
      }
      else {
        // Pruefmethode des Merkmals aufrufen
        if (aStatement.isStandalone()) {
          indentNewLine();
        }
        if (withinSegment()) {
          out.print(PLAUSI_VAR);
          out.print(".");
        }
        out.print("prg_");
        out.print("Merkmal_");
        out.print(StringHelper.getEscapedName(merkmalDesc.getMerkmal()));
        out.print("(context, ");
        setValueAccess(GET_NODEREF_STRATEGY);
        aStatement.field().accept(this);
        out.print(")");
        if (aStatement.isStandalone()) {
          out.print(";");
        }
      }
    }
  }

  @Override
  public void visitFunctionCall(MetaFunctionCall aStatement) {
    if (aStatement.isStandalone()) {
      indentNewLine();
    }

    SymbolDescriptor functionDesc = null;

    // check whether we have an internal function
    if (InternalFunctions.instance().
        identifiesInternalFunction(aStatement.function())) {
      MetaIdentifier functionId
        = (MetaIdentifier) aStatement.function().adaptedObject();
      functionDesc = scope.symbolDescriptor(functionId, namespace());
      out.print("FunctionLib.");
      out.print(functionId.value());
    }
    else {
      // print this
      if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
        // Inside a structure access the prefix is printed by visitStructureAccess, so it is not
        // repeated here.
        if (withinSegment() && !withinStructureAccess()) {
          printTopicAccess();
        }
        aStatement.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
      }
      else {
        setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
        aStatement.function().accept(this);
      }

      functionDesc = TRANSLATE_TO_METHOD_STRATEGY.lastFunctionDescriptor();
    }
    // Without a descriptor the argument count cannot be checked, so generation of this call stops
    // after the error.
    if (functionDesc == null) {
      error(aStatement,
            "Das verwendete Element ("
            + aStatement.function()
            + ") ist nicht definiert.");
      return;
    }

    if (functionDesc.numberOfFunctionParameters() !=
        aStatement.numberOfParameters()) {
      error(aStatement,
            "falsche Anzahl von Parametern ("
            + functionDesc.numberOfFunctionParameters()
            + " erwartet, "
            + aStatement.numberOfParameters()
            + " bekommen)");
    }

    out.print("(context");
    for (int i = 0; i < aStatement.numberOfParameters(); i++) {
      out.print(", ");

      // Scalar arguments are wrapped in vf.valueFor(...), list arguments are passed as a reference
      // to the array.
      if (!functionDesc.functionParameterAt(i).isArray()) {

        out.print(SHORT_INVOKE_VALUE_FOR);
        setValueAccess(GET_NOVALUE_STRATEGY);
        aStatement.parameterAt(i).accept(this);
        out.print(")");
      }
      else {
        setValueAccess(GET_ARRAY_REF_STRATEGY);
        aStatement.parameterAt(i).accept(this);
      }
    }
    out.print(")");

    if (aStatement.isStandalone()) {
      out.print(";");
    }

  }

  @Override
  public void visitErrorStatement(MetaErrorStatement aStatement) {
    indentNewLine();
    out.print("context.getLogger().trace(\"Fehler angeschrieben: "
              + program.name()
              + "\");");
    indentNewLine();
    // The fehler_ method is reached through plausi when the program checks a field and through tb
    // otherwise.
    if (withinSegment()) {
      if (programChecksField()) {
        out.print(PLAUSI_VAR);
      }
      else {
        out.print(TB_VAR);
      }
      out.print(".");
    }
    out.print("fehler_");
    out.print(StringHelper.getEscapedName(program.name()));
    out.print("(context, ");
    out.print(aStatement.errorNumber());
    out.print(", ");
    out.print("null");
    out.print(");");

    // ReturnStatement statement
    indentNewLine();
    // Inside a segment a return would only leave the segment method, so the true result travels as
    // a ReturnStatementException to the program method's catch.
    if (withinSegment()) {
      out.print("throw new ReturnStatementException(");
    }
    else {
      out.print("return ");
    }
    out.print("vf.valueFor(true)");
    if (withinSegment()) {
      out.print(")");
    }
    out.print(";");
  }

  @Override
  public void visitReturnStatement(MetaReturnStatement aStatement) {
    indentNewLine();

    // Outside a segment, or inside segments not opened by nested sequences, a plain return works
    // because those segment calls are themselves returned; otherwise the value is thrown.
    boolean returnStatementSupported = returnStatementSupported();
    if (returnStatementSupported) {
      out.print("return ");
    }
    else {
      out.print("throw new ReturnStatementException(");
    }
    setValueAccess(GET_NOVALUE_STRATEGY);
    aStatement.returnValue().accept(this);
    if (!returnStatementSupported) {
      out.print(")");
    }
    out.print(";");
  }

  @Override
  public void visitFieldAccess(MetaFieldAccess anAccess) {
    // The prefix hook is skipped inside structure accesses, where visitStructureAccess prints it
    // once for the whole chain.
    if (!withinStructureAccess()) {
      printAccessPrefix(anAccess.accessedField());
    }
    anAccess.accept(valueAccessStrategy);
  }

  @Override
  public void visitSetStatement(MetaSetStatement aSetStatemnt) {
    indentNewLine();

    // The access strategy is saved and restored directly, because an array reference is needed
    // only for this statement.
    MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
    setValueAccess(GET_ARRAY_REF_STRATEGY);

    if (aSetStatemnt.getType() == MetaSetStatement.APPEND) {
      arrayMethodAccess = "appendSubsatz";
    }
    else if (aSetStatemnt.getType() == MetaSetStatement.DELETE) {
      arrayMethodAccess = "deleteSubsatz";
    }

    aSetStatemnt.getFactor().accept(this);

    // Still set when the factor was not an array access with indices, e.g. a plain list name; the
    // method is then called with null indices.
    if (arrayMethodAccess != null) {
      out.print(".");
      out.print(arrayMethodAccess);
      out.print("(context, null)");
      arrayMethodAccess = null;
    }

    out.println(";");

    valueAccessStrategy = oldAccessStrategy;
  }

  @Override
  public void visitArrayAccess(MetaArrayAccess anAccess) {
    // Undefined arrays are reported and nothing is printed for them.
    if (!hvScope().isDefined(anAccess.accessedArray(), namespace())) {
      error(anAccess,
            anAccess.accessedArray().toString()
            + " ist nicht in diesem Gueltigkeitsbereich definiert");
      return;
    }

    SymbolDescriptor sd = hvScope().symbolDescriptor(anAccess.accessedArray(),
                                                     namespace());

    // Opens the cast wrapper only for element reads outside structures; in a structure access
    // visitStructureAccess has already opened it.
    if (arrayMethodAccess == null && !withinStructureAccess()) {
      out.print("(");
      castArrayAccess(anAccess, null);
    }

    if (!withinStructureAccess()) {
      printAccessPrefix(anAccess.accessedArray());
    }

    String name = StringHelper.getEscapedName(anAccess.accessedArray().value());

    if (withinSegment()) {
      // Locals and parameters are Java locals of the program method, so inside a segment they are
      // fetched by name from the context.
      if (sd.isLokaleVariable() || sd.isParameter()) {
        out.print("context");
        out.print(".");
        out.print("getArray(\"");
        out.print(name);
        out.print("\")");
      }
      else {
        if (!withinStructureAccess()) {
          printTopicAccess();
        }
        out.print(name);
      }
    }
    else {
      out.print(name);
    }
    out.print(".");
    if (arrayMethodAccess != null) {
      out.print(arrayMethodAccess);
    }
    else {
      out.print("getElement");
    }

    out.print("(context, new int[]{");

    // Index expressions may contain their own array or structure accesses, so access strategy,
    // flags and the helper stack are saved here and restored after the indices.
    MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
    setValueAccess(GET_NOVALUE_STRATEGY);
    boolean currentWithinStructureAccess = withinStructureAccess;
    withinStructureAccess = false;
    boolean currentWithinSetValueAccess = withinSetValueAccess;
    withinSetValueAccess = false;
    Stack currentStructureHelpStack = structureHelpStack;
    structureHelpStack = new Stack();

    for (int i = 0; i < anAccess.numberOfIndices(); i++) {
      // Startet eine neue Namespace-Kollektion
      startNewNamespace();
      // Indices are one-based in the source and zero-based at runtime: A(2, 3) becomes new
      // int[]{(int)(<2>.asLong() - 1), (int)(<3>.asLong() - 1)}.
      out.print("(int)(");
      anAccess.indexAt(i).accept(this);
      out.print(INVOKE_AS_LONG_METHOD);
      out.print(" - 1)");
      if (i < anAccess.numberOfIndices() - 1) {
        out.print(", ");
      }
      // Bringt Namespace-Kollektion aus altem Zustand
      // in den vor Erstellung der offenen neuen.
      leaveThisNamespace();
    }

    // restore original setting
    withinStructureAccess = currentWithinStructureAccess;
    withinSetValueAccess = currentWithinSetValueAccess;
    structureHelpStack = currentStructureHelpStack;

    out.print("})");
    // This parenthesis closes the cast opened either here or in visitStructureAccess; with an
    // array method there is no cast, and the method is cleared so it is used once.
    if (arrayMethodAccess == null) {
      out.print(")");
    }
    else {
      arrayMethodAccess = null;
    }
    setValueAccess(oldAccessStrategy);
    // The restored strategy then adds its own part for the element, e.g. the helper's dot and
    // namespace inside a structure access.
    anAccess.accept(valueAccessStrategy);
  }

  @Override
  public void visitClassificationReference(MetaClassificationReference anAccess) {
    anAccess.accept(valueAccessStrategy);
  }

  @Override
  public void visitLiteralAccess(MetaLiteralAccess anAccess) {
    anAccess.accept(valueAccessStrategy);
  }

  /**
   * Because variable of any access level (var, field, array
   * or literal) can occure right at the first position of a structure access
   * (like the array, field and var occurences jc.person(1).persdata.age) and
   * also the last part within the sequence of structure accesses
   * (like 100 in jcperson(1).persdata.age = 100) we have
   * to represent the structure access in an inverse
   * recursive style. A simple problem otherwise occurs, if the first value
   * access of structure acess is a array access followed by a classification
   * refernce. To solve this problem the simple recursive inversion won't help
   * because the generated code needs to have the array caste right at
   * the begining of the structure access:
   * ((TBPerson); context.getArray("jcperson").getElement(...)).firstname;
   *
   * @param anAccess MetaStructureAccess
   */

  @Override
  public void visitStructureAccess(MetaStructureAccess anAccess) {
    // The first impact to an array occurence within a structure access
    // leads to the set up of a special structure access helper instance.
    boolean currentWithinStructureAccess = withinStructureAccess;
    withinStructureAccess = true;

    // Outer levels push their selected element and recurse inward, so when the innermost level is
    // reached the stack holds the chain from last to first element.
    if (anAccess.structureAccess() instanceof MetaStructureAccess) {
      // The cast is skipped only at the outermost level while an array method is pending, because
      // that element then receives the method call instead of being read.
      if (anAccess.selectedElement() instanceof MetaArrayAccess &&
          (!structureFirstAccess || arrayMethodAccess == null)) {
        MetaArrayAccess arrayAccess = (MetaArrayAccess) anAccess.
          selectedElement();
        out.print("(");
        castArrayAccess(arrayAccess, anAccess.structureAccess());
      }

      // If this structure access is not the first structure access
      // we use the inversion style so the last field or array of this
      // structure access is pushed onto stack:
      structureFirstAccess = false;
      structureHelpStack.push(anAccess.selectedElement());
      anAccess.structureAccess().accept(this);
    }
    else {
      if (anAccess.selectedElement() instanceof MetaArrayAccess &&
          (!structureFirstAccess || arrayMethodAccess == null)) {
        MetaArrayAccess arrayAccess = (MetaArrayAccess) anAccess.
          selectedElement();
        out.print("(");
        castArrayAccess(arrayAccess, anAccess.structureAccess());
      }

      // Now we are at the last structure access and its time to
      // store in advance the first field and then iterate over the
      // structure access tree.
      if (anAccess.structureAccess() instanceof MetaArrayAccess) {
        MetaArrayAccess arrayAccess = (MetaArrayAccess) anAccess.
          structureAccess();
        out.print("(");
        castArrayAccess(arrayAccess, null);
      }

      // For a.b.c the stack ends as c, b, a with a on top.
      structureFirstAccess = true;
      structureHelpStack.push(anAccess.selectedElement());
      structureHelpStack.push(anAccess.structureAccess());

      // We instantiate now a special structure access helper.
      MetaElementVisitor oldAccessStrategy = valueAccessStrategy;
      // The helper makes the leading elements print as name followed by a dot and enter their
      // namespaces.
      setValueAccess(STRUCTURE_ACCESS_HELPER);

      // E.g. in case of withinSetValueAccess() = true we want to set off
      // any attributes in array derefencing.
      String tmpArrayMethodAccess = arrayMethodAccess;
      // Cleared so leading array elements use getElement; it is restored below for the last
      // element, which is the one a size or append applies to.
      arrayMethodAccess = null;

      // We get the value of the first array or field.
      MetaElement firstElement = (MetaElement) structureHelpStack.peek();
      if (firstElement instanceof MetaArrayAccess) {
        printAccessPrefix(((MetaArrayAccess) firstElement).accessedArray());
      }
      else {
        printAccessPrefix(((MetaFieldAccess) firstElement).accessedField());
      }

      // Now we respectively apply the first field name literally to the
      // structure access helper.
      if (withinSegment()) {
        printTopicAccess();
      }

      // Starts at -1 when the helper will skip the first namespace, so the count matches the
      // namespaces really entered; for a.b.c without skipping, a and b are popped and two
      // namespaces are left at the end.
      int namespaceCount = (ignoreFirstFieldNamespace) ? -1 : 0;
      // The application of the helper is implemented by an iteration over
      // the first value access down to the structure access
      // where the chain beginns with a value accesss. For example this could
      // could accesse as jcperson(1).persdata.age for each element of the
      // chain a namespace will be introduced and after the tree iteration
      // these namespace propagated to the upper scope.
      while (structureHelpStack.size() > 1) {
        // Popped elements are visited by this generator, which then hands each one to the helper
        // as the current strategy.
        namespaceCount++;
        ((MetaElement) structureHelpStack.pop()).accept(this);
      }

      // Now we restore the old value access
      setValueAccess(oldAccessStrategy);
      // and the array method access if needed.
      arrayMethodAccess = tmpArrayMethodAccess;

      // Now we have to apply the field or array access remaining at the peek
      // of the stack.
      ((MetaElement) structureHelpStack.pop()).accept(this);

      // Finally we bring the namespace propagated above to the top level
      // if there are any.

      for (int i = 0; i < namespaceCount; i++) {
        leaveSubNamespace();
      }

    }

    withinStructureAccess = currentWithinStructureAccess;
  }

  @Override
  public void visitMaterialAccess(MetaMaterialAccess anAccess) {
    // An undefined material is reported and nothing is printed.
    if (!scope.isDefined(anAccess.material(), namespace())) {
      error(anAccess,
            "kein Material mit dem Namen '"
            + anAccess.material().value()
            + "' in diesem Gueltigkeitsbereich definiert");
      return;
    }

    String materialAttribut = null;
    // Reference materials use the attribute __material_ref_ plus the name, others __material_ plus
    // the name, e.g. __material_M.
    if (scope.symbolDescriptor(anAccess.material(), namespace()).isReference()) {
      materialAttribut = "__material_ref_"
        + anAccess.material().value();
    }
    else {
      materialAttribut = "__material_"
        + anAccess.material().value();
    }
    String materialAttributName = StringHelper.getEscapedName(materialAttribut);
    out.print("new Material(");

    if (withinSegment()) {
      printTopicAccess();
    }

    out.print(materialAttributName);
    MetaElementVisitor currentValueAccess = valueAccessStrategy;
    out.print(", new ");
    out.print("FeldDeskriptorInterface");
    out.print("[] {");

    // The selected columns resolve inside the material's namespace.
    enterSubNamespace(anAccess.material().value());

    // Darstellung der enthaltenen Spalten
    for (int i = 0; i < anAccess.numberOfSelectedFields(); i++) {
      setValueAccess(GET_NODEREF_STRATEGY);
      // Each column is printed as a structure access behind the material attribute; the attribute
      // must not add a namespace of its own.
      ignoreFirstFieldNamespace = true;
      visitMaterialStructureAccess(materialAttribut,
                                   anAccess.selectedFieldAt(i));
      if (i < anAccess.numberOfSelectedFields() - 1) {
        out.print(", ");
      }
    }

    leaveSubNamespace();

    out.print("}");

    out.print(", new SatzFilter.FilterBedingung[] {");
    // Darstellung der Prueflogik (selektionskriterien)
    Iterator it = anAccess.selectionConditions();

    while (it.hasNext()) {
      // Each selection condition becomes a filter of column, operator code and comparison value;
      // the second operand is an ordinary value.
      MetaTestingOperator condition = (MetaTestingOperator) it.next();
      out.print("new SatzFilter.FilterBedingung(");

      setValueAccess(GET_NODEREF_STRATEGY);
      enterSubNamespace(anAccess.material().value());
      ignoreFirstFieldNamespace = true;
      visitMaterialStructureAccess(materialAttribut,
                                   (MetaValueAccess) condition.firstOperand().
                                   adaptedObject());
      leaveSubNamespace();

      out.print(", ");
      out.print(Integer.toString(toSatzFilterOperator(condition)));
      out.print(", ");

      setValueAccess(GET_NOVALUE_STRATEGY);
      condition.secondOperand().accept(this);

      out.print(")");
      if (it.hasNext()) {
        out.print(", ");
      }
    }
    out.print("}");

    out.print(", context)");

    // restore
    setValueAccess(currentValueAccess);
  }

  @Override
  public void visitBoolean(MetaBoolean aBoolean) {
    // These three visitors only report an error; the generator itself prints no bare literal.
    error(aBoolean, "unerwarteter bool-Wert");
  }

  @Override
  public void visitNumber(MetaNumber aNumber) {
    error(aNumber, "unerwarteter numerischer Wert");
  }

  @Override
  public void visitString(MetaString aString) {
    error(aString, "unerwartete Zeichenkette");
  }

  @Override
  public void visitDate(MetaDate aDate) {
    // Without a format the date is read with TT.MM.JJJJ.
    out.print("new DateValue(");
    setValueAccess(GET_NOVALUE_STRATEGY);
    aDate.specification().accept(this);
    out.print(".asString()");
    out.print(", ");
    out.print("\"");
    if (aDate.format() != null) {
      out.print(StringHelper.getEscapedStringValue(aDate.format()));
    }
    else {
      out.print("TT.MM.JJJJ");
    }
    out.print("\"");
    out.print(")");
  }

  @Override
  public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
    // The range counter is parked and zeroed so each series counts its own ranges, including a
    // series nested inside another one.
    int previousNumOfRanges;
    if (segments.isEmpty()) {
      previousNumOfRanges = numOfRanges;
      numOfRanges = 0;
    }
    else {
      previousNumOfRanges = ((SegmentInfo) segments.peek()).numOfRanges;
      ((SegmentInfo) segments.peek()).numOfRanges = 0;
    }
    out.print("new RangeSeries(new Range[] {");
    int numOfSegments = segments.size();
    // With a limit of N, the (N+1)th range prints a rangeSegment call as an element of this array
    // and the following ranges go into that segment's own array.
    for (Iterator it = aRangeSeries.ranges(); it.hasNext(); ) {
      startNewRangeSegmentIfNecessary();
      ((MetaElement) it.next()).accept(this);
      if (it.hasNext()) {
        out.print(", ");
      }
    }
    // aktuelle Segmente wieder schliessen
    while (segments.size() > numOfSegments) {
      closeCurrentRangeSegment();
    }
    out.print("})");

    if (segments.isEmpty()) {
      numOfRanges = previousNumOfRanges;
    }
    else {
      ((SegmentInfo) segments.peek()).numOfRanges = previousNumOfRanges;
    }
  }

  @Override
  public void visitSingleValueRange(MetaSingleValueRange aRange) {
    out.print("new SingleValueRange(");
    aRange.value().accept(this);
    out.print(")");
  }

  @Override
  public void visitInterval(MetaInterval aRange) {
    out.print("new IntervalRange(");
    aRange.first().accept(this);
    out.print(", ");
    aRange.last().accept(this);
    out.print(", ");
    // The meta interval type is mapped to the runtime type through getRuntimeIntervalType.
    out.print(getRuntimeIntervalType(aRange.type()));
    out.print(")");
  }

  @Override
  public void visitSequence(MetaSequence aRange) {
    out.print("new SequenceRange(");
    aRange.first().accept(this);
    out.print(", ");
    aRange.second().accept(this);
    out.print(", ");
    aRange.last().accept(this);
    out.print(")");
  }

  @Override
  public void visitBooleanOperator(MetaBooleanOperator anOperator) {
    // Emits vf.valueFor(a.asBoolean() && b.asBoolean()) or the same with ||; Java's short-circuit
    // skips the second operand when the first decides.
    out.print(SHORT_INVOKE_VALUE_FOR);

    anOperator.firstOperand().accept(this);
    out.print(".asBoolean()");
    switch (anOperator.type()) {
      case 1:
        out.print(" && ");
        break;
      case 2:
        out.print(" || ");
        break;
      default:
        error(anOperator,
              "unbekannter Operator " + anOperator.toString());
    }
    anOperator.secondOperand().accept(this);
    out.print(".asBoolean()");

    out.print(")");
  }

  @Override
  public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
    switch (anOperator.type()) {
      case 1:
        // Type 1 is the only operator accepted; any other is reported and its operand is still
        // printed.
        out.print(OPERATOR_LIB_NOT);
        break;
      default:
        error(anOperator,
              "unbekannter Operator " + anOperator.toString());
    }
    setValueAccess(GET_NOVALUE_STRATEGY);
    anOperator.operand().accept(this);
    out.print(")");
  }

  @Override
  public void visitTestingOperator(MetaTestingOperator anOperator) {

    MetaElement leftOperand = null;
    MetaElement rightOperand = null;

    // beim Enthaltensein-Test werden die Operanden vertauscht
    if (anOperator.type() == 7) {
      leftOperand = anOperator.secondOperand();
      rightOperand = anOperator.firstOperand();
    }
    else {
      leftOperand = anOperator.firstOperand();
      rightOperand = anOperator.secondOperand();
    }

    switch (anOperator.type()) {
      case 1:
        out.print(OPERATOR_LIB_EQ);
        break;
      case 2:
        out.print(OPERATOR_LIB_LT);
        break;
      case 3:
        out.print(OPERATOR_LIB_GT);
        break;
      case 4:
        out.print(OPERATOR_LIB_NE);
        break;
      case 5:
        out.print(OPERATOR_LIB_LE);
        break;
      case 6:
        out.print(OPERATOR_LIB_GE);
        break;
      case 7:
        out.print(OPERATOR_LIB_CONTAINS);
        break;
      default:
        error(anOperator,
              "unbekannter Operator " + anOperator.toString());
    }

    setValueAccess(GET_NOVALUE_STRATEGY);
    leftOperand.accept(this);
    out.print(", ");
    setValueAccess(GET_NOVALUE_STRATEGY);
    rightOperand.accept(this);
    out.print(")");
  }

  @Override
  public void visitTypeCheck(MetaTypeCheck typeCheck) {
    // Set operand in Value
    out.print(SHORT_INVOKE_VALUE_FOR);

    // SupportLib.checkType(value, type, maske, context)
    out.print("SupportLib");
    out.print(".checkType(");

    setValueAccess(GET_NOVALUE_STRATEGY);
    typeCheck.value().accept(this);
    out.print(", ");

    // get type
    out.print(Settings.rtTypeForILType(typeCheck.type()));
    if (typeCheck.maske() != null) {
      out.print(", \"");
      out.print(StringHelper.getEscapedStringValue(typeCheck.maske().value()));
      out.print("\"");
    }
    out.print(", context)");

    out.print(")");
  }

  @Override
  public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
    // visitArrayAccess consumes the method name when the operand has indices; otherwise the length
    // call is appended here with null indices.
    arrayMethodAccess = "getLengthOfDimension";
    out.print(SHORT_INVOKE_VALUE_FOR);
    setValueAccess(GET_ARRAY_REF_STRATEGY);
    anOperator.operand().accept(this);

    if (arrayMethodAccess != null) {
      out.print(".");
      out.print(arrayMethodAccess);
      out.print("(context, null)");
      arrayMethodAccess = null;
    }

    out.print(")");
  }

  @Override
  public void visitForEachCheck(MetaForEachCheck aCheck) {
    // Refers to the result variable that generateForEachChecks declared before the enclosing if.
    out.print(StringHelper.getEscapedName(aCheck.resultVar().value()));
  }

  @Override
  public void visitMathOperator(MetaMathOperator anOperator) {
    switch (anOperator.type()) {
      case 1:
        out.print(OPERATOR_LIB_PLUS);
        break;
      case 2:
        out.print(OPERATOR_LIB_MINUS);
        break;
      case 3:
        out.print(OPERATOR_LIB_DIV);
        break;
      case 4:
        out.print(OPERATOR_LIB_MULT);
        break;
      default:
        error(anOperator,
              "unbekannter Operator " + anOperator.toString());
    }

    setValueAccess(GET_NOVALUE_STRATEGY);
    anOperator.firstOperand().accept(this);
    out.print(", ");
    setValueAccess(GET_NOVALUE_STRATEGY);
    anOperator.secondOperand().accept(this);
    out.print(")");

  }

  @Override
  public void visitSignOperator(MetaSignOperator anOperator) {

    // we have to multiply with -1 if we process the "-n" stuff
    if (anOperator.type() == 2) {
      out.print(OPERATOR_LIB_MULT);
    }

    setValueAccess(GET_NOVALUE_STRATEGY);
    anOperator.operand().accept(this);

    if (anOperator.type() == 2) {
      out.print(", ");
      out.print(SHORT_INVOKE_VALUE_FOR);
      out.print("-1))");
    }
  }

  @Override
  public void visitIdentifier(MetaIdentifier anIdentifier) {
    out.print(StringHelper.getEscapedName(anIdentifier.value()));
  }

  /**
   * Gets the current scope.
   *
   * @return den Scope
   */
  public Scope hvScope() {
    // Changes with every startBlock and endBlock, so callers get the innermost block scope.
    return scope;
  }

  /**
   * Gets the hvNamespace.
   *
   * @return den namespace
   */
  public String hvNamespace() {
    // A dotted key such as Kontext.M.F, or Kontext when no sub-namespace is entered.
    return namespace();
  }

  /**
   * Erzeugt den Code des Druck-Parameters von "STELLEWERT AUSGEBEN"
   *
   * @param aStatement ein Druck-Statement
   */
  protected void printPrintStatementText(MetaPrintStatement aStatement) {
    // Items a and b print as a.asString() + b.asString(), a Java string concatenation.
    Iterator it = aStatement.toPrint();
    boolean first = true;
    while (it.hasNext()) {
      if (!first) {
        out.print(" + ");
      }
      else {
        first = false;
      }
      setValueAccess(GET_NOVALUE_STRATEGY);
      ((MetaElement) it.next()).accept(this);
      out.print(INVOKE_AS_STRING_METHOD);
    }
  }

  protected boolean programChecksField() {
    // A missing entry counts as false.
    Boolean b = (Boolean) (context.getContextInfo(PROGRAM_CHECKS_FIELD_KEY));
    if (b == null) {
      b = Boolean.FALSE;
    }
    return b.booleanValue();
  }

  /**
   * Empty here; subclasses can override it to print something before field and array names.
   */
  protected void printAccessPrefix(MetaIdentifier accessedElement) {
  }

  protected boolean withinSegment() {
    return !segments.empty();
  }

  protected boolean returnStatementSupported() {
    // True only for programs that return a value and only while no open segment comes from a
    // nested sequence; e.g. segments [top] gives true, [top, nested] gives false.
    boolean returnStatementSupported;
    if (programReturnsValue) {
      returnStatementSupported = true;
      if (withinSegment()) {
        for (int i = segments.size() - 1; i >= 0; i--) {
          if (((SegmentInfo) segments.get(i)).outsource) {
            returnStatementSupported = false;
            break;
          }
        }
      }
    }
    else {
      returnStatementSupported = false;
    }
    return returnStatementSupported;
  }

  protected String getPlausiClassName() {
    return context.getPlausiClassName();
  }

  protected String getTopicClassName() {
    return (String) context.getContextInfo(TOPIC_CLASS_NAME_KEY);
  }

  protected String getPlausiClassVarName() {
    return PLAUSI_VAR;
  }

  protected String getNextSegmentClassName() {
    return context.getNextPlausiSegmentClassName();
  }

  protected void printTopicAccess() {
    out.print(TB_VAR);
    out.print(".");
  }

  protected void printPlausiClassAccess() {
    out.print(context.getPlausiClassName());
    out.print(".");
  }

  protected void preGenerate() {
    // Emitted at the start of the program method and of every segment method, because vf is a
    // local in each.
    indentNewLine();
    out.print("ValueFactory");
    out.print(" vf = ");
    out.print("ValueFactory");
    out.print(".");
    out.print("instance()");
    out.print(";");
  }

  protected boolean withinStructureAccess() {
    return withinStructureAccess;
  }

  protected boolean withinSetValueAccess() {
    return withinSetValueAccess;
  }

  /**
   * Returns null for undefined names; for a defined name that is not a list it reports the error
   * but still returns the descriptor.
   */
  protected SymbolDescriptor checkIfExistsAndArray(MetaIdentifier anId) {
    if (!hvScope().isDefined(anId, namespace())) {
      error(anId,
            anId.toString()
            + " ist nicht in diesem Gueltigkeitsbereich definiert (Scope:"
            + namespace()
            + ")");
      return null;
    }

    SymbolDescriptor sd = hvScope().symbolDescriptor(anId, namespace());
    if (!sd.isArray()) {
      error(anId, anId.toString() + " ist keine Liste");
    }
    return sd;
  }

  private void createMethodCall(MetaCallStatement call,
                                boolean isStandalone) {

    if (isStandalone) {
      indentNewLine();
    }

    // Structure accesses print their own prefix, so tb is added only for plain names.
    if (withinSegment() &&
        !(call.function().adaptedObject() instanceof MetaStructureAccess)) {
      printTopicAccess();
    }

    if (call.function().adaptedObject() instanceof MetaIdentifier) {
      call.function().accept(TRANSLATE_TO_METHOD_STRATEGY);
    }
    else {
      setValueAccess(TRANSLATE_TO_METHOD_STRATEGY);
      call.function().accept(this);
    }
    out.print("(context)");
    if (isStandalone) {
      out.print(";");
    }
  }

  /**
   * Codes 1 to 6 pass through unchanged; any other, including the contains code 7, is reported and
   * yields 0.
   */
  private int toSatzFilterOperator(MetaTestingOperator op) {
    int sfOp = 0;
    switch (op.type()) {
      case 1:
        sfOp = 1;
        break;
      case 2:
        sfOp = 2;
        break;
      case 3:
        sfOp = 3;
        break;
      case 4:
        sfOp = 4;
        break;
      case 5:
        sfOp = 5;
        break;
      case 6:
        sfOp = 6;
        break;
      default:
        error(op, "der Operator " + op.toString() + " ist hier nicht erlaubt");
    }
    return sfOp;
  }

  /**
   * Creates Java code for a local (non-parameter) variable.
   *
   * @param id
   */
  protected void declareLocalVariable(MetaIdentifier id) {
    // Emits a Java local plus its registration in the runtime context, so generated code can use
    // the variable directly and segments can fetch it by name.
    String name = StringHelper.getEscapedName(id.value());
    indentNewLine();
    out.print("Variable");
    out.print(" ");
    out.print(name);
    out.print(" = new");
    out.print(" ");
    out.print("LocalVariable");
    out.print("()");
    out.print(";");

    indentNewLine();
    out.print("context.defineVariable(\"");
    out.print(name);
    out.print("\", ");
    out.print(name);
    out.print(");");

    // add to symbol table

    try {
      // If scope.define rejects the identifier with IllegalArgumentException, its message becomes
      // a generator error instead of stopping generation.
      GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
      sd.setHasGenericType(true);
      sd.setIsLokaleVariable(true);
      scope.define(id, namespace(), sd);
    }
    catch (IllegalArgumentException exc) {
      error(id, exc.getMessage());
    }
  }

  private String declareIteratorVariable(MetaForEachStatement aStatement) {
    String iterator_var = "__loop_iterator"
      + Long.toString(uniqueIdCounter++);
    out.print("PlausiRuntimeIterator");
    out.print(" ");
    out.print(iterator_var);
    out.print(" = ");
    out.print("SupportLib");
    out.print(".");
    out.print("iteratorFor");
    out.print("(");
    // The iterated value uses its own iterator strategy, created here and given the current
    // literal manager.
    GetValueStrategy s = new GetIteratorValueStrategy(this);
    s.setLiteralManager(literalManager);
    setValueAccess(s);
    aStatement.value().accept(this);
    out.print(", context);");

    if (aStatement.restrictions().size() > 0) {
      indentNewLine();
      out.print(iterator_var);
      out.print(".setRestrictions(");
      out.print("new ");
      out.print("PlausiRuntimeIterator");
      out.print("[] {");

      Iterator it = aStatement.restrictions().iterator();
      while (it.hasNext()) {
        MetaElement aRestriction = (MetaElement) it.next();
        // Null restrictions print as null so the array keeps one slot per restriction.
        if (aRestriction != null) {
          setValueAccess(GET_NODEREF_STRATEGY);
          out.print("SupportLib");
          out.print(".iteratorFor(");
          aRestriction.accept(this);
          out.print(", context)");
        }
        else {
          out.print("null");
        }
        if (it.hasNext()) {
          out.print(", ");
        }
      }
      out.print("});");
    }

    return iterator_var;
  }

  private void createPerIterationStatements(MetaForEachStatement aStatement,
                                            String iteratorVar) {
    // Each loop variable takes the next value in turn, so with a and b over 1, 2, 3, 4 the first
    // pass sets a = 1 and b = 2; undefined variables are declared first in the loop's block scope.
    for (int i = 0; i < aStatement.numberOfVariables(); i++) {
      if (!scope.isDefined(aStatement.variableAt(i), namespace())) {
        declareLocalVariable(aStatement.variableAt(i));
      }
      indentNewLine();
      out.print(StringHelper.getEscapedName(aStatement.variableAt(i).value()));
      out.print(".set(context, (Value)");
      out.print(iteratorVar);
      out.print(".next());");
    }
  }

  /**
   * For each for-each check in the element, emits a result variable set to TRUE and a loop that
   * stores the condition per element and breaks at the first false one; so the result means every
   * element passed, and an empty collection leaves TRUE.
   */
  private void generateForEachChecks(MetaElement anElement) {
    final ProgramCodeGenerator prgCodeGen = this;
    ForEachCheckIterator it = new ForEachCheckIterator(anElement);
    it.eachCheck(new ForEachCheckIterator.CodeBlock() {
      public void doForCheck(MetaForEachCheck aCheck) {
        String resultVarName
          = StringHelper.getEscapedName(aCheck.resultVar().value());
        indentNewLine();
        out.print("Value "
                  + resultVarName
                  + " = BooleanValue.TRUE;");

        startBlock();
        indentNewLine();
        String iteratorVar = declareIteratorVariable(aCheck);

        indentNewLine();
        out.print("while (" + iteratorVar + ".hasNext())");

        startBlock();
        indentNewLine();

        // assignment of loop variables at beginning of loop body
        createPerIterationStatements(aCheck, iteratorVar);

        indentNewLine();
        out.print(resultVarName + " = ");
        setValueAccess(GET_NOVALUE_STRATEGY);
        aCheck.condition().accept(prgCodeGen);
        out.print(";");
        indentNewLine();
        out.print("if (");
        // Prints OperatorLib.not(context, r).asBoolean(), for a result variable r, as the break
        // test.
        out.print(OPERATOR_LIB_NOT + resultVarName + ")" + INVOKE_AS_BOOLEAN_METHOD);
        out.print(")");
        startBlock();
        indentNewLine();
        out.print("break;");
        endBlock();

        endBlock();

        endBlock();
        indentNewLine();
      }
    });
  }

  /**
   * Starts a code block and creates a new scope for the block.
   */
  protected void startBlock() {
    // Every startBlock must be paired with endBlock, because the scope chain is only restored by
    // endBlock; openBlock and closeBlock alone leave the scope unchanged.
    Scope blockScope = new ScopeImpl(scope);
    scopeStack.push(scope);
    scope = blockScope;
    openBlock();
  }

  /**
   * Removes the actual block scope and ends this code block.
   */
  protected void endBlock() {
    scope = (Scope) scopeStack.pop();
    closeBlock();
  }

  private void setValueAccess(MetaElementVisitor strategy) {
    this.valueAccessStrategy = strategy;
  }

  private void enterSubNamespace(String namespace) {
    this.namespace.push(namespace);
  }

  private String leaveSubNamespace() {
    return (String) namespace.pop();
  }

  /**
   * Startet eine neue Kollektion von Namespaces durch einen
   * new Namespace-Stack. Somit kann das Sollzustand ueber die Anwendung von
   * enterSubNamespace() oder leaveSubNamespace() in einer Klammer-
   * Betrachtung  ('(Deklaration)'/Anwendung) nach korrekter Anwendung und
   * Kollektion von neuen Namespaces auf leaveThisNamespace() einfach durch
   * die Uebernahme der zu sichernden des Stacks wiederhergestellt werden.
   */
  private void startNewNamespace() {
    // Parks the current namespace stack and starts an empty one; leaveThisNamespace puts the
    // parked stack back, whatever was pushed in between.
    namespaces.push(namespace);
    namespace = new Stack();
  }

  /**
   * Stellt den vor startNewNamespace() gueltigen Namespace-Stack wieder her.
   */
  private void leaveThisNamespace() {
    namespace = (Stack) namespaces.pop();
  }

  private String namespace() {
    // A Stack iterates from bottom to top, so entries [M, F] give Kontext.M.F.
    StringBuffer ns = new StringBuffer("Kontext");
    for (Iterator it = this.namespace.iterator(); it.hasNext(); ) {
      ns.append(".");
      ns.append((String) it.next());
    }
    return ns.toString();
  }

  private boolean inLoop() {
    if (loopCount > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  private void enterLoopBody() {
    loopCount++;
  }

  private void leaveLoopBody() {
    // Falling below zero means enter and leave calls got out of step, which stops generation.
    loopCount--;
    if (loopCount < 0) {
      throw new CodegenException(
        "Fataler Fehler: Inkonsitenz, Schleifen-Tiefe kleiner 0");
    }
  }

  /**
   * Private interne Hilfsklasse. Gibt die Elemente eines Strukturzugriffs
   * aus und betritt dabei die zugehoerigen Namespaces.
   */
  private class StructureAccessHelper extends AbstractElementVisitor {

    /**
     * Prints the field name and a dot, then enters its namespace so the next element resolves
     * inside it; the first field is skipped once when ignoreFirstFieldNamespace is set.
     */
    @Override
    public void visitFieldAccess(MetaFieldAccess anAccess) {
      out.print(StringHelper.getEscapedName(anAccess.accessedField().value()));
      out.print(".");

      if (!ProgramCodeGenerator.this.ignoreFirstFieldNamespace) {
        enterSubNamespace(anAccess.accessedField().value());
      }
      else {
        ignoreFirstFieldNamespace = false;
      }
    }

    /**
     * The array name and indices were already printed by visitArrayAccess, so only the dot is
     * added here.
     */
    @Override
    public void visitArrayAccess(MetaArrayAccess anAccess) {
      enterSubNamespace(anAccess.accessedArray().value());
      out.print(".");
    }

    @Override
    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
      ProgramCodeGenerator.this.error(anAccess, "Literale koennen nicht Elemente einer Struktur sein.");
    }

    public void visitStructureAcccess(MetaStructureAccess anAccess) {
      throw new CodegenException(
        "Fataler Fehler: Inkonsitenz, Struktur innerhalb einer Struktur?");
    }
  }

  /**
   * Liefert den Laufzeit-Intervalltyp zu einem MetaInterval-Typ.
   *
   * @param metaType ein MetaType
   * @return den Rumtime Interval Typen des MetaInterval-Objektes
   */
  protected int getRuntimeIntervalType(int metaType) {
    // Types 1 to 3 pass through and any other value maps to 4; protected so subclasses can use
    // another mapping.
    switch (metaType) {
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      default:
        return 4;
    }
  }

  private void visitMaterialStructureAccess(
    String materialAttribut,
    MetaElement materialField) {
    // Rebuilds the column access with the material attribute as its first element: for a.b.c the
    // stack holds c, b, a, so popping builds attr.a, then attr.a.b, then attr.a.b.c. Other element
    // kinds print nothing.
    MetaStructureAccess msa = null;
    MetaFieldAccess mfa
      = new MetaFieldAccess(new MetaIdentifier(materialAttribut));

    // Das Materialattribut wird dem Feldzugriff als erstes Element
    // eines Strukturzugriffs vorangestellt.

    if (materialField instanceof MetaFieldAccess) {
      msa = new MetaStructureAccess(mfa, (MetaFieldAccess) materialField);
    }
    else if (materialField instanceof MetaArrayAccess) {
      msa = new MetaStructureAccess(mfa, (MetaArrayAccess) materialField);
    }
    else if (materialField instanceof MetaStructureAccess) {
      MetaStructureAccess strAccess = (MetaStructureAccess) materialField;

      Stack structure = new Stack();
      structure.push(strAccess.selectedElement());
      while (strAccess.structureAccess() instanceof MetaStructureAccess) {
        strAccess = (MetaStructureAccess) strAccess.structureAccess();
        structure.push(strAccess.selectedElement());
      }
      structure.push(strAccess.structureAccess());

      msa = new MetaStructureAccess(mfa, (MetaValueAccess) structure.pop());
      while (!structure.isEmpty()) {
        msa = new MetaStructureAccess(msa, (MetaValueAccess) structure.pop());
      }
    }
    if (msa != null) {
      msa.accept(this);
    }
  }

  protected void castArrayAccess(MetaArrayAccess arrayAccess,
                                 MetaValueAccess structureAccess) {

    // Enters the namespaces along the path only to look up the array's descriptor and leaves them
    // right after, so nothing stays on the namespace stack.
    Stack structures = new Stack();
    if (structureAccess != null) {
      while (structureAccess instanceof MetaStructureAccess) {
        structures.push((
          (MetaStructureAccess) (structureAccess)).selectedElement());
        structureAccess = (
                          (MetaStructureAccess) (structureAccess)).structureAccess();
      }

      // When ignoring the first namespace, the base is the synthetic material attribute and is not
      // entered.
      if (!ignoreFirstFieldNamespace) {
        structures.push(structureAccess);
      }
    }
    int namespaceCount = 0;
    while (!structures.isEmpty()) {
      MetaValueAccess valueAccess = (MetaValueAccess) structures.pop();

      if (valueAccess instanceof MetaArrayAccess) {
        enterSubNamespace(( (MetaArrayAccess) valueAccess).accessedArray().
                          value());
      }
      else if (valueAccess instanceof MetaFieldAccess) {
        enterSubNamespace(( (MetaFieldAccess) valueAccess).accessedField().
                          value());
      }
      namespaceCount++;
    }

    SymbolDescriptor symbolDescriptor = hvScope().symbolDescriptor(
      arrayAccess.accessedArray(), namespace());

    for (int i = 0; i < namespaceCount; i++) {
      leaveSubNamespace();
    }

    out.print("(");
    // Fewer indices than dimensions leave a sub-array, e.g. a 2-dimensional list read with one
    // index is cast to Array.
    if (arrayAccess.numberOfIndices() < symbolDescriptor.dimensions()) {
      out.print("Array");
    }
    else {
      if (symbolDescriptor.isTbField()) {
        if (symbolDescriptor.fieldReferencesTb()) {
          if (withinSegment()) {
            printPlausiClassAccess();
          }
          if (ignoreFirstFieldNamespace) {
            out.print("Material");
          }
          // E.g. merkmal Person is cast to TB_Person before escaping, with Material in front for
          // material columns and the plausi class in front inside a segment.
          out.print(StringHelper.getEscapedName(
            getTopicClassPrefix() + symbolDescriptor.getMerkmal()));
        }
        else {
          if (ignoreFirstFieldNamespace) {
            out.print("MaterialVariable");
          }
          else {
            out.print("FeatureVariable");
          }
        }
      }
      else {
        out.print("Variable");
      }
    }
    out.print(")");
  }

  /**
   * Liefert den Prefix der Themenbereichs-Klassen.
   * Kann von Unterklassen ueberschrieben werden.
   *
   * @return getTopicClassPrefix
   */
  protected String getTopicClassPrefix() {
    return "TB_";
  }

  /**
   * Oeffnet den try-Block um eine Schleife, damit ein break auch
   * innerhalb von Segmenten per BreakStatementException moeglich ist.
   */
  private void openTryBlockForLoop() {
    // The try encloses the whole loop, so a BreakStatementException thrown from a segment leaves
    // the loop and is swallowed by the empty catch.
    indentNewLine();
    out.print("try");
    openBlock();
  }

  private void closeTryBlockForLoop() {
    closeBlock();
    indentNewLine();
    out.print("catch (BreakStatementException e)");
    openBlock();
    closeBlock();
  }

  /**
   * Start a new segment if number of statements within a segment
   * reaches a given number.
   */
  private void startNewSegmentIfNecessary(boolean outsource) {
    // Checked before every statement: once the current count reaches the context limit, the call
    // of a new segment is printed in place of the statement and all following statements go into
    // the new file.
    int currentNumOfStatements;
    if (segments.isEmpty()) {
      currentNumOfStatements = numOfStatements;
    }
    else {
      currentNumOfStatements = ((SegmentInfo) segments.peek()).numOfStatements;
    }
    if (currentNumOfStatements >=
        context.getMaxElementsInSegment(6)) {
      String className = getNextSegmentClassName();
      String topicClassName = getTopicClassName();
      // Erzeuge Methodenaufruf
      indentNewLine();
      // For top-level segments of value-returning programs the call is returned, so a return
      // inside the segment ends the program method too.
      if (returnStatementSupported() && !outsource) {
        out.print("return ");
      }
      out.print(className);
      out.print(".");
      out.print(PRG_SEG_METHOD);
      out.print("(context, ");
      // From the program method it passes PlausiClass.this and this; from inside a segment it
      // forwards its own plausi and tb parameters.
      if (withinSegment()) {
        out.print(getPlausiClassVarName());
      }
      else {
        out.print(getPlausiClassName());
        out.print(".this");
      }
      if (topicClassName != null && topicClassName.length() > 0) {
        out.print(", ");
        if (withinSegment()) {
          out.print(TB_VAR);
        }
        else {
          out.print("this");
        }
      }
      out.print(");");

      // Erzeuge neues Segment
      String filename = new StringBuffer(className)
        .append(".java")
        .toString();
      Writer writer = context.createWriter(filename);
      // The segment remembers the current writer and indent, which closeCurrentSegment restores;
      // new output starts at indent 0.
      segments.push(new SegmentInfo(filename,
                                    writer,
                                    outsource,
                                    out,
                                    indentLevel()));
      setOutput(writer);
      setIndentLevel(0);

      // Generiere Segment Kontext
      out.print("package ");
      out.print(context.getPlausiPackage());
      out.print(";");
      indentNewLine();
      indentNewLine();
      out.print("import ");
      out.print("de.welmetia.pleditor.generator.runtime");
      out.print(".*;");
      if (context.isTestmode()) {
        indentNewLine();
        out.print("import ");
        out.print("de.welmetia.pleditor.generator.test.runtime");
        out.print(".");
        out.print("TestPlausiKontext");
        out.print(";");
      }
      indentNewLine();
      indentNewLine();
      out.print("public class ");
      out.print(className);
      openBlock();

      // Erzeuge Methode
      indentNewLine();
      out.print("public static ");
      // Pushing a non-outsourced segment does not change returnStatementSupported, so the return
      // type matches the return printed in the call above.
      if (returnStatementSupported() && !outsource) {
        out.print("Value ");
      }
      else {
        out.print("void ");
      }
      out.print(PRG_SEG_METHOD);
      out.print("(");
      out.print("PlausiRuntimeContext");
      out.print(" context, ");
      out.print(getPlausiClassName());
      out.print(" ");
      out.print(getPlausiClassVarName());
      if (topicClassName != null && topicClassName.length() > 0) {
        out.print(", ");
        out.print(getPlausiClassName());
        out.print(".");
        out.print(topicClassName);
        out.print(" ");
        out.print(TB_VAR);
      }
      out.print(")");
      openBlock();
      preGenerate();
    }
    // Counted after any switch, so the statement that opened a segment is the first one counted in
    // it; e.g. with limit 5, statements 1 to 5 stay, and before the 6th a segment opens whose
    // count then becomes 1.
    if (segments.isEmpty()) {
      numOfStatements++;
    }
    else {
      ((SegmentInfo) segments.peek()).numOfStatements++;
    }
  }

  /**
   * Start a new segment if number of ranges within a segment
   * reaches a given number.
   */
  private void startNewRangeSegmentIfNecessary() {
    // Works like the statement version but prints no indent or semicolon, since the call is an
    // element inside an array initializer.
    int currentNumOfRanges;
    if (segments.isEmpty()) {
      currentNumOfRanges = numOfRanges;
    }
    else {
      currentNumOfRanges = ((SegmentInfo) segments.peek()).numOfRanges;
    }
    if (currentNumOfRanges >=
        context.getMaxElementsInSegment(7)) {
      String className = getNextSegmentClassName();
      String topicClassName = getTopicClassName();
      // Erzeuge Methodenaufruf
      out.print(className);
      out.print(".");
      out.print(RANGE_SEG_METHOD);
      out.print("(context, ");
      if (withinSegment()) {
        out.print(getPlausiClassVarName());
      }
      else {
        out.print(getPlausiClassName());
        out.print(".this");
      }
      if (topicClassName != null && topicClassName.length() > 0) {
        out.print(", ");
        if (withinSegment()) {
          out.print(TB_VAR);
        }
        else {
          out.print("this");
        }
      }
      out.print(")");
      // Erzeuge neues Segment
      String filename = new StringBuffer(className)
        .append(".java")
        .toString();
      Writer writer = context.createWriter(filename);
      segments.push(new SegmentInfo(filename,
                                    writer,
                                    false,
                                    out,
                                    indentLevel()));
      setOutput(writer);
      setIndentLevel(0);

      // Generiere Segment Kontext
      out.print("package ");
      out.print(context.getPlausiPackage());
      out.print(";");
      indentNewLine();
      indentNewLine();
      out.print("import ");
      out.print("de.welmetia.pleditor.generator.runtime");
      out.print(".*;");
      if (context.isTestmode()) {
        indentNewLine();
        out.print("import ");
        out.print("de.welmetia.pleditor.generator.test.runtime");
        out.print(".");
        out.print("TestPlausiKontext");
        out.print(";");
      }
      indentNewLine();
      indentNewLine();
      out.print("public class ");
      out.print(className);
      openBlock();

      // Erzeuge Methode
      indentNewLine();
      out.print("public static ");
      out.print("Range");
      out.print(" ");
      out.print(RANGE_SEG_METHOD);
      out.print("(");
      out.print("PlausiRuntimeContext");
      out.print(" context, ");
      out.print(getPlausiClassName());
      out.print(" ");
      out.print(getPlausiClassVarName());
      if (topicClassName != null && topicClassName.length() > 0) {
        out.print(", ");
        out.print(getPlausiClassName());
        out.print(".");
        out.print(topicClassName);
        out.print(" ");
        out.print(TB_VAR);
      }
      out.print(")");
      openBlock();
      preGenerate();
      indentNewLine();
      // The segment method returns its ranges as one RangeSeries; closeCurrentRangeSegment closes
      // this array and the return.
      out.print("return new RangeSeries(new ");
      out.print("Range");
      out.print("[]{");
    }
    if (segments.isEmpty()) {
      numOfRanges++;
    }
    else {
      ((SegmentInfo) segments.peek()).numOfRanges++;
    }
  }

  /**
   * Closes the segment method and class, flushes, hands the writer back to the context, and
   * returns to the writer and indent the segment was opened from.
   */
  private void closeCurrentSegment() {
    // Ende der Funktion
    closeBlock();
    // Ende der Klasse
    closeBlock();
    // schreibe inhalt des Segments in eine Datei
    out.flush();
    SegmentInfo segment = ((SegmentInfo) segments.pop());
    context.destroyWriter(segment.filename, segment.writer);
    out = segment.previousOut;
    setIndentLevel(segment.previousIndentLevel);
  }

  private void closeCurrentRangeSegment() {
    // Closes the range array, the RangeSeries constructor and the return statement before the
    // method and class.
    out.print("});");
    closeCurrentSegment();
  }

  // TEST: gemeinsamer Code fuer WENN/DANN, SONST, FJD, WDHF und WDHSL
  private void printAddFrequenceToTestPlausiKontext(String loopID,
    String frequenceLong) {
    // The runtime type check keeps test code harmless when the plausi context is not a
    // TestPlausiKontext; ids look like WENN3.DANN or WDHF2.
    indentNewLine();
    out.print("if (");
    out.print("TestPlausiKontext");
    out.print(".class.isAssignableFrom(context.getPlausiKontext().getClass()))");
    openBlock(); // IF TESTMODUS
    indentNewLine();
    out.print("((");
    out.print("TestPlausiKontext");
    out.print(")context.getPlausiKontext()).");
    out.print("fuegeFrequenzHinzu");
    out.print("(");
    out.print("___runtimetest_programID");
    out.print(", \"" + loopID + "\", " + frequenceLong + ");");
    closeBlock(); // IF TESTMODUS
  }

}
