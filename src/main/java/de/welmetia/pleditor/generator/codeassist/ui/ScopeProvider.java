package de.welmetia.pleditor.generator.codeassist.ui;

import de.welmetia.pleditor.generator.codeassist.CustomSyntaxElement;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;

/**
 * Schnittstelle für Objekte, die dem Code-Assist einen Scope bereitstellen.
 */
public interface ScopeProvider {

    /**
     * Liefert ein Scope-Objekt, das alle Symbole, die für die
     * dem Provider verbundene Regel relevant sind, enthaelt.
     * 
     * @return ein Scope-Objekt oder null wenn keine Definitionen
     * vorhanden sind.
     */
    ScopeImpl getScope();
    
    /**
     * Liefert den Typ des Scopes.
     * 
     * Codeassist nutzt den Scope-Typ, um bestimmte Syntax an die 
     * Erfordernisse des Scopes anzupassen.
     */
    int getScopeType();

    /**
     * Liefert benutzerdefinierte Vorschläge zum "Code Assist". Diese werden
     * zusätzlich zu den normalen Einträgen in der Vorschlagsliste angeboten.
     * 
     * @return Liste benutzerdefinierter Elemente oder <code>null</code> wenn keine Elemente existieren
     */
    CustomSyntaxElement[] getCustomChoices();

    /**
     * Teilt mit, dass das angegebene benutzerdefinierte Element
     * angeklickt wurde. Der Provider kann nun Aktionen ausführen, die 
     * der Auswahl des entsprechenden Eintrags in der Liste der benutzerdefinierten
     * Zeilen entsprechen.
     *
     * @param choice das angeklickte benutzerdefinierte Element
     * @return <code>true</code> wenn der Klick behandelt wurde, <code>false</code> sonst
     */
    boolean handleCustomChoice(CustomSyntaxElement choice);
    
    /**
     * Teilt mit, ob es prinzipiell möglich ist, das Element zu öffnen auf das
     * sich das angegebene <code>SymbolDescriptor</code>-Objekt bezieht.
     */
    boolean canOpenElement(SymbolDescriptor element);
    
    /**
     * Öffnet das Element auf das sich das angegebene <code>SymbolDescriptor</code>-Objekt
     * bezieht.
     */
    void openElement(SymbolDescriptor element);
    
}
