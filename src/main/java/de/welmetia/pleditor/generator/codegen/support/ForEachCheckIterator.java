package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;

/**
 * Durchläuft die im MetaElement enthaltenen FOREACH-Prüfungen und
 * führt einen übergebenen CodeBlock für jede davon aus.
 * 
 * @see CodeBlock 
 */
public class ForEachCheckIterator extends Traverser  {

	private MetaElement metaElement;
	
	private CodeBlock myCode;
	
	/**
	 * Ein CodeBlock, der aufgerufen wird, wenn eine Prüfung gefunden wurde.
	 */
	public interface CodeBlock {
		/**
		 * Führt den Code für die Prüfung aus.
		 * 
		 * @param check Prüfung, für die der Code auszuführen ist
		 */
		void doForCheck(MetaForEachCheck check);
	}
	
	/**
	 * Erzeugt einen Iterator, der die Prüfungen des übergebenen MetaElements durchläuft.
	 * 
	 * @param metaElement MetaElement mit den Prüfungen
	 */
	public ForEachCheckIterator(final MetaElement metaElement) {
		super();
		this.metaElement = metaElement;
	}
	
	/**
	 * Führt den Code aus dem übergebenen Codeblock für jede Prüfung im 
	 * MetaElement aus, das durch den Konstruktor gesetzt wurde.
	 * 
	 * @param code Codeblock mit dem Code, der für jede Prüfung ausgeführt werden soll
	 */
	public void eachCheck (final CodeBlock code) {
		// Asserts are only checked when assertions are enabled; otherwise a null here fails in
		// accept() or doForCheck().
		assert metaElement != null;
		assert code != null;
		
		// Stored in a field because the visit callbacks get no parameter for it. Each call
		// replaces the block from the previous call.
		this.myCode = code;
		metaElement.accept(this);
	}
	
	public void visitForEachCheck(final MetaForEachCheck aCheck) {
		assert aCheck != null;
		assert myCode != null;
		
		// Called once per FOREACH check, in traversal order.
		this.myCode.doForCheck(aCheck);
	}
	
}
