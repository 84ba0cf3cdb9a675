/*
 * Tracks the current namespace as a stack of part names and renders it as text. enterSubNamespace
 * and leaveSubNamespace push and pop single parts and must be paired; startNewNamespace saves the
 * whole current stack and starts an empty one, which leaveThisNamespace restores. Popping with
 * nothing saved or entered throws EmptyStackException.
 */
package de.welmetia.pleditor.generator.codegen.support;

import java.util.Iterator;
import java.util.Stack;

public class NamespaceHelper {

    private Stack namespace = new Stack();
    private Stack namespaces = new Stack();

    public void enterSubNamespace(String namespace) {
        this.namespace.push(namespace);
    }

    public String leaveSubNamespace() {
        return (String) namespace.pop();
    }

    public void startNewNamespace() {
        namespaces.push(namespace);
        namespace = new Stack();
    }

    public void leaveThisNamespace() {
        namespace = (Stack) namespaces.pop();
    }

    /**
     * Parts come out in push order, since Stack iterates from bottom to top: after entering a then
     * b the result is Kontext.a.b, and with no parts just Kontext.
     */
    public String namespace() {
        StringBuffer ns = new StringBuffer("Kontext");
        Iterator it = namespace.iterator();
        while (it.hasNext()) {
            ns.append(".");
            ns.append((String) it.next());
        }
        return ns.toString();
    }

    public String prettyNamespace() {
        return prettyNamespace(false);
    }

    public String prettyNamespacePlusSep() {
        return prettyNamespace(true);
    }

    public String[] namespaceAsArray() {
        return (String[]) namespace.toArray(new String[namespace.size()]);
    }

    /**
     * The parts are dot-separated ("a.b"); with plusSep true a separator follows the last part
     * too ("a.b."), so that a name can be appended. No parts give "".
     */
    protected String prettyNamespace(boolean plusSep) {
        StringBuffer ns = new StringBuffer("");
        Iterator it = namespace.iterator();
        while (it.hasNext()) {
            ns.append((String) it.next());
            if (plusSep || it.hasNext()) {
                ns.append(".");
            }
        }
        return ns.toString();
    }
}
