/*
 * Root node for one program, holding a name, a statement sequence, an ordered parameter list, a
 * message context and several flags read by later stages. Its source location is copied from the
 * statement sequence when there is one. Whether it counts as external depends only on whether an
 * external element has been set.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.common.MessageContextInterface;

import java.util.Iterator;
import java.util.Vector;

public class MetaProgram
	extends MetaElement {
	public final static String DEFAULT_NAME = "Program";

	private String myName = null;
	private MetaStatementSequence myStatements = null;
	/**
	 * Starts empty, but the three-argument constructor replaces it with the caller's vector, which
	 * addParameter then modifies.
	 */
	private Vector myParameters = new Vector();
    private MessageContextInterface contextInfos = null;
	/**
	 * All four flags start false. Only containsHierarchicalFunction has no setter and is fixed by
	 * the constructor.
	 */
	private boolean hasToReturnValue = false;
	private boolean containsHierarchicalFunction = false;
	private boolean canHaveSelfAccess = false;
	private boolean plausiStatementsAllowed = false;
	
	/**
	 * Externes Element; ist es gesetzt, gilt das Programm als extern.
	 */
	private MetaElement externalElement = null;


	public MetaProgram(String name, MetaStatementSequence statements) {
		super();
		myName = name;
		myStatements = statements;
		// A null sequence leaves the source location unset rather than failing.
		if (statements != null) {
			setSourceLocation(statements.startLine(), statements.startColumn(), statements.endLine(), statements.endColumn());
		}
	}

	public boolean isCanHaveSelfAccess() {
		return canHaveSelfAccess;
	}
	public void setCanHaveSelfAccess(final boolean canHaveSelfAccess) {
		this.canHaveSelfAccess = canHaveSelfAccess;
	}

	public MetaProgram(
		String name,
		MetaStatementSequence statements,
		Vector parameters) {
		this(name, statements);
		// Runs after the chained constructor, so the caller's vector replaces the default empty
		// one. Passing null makes the parameter accessors throw.
		myParameters = parameters;
	}

	public MetaProgram(MetaStatementSequence statements, boolean containsHierarchicalFunction) {
		// Names the program DEFAULT_NAME, which setName can change later.
		this(DEFAULT_NAME, statements);
		this.containsHierarchicalFunction = containsHierarchicalFunction;
	}
	
	
	public String name() {
		return myName;
	}

	public void setName(String name) {
		myName = name;
	}
	
	public MetaStatementSequence statements() {
		return myStatements;
	}
	
	public void addParameter(MetaProgramParameter aParameter) {
		myParameters.add(aParameter);
	}
	
	public Iterator parameters() {
		return myParameters.iterator();
	}
	
	public int numberOfParameters() {
		return myParameters.size();
	}
	
	public MetaProgramParameter parameterAt(int position) {
		// The position is zero-based in insertion order; elements must be MetaProgramParameter
		// instances, or the cast throws.
		return (MetaProgramParameter)myParameters.elementAt(position);
	}

    public void setContextInfos( final MessageContextInterface infos ) {
        contextInfos = infos;
    }
    
    public MessageContextInterface contextInfos() {
        return contextInfos;
    }
	
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitProgram(this);
	}
	
	public String toString() {
		return new StringBuffer("Program '").append(name()).append("'").toString();
	}

	public boolean isExternal() {
		if (externalElement != null) {
			return true;
		}
		return false;
	}

	public MetaElement getExternalElement() {
		return externalElement;
	}

	public void setExternalElement(final MetaElement externalElement) {
		this.externalElement = externalElement;
	}

	public boolean isHasToReturnValue() {
		return hasToReturnValue;
	}

	public void setHasToReturnValue(final boolean hasToReturnValue) {
		this.hasToReturnValue = hasToReturnValue;
	}

	public boolean containsHierarchicalFunction() {
		return containsHierarchicalFunction;
	}

		public void delegateAcceptOnRightValue(final MetaElementVisitor aVisitor) {
		// Lets a program be visited where a right value is expected, and dispatches to
		// visitProgram.
		this.accept(aVisitor);
	}

	public void setPlausiStatementsAllowed(final boolean plausiStatementsAllowed) {
		this.plausiStatementsAllowed = plausiStatementsAllowed;
	}

	public boolean isPlausiStatementsAllowed() {
		return plausiStatementsAllowed;
	}
}
