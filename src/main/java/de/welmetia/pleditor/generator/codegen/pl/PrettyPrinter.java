/*
 * Turns a MetaProgram tree back into PL source text by acting as a visitor. generate installs a
 * StringWriter, and each visit method prints its keywords and recurses into its child elements;
 * statement sequences, loops and conditionals control the indentation level. When the original
 * source is supplied, its comments are written again. Before and after an element, the element's
 * line and column become a string offset, and PrettyPrinterUtil extracts the comment text around
 * that offset. visitedCodePosition records how far the source has been consumed, so a comment is
 * not printed twice. The print and newLine overrides track the output column in actualCharPos,
 * which visitBooleanOperator and charIndent use to align wrapped UND/ODER chains.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCanBeFactor;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaKeywordLocation;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMapStatement;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Stack;

/**
 * PL-Beautifier.
 */
public class PrettyPrinter extends AbstractCodeGenerator {
	
	/** 
	 * Originaler Quelltext des Programms, aus dem die Kommentare
	 * übernommen werden. Kann null sein.
	 */
  private String code;
  
  	/**
  	 * Built in generate from the source text, which may be null; it extracts comment text before
  	 * or after an offset and finds token ends and the next token position.
  	 */
  	private PrettyPrinterUtil prettyPrinterUtil;

	/**
	 * Speichert den Einrückungsstring, der pro Einrückungslevel ausgegeben wird.
	 */
  private String indentSpace = "   ";
  
  /**
   * Einrückungsbreiten für umgebrochene UND/ODER-Verknüpfungen.
   */
  private Stack characterPosition = null;
  
  /**
   * Hält die aktuelle Position im Code.
   */
  private int visitedCodePosition = 0;
  
	/**
	 * Defaults to false, so RUECKGABE and its value share a line unless
	 * setLineAfterReturnToken(true) is called.
	 */
	private boolean lineAfterReturnToken = false;
	
	/**
	 * Column within the current output line: the print overrides add the printed length and
	 * newLine resets it to 0; indent writes straight to out, so indentation is not included.
	 */
	private int actualCharPos;

	/**
	 * Number of UND/ODER operators being printed; the outermost one drops the chain's start column.
	 */
	private int booleanOperatorDepth;
	

	/**
	 * Legt fest, ob der Rückgabewert nach dem Token RUECKGABE
	 * in der darunterstehenden Zeile statt in derselben Zeile
	 * ausgegeben wird.
	 * 
	 * @param lineAfterReturnToken
	 */
	public void setLineAfterReturnToken(boolean lineAfterReturnToken) {
		this.lineAfterReturnToken = lineAfterReturnToken;
	}
  
	/**
	 * Schreibt das Programm in einen String. Es wird kein Quelltext des
	 * ursprünglichen Programms und damit keine darin enthaltenen Kommentare
	 * ausgewertet.
	 * 
	 * @param program Das Programm.
	 * @return Der String.
	 */
	public String generate(MetaElement program) {
		// Passing null as source turns off every comment lookup, because all printComments methods
		// do nothing and return -1 when code is null.
		return generate(program, null);
	}

	/**
	 * Schreibt das Programm in einen String.
	 * Wenn das originale Programm als String im code Parameter mitgegeben wird,
	 * dann werden die Kommentare an ihrer ursprünglichen Stelle ausgegeben.
	 * 
	 * @param program Das Programm.
	 * @param code Das originale Programm als String.
	 * @return Der String.
	 */
	public String generate(MetaElement program, String code) {
		// Each call resets the source, the alignment stack, the UND/ODER depth and the util for
		// the new source before the tree is visited; flush runs before the writer's text is read.
		this.code = code;
		this.characterPosition = new Stack();
		this.booleanOperatorDepth = 0;
		this.prettyPrinterUtil = new PrettyPrinterUtil(this.code);
		
		StringWriter writer = new StringWriter();
		setOutput(writer);
		program.accept(this);
		flush();
		return writer.toString();
	}
	
	 /**
	  * Counts the printed characters of the int, sign included, so print(-12) advances
	  * actualCharPos by 3.
	  */
	 public void print(int i){
	 	super.print(i);
	 	actualCharPos += new StringBuffer(String.valueOf(i)).toString().length();
	 }
	 
	 /**
	  * Every string printed here advances the tracked column by its length.
	  */
	 public void print(String s){
	 	super.print(s);
	 	actualCharPos += s.length();
	 }
	 
	 /**
	  * Starting a new output line resets the tracked column, so UND/ODER alignment is measured
	  * from the start of the line.
	  */
	 protected void newLine(){
	 	super.newLine();
	 	actualCharPos = 0;
	 }

	/**
	 * Schreibt die Parameter.
	 * 
	 * @param parameter Die Parameter.
	 */
	protected void printParameter(Iterator parameter) {
		// A null or empty iterator prints nothing, not even "()", so ABLAUF x without parameters
		// stays bare; otherwise each parameter prints through its own visit method, separated by
		// ", ".
		if (parameter != null && parameter.hasNext()) {
			print("(");
			while (parameter.hasNext()) {
				((MetaElement) parameter.next()).accept(this);
				if (parameter.hasNext()) {
					print(", ");
				}
			}
			print(")");
		}
	}

	/**
	 * Schreibt ein Objekt der Unterklasse von MetaCanBeFactor.
	 * 
	 * @param operand Das Objekt.
	 */
	protected void printFactor(MetaFactor operand) {
		Stack bracesStack = null;
		if (operand.hasBraces()){
			bracesStack = operand.getBracesStack();
		}
		// The braces stack holds one location per pair of parentheses around the operand, with
		// index 0 innermost. Opening parentheses print from the top index down and closing ones
		// from 0 up, so a stack of two yields "((x))". The comments for each parenthesis are
		// placed against its own recorded location.
		if (bracesStack != null) {
			for (int i = bracesStack.size() -1; i >= 0; i--) {
				MetaKeywordLocation position = (MetaKeywordLocation)bracesStack.get(i);
				printCommentsBeforeElement(position);
				print("(");
			}
		}
		operand.accept(this);
		if (bracesStack != null) {
			for (int i = 0; i < bracesStack.size(); i++) {
				MetaKeywordLocation position = (MetaKeywordLocation)bracesStack.get(i);
				print(")");
				printCommentsAfterElement(position);
			}
		}
	}

	/**
	 * Schreibt den Test-Operator.
	 * 
	 * @param type Der Typ des Tests.
	 */
	protected void printTestingOperator(int type) {
		// Maps the type code to the comparison symbol with a space on each side, e.g. type 4
		// prints " /= " and type 7 prints " IN "; an unknown code prints only the two spaces.
		print(" ");
		switch (type) {
			case 1 :
				 print("=");
				break;

			case 2 :
				print("<");
				break;

			case 3 :
				print(">");
				break;

			case 4 :
				print("/=");
				break;

			case 5 :
				print("<=");
				break;

			case 6 :
				print(">=");
				break;

			case 7 :
				print("IN");
		}
		print(" ");
	}

	/**
	 * Only the statement sequence is printed; the sequence itself handles per-statement comments
	 * and indentation.
	 */
	public void visitProgram(MetaProgram aProgram) {
		aProgram.statements().accept(this);
	}
	
	/**
	 * Gibt die Kommentare vor dem übergebenen Element aus, indem dessen
	 * Position an {@link #printCommentsBeforeElement(MetaKeywordLocation)} übergeben wird.
	 *  
	 * @param metaElement    Element, zum Berechnen der Start- und Endposition
	 *                       für den Kommentar.
	 * @return               Anzahl der ausgegebenen Kommentarzeilen oder -1.
	 */
	protected int printCommentsBeforeElement(MetaElement metaElement){
		// Wraps the element's full span as a keyword location, so element comments and keyword
		// comments share one code path.
		return printCommentsBeforeElement(new MetaKeywordLocation(metaElement.startLine(),metaElement.startColumn(),metaElement.endLine(),metaElement.endColumn(),false));
	}
	
	/**
	 * Überprüft ob Kommentare vor einem Element stehen und schreibt
	 * diese gegebenenfalls. Dabei wird, wie auch in
	 * {@link #printCommentsAfterElement(MetaKeywordLocation)}, vorausgesetzt, dass die
	 * Kommentare vor und nach Elementen an ihrer originalen Stelle im Code stehen.
	 * 
	 * @param location          Position des Elements, vor dem Kommentare gesucht werden.
	 *                          Dieses wird mit {@link de.welmetia.pleditor.generator.meta.MetaKeywordLocation}
	 *                          übergeben.
	 * @return                  Anzahl der ausgegebenen Kommentarzeilen oder -1.
	 */
	protected int printCommentsBeforeElement(MetaKeywordLocation location){
		// Returns -1 when there is no source or no comment text; otherwise it returns the number
		// of lines the comment text splits into.
		int result = -1;
		if (this.code != null) {
			int startLine = location.getStartLine();
			int startColumn = location.getStartColumn();
			
			// Position des Statements im String ermitteln
			int charetPosition = getCharetPosition(startLine, startColumn);
			
			/* Nur Kommentare ausgeben, die noch nicht besucht wurden */
		  if (charetPosition > this.visitedCodePosition){
		    // Alle Kommentare bis zum Token auslesen
				String allCommentsPreviousToken = prettyPrinterUtil.getAllCommentsPreviousToken(charetPosition, true);
				
				// Kommentare ausgeben
				if (allCommentsPreviousToken.trim().length() > 0){
					// Each comment line is printed trimmed, so its original indentation is
					// replaced by the current output indentation. E.g. "  // a\n  // b\n" splits
					// into two lines, each starting at the current indent. A new indented line
					// also follows the last one, because the text ends in '\n'; the result is 2.
					String[] split = allCommentsPreviousToken.split("\n");
					result = split.length;
					for (int i=0; i<split.length; i++){
						String trim = split[i].trim();
						
						print(trim);
						// Nachfolgende Zeilen einrücken
						if (i + 1 < split.length || ((i + 1 == split.length) && allCommentsPreviousToken.charAt(allCommentsPreviousToken.length() - 1) == '\n')){
							indentNewLine();
						}
					}
				}
				
			}
			
			/* Besuchte Position auf das Ende dieses Tokens setzen,
			   sofern sie dadurch nicht zurückgesetzt wird. */
			int findTokenEnd = prettyPrinterUtil.findTokenEnd(charetPosition);
			// visitedCodePosition only moves forward here, even when a nested element starting
			// earlier is visited later. This step runs whether or not comments were printed, so a
			// following printCommentsAfterElement on the same token can find visitedCodePosition
			// equal to its end offset.
			if (findTokenEnd >= this.visitedCodePosition)
				this.visitedCodePosition = findTokenEnd;
		}
		return result;
	}
	
	/**
	 * Gibt die Kommentare nach dem übergebenen Element aus, indem dessen
	 * Position an {@link #printCommentsAfterElement(MetaKeywordLocation)} übergeben wird.
	 *  
	 * @param metaElement    Element, zum Berechnen der Start- und Endposition
	 *                       für den Kommentar.
	 * @return               Anzahl der ausgegebenen Kommentarzeilen oder -1.
	 */
	protected int printCommentsAfterElement(MetaElement metaElement){
		return printCommentsAfterElement(new MetaKeywordLocation(metaElement.startLine(),metaElement.startColumn(),metaElement.endLine(),metaElement.endColumn(),false));
	}
	
	/**
	 * Gibt alle Kommentare nach dem Element an ihrer Position aus.
	 * Die Kommentare bleiben in der Zeile des Elements stehen.
	 * 
	 * @param location          Position des Elements, nach dem Kommentare gesucht werden.
	 *                          Dieses wird mit {@link de.welmetia.pleditor.generator.meta.MetaKeywordLocation}
	 *                          übergeben.
	 * @return                  Anzahl der ausgegebenen Kommentarzeilen oder -1.
	 */
	protected int printCommentsAfterElement(MetaKeywordLocation location){
		int result = -1;
		if (this.code != null) {
			// Endwerte des Elements ermitteln
			int startLine = location.getEndLine();
			// The end line and column locate the element's last character; comments are searched
			// from the offset just after it.
			int startColumn = location.getEndColumn();
			
			// Position im String ermitteln
			int charetPosition = getCharetPosition(startLine, startColumn);
			
			/* Nur ausgeben, wenn die besuchte Position genau am Ende
			dieses Tokens steht. */
			if (charetPosition == this.visitedCodePosition){
				
				// Alle Kommentare nach dem Token auslesen
				String allCommentsAfterToken = prettyPrinterUtil.getAllCommentsAfterToken(charetPosition + 1, true);
				
				// Kommentare ausgeben
				if (allCommentsAfterToken.trim().length() > 0){
					// Lines are printed trimmed. A new indented line follows each line except the
					// last and any line that is empty after trimming, so a trailing comment stays
					// on the element's line and output continues right after it. The result counts
					// all split lines, empty ones included.
					String[] split = allCommentsAfterToken.split("\n");
					result = split.length;
					for (int i=0; i<split.length; i++){
						String trim = split[i].trim();
						print(trim);
						if ((i + 1 < split.length) && (i != split.length - 1) && !trim.equals("")) {
							indentNewLine();
						}
					}
				}
				// Besuchte Position auf den nächsten Token setzen
				this.visitedCodePosition = prettyPrinterUtil.findNextTokenPosition(charetPosition + 1);
			}
			
		}
		return result;
	}
	
	/**
	 * Gibt Kommentare innerhalb von leeren Klammern aus. Ausgangspunkt
	 * ist die aktuell besuchte Position im Code.
	 */
	protected void printCommentsInEmptyBraces() {
		if (this.code != null) {
			MetaElement element = new MetaStatementSequence();
			int startLine = 1;
			int startColumn = 1;
			for (int i=0; i<visitedCodePosition; i++){
				char c = this.code.charAt(i);
				if (c == '\n') {
					startLine++;
					startColumn = 1;
				}
				else {
					startColumn++;
				}
			}
			// A zero-width dummy element at that position makes printCommentsAfterElement's
			// equality check succeed. This prints the comments that follow the current token, such
			// as those between "(" and ")".
			element.setSourceLocation(startLine, startColumn, startLine, startColumn);
			printCommentsAfterElement(element);
		}
	}

	/**
	 * Gibt alle Kommentare nach einem Statement aus. Die Kommentare
	 * werden dabei in eine neue Zeile geschoben.
	 * 
	 * @param metaElement       Element, zum Berechnen der Start- und Endposition
	 *                          für den Kommentar.
	 * @return                  1, wenn Kommentare gefunden wurden, sonst -1.
	 */
	protected int printCommentsAfterStatements(MetaElement metaElement){
		int result = -1;
		if (this.code != null) {
			// Endwerte des Statements ermitteln
			int startColumn = metaElement.endColumn();
			int startLine = metaElement.endLine();
			
			// Position im String ermitteln
			int charetPosition = getCharetPosition(startLine, startColumn);
			
			/* Nur Kommentare ausgeben, die noch nicht besucht wurden */
			if (charetPosition > this.visitedCodePosition){
				
				// Alle Kommentare nach dem Token auslesen
				String allCommentsAfterToken = prettyPrinterUtil.getAllCommentsAfterToken(charetPosition + 1, false);
				// Non-blank comment text after the statement moves to a new indented line. The
				// text is then printed as extracted, without the per-line trimming that
				// printCommentsAfterElement does.
				if (allCommentsAfterToken.trim().length() > 0) {
					result = 1;
					indentNewLine();
				}
				
				// Kompletten String ausgeben
				print(allCommentsAfterToken);
				
				// Besuchte Position auf den nächsten Token setzen
				this.visitedCodePosition = prettyPrinterUtil.findNextTokenPosition(charetPosition + 1);
				
				
			}
			
		}
		// 1 when non-blank comment text followed the statement, otherwise -1; the visited position
		// advances to the next token only when this statement ends beyond it.
		return result;
	}
	
	/**
	 * Counterpart of printCommentsAfterStatements for the start of a statement. The text before it
	 * is printed untrimmed after the indentation already written by visitStatementSequence, and a
	 * new indented line follows, so the statement begins below its comments. Returns 1 when
	 * non-blank text was found, otherwise -1.
	 */
	protected int printCommentsBeforeStatements(MetaElement metaElement){
		int result = -1;
		if (this.code != null) {
			// Startwerte des Statements ermitteln
			int startLine = metaElement.startLine();
			int startColumn = metaElement.startColumn();
			
			// Position im String ermitteln
			int charetPosition = getCharetPosition(startLine, startColumn);
			
			/* Nur Kommentare ausgeben, die noch nicht besucht wurden */
			if (charetPosition > this.visitedCodePosition){
				
				// Alle Kommentare vor dem Token auslesen
				String allCommentsPreviousToken = prettyPrinterUtil.getAllCommentsPreviousToken(charetPosition, false);
				
				// Kompletten String ausgeben
				print(allCommentsPreviousToken);
				
				if (allCommentsPreviousToken.trim().length() > 0) {
					result = 1;
					indentNewLine();
				}
				
				// Besuchte Position auf das Ende dieses Tokens setzen, damit
				// Kommentare nicht doppelt ausgegeben werden.
				this.visitedCodePosition = prettyPrinterUtil.findTokenEnd(charetPosition);
			}
			
		}
		return result;
	}
	
	/**
	 * Each statement is indented, surrounded by its leading and trailing comments, and separated
	 * from the next by a newline. No newline follows the last statement, so the enclosing
	 * construct decides how the block ends; loops, for instance, call indentNewLine before ENDE. A
	 * null iterator prints nothing.
	 */
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		Iterator iter = aSequence.statements();
		while (iter != null && iter.hasNext()) {
			indent();
			MetaElement metaElement = (MetaElement)iter.next();
			
			// Kommentare VOR Statement auslesen und einfügen
			printCommentsBeforeStatements(metaElement);
			
			// Statement schreiben
			metaElement.accept(this);
			
			// Kommentare NACH Statement auslesen und einfügen
			printCommentsAfterStatements(metaElement);
			
			if (iter.hasNext()) {
				newLine();
			}
		}
	}
	
	/**
	 * Rechnet eine Position aus Zeile und Spalte (beide ab 1)
	 * in eine Position im Quelltext-String um.
	 * 
	 * @param startLine
	 * @param startColumn
	 * @return Position im String.
	 */
	private int getCharetPosition(int startLine, int startColumn){
		int line=1; // Zeile in der nach Zeichen gelesen wird
		if (line == startLine){
			if (startColumn == 0){
				return 0;
			}else{
				return startColumn - 1;
			}
		}else{
			for (int i=0; i<this.code.length(); i++){
				// Gesuchte Zeile erreicht
				if (line == startLine){
					return i + startColumn - 1;
				}
				if (code.charAt(i) == '\n'){
					line++;
				}
			}
			// A line that starts at or after the end of the text is never reached inside the loop
			// and yields 0.
			return 0;
		}
	}

	public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
		// VAR wird einmal ausgegeben, die Variablen werden mit ',' getrennt.
		print("VAR ");
		Iterator iter = aDeclaration.identifiers();
		while (iter != null && iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}
	}

	/**
	 * The number is printed only when it is non-zero, e.g. "FEHLER 17", while 0 gives a bare
	 * FEHLER. The wrapped MetaNumber, when present, only supplies the location for comments around
	 * the digits.
	 */
	public void visitErrorStatement(MetaErrorStatement aStatement) {
		printCommentsBeforeElement(aStatement);
		print("FEHLER");
		printCommentsAfterElement(aStatement);
		if (aStatement.errorNumber() != 0) {
			print(" ");
			MetaNumber metaNumber = aStatement.getMetaNumber();
			if (metaNumber != null) {
				printCommentsBeforeElement(metaNumber);
			}
			print(aStatement.errorNumber());
			if (metaNumber != null) {
				printCommentsAfterElement(metaNumber);
			}
		}
	}

	/**
	 * MAPPEN takes nothing from the statement.
	 */
	public void visitMapStatement(MetaMapStatement aStatement){
		print("MAPPEN");
	}
	
	/**
	 * With lineAfterReturnToken set, the value goes to the next line through newLine; otherwise
	 * one space separates it from RUECKGABE.
	 */
	public void visitReturnStatement(MetaReturnStatement aStatement) {
		print("RUECKGABE");
		if (this.lineAfterReturnToken) {
			newLine();
		} else {
			print(" ");
		}
		aStatement.returnValue().accept(this);
	}

	/**
	 * Values are comma-separated between GIB and AUS, e.g. "GIB a, b AUS NACH c" when a target
	 * value is present.
	 */
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		print("GIB ");
		Iterator iter = aStatement.toPrint();
		while (iter != null && iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}
		print(" AUS");
		if (aStatement.leftValue() != null) {
			print(" NACH ");
			aStatement.leftValue().accept(this);
		}
	}

	/**
	 * Property calls print EIGENSCHAFT or IST and then the name, with no parameter list and no
	 * trailing comment lookup. Other calls print & or FUNKTION, the name and a parenthesised list.
	 * An empty list still gets the comments between its parentheses through
	 * printCommentsInEmptyBraces.
	 */
	public void visitFunctionCall(MetaFunctionCall aStatement) {
		printCommentsBeforeElement(aStatement);
		if (aStatement.isProperty()) {
			if (aStatement.isUsingPropertyKeyword()) {
				print("EIGENSCHAFT ");
			} else {
				print("IST ");
			}
			aStatement.function().accept(this);
		} else {
			if (aStatement.isUsingAmpersand()) {
				print("&");
			} else {
				print("FUNKTION ");
			}
			aStatement.function().accept(this);
			print("(");
			Iterator iter = aStatement.parameters();
			if(!iter.hasNext()) {
				printCommentsInEmptyBraces();
			}
			while (iter != null && iter.hasNext()) {
				((MetaElement) iter.next()).accept(this);
				if (iter.hasNext()) {
					print(", ");
				}
			}
			print(")");
			printCommentsAfterElement(aStatement);
		}
	}
	
	/**
	 * When the function wraps a structure access, the structure part and the selected element are
	 * split around " MIT ABLAUF ", and comments use the location from getLocationForKeywordWidth
	 * around MIT. Otherwise the function follows ABLAUF directly. Parameters follow through
	 * printParameter either way.
	 */
	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		if (aStatement.function().adaptedObject() instanceof MetaStructureAccess) {
			MetaStructureAccess structureAccess = (MetaStructureAccess) aStatement.function().adaptedObject();
			print("THEMENBEREICH ");
			structureAccess.structureAccess().accept(this);
			MetaKeywordLocation locationForKeywordWidth = aStatement.getLocationForKeywordWidth();
			printCommentsBeforeElement(locationForKeywordWidth);
			print(" MIT");
			printCommentsAfterElement(locationForKeywordWidth);
			print(" ABLAUF ");
			structureAccess.selectedElement().accept(this);
		} else {
			print("ABLAUF ");
			aStatement.function().accept(this);
		}
		printParameter(aStatement.parameters());
	}

	public void visitPruefeStatement(MetaPruefeStatement aStatement) {
		print("PRUEFE ");
		aStatement.function().accept(this);
	}
	
	public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
		print("FELD ");
		aStatement.field().accept(this);
	}

	/**
	 * The body is indented one level deeper. The newline after the condition and indentNewLine
	 * before ENDE frame the block, since visitStatementSequence adds no break after the last
	 * statement.
	 */
	public void visitWhileLoop(MetaWhileLoop aStatement) {
		printCommentsBeforeElement(aStatement);
		print("WIEDERHOLE");
		printCommentsAfterElement(aStatement);
		print(" SOLANGE ");
		aStatement.condition().accept(this);
		increaseIndentLevel();
		newLine();
		aStatement.loopBody().accept(this);
		decreaseIndentLevel();
		indentNewLine();
		print("ENDE");
	}

	public void visitForNextLoop(MetaForNextLoop aStatement) {
		print("WIEDERHOLE");
		printCommentsAfterElement(aStatement);
		print(" ");
		print("FUER ");
		aStatement.startAssignment().accept(this);
		print(" BIS ");
		aStatement.endCondition().accept(this);
		// The step clause is left out only when the step is a literal number equal to 1.0: step 1
		// prints "FUER i := 1 BIS 10", while step 2 appends " SCHRITTWEITE 2". Any non-literal
		// step expression is always printed.
		boolean defaultStepExpression = false;
		if (aStatement.stepExpression().adaptedObject() instanceof MetaLiteralAccess) {
			MetaLiteralAccess literalAccess = (MetaLiteralAccess)aStatement.stepExpression().adaptedObject();
			if (literalAccess.accessedLiteral() instanceof MetaNumber) {
				MetaNumber number = (MetaNumber)literalAccess.accessedLiteral();
				if (number.value().doubleValue() == 1.0) {
					defaultStepExpression = true;
				}
			}
		}
		if (!defaultStepExpression) {
			print(" SCHRITTWEITE ");
			aStatement.stepExpression().accept(this);
		}
		increaseIndentLevel();
		newLine();
		aStatement.loopBody().accept(this);
		decreaseIndentLevel();
		indentNewLine();
		print("ENDE");
	}

	public void visitForEachLoop(MetaForEachLoop aStatement) {
		print("FUER ");
		MetaKeywordLocation locationKeywordEvery = aStatement.getLocationKeywordEvery();
		// JEDES has its own recorded keyword location, so comments around it return to their place
		// between FUER and the variables.
		printCommentsBeforeElement(locationKeywordEvery);
		print("JEDES ");
		printCommentsAfterElement(locationKeywordEvery);
		Iterator iter = aStatement.variables();
		while (iter != null && iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}		
		print(" IN ");
		aStatement.value().accept(this);
		// A null or empty restriction list prints nothing. Otherwise restrictions follow a space
		// and are comma-separated, and a null entry prints ALLE.
		if (aStatement.restrictions() == null || aStatement.restrictions().isEmpty()) {
			// keine restrictions
		} else {
			print(" ");
			iter = aStatement.restrictions().iterator();
			while (iter != null && iter.hasNext()) {
				MetaElement restriction = (MetaElement)iter.next();
				if (restriction != null) {
					restriction.accept(this);
				} else {
					print("ALLE");
				}
				if (iter.hasNext()) {
					print(", ");
				}
			}
		}
		increaseIndentLevel();
		newLine();
		aStatement.loopBody().accept(this);
		decreaseIndentLevel();
		indentNewLine();
		print("ENDE");
	}
	
	/**
	 * Uses the same header as visitForEachLoop, but instead of a body the condition follows " GILT
	 * (" and ")" on the same line, with comments around GILT taken from its recorded location.
	 */
	public void visitForEachCheck(MetaForEachCheck aStatement){
		printCommentsBeforeElement(aStatement);
		print("FUER ");
		MetaKeywordLocation locationKeywordEvery = aStatement.getLocationKeywordEvery();
		printCommentsBeforeElement(locationKeywordEvery);
		print("JEDES ");
		printCommentsAfterElement(locationKeywordEvery);
		Iterator iter = aStatement.variables();
		while (iter != null && iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}		
		print(" IN ");
		aStatement.value().accept(this);
		
		if (aStatement.restrictions() == null || aStatement.restrictions().isEmpty()) {
			// keine restrictions
		} else {
			print(" ");
			iter = aStatement.restrictions().iterator();
			while (iter != null && iter.hasNext()) {
				MetaElement restriction = (MetaElement)iter.next();
				if (restriction != null) {
					restriction.accept(this);
				} else {
					print("ALLE");
				}
				if (iter.hasNext()) {
					print(", ");
				}
			}
		}
		MetaKeywordLocation locationKeywordGilt = aStatement.getLocationKeywordGilt();
		printCommentsBeforeElement(locationKeywordGilt);
		print(" GILT");
		printCommentsAfterElement(locationKeywordGilt);
		print(" (");
		aStatement.condition().accept(this);
		print(")");
		
		printCommentsAfterElement(aStatement);
	}

	/**
	 * Prints "FUER value", then the body one level deeper and ENDE on its own line.
	 */
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
		print("FUER ");
		aStatement.value().accept(this);
		increaseIndentLevel();
		newLine();
		aStatement.loopBody().accept(this);
		decreaseIndentLevel();
		indentNewLine();
		print("ENDE");
	}

	public void visitBreakStatement(MetaBreakStatement aStatement) {
		print("ABBRUCH");
	}

	public void visitConditionalStatement(MetaConditionalStatement aStatement) {
		print("WENN ");
		aStatement.condition().accept(this);
		MetaKeywordLocation thenLocation = aStatement.getThenLocation();
		// The DANN location is optional; without it, comments before DANN are not looked up.
		if ( thenLocation != null){
			printCommentsBeforeElement(thenLocation);
		}
		print(" DANN");
		
		increaseIndentLevel();
		newLine();
		aStatement.ifTrue().accept(this);
		decreaseIndentLevel();
		// SONST is printed only when the false branch holds statements, so an empty else branch
		// leaves no trace in the output.
		if (aStatement.ifFalse().numberOfStatements() > 0) {
			indentNewLine();
			print("SONST");
			increaseIndentLevel();
			newLine();
			aStatement.ifFalse().accept(this);
			decreaseIndentLevel();
		}
		indentNewLine();
		print("ENDE");
	}

	protected void printAssignmentLeftValue(MetaValueAccess leftValue) {
		leftValue.accept(this);
	}

	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
		printAssignmentLeftValue(anAssignment.leftValue());
		print(" := ");
		// When the right side wraps a MetaFactor, it goes through printFactor so that its recorded
		// parentheses are printed around it; other right values print through their own visit
		// method.
		if (anAssignment.rightValue().value() instanceof MetaFactor) {
			printFactor((MetaFactor)anAssignment.rightValue().value());
		} else {
			anAssignment.rightValue().accept(this);
		}
	}

	public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
		// Targets are comma-separated before the single " := ", e.g. "a, b := x".
		Iterator iter = anAssignment.leftValues();
		while (iter != null && iter.hasNext()) {
			printAssignmentLeftValue((MetaValueAccess) iter.next());
			if (iter.hasNext()) {
				print(", ");
			}
		}
		print(" := ");
		if (anAssignment.rightValue().value() instanceof MetaFactor) {
			printFactor((MetaFactor)anAssignment.rightValue().value());
		} else {
			anAssignment.rightValue().accept(this);
		}
	}

	public void visitBooleanOperator(MetaBooleanOperator anOperator) {
		// breakLine is set when the left operand is itself a UND/ODER operator that has the same
		// type, or whose own left operand is one with a type other than 0, or whose right operand
		// is one. In that case the left operand ends a line and the keyword starts the next. Only
		// when the left operand is not such an operator, and the stack is empty, is the current
		// column pushed as the chain's start.
		boolean breakLine = false;
		// Depth is counted so that only the outermost call of a nested chain removes the start
		// column pushed by its leftmost operator.
		boolean outermost = booleanOperatorDepth++ == 0;
		
		// Verkettete UND/ODER-Verknüpfungen je in neuer Zeile ausgeben
		if (anOperator.firstOperand().adaptedObject() instanceof MetaBooleanOperator) {
			MetaBooleanOperator operator = (MetaBooleanOperator)anOperator.firstOperand().adaptedObject();
			if (operator.type() == anOperator.type()) {
			    /* Beispiel für eine Bedingung mit ZWEI "UND"-Operatoren:
				* Op1 UND Op2 UND Op3  
				* anOperator: der äußere Operator (Op1 UND Op2) UND Op3
				*/ 
				breakLine = true;
			}
			else if (operator.firstOperand().adaptedObject() instanceof MetaBooleanOperator) {
				if (((MetaBooleanOperator)operator.firstOperand().adaptedObject()).type() != 0) {
					// linker Operand ist selbst eine verschachtelte Verknüpfung
					breakLine = true;
				}
			}
			
			if (operator.secondOperand() != null && operator.secondOperand().adaptedObject() instanceof MetaBooleanOperator) {
				MetaCanBeFactor second = operator.secondOperand().adaptedObject();
				if (!(second instanceof MetaTestingOperator)) {
					breakLine = true;
				}
			}
		} else  if(characterPosition.empty()) {
			// Records the output column where the first operand begins, but only if no column is
			// on the stack yet. Every charIndent within this chain adds this column.
			characterPosition.push(new Integer(actualCharPos));
		}
		printFactor(anOperator.firstOperand());
		// E.g. "WENN a UND b UND c" is parsed as (a UND b) UND c. The inner call pushes start
		// column 5, reached after "WENN ", and prints "a UND b" with a further 5 on the stack,
		// which it then pops. The outer call breaks the line, and charIndent pads five spaces from
		// the remaining [5]. It then prints "UND c", which lines up under a.
		if (breakLine)  {
			indentNewLine();
			charIndent();
		} else
			print(" ");
		boolean removeFromStack = false;
		// Types 1 and 2 push 5 while their right operand prints, so line breaks inside that
		// operand are padded five more columns. Other types print no keyword and push nothing,
		// which removeFromStack records.
		switch (anOperator.type()) {
			case 1 :{
				characterPosition.push( new Integer(5));
				print("UND");
				removeFromStack = true;
				break;
			}

			case 2 :{
				characterPosition.push( new Integer(5));
				print("ODER");
				removeFromStack = true;
				break;
			}
			
		}
		print(" ");
		printFactor(anOperator.secondOperand());
		if (removeFromStack)
				characterPosition.pop();
		booleanOperatorDepth--;
		// The chain's start column is removed only here, by the outermost call, and only if the
		// stack still holds an entry.
		if (outermost && !characterPosition.empty())
				characterPosition.pop();
	} 
	
	public void charIndent(){
			// Pads with as many spaces as the sum of all stack entries, so a stack [5, 5] prints
			// ten spaces. These spaces go through print and therefore also advance actualCharPos.
			Iterator iterator= characterPosition.iterator();
			int position=0;
			while(iterator.hasNext()){
			 Integer character = (Integer)iterator.next();
			 position+= character.intValue();
			}
			for(int i=0;i<position;i++){
				print(" ");
			}
	}


	public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
		int startColumn = anOperator.startColumn();
		int startLine = anOperator.startLine();
		// The NICHT location spans five columns from the operator's start, e.g. start column 10
		// gives end column 14. Trailing comments are therefore looked up right after the keyword,
		// not after the operand. Leading comments use the operator itself, which starts at the
		// same place.
		MetaKeywordLocation keywordLocation = new MetaKeywordLocation(startLine, startColumn, startLine, startColumn + "NICHT".length() - 1 , false);
		printCommentsBeforeElement(anOperator);
		print("NICHT ");
		printCommentsAfterElement(keywordLocation);
		printFactor(anOperator.operand());
	}

	public void visitTestingOperator(MetaTestingOperator anOperator) {
		// Both operands go through printFactor, so their recorded parentheses reappear.
		printFactor(anOperator.firstOperand());
		printTestingOperator(anOperator.type());
		printFactor(anOperator.secondOperand());
	}

	public void visitMathOperator(MetaMathOperator anOperator) {
		printFactor(anOperator.firstOperand());
		print(" ");
		// Type codes 1 to 4 map to + - / *; an unknown code leaves two spaces between the
		// operands.
		switch (anOperator.type()) {
			case 1 :
				print("+");
				break;

			case 2 :
				print("-");
				break;

			case 3 :
				print("/");
				break;

			case 4 :
				print("*");
				break;

		}
		print(" ");
		printFactor(anOperator.secondOperand());
	}

	public void visitSignOperator(MetaSignOperator anOperator) {
		printCommentsBeforeElement(anOperator);
		// Only type 2 prints a leading minus; any other type prints the operand without a sign.
		if (anOperator.type() == 2) {
			print("-");
		}
		printFactor(anOperator.operand());
	}

	public void visitTypeCheck(MetaTypeCheck anOperator) {
		// The checked value prints first; comments around HAT use the whole operator's location.
		anOperator.value().accept(this);
		printCommentsBeforeElement(anOperator);
		print(" HAT");
		printCommentsAfterElement(anOperator);
		print(" TYP ");
		MetaKeywordLocation constantLocation = anOperator.getConstantLocation();
		if (constantLocation != null) {
			printCommentsBeforeElement(constantLocation);
		}
		// Types 3 and 4 both print DATUM, and an unknown type prints no keyword after TYP.
		switch (anOperator.type()) {
			case 1 :
				print("KOMMAZAHL");
				break;

			case 2 :
				print("ZEICHENKETTE");
				break;

			case 3 :
			case 4 :
				print("DATUM");
				break;

			case 5 :
				print("GANZZAHL");
				break;

			case 6 :
				print("KATEGORIE");
				break;

			case 7 :
				print("WAHRHEITSWERT");
		}
		if (constantLocation != null) {
			printCommentsAfterElement(constantLocation);
		}

		// The optional mask follows in parentheses, with its own location framing its comments.
		if (anOperator.maske() != null) {
			print("(");
			MetaKeywordLocation maskLocation = anOperator.getMaskLocation();
			if (maskLocation != null) {
				printCommentsBeforeElement(maskLocation);
			}
			anOperator.maske().accept(this);
			if (maskLocation != null) {
				printCommentsAfterElement(maskLocation);
			}
			print(")");
		}
	}

	public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
		// The ANZAHL location spans six columns from the operator's start, e.g. column 3 to 8, so
		// comments after the keyword stay before VON.
		MetaKeywordLocation keywordLocation = new MetaKeywordLocation(anOperator.startLine(), anOperator.startColumn(), anOperator.startLine(), anOperator.startColumn() + "ANZAHL".length() - 1, false);
		printCommentsBeforeElement(keywordLocation);
		print("ANZAHL");
		printCommentsAfterElement(keywordLocation);
		print(" VON ");
		anOperator.operand().accept(this);
	}
	
	public void visitSetStatement(MetaSetStatement aSetStatemnt){
		String statement = "";
		// APPEND gives " ANLEGEN " and DELETE gives " LOESCHEN " after SATZ; any other type leaves
		// statement empty.
		if(aSetStatemnt.getType() == MetaSetStatement.APPEND){
		  statement = " ANLEGEN ";
		}else if(aSetStatemnt.getType() == MetaSetStatement.DELETE){
		  statement = " LOESCHEN ";
		}
		// SATZ gets a four-column location from the statement's start, e.g. column 1 to 4, which
		// frames its comments.
		MetaKeywordLocation keywordLocation = new MetaKeywordLocation(aSetStatemnt.startLine(), aSetStatemnt.startColumn(), aSetStatemnt.startLine(), aSetStatemnt.startColumn() + "SATZ".length() - 1, false);
		printCommentsBeforeElement(keywordLocation);
		print("SATZ");
		printCommentsAfterElement(keywordLocation);
		print(statement);
		aSetStatemnt.getFactor().accept(this);
	}
	
	public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
		MetaKeywordLocation existenceLocation = anOperator.getExistenceLocation();
		if (existenceLocation != null) {
			printCommentsBeforeElement(existenceLocation);
		}
		print("EXISTIERT ");
		if (existenceLocation != null) {
			printCommentsAfterElement(existenceLocation);
		}
		// Type 1 with the literal count 1 prints just "EXISTIERT x". Every other count or type
		// prints a qualifier and the count, e.g. "EXISTIERT GENAU 2 x".
		boolean defaultTestingOperator = false;
		if (anOperator.type() == 1) {
			if (anOperator.firstOperand().adaptedObject() instanceof MetaLiteralAccess) {
				MetaLiteralAccess literalAccess = (MetaLiteralAccess)anOperator.firstOperand().adaptedObject();
				if (literalAccess.accessedLiteral() instanceof MetaNumber) {
					MetaNumber number = (MetaNumber)literalAccess.accessedLiteral();
					if (number.value().doubleValue() == 1.0) {
						defaultTestingOperator = true;
					}
				}
			}
		}
		if (!defaultTestingOperator) {
			switch (anOperator.type()) {
				case 1 :
					print("MINDESTENS");
					break;
	
				case 2 :
					print("GENAU");
					break;
	
				case 3 :
					print("HOECHSTENS");
					break;
	
			}
			print(" ");
			anOperator.firstOperand().accept(this);
			print(" ");
		}
		anOperator.secondOperand().accept(this);
	}

	public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
		MetaKeywordLocation operatorLocation = anOperator.getOperatorLocation();
		if (operatorLocation != null) {
			printCommentsBeforeElement(operatorLocation);
		}
		// Type codes 1 to 8 select the keyword, which is followed by a space and the operand; an
		// unknown code prints only the operand after the space.
		switch (anOperator.type()) {
			case 1 :
				print("IDENTISCH");
				break;

			case 2 :
				print("MIN");
				break;

			case 3 :
				print("MAX");
				break;

			case 4 :
				print("SUMME");
				break;

			case 5 :
				print("MITTEL");
				break;

			case 6 :
				print("MEDIAN");
				break;

			case 7 :
				print("VARIANZ");
				break;

			case 8 :
				print("STABW");
		}
		if (operatorLocation != null) {
			printCommentsAfterElement(operatorLocation);
		}
		print(" ");
		anOperator.operand().accept(this);
	}

	public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
		printCommentsBeforeElement(anOperator);
		print("INDEX ");
		// VON has its own recorded location, so comments between INDEX and the operand keep their
		// place.
		MetaKeywordLocation locationKeywordVon = anOperator.getLocationKeywordVon();
		printCommentsBeforeElement(locationKeywordVon);
		print("VON");
		printCommentsAfterElement(locationKeywordVon);
		print(" ");
		anOperator.operand().accept(this);
	}

	public void visitContextOperator(MetaContextOperator anOperator) {
		// Only type 1 prints GLOBAL before the operand; other types print the operand alone.
		if (anOperator.type() == 1) {
			MetaKeywordLocation operatorLocation = anOperator.getOperatorLocation();
			printCommentsBeforeElement(operatorLocation);
			print("GLOBAL ");
			printCommentsAfterElement(operatorLocation);
		}
		anOperator.operand().accept(this);
	}

	protected void printStructureSelectedElement(MetaStructureAccess aStructureAccess) {
		aStructureAccess.selectedElement().accept(this);
	}
	
	public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
		// Prints "structure.element", with the element written through
		// printStructureSelectedElement.
		aStructureAccess.structureAccess().accept(this);
		print(".");
		printStructureSelectedElement(aStructureAccess);
	}

	protected void printIndex(MetaFactor index) {
		print("[");
		
		// The outermost parenthesis location is taken off the index's braces stack and used for
		// comments around the brackets. printFactor then prints only the remaining inner
		// parentheses, so an index recorded with one pair prints as "[i]".
		MetaKeywordLocation braces = null;
		// Äußerste Klammerposition des Index entnehmen
		if(index.getBracesStack().size() > 0){
			braces = (MetaKeywordLocation)index.getBracesStack().pop();
		}
		if (braces != null) {
			printCommentsBeforeElement(braces);
		}
		
		if (index != null){
			printFactor(index);
		}
		
		print("]");
		if (braces != null) {
			printCommentsAfterElement(braces);
		}
	}
	
	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		anArrayAccess.accessedArray().accept(this);
		// Each index gets its own bracket pair, e.g. "a[1][2]".
		Iterator iter = anArrayAccess.indices();
		while (iter != null && iter.hasNext()) {
			printIndex((MetaFactor) iter.next());
		}
	}

	public void visitForEachIndexOperand(MetaForEachIndexOperator aForEachIndexOperand) {
		printCommentsBeforeElement(aForEachIndexOperand);
		print("ALLE");
		printCommentsAfterElement(aForEachIndexOperand);
	}

	public void visitWithOperator(MetaWithOperator anOperator) {
		// Trailing comments are looked up after the whole operator, that is, after its operand.
		printCommentsBeforeElement(anOperator);
		print("MIT ");
		anOperator.operand().accept(this);
		printCommentsAfterElement(anOperator);
	}

	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		printCommentsBeforeElement(aFieldAccess);
		aFieldAccess.accessedField().accept(this);
		printCommentsAfterElement(aFieldAccess);
	}

	public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
		printCommentsBeforeElement(aSelfAccess);
		print("WERT");
		printCommentsAfterElement(aSelfAccess);
	}

	public void visitClassificationReference(MetaClassificationReference aReference) {
		printCommentsBeforeElement(aReference);
		print("#");
		// Levels follow "#" and are separated by dots, e.g. "#a.b".
		Iterator iter = aReference.levels();
		while (iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(".");
			}
		}
		printCommentsAfterElement(aReference);
	}

	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		printCommentsBeforeElement(anAccess);
		print("MATERIAL ");
		anAccess.material().accept(this);
		print("(");
		
		Iterator iter = anAccess.selectionConditions();
		// Comments inside "()" are looked for only when there are neither selection conditions nor
		// selected fields.
		if (!iter.hasNext() && !anAccess.selectedFields().hasNext()) {
			printCommentsInEmptyBraces();
		}
		
		// The last condition is followed by "; " instead of ", " to separate the conditions from
		// the fields. E.g. conditions c1 and c2 with field f print "MATERIAL m(c1, c2; f)"; with
		// conditions but no fields, the list ends in "; ".
		while (iter != null && iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			} else {
				print("; ");
			}
		}

		iter = anAccess.selectedFields();
		while (iter != null && iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}
		print(")");
		printCommentsAfterElement(anAccess);
	}

	public void visitIdentifier(MetaIdentifier anIdentifier) {
		printCommentsBeforeElement(anIdentifier);
		print(anIdentifier.value());
		printCommentsAfterElement(anIdentifier);
	}

	public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess) {
		printCommentsBeforeElement(aLiteralAccess);
		aLiteralAccess.accessedLiteral().accept(this);
		printCommentsAfterElement(aLiteralAccess);
	}

	public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
		printCommentsBeforeElement(aRangeSeries);
		// The REIHE form uses parentheses and places comments around "(" by its recorded location;
		// the other form uses braces. Ranges are comma-separated in both.
		if (aRangeSeries.isKeywordPresent()) {
			print("REIHE");
			MetaKeywordLocation bracePosition = aRangeSeries.getBracePosition();
			printCommentsBeforeElement(bracePosition);
			print("(");
			printCommentsAfterElement(bracePosition);
		} else {
			print("{");
		}
		Iterator iter = aRangeSeries.ranges();
		while (iter != null && iter.hasNext()) {
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext()) {
				print(", ");
			}
		}
		if (aRangeSeries.isKeywordPresent()) {
			print(")");
		} else {
			print("}");
		}
		printCommentsAfterElement(aRangeSeries);
	}

	public void visitInterval(MetaInterval anInterval) {
		anInterval.first().accept(this);
		// Types 1 to 4 choose the bound marker, printed between the two values without spaces,
		// e.g. type 2 gives "1-+5".
		switch (anInterval.type()) {
			case 1:
				print("--");
				break;

			case 2:
				print("-+");
				break;

			case 3:
				print("+-");
				break;

			case 4:
				print("++");
				break;
		}
		anInterval.last().accept(this);
	}

	public void visitSequence(MetaSequence aSequence) {
		// Prints "first, second..last", e.g. "1, 3..9".
		aSequence.first().accept(this);
		print(", ");
		aSequence.second().accept(this);
		print("..");
		aSequence.last().accept(this);
	}

	public void visitSingleValueRange(MetaSingleValueRange aRange) {
		aRange.value().accept(this);
	}

	public void visitNumber(MetaNumber aNumber) {
		printCommentsBeforeElement(aNumber);
		print(aNumber.getMyStringValue());
		printCommentsAfterElement(aNumber);
	}

	public void visitString(MetaString aString) {
		printCommentsBeforeElement(aString);
		// The value is escaped by CodegenUtil and wrapped in single quotes.
		print("'");
		print(CodegenUtil.getEscapedStringLiteral(aString.value()));
		print("'");
		printCommentsAfterElement(aString);
	}

	public void visitBoolean(MetaBoolean aBoolean) {
		printCommentsBeforeElement(aBoolean);
		if (aBoolean.value()) {
			print("WAHR");
		} else {
			print("FALSCH");
		}
		printCommentsAfterElement(aBoolean);
	}

	public void visitDate(MetaDate aDate) {
		printCommentsBeforeElement(aDate);
		print("DATUMSWERT");
		MetaKeywordLocation leftParenLocation = aDate.getLeftParenLocation();
		printCommentsBeforeElement(leftParenLocation);
		print("(");
		printCommentsAfterElement(leftParenLocation);
		aDate.specification().accept(this);
		// The format is added only when it is non-null and non-empty, as a second quoted and
		// escaped argument, e.g. DATUMSWERT(x, 'fmt').
		if (aDate.format()!= null && aDate.format().length() > 0) {
			print(", "); 
			MetaKeywordLocation formatLocation = aDate.getFormatLocation();
			printCommentsBeforeElement(formatLocation);
			print("'");
			print(CodegenUtil.getEscapedStringLiteral(aDate.format()));
			print("'");
			printCommentsAfterElement(formatLocation);
		}
		print(")");
		printCommentsAfterElement(aDate);
	}

	public void visitNoValue(MetaNoValue value) {
		printCommentsBeforeElement(value);
		print("LEER");
		printCommentsAfterElement(value);
	}
	
	protected void indent() {
		// Writes directly to out and bypasses the print override, so indentation is never counted
		// in actualCharPos; UND/ODER alignment columns are measured from after the indentation.
		for ( int i = 0 ; i < indentLevel () ; i++ )
			out . print (indentSpace);
	}

	/**
	 * Setzt den Einrückungsstring, der pro Einrückungslevel ausgegeben wird.
	 */
	public void setIndentSpace(String indentSpace) {
		// The default is three spaces per indentation level.
		this.indentSpace = indentSpace;
	}
	
	public String getIndentSpace() {
		return this.indentSpace;
	}
	
	
}
