/*
 * Unchecked exception that carries only an integer error number, with no message or cause.
 */
package de.welmetia.pleditor.generator.interpreter;

public class ErrorStatementException extends RuntimeException {
    private int errorNumber;

    public ErrorStatementException(int pErrorNumber) {
        super();
        this.errorNumber = pErrorNumber;
    }

    public int getErrorNumber() {
        return errorNumber;
    }
}
