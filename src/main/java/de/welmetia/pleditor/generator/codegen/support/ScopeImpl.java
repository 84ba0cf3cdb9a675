package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaIdentifier;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementierung für einen Geltungsbereich für Variablen im Rahmen der AST-Traverser-Schicht.
 * 
 */
public class ScopeImpl implements Scope {

    /**
     * Standard-Eigenschaft für die Symbol-Descriptor-Objekte.
     */
    public final static String SYMBOL_DESCRIPTOR_PROPERTY = "SymbolDescriptor";

    /**
     * Der Übergeordnete Geltungsbereich.
     */
    protected Scope superScope = null;

    /**
     * Tabelle, in der alle Symbole im Geltungsbereich gespeichert sind.
     */
    private Hashtable scopeTable = new Hashtable();

    /**
     * Erzeugt einen neuen Geltungsbereich im Kontext eines übergeordneten Geltungsbereichs.
     * 
     * @param outerScope
     *            der übergeordnete Geltungsbereich
     */
    public ScopeImpl(Scope outerScope) {
        // Checked only when assertions are enabled.
        assert outerScope != null : "Super-Scope ist null";
        superScope = outerScope;
    }

    /**
     * Erzeugt einen neuen Geltungsbereich, der den übergeordneten Geltungsbereich <i>RootScope</i> hat.
     */
    public ScopeImpl() {
        // RootScope is built through this constructor. Skipping the assignment keeps the root's
        // superScope null and stops instance() from re-entering its own construction without end.
        if (!(this instanceof RootScope)) {
            superScope = RootScope.instance();
        }
    }

    /**
     * isDefined also searches enclosing scopes, so a name already defined further out is rejected
     * too.
     */
    public void define(MetaIdentifier id, String namespace, SymbolDescriptor symbolDescriptor) {
        if (isDefined(id, namespace)) {
            SymbolDescriptor definedDescriptor = symbolDescriptor(id, namespace);
            throw new SymbolAlreadyDefinedException(id, namespace, symbolDescriptor, definedDescriptor);
        }
        // The key is namespace + "." + id, e.g. "ns" and "x" give "ns.x". The empty table must
        // exist before setSymbolDescriptor, because setProperty passes the call outward when no
        // table is found.
        scopeTable.put(namespace + NAMESPACE_SEP_CHAR + id.value(), new Hashtable());
        setSymbolDescriptor(id, namespace, symbolDescriptor);
    }

    /**
     * Prüft, ob der Identifier in diesem oder übergeordnetem Geltungsbereich definiert ist.
     * 
     * @param id
     *            der Identifier als MetaIdentifier
     * @param namespace
     *            Namensraum, in dem es definiert sein soll
     * @return <i>true</i>, falls der Identifier gefunden wurde
     */
    public boolean isDefined(MetaIdentifier id, String namespace) {
        if (scopeTable.containsKey(namespace + NAMESPACE_SEP_CHAR + id.value())) {
            return true;
        } else {
            // Rekursiv im übergeordneten Geltungsbereich weitersuchen
            return superScope.isDefined(id, namespace);
        }
    }

    /**
     * The descriptor is an ordinary property under SYMBOL_DESCRIPTOR_PROPERTY.
     */
    public void setSymbolDescriptor(MetaIdentifier id, String namespace, SymbolDescriptor symbolDescriptor) {
        setProperty(id, namespace, SYMBOL_DESCRIPTOR_PROPERTY, symbolDescriptor);
    }

    public SymbolDescriptor symbolDescriptor(MetaIdentifier id, String namespace) {
        // Returns the innermost non-null descriptor and throws IllegalArgumentException for
        // undefined symbols.
        return (SymbolDescriptor) property(id, namespace, SYMBOL_DESCRIPTOR_PROPERTY);
    }

    /**
     * Writes into the innermost scope holding the symbol. If none holds it, RootScope throws
     * IllegalArgumentException.
     */
    public void setProperty(MetaIdentifier id, String namespace, String name, Object value) {
        Hashtable properties = (Hashtable) scopeTable.get(namespace + ScopeImpl.NAMESPACE_SEP_CHAR + id.value());
        if (properties != null) {
            properties.put(name, value);
        } else {
            superScope.setProperty(id, namespace, name, value);
        }
    }

    /**
     * A symbol defined in any enclosing scope passes this check. Reading then falls through to
     * outer scopes wherever the local value is null.
     */
    public Object property(MetaIdentifier id, String namespace, String name) {
        // Ich prüfe erst, ob das Symbol überhaupt existiert.
        if (isDefined(id, namespace)) {
            return propertyImpl(id, namespace, name);
        } else {
            throw new IllegalArgumentException(id.value() + " ist in diesem Geltungsbereich "
                    + "nicht definiert");
        }

    }

    public Object property(MetaIdentifier id, String namespace, String name, Object defaultValue) {
        // Undefined symbols still throw; defaultValue only replaces a null result.
        Object theValue = property(id, namespace, name);
        if (theValue == null) {
            theValue = defaultValue;
        }
        return theValue;
    }

    /**
     * Hilfsmethode für Debugging.
     */
    public void dump() {
        // Outer scopes are printed first, then the keys of this scope.
        if (superScope instanceof ScopeImpl) {
            ((ScopeImpl) superScope).dump();
        }
        Iterator it = scopeTable.keySet().iterator();
        while (it.hasNext()) {
            String sym = (String) it.next();
            System.out.println(sym);
        }
    }

    /**
     * FÜr Debugging.
     * 
     * @return an <code>Hashtable</code> mit vollqualifizierten Variablennamen und Hashtables mit den Eigenschaften
     *         der Variablen als values.
     */
    public Hashtable dumpToHashtable() {
        Hashtable hashtable = new Hashtable();
        dumpTo(hashtable);
        return hashtable;
    }

    /**
     * Hilfsmethode für Debugging.
     */
    protected void dumpTo(Map map) {
        if (superScope instanceof ScopeImpl) {
            ((ScopeImpl) superScope).dumpTo(map);
        }
        // Inner scopes are merged last, so on equal keys their property tables replace the outer
        // ones. The values are the live tables.
        map.putAll(scopeTable);
    }

    /**
     * Pragtische Implementierung. Liefert immer den Wert des Symbols mit gleichem Bezeichner im lokalsten
     * Geltungsbereich.
     * 
     * @param id
     *            der Identifier, dessen Eigenschaft abgefragt wird als MetaIdentifier
     * @param namespace
     *            der Namensraum
     * @param name
     *            der Name der Eigenschaft
     * @return der Eigenschaftswert oder <i>null</i>, wenn der Identifier nicht gefunden werden konnte oder kein Wert
     *         gesetzt ist
     */
    protected Object propertyImpl(MetaIdentifier id, String namespace, String name) {
        // A missing or null local value falls back to the outer scope's value under the same key.
        Object value = null;
        // Gibt es eine Variable mit gleichem Namen innerhalb dieses Geltungsbereichs,
        // so wird diese gewählt
        // (Achtung: wenn eine Ebene weiter oben die gleichen Eigenschaften stehen, wird die eigene immer gewinnen.)
        Hashtable properties = (Hashtable) scopeTable.get(namespace + NAMESPACE_SEP_CHAR + id.value());
        if (properties != null) {
            value = properties.get(name);
        }
        // Only ScopeImpl parents are searched further; RootScope answers null and ends the chain.
        if ((value == null) && (superScope instanceof ScopeImpl)) {
            // Rekursiv im übergeordneten Geltungsbereich weitersuchen
            value = ((ScopeImpl) superScope).propertyImpl(id, namespace, name);
        }
        return value;
    }

}
