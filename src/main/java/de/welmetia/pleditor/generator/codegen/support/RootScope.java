package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaIdentifier;

/**
 * Der Root Geltungsbereich ist der äußerste Geltungsbereich. Er enthält keine Symbole und stellt die <i>Dead end</i>
 * -Implementierung für das Suchen von Symbolen und Eigenschaften dar.
 * 
 */
class RootScope extends ScopeImpl {
    private static RootScope instance = null;

    /**
     * Erzeugt und liefert eine Singleton-Instanz.
     * 
     * @return die Instanz
     */
    public static RootScope instance() {
        // Created on the first call; every later call returns this same instance.
        if (instance == null) {
            instance = new RootScope();
        }
        return instance;
    }

    /**
     * Erzeugt einen neuen Geltungsbereich.
     */
    private RootScope() {
        // Verhält sich wie ein Geltungsbereich (für sich selbst). Wichtig: Der Konstruktor der Superklasse
        // superScope bei Instanziierung nicht setzt
    }

    /**
     * Any define that reaches the root fails, so symbols can only live in ScopeImpl instances
     * below it.
     */
    public void define(MetaIdentifier id, String namespace, SymbolDescriptor descriptor) {
        throw new IllegalArgumentException(id.value() + " kann im RootScope nicht definiert werden");
    }

    /**
     * Ends the upward search of ScopeImpl.isDefined; the root's own superScope stays null and is
     * never touched.
     */
    public boolean isDefined(MetaIdentifier id, String namespace) {
        return false;
    }

    /**
     * setProperty on a symbol that no scope holds ends here and throws.
     */
    public void setProperty(MetaIdentifier id, String namespace, String name, Object value) {
        throw new IllegalArgumentException(id.value() + " ist in diesem Geltungsbereich nicht definiert");
    }

    public void dump() {
        // Nix!
    }

    /**
     * The null ends every upward property search, meaning "no value found".
     */
    protected Object propertyImpl(MetaIdentifier id, String namespace, String name) {
        // Dead end
        return null;
    }
}
