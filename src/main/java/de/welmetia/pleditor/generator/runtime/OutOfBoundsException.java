package de.welmetia.pleditor.generator.runtime;

/**
 * wird geworfen, wenn auf ein Array mit einem ungueltigen Index
 * zugegriffen wird.
 */
public class OutOfBoundsException extends IndexOutOfBoundsException {

	public OutOfBoundsException(String message) {
		super(message);
	}
}
