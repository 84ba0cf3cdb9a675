/*
 * Evaluates expressions of the meta-object model to runtime Value objects by visitor double
 * dispatch: resolve presets the result field, lets the element call back its matching visit
 * method, and returns what that method stored. Nested operands go through a lazily created
 * sub-resolver, which has its own result field, so evaluating an operand never overwrites a result
 * this resolver is still building. Statements and non-internal function calls are handed to a
 * lazily created ProgramInterpreter. Field and variable references pass through one shared
 * IdentifierResolver, whose state is read right after each resolve call; internal functions are
 * found in FunctionLib by reflection.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.runtime.BooleanValue;
import de.welmetia.pleditor.generator.runtime.DateValue;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.FunctionLib;
import de.welmetia.pleditor.generator.runtime.IntervalRange;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.Material;
import de.welmetia.pleditor.generator.runtime.NilValue;
import de.welmetia.pleditor.generator.runtime.OperatorLib;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator;
import de.welmetia.pleditor.generator.runtime.Range;
import de.welmetia.pleditor.generator.runtime.RangeSeries;
import de.welmetia.pleditor.generator.runtime.SequenceRange;
import de.welmetia.pleditor.generator.runtime.SingleValueRange;
import de.welmetia.pleditor.generator.runtime.SupportLib;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

/**
 * Die Klasse ValueResolver loest die Werte von Ausdruecken auf.
 */
public class ValueResolver extends AbstractElementVisitor {
  
  /**
   * Shared with sub-resolvers and the sub-interpreter; supplies the current record (Satz),
   * variables, value factory and classification lookup.
   */
  private InterpreterContext context;
  /**
   * Only forwarded to the field descriptor in resolveFromIdentifier; sub-resolvers are built with
   * false, so only identifiers resolved at this resolver's own level are affected.
   */
  private boolean resolveValuesAsString;
  
  // sub-resolver und sub-interpreter werden erst bei bedarf angelegt.
  private ValueResolver privateSubResolver;
  /**
   * Built without arguments; the context is passed anew on every execute call.
   */
  private ProgramInterpreter privateSubProgramInterpreter;
  
  // der identifier-resolver loest felder und variablen auf.
  private IdentifierResolver identifierResolver;

  // 'value' haelt den aufgeloesten wert; resolve belegt ihn mit nil vor.
  private Value value;

  /**
   * Ueber den Klassenkonstruktor wird ein ValueResolver aufgemacht.
   * 
   * @param context der Programminterpreterkontext mit den aktuellen Konfigurationsobjekten.
   */
  public ValueResolver(InterpreterContext context) {
    // Field values are then resolved as ordinary values, not as strings.
    this(context, false);
  }

  /**
   * Ueber den Klassenkonstruktor wird ein ValueResolver aufgemacht.
   * 
   * @param context der Programminterpreterkontext mit den aktuellen Konfigurationsobjekten.
   * 
   * @param resolveValuesAsString true, falls bei der Aufloesung Felder gleich String-
   *        objekte zurueckgeliefert werden sollen.
   */
  public ValueResolver(InterpreterContext context, boolean resolveValuesAsString) {
    this.context = context;
    this.resolveValuesAsString = resolveValuesAsString;
    
    // der privatesubresolver wird erst bei bedarf angelegt
    privateSubResolver = null;
    
    // der privatesubprogramminterpreter wird erst bei bedarf angelegt
    privateSubProgramInterpreter = null;
   
    // One instance is reused for every identifier this resolver touches, so its name, indices and
    // descriptor are valid only until its next resolve call.
    identifierResolver = new IdentifierResolver(context);
    value = null;
  }
  
  /**
   * Loest das uebergebene Element (Ausdruck, Operator, Funktion) der Meta-Objektstruktur
   * zu einem Wert auf.
   * 
   * @param value Meta-Darstellung des Ausdrucks.
   * 
   * @return der aufgeloeste Wert des Ausdrucks.
   */
  public Value resolve(MetaElement value) {
    // If a visit method assigns nothing, the caller gets nil rather than a result left over from
    // an earlier call.
    this.value = NilValue.instance();
    
    // accept calls back exactly one visitX method of this class, which stores its result in the
    // field.
    value.accept(this);
    
    return this.value;
  }
  
  /**
   * One sub-resolver is reused for every operand. This works because each resolve call returns its
   * result before the next begins; deeper nesting is handled by the sub-resolver's own
   * sub-resolver.
   */
  private ValueResolver subResolver() {
    if (privateSubResolver == null) {
      privateSubResolver = new ValueResolver(context);
    }
    
    return privateSubResolver;
  }

  private ProgramInterpreter subInterpreter() {
    if (privateSubProgramInterpreter == null) {
      privateSubProgramInterpreter = new ProgramInterpreter();
    }
    
    return privateSubProgramInterpreter;
  }
  
  /**
   * The resolver decides whether the reference is a variable (read with its indices from the
   * context) or a record field (read from the current Satz).
   */
  private void resolveFromIdentifier(MetaElement identifier) {
    identifierResolver.resolve(identifier);
    if (identifierResolver.isVariable()) {
      value = context.getVariableValue(identifierResolver.getName(), identifierResolver.getIndices());
    } else {
      value = identifierResolver.getFieldDescriptor().getValueFrom(context.getSatz(), resolveValuesAsString);
    }
  }

  /**
   * An internal function is looked up by name among FunctionLib's declared methods, and the first
   * method with that name is used. It must return a Value and take the context plus exactly one
   * Value-typed parameter per call argument. Any other call is run by the sub-interpreter.
   */
  public void visitFunctionCall(MetaFunctionCall aStatement) {

    if (InternalFunctions.instance().identifiesInternalFunction(aStatement.function())) {
      MetaIdentifier functionId = (MetaIdentifier) aStatement.function().adaptedObject();
      String functionName = functionId.value();
      Method[] internalFunctions;
      Method internalFunction = null;

      internalFunctions = FunctionLib.class.getDeclaredMethods();
      // Linear scan that stops at the first name match; with overloaded names, whichever overload
      // getDeclaredMethods lists first is chosen.
      if (internalFunctions.length > 0) {
        for (int i = 0; i < internalFunctions.length; i++) {
          if (internalFunctions[i].getName().equals(functionName)) {
            internalFunction = internalFunctions[i];
            break;
          }
        }
      }

      if (internalFunction != null) {
        // erst ueberpruefen, ob die funktion den returntyp value oder ein subtyp hat
        if (!Value.class.isAssignableFrom(internalFunction.getReturnType())) {
          // The result is cast to Value below, so other return types are rejected before anything
          // is evaluated.
          throw new RuntimeException("Die Funktion " + functionName + " wird nicht unterst\u00fctzt.");
        }

        // jetzt die parameterliste durchpruefen (value sowie subtypen von value)
        Class[] parameterTypes = internalFunction.getParameterTypes();
        // The Java method has one more parameter than the call, because it also takes the context.
        // Example: a method (context, Value, Value) accepts a call with 2 arguments; a call with 3
        // arguments gets the message that 2 are expected.
        if (parameterTypes.length - 1 == aStatement.numberOfParameters()) {
          Object[] parameters = new Object[parameterTypes.length];

          // der erste parameter ist immer der kontext
          parameters[0] = context;

          for (int i = 0; i < aStatement.numberOfParameters(); i++) {
            if (Value.class.isAssignableFrom(parameterTypes[i + 1])) {
              // Arguments are evaluated eagerly and left to right before the call, so every
              // argument is computed even if the function ignores some.
              parameters[i + 1] = subResolver().resolve(aStatement.parameterAt(i));
            } else {
              throw new RuntimeException("Die Funktion " + functionName + " wird nicht unterst\u00fctzt.");
            }
          }

          try {
            // The receiver is null, so the matched method is invoked as a static method.
            value = (Value) internalFunction.invoke(null, parameters);
          } catch (InvocationTargetException e) {
            // Runtime exceptions from the function are rethrown unchanged so callers see the
            // original type; checked ones are wrapped.
            if (e.getTargetException() instanceof RuntimeException) {
              throw (RuntimeException) e.getTargetException();
            } else {
              throw new RuntimeException(e.getTargetException());
            }
          } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
          }
        } else {
          throw new RuntimeException("Die Funktion " + functionName + " erwartet "
              + (parameterTypes.length - 1) + " Parameter.");
        }
      } else {
        throw new RuntimeException("Die Funktion " + functionName + " wird nicht unterst\u00fctzt.");
      }
    } else {
      // alle anderen aufrufe fuehrt ein programminterpreter aus
      value = subInterpreter().execute(aStatement, context);
    }
  }

  public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
    // ausfuehrung durch einen programminterpreter
    value = subInterpreter().execute(statement, context);
  }

  public void visitPruefeStatement(MetaPruefeStatement statement) {
    // ausfuehrung durch einen programminterpreter
    value = subInterpreter().execute(statement, context);
  }
  
  /**
   * Universal check: the condition must hold for every iteration step. An empty or null iterator
   * gives TRUE, and the first failing step gives FALSE and ends the loop.
   */
  public void visitForEachCheck(MetaForEachCheck aStatement) {
    
    // Opens a scope for the loop variables; the finally block closes it even when evaluation
    // throws, so later lookups never see these variables.
    context.enterBlock();

    try {
    
      // variablen deklarieren
      Iterator iter = aStatement.variables();
      while (iter != null && iter.hasNext()) {
        MetaIdentifier variable = (MetaIdentifier) iter.next();
        context.declareVariable(variable.value());
      }
      
      // The collection expression is evaluated after the loop variables are declared in the new
      // block.
      PlausiRuntimeIterator values = SupportLib.iteratorFor(subResolver().resolve(aStatement.value()), context);
      
      value = BooleanValue.TRUE;
      while (values != null && values.hasNext()) {
        // werte auf variablen setzen
        iter = aStatement.variables();
        while (iter != null && iter.hasNext()) {
          MetaIdentifier variable = (MetaIdentifier) iter.next();
          // Each variable consumes its own value, in declaration order. Example: values 1,2,3,4
          // with variables a,b give a=1,b=2 in the first round and a=3,b=4 in the second.
          context.setVariableValue(variable.value(), (Value)values.next());
        }
        
        if (!subResolver().resolve(aStatement.condition()).asBoolean()) {
          value = BooleanValue.FALSE;
          break;
        }
      }
      
    } finally {
      context.leaveScope();
    }
  }

  public void visitTypeCheck(MetaTypeCheck anOperator) {
    
    // The mask is optional; checkType receives null when it is absent.
    String maske = null;
    if (anOperator.maske() != null) {
      maske = anOperator.maske().value();
    }

    // typ der pruefung auf den typcode der laufzeit abbilden
    int type;
    // Translates the check type of the meta model into the code checkType expects (for example 3
    // becomes 5, 5 becomes 0). Unknown types throw before the operand is evaluated.
    switch (anOperator.type()) {
    case 1 :
      type = 2;
      break;
    case 2 :
      type = 3;
      break;
    case 3 :
      type = 5;
      break;
    case 4 :
      type = 6;
      break;
    case 5 :
      type = 0;
      break;
    case 6 :
      type = 8;
      break;
    case 7 :
      type = 4;
      break;
    default :
      throw new RuntimeException("Die Typpr\u00fcfung " + anOperator.type() + " wird nicht unterst\u00fctzt.");
    }

    // checkType's result is wrapped by the value factory.
    value = context.valueFactory().valueFor(SupportLib.checkType(
        subResolver().resolve(anOperator.value()), type, maske, context));
  }

  public void visitTestingOperator(MetaTestingOperator anOperator) {
    
    // Types 1 to 6 are comparisons whose operands are evaluated first then second. Each result is
    // wrapped by the value factory; unknown types throw without evaluating anything.
    switch (anOperator.type()) {
    case 1:
      value = context.valueFactory().valueFor(OperatorLib.eq(context,
          subResolver().resolve(anOperator.firstOperand()), 
          subResolver().resolve(anOperator.secondOperand())));
      break;

    case 2:
      // less than
      value = context.valueFactory().valueFor(OperatorLib.lt(context,
          subResolver().resolve(anOperator.firstOperand()), 
          subResolver().resolve(anOperator.secondOperand())));
      break;
      
    case 3:
      // greater than
      value = context.valueFactory().valueFor(OperatorLib.gt(context,
          subResolver().resolve(anOperator.firstOperand()), 
          subResolver().resolve(anOperator.secondOperand())));
      break;

    case 4:
      // not equal
      value = context.valueFactory().valueFor(OperatorLib.ne(context,
          subResolver().resolve(anOperator.firstOperand()), 
          subResolver().resolve(anOperator.secondOperand())));
      break;
      
    case 5:
      // less equal
      value = context.valueFactory().valueFor(OperatorLib.le(context,
          subResolver().resolve(anOperator.firstOperand()), 
          subResolver().resolve(anOperator.secondOperand())));
      break;
      
    case 6:
      // greater equal
      value = context.valueFactory().valueFor(OperatorLib.ge(context,
          subResolver().resolve(anOperator.firstOperand()), 
          subResolver().resolve(anOperator.secondOperand())));
      break;
      
    case 7:
      // contains / in
      value = context.valueFactory().valueFor(OperatorLib.contains(context,
          subResolver().resolve(anOperator.secondOperand()), 
          subResolver().resolve(anOperator.firstOperand())));
      break;
      
    default:
      throw new RuntimeException("Der Vergleichsoperator " + anOperator.type() + " " +
        "wird nicht unterst\u00fctzt.");
    }
  }

  /**
   * The Java && and || short-circuit, so the second operand is not evaluated at all when the first
   * decides the result; function calls in it are then skipped.
   */
  public void visitBooleanOperator(MetaBooleanOperator anOperator) {
    
    switch (anOperator.type()) {
    case 1:
      // BOOLEAN_OPERATOR_AND
      value = context.valueFactory().valueFor(
          subResolver().resolve(anOperator.firstOperand()).asBoolean() &&
          subResolver().resolve(anOperator.secondOperand()).asBoolean());
      break;

    case 2:
      // BOOLEAN_OPERATOR_OR
      value = context.valueFactory().valueFor(
         subResolver().resolve(anOperator.firstOperand()).asBoolean() ||
         subResolver().resolve(anOperator.secondOperand()).asBoolean());
      break;
      
    default:
      throw new RuntimeException("Der boolsche Operator " + anOperator.type() + " " +
        "wird nicht unterst\u00fctzt.");
    }
  }

  public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
    // Negation goes through OperatorLib.not rather than Java's !, so its rules apply to
    // non-boolean operands.
    value = context.valueFactory().valueFor(OperatorLib.not(context,
        subResolver().resolve(anOperator.operand())));
  }

  /**
   * Results come straight from OperatorLib as Values, without the value factory wrapping used for
   * comparisons. Both operands are evaluated in order before the operation.
   */
  public void visitMathOperator(MetaMathOperator anOperator) {
    switch (anOperator.type()) {
    case 1:
      value = OperatorLib.plus(context,
          subResolver().resolve(anOperator.firstOperand()),
          subResolver().resolve(anOperator.secondOperand()));
      break;

    case 2:
      value = OperatorLib.minus(context,
          subResolver().resolve(anOperator.firstOperand()),
          subResolver().resolve(anOperator.secondOperand()));
      break;
    case 3:
      value = OperatorLib.div(context,
          subResolver().resolve(anOperator.firstOperand()),
          subResolver().resolve(anOperator.secondOperand()));
      break;
    case 4:
      value = OperatorLib.mult(context,
          subResolver().resolve(anOperator.firstOperand()),
          subResolver().resolve(anOperator.secondOperand()));

      break;

    default:
      throw new RuntimeException("Der mathematische Operator "
          + anOperator.type() + " wird nicht unterst\u00fctzt.");
    }
  }

  public void visitSignOperator(MetaSignOperator anOperator) {
    switch (anOperator.type()) {
    case 1:
      // SIGN_POS
      value = subResolver().resolve(anOperator.operand());
      
      break;
    case 2:
      // SIGN_NEG
      value = OperatorLib.mult(context,
          subResolver().resolve(anOperator.operand()),
          context.valueFactory().valueFor(-1.0));

      break;

    default:
      throw new RuntimeException("Das Vorzeichen " + anOperator.type() + " wird "
          + "nicht unterst\u00fctzt.");
    }
  }

  /**
   * Yields the size of the next not-yet-indexed dimension of a field. Example: dimensions {5, 0}.
   * With no index the size is 5. With one index, entry 0 means variable size, read from the record
   * with getLaenge. With two indices no dimension is left, so the size is 1.
   */
  public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
    identifierResolver.resolve(anOperator.operand());
    
    if (identifierResolver.isVariable()) {
      // variablen haben immer die groesse 1
      value = context.valueFactory().valueFor(1.0);
    } else if (identifierResolver.getFieldDescriptor().getFeldDeskriptor()
                                                      instanceof FeldDeskriptorExt) {
      int dimension;

      // The count of indices already given selects the dimension; null and an empty array both
      // mean dimension 0.
      if (identifierResolver.getIndices() == null) {
        dimension = 0;
      } else {
        if (identifierResolver.getIndices().length > 0) {
          dimension = identifierResolver.getIndices().length;
        } else {
          dimension = 0;
        }
      }

      FeldDeskriptorExt feldDeskriptorExt =
          (FeldDeskriptorExt) identifierResolver.getFieldDescriptor().getFeldDeskriptor();
      
      if (feldDeskriptorExt.getDimension() == null ||
          feldDeskriptorExt.getDimension().length <= dimension) {
        // keine weitere dimension vorhanden
        value = context.valueFactory().valueFor(1.0);
      } else if (feldDeskriptorExt.getDimension()[dimension] > 0) {
        // feste groesse der dimension
        value = context.valueFactory().valueFor(feldDeskriptorExt.getDimension()[dimension]);
      } else {
        // variable groesse: laenge aus dem satz ermitteln
        value = context.valueFactory().valueFor(identifierResolver.getFieldDescriptor()
            .getLaenge(context.getSatz(), identifierResolver.getIndices()));
      }
      
    } else {
      // Other descriptors have no dimension table, so the length is always taken from the record.
      value = context.valueFactory().valueFor(identifierResolver.getFieldDescriptor().getLaenge(
          context.getSatz(), identifierResolver.getIndices()));
    }
  }

  public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
    FeldDeskriptorImpl feldDeskr = context.getCurrentField();

    // Without a current field, the value of the variable "feld" is returned instead.
    if (feldDeskr == null) {
      // ohne aktuelles feld wird die variable 'feld' verwendet
      value = context.getVariableValue("feld");
    } else {
      // This path ignores resolveValuesAsString.
      value = feldDeskr.getValueFrom(context.getSatz());
    }
  }

  public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
    resolveFromIdentifier(aStructureAccess);
  }

  public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
    resolveFromIdentifier(anArrayAccess);
  }

  public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
    resolveFromIdentifier(aFieldAccess);
  }

  /**
   * Builds a Material that couples the material's descriptor with the selected fields and the
   * filter conditions. Field names are resolved against the material's own descriptor factory, not
   * the current structure. An undefined field throws and names the material.
   */
  public void visitMaterialAccess(MetaMaterialAccess aMaterialAccess) {

    MaterialDeskriptorInterface material = new GenericMaterialDescriptor();
    String materialreferenzName = aMaterialAccess.material().value();
    MaterialNameResolver materialNameResolver = context.getMaterialNameResolver();
    // The reference name is mapped to the actual material name relative to the current structure.
    String materialName = materialNameResolver.getMaterialName(materialreferenzName, context
        .getCurrentStructure());
    material.setMaterialName(materialName);
    int numOfFields = aMaterialAccess.numberOfSelectedFields();
    FeldDeskriptorInterface[] fields = new FeldDeskriptorInterface[numOfFields];
    FieldDescriptorFactory fieldDescriptorFactory = context
        .getMaterialFieldDescriptorFactory(aMaterialAccess.material().value());
    for (int i = 0; i < numOfFields; i++) {
      identifierResolver.resolve(aMaterialAccess.selectedFieldAt(i), false, fieldDescriptorFactory);
      fields[i] = identifierResolver.getFieldDescriptor();

      if (fields[i] == null) {
        throw new RuntimeException("Feld " + identifierResolver.getName() + " ist im Material "
            + aMaterialAccess.material().value() + " nicht definiert.");
      }
    }

    int numOfConditions = aMaterialAccess.numberOfSelectionConditions();
    SatzFilter.FilterBedingung[] conditions = new SatzFilter.FilterBedingung[numOfConditions];
    if (numOfConditions > 0) {
      for (int i = 0; i < numOfConditions; i++) {
        MetaTestingOperator testingOperator = aMaterialAccess.selectionConditionAt(i);

        // The left side of each condition must name a field of the material. The right side is
        // evaluated now, in the current context, to a plain value.
        identifierResolver.resolve(testingOperator.firstOperand(), false, fieldDescriptorFactory);
        FeldDeskriptorInterface field = identifierResolver.getFieldDescriptor();
        if (field == null) {
          throw new RuntimeException("Feld " + identifierResolver.getName() + " ist im Material "
              + aMaterialAccess.material().value() + " nicht definiert.");
        }
        // The operator type is passed on unchanged, so it uses the same codes as
        // visitTestingOperator.
        conditions[i] = new SatzFilter.FilterBedingung(field, testingOperator.type(),
            subResolver().resolve(testingOperator.secondOperand()));
      }
    }

    value = new Material(material, fields, conditions, context);
  }

  public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
    Vector ranges = new Vector();
    Iterator iter = aRangeSeries.ranges();
    while (iter != null && iter.hasNext()) {
      ranges.add(subResolver().resolve((MetaElement) iter.next()));
    }
    // Every element must resolve to a Range; otherwise toArray throws ArrayStoreException.
    value = new RangeSeries((Range[]) ranges.toArray(new Range[0]));
  }

  public void visitSingleValueRange(MetaSingleValueRange aRange) {
    value = new SingleValueRange(subResolver().resolve(aRange.value()));
  }

  public void visitSequence(MetaSequence aSequence) {
    // The three bounds are evaluated eagerly, in the order first, second, last.
    value = new SequenceRange(subResolver().resolve(aSequence.first()), subResolver().resolve(aSequence
        .second()), subResolver().resolve(aSequence.last()));
  }

  public void visitInterval(MetaInterval anInterval) {
    // The interval type is passed through uninterpreted; its meaning lies with IntervalRange.
    value = new IntervalRange(subResolver().resolve(anInterval.first()), subResolver().resolve(anInterval
        .last()), anInterval.type());
  }

  public void visitClassificationReference(MetaClassificationReference aReference) {
    ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();

    // The key builder visits the same reference to collect the registry key, and referenceByCode
    // then chooses the lookup.
    aReference.accept(keyBuilder);
    String regKey = keyBuilder.regKey();

    if (aReference.referenceByCode()) {
      value = context.getClassificationFactory().getClassificationByCode(regKey);
    } else {
      value = context.getClassificationFactory().getClassificationByValue(regKey);
    }
  }

  public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess) {
    // The literal is visited by this resolver, not the sub-resolver, so it writes directly into
    // this resolver's result.
    aLiteralAccess.accessedLiteral().accept(this);
  }

  public void visitNumber(MetaNumber aNumber) {
    value = context.valueFactory().valueFor(aNumber.value());
  }

  public void visitBoolean(MetaBoolean aBoolean) {
    value = context.valueFactory().valueFor(aBoolean.value());
  }

  public void visitString(MetaString aString) {
    value = context.valueFactory().valueFor(aString.value());
  }

  public void visitDate(MetaDate aDate) {
    String format = aDate.format();
    if (format == null || format.length() == 0) {
      // With no format given, the date text is parsed as TT.MM.JJJJ.
      format = "TT.MM.JJJJ";
    }
    
    // The specification may be any expression; only its string form is parsed.
    value = new DateValue(subResolver().resolve(aDate.specification()).asString(), format);
  }

  public void visitNoValue(MetaNoValue noValue) {
    // An explicit "no value" gives InvalidValue, which is different from the nil preset that
    // resolve uses for elements with no visit result.
    value = InvalidValue.instance();
  }

}
