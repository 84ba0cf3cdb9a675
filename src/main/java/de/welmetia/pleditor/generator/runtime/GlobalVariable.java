package de.welmetia.pleditor.generator.runtime;

/**
 * Speicherung auf Kontext erfolgt implizit (die Variable selbst dient als Schluessel).
 */
public class GlobalVariable implements Variable
{

	/** @see de.welmetia.pleditor.generator.runtime.Variable#set(PlausiRuntimeContext, Value)  */
	public void set(PlausiRuntimeContext context, Value aValue) {
		// Null and the Nil value are ignored, so the value already in the context stays. A
		// variable cannot be reset to Nil through set.
		if (aValue == null || aValue == NilValue.instance()) {
			return;
		}

		// The variable object itself is the key, so each instance, including a copy, has its own
		// slot in the context.
		context.setGlobalValue(this, aValue);
	}

	/** @see de.welmetia.pleditor.generator.runtime.Variable#get(PlausiRuntimeContext) */
	public Value get(PlausiRuntimeContext context) {
		return context.getGlobalValue(this);
	}

	/** @see de.welmetia.pleditor.generator.runtime.Variable#toString(PlausiRuntimeContext) */
	public String toString(PlausiRuntimeContext context)
	{
		return get(context).toString();
	}

	/** @see de.welmetia.pleditor.generator.runtime.Variable#copy(PlausiRuntimeContext) */
	public Variable copy(PlausiRuntimeContext context) {
		GlobalVariable theCopy = new GlobalVariable();
		// If the source holds Nil, this set does nothing and the copy has no context entry.
		theCopy.set(context, this.get(context));
		return theCopy;
	}
}
