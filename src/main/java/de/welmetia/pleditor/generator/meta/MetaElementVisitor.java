package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor;

/**
 * Besucherinterface für den Objektgraphen zur Generierung von Ausführungscode.
 */
public interface MetaElementVisitor extends MetaTechnicalElementVisitor {

/** 
 * Entgegennahme von Elementbesuchsanfragen für Number Objekte.
 */
public void visitNumber(MetaNumber aNumber);

	/** 
 * Entgegennahme von Elementbesuchsanfragen für Boolean Objekte.
 */
public void visitBoolean(MetaBoolean aBoolean);

    /** 
 * Entgegennahme von Elementbesuchsanfragen für String Objekte.
 */
public void visitString(MetaString aString);

	/** 
 * Entgegennahme von Elementbesuchsanfragen für Date Objekte.
 */
public void visitDate(MetaDate aDate);

/** 
 * Entgegennahme von Elementbesuchsanfragen für NoValue Objekte.
 */
public void visitNoValue(MetaNoValue aNoValue);

/** 
 * Entgegennahme von Elementbesuchsanfragen für Identifier Objekte.
 */
public void visitIdentifier(MetaIdentifier aIdentifier);

/** 
 * Entgegennahme von Elementbesuchsanfragen für FieldAccess Objekte.
 */
public void visitFieldAccess(MetaFieldAccess aFieldAccess);

	/** 
 * Entgegennahme von Elementbesuchsanfragen für SelfAccess Objekte.
 */
public void visitSelfAccess(MetaSelfAccess aSelfAccess);

	/** 
 * Entgegennahme von Elementbesuchsanfragen für LiteralAccess Objekte.
 */
public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess);

   /**
 * Entgegennahme von Elementbesuchsanfragen für ArrayAccess Objekte.
 */
public void visitArrayAccess(MetaArrayAccess aArrayAccess);

/** 
 * Entgegennahme von Elementbesuchsanfragen für ForEachIndexOperator Objekte.
 */
public void visitForEachIndexOperand(MetaForEachIndexOperator aForEachIndexOperator);

	/**
 * Entgegennahme von Element-Besuchsanfragen für das 
 * Objekt &quot;StructureAccess&quot;.
 */
public void visitStructureAccess(MetaStructureAccess aStructureAccess);

	/**
 * Entgegennahme von Element-Besuchsanfragen für das 
 * Objekt &quot;RangeSeries&quot;.
 */
public void visitRangeSeries(MetaRangeSeries aRangeSeries);

	/**
 * Entgegennahme von Element-Besuchsanfragen für das 
 * Objekt &quot;ClassificationReference&quot;.
 */
public void visitClassificationReference(MetaClassificationReference aClassificationReference);

	/**
 * Entgegennahme von Element-Besuchsanfragen für das 
 * Objekt &quot;SingleValueRange&quot;.
 */
public void visitSingleValueRange(MetaSingleValueRange aSingleValueRange);

	/**
 * Entgegennahme von Element-Besuchsanfragen für das 
 * Objekt &quot;Sequence&quot;.
 */
public void visitSequence(MetaSequence aSequence);

	/**
 * Entgegennahme von Element-Besuchsanfragen für das 
 * Objekt &quot;Interval&quot;.
 */
public void visitInterval(MetaInterval aInterval);

  /**
 * Entgegennahme von Element-Besuchsanfragen für das 
 * Objekt &quot;MaterialAccess&quot;.
 */
public void visitMaterialAccess(MetaMaterialAccess aMaterialAccess);

/** 
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;StatementSequence&quot;.
 */
public void visitStatementSequence(MetaStatementSequence aStatementSequence);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;SingleAssignment&quot;.
 */
public void visitSingleAssignment(MetaSingleAssignment aSingleAssignment);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;MultiAssignment&quot;.
 */
public void visitMultiAssignment(MetaMultiAssignment aMultiAssignment);
    
/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;ConditionalStatement&quot;.
 */
public void visitConditionalStatement(MetaConditionalStatement aConditionalStatement);    
    
/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;ForNextLoop&quot;.
 */
public void visitForNextLoop(MetaForNextLoop aForNextLoop);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;ForEachLoop&quot;.
 */
public void visitForEachLoop(MetaForEachLoop aForEachLoop);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;ForEachCheck&quot;.
 */
public void visitForEachCheck(MetaForEachCheck aForEachCheck);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;WhileLoop&quot;.
 */
public void visitWhileLoop(MetaWhileLoop aWhileLoop);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;BreakStatement&quot;.
 */
public void visitBreakStatement(MetaBreakStatement aBreakStatement);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;PrintStatement&quot;.
 */
public void visitPrintStatement(MetaPrintStatement aPrintStatement);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;ErrorStatement&quot;.
 */
public void visitErrorStatement(MetaErrorStatement aErrorStatement);

	/**
 * Entgegennahme von Besuchsanfragen für das 
 * Objekt &quot;PruefeStatement&quot;.
 */
public void visitPruefeStatement(MetaPruefeStatement aPruefeStatement);

	/**
 * Entgegennahme von Besuchsanfragen für das 
 * Objekt &quot;AblaufStatement&quot;.
 */
public void visitAblaufStatement(MetaAblaufStatement aAblaufStatement);

	/**
 * Entgegennahme von Besuchsanfragen für das 
 * Objekt &quot;CheckFeldStatement&quot;.
 */
public void visitCheckFeldStatement(MetaCheckFeldStatement aCheckFeldStatement);

	/**
 * Entgegennahme von Besuchsanfragen für das 
 * Objekt &quot;ReturnStatement&quot;.
 */
public void visitReturnStatement(MetaReturnStatement aReturnStatement);

	/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;FunctionCall&quot;.
 */
public void visitFunctionCall(MetaFunctionCall aFunctionCall);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;Program&quot;.
 */
public void visitProgram(MetaProgram aProgram);

	/**
 * Entgegennahme von Besuchsanfragen für das 
 * Objekt &quot;ProgramParameter&quot;.
 */
public void visitProgramParameter(MetaProgramParameter aProgramParameter);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;VarDeclaration&quot;.
 */
public void visitVarDeclaration(MetaVarDeclaration aVarDeclaration);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;MathOperator&quot;.
 */
public void visitMathOperator(MetaMathOperator aMathOperator);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;SignOperator&quot;.
 */
public void visitSignOperator(MetaSignOperator aSignOperator);


 /**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;UnaryBoolOperator&quot;.
 */
public void visitUnaryBoolOperator(MetaUnaryBoolOperator aUnaryBoolOperator);
 
  /**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;BooleanOperator&quot;.
 */
public void visitBooleanOperator(MetaBooleanOperator aBooleanOperator);

/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;TestingOperator&quot;.
 */

public void visitTestingOperator(MetaTestingOperator anTestingOperator);

	/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;TypeCheck&quot;.
 */
 
 public void visitTypeCheck(MetaTypeCheck aTypeCheck);
 
	/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;SizeOfOperator&quot;.
 */

public void visitSizeOfOperator(MetaSizeOfOperator anSizeOfOperator);

	/**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;IndexOfOperator&quot;.
 */

public void visitIndexOfOperator(MetaIndexOfOperator anIndexOfOperator);


 /**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;MapStatement&quot;.
 */
public void visitMapStatement(MetaMapStatement aMapStatement);

 /**
 * Entgegennahme von Statement-Besuchsanfragen für das 
 * Objekt &quot;WithOperator&quot;.
 */

public void visitWithOperator(MetaWithOperator aWithOperator);

	/**
 * Entgegennahme von Statement-Besuchsanfragen für den 
 * SizeTestingOperator.
 */

public void visitSizeTestingOperator(MetaSizeTestingOperator anSizeTestingOperator);

	/**
 * Entgegennahme von Statement-Besuchsanfragen für den 
 * MetaHierarchicalOperator.
 */
public void visitHierarchicalOperator(MetaHierarchicalOperator aHierarchicalOperator);

   	/**
	 * Entgegennahme von Statement-Besuchsanfragen für einen 
	 * ContextOperator.
	 * 
	 * @param aContextOperator
	 */
public void visitContextOperator(MetaContextOperator aContextOperator);

     /**
 * Entgegennahme von Statement-Besuchsanfragen für einen 
 * HierarchicalForEachLoop.
 */
public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aHierarchicalForEachLoop);

	/**
 * Entgegennahme von Besuchsanfragen für das 
 * Objekt &quot;SetStatement&quot;.
 * 
 */
public void visitSetStatement(MetaSetStatement aSetStatement);

}
