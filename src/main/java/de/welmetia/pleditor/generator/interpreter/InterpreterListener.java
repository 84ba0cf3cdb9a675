package de.welmetia.pleditor.generator.interpreter;

/**
 * Wird vom Interpreter ueber den Fortschritt der Ausfuehrung benachrichtigt.
 */
public interface InterpreterListener {
    /**
     * Der Interpreter hat die Zeile <i>line</i> des aktuellen Programms erreicht.
     */
    public void lineReached(int line);
}
