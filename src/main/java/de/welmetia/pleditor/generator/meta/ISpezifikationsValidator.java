package de.welmetia.pleditor.generator.meta;

/**
 * Schnittstelle für Klassen, die im Rahmen der Validierung auf die Spezifikation zugreifen.
 *
 */
public interface ISpezifikationsValidator
{
/**
 * Prüft, ob die Spezifikation sich zur Übersetzung in Intermediate-Language eignet.
 * @return false: Die Spezifikation enthält fehlerhafte Elemente, eine Übersetzung in IL ist nicht
 * problemlos möglich.
 */
public boolean istKompilierbar();
}
