/*
 * Checked exception that carries only a message; the typed getters of SatzInterface declare it.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

public class WertNichtTypgerechtException extends Exception {
    public WertNichtTypgerechtException(String nachricht) {
        super(nachricht);
    }
}
