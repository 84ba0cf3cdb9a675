package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.io.Serializable;

/**
 * Objekt, das ein Feld in der Plausibilit&auml;t referenziert.
 * 
 */
public class MockFeldDeskriptor extends FeldDeskriptorImpl implements Serializable{
    
    /**
     * Adds no behavior to FeldDeskriptorImpl beyond declaring Serializable.
     */
    public MockFeldDeskriptor(FeldDeskriptorInterface parent, de.welmetia.pleditor.generator.runtime.FeldDeskriptor feldDeskriptor, int[] indizes) {
		super(parent, feldDeskriptor, indizes);
	}

	/**
     * Kopierkonstruktor.
     *
     * @param deskriptor der zu kopierende Deskriptor.
     */
    public MockFeldDeskriptor(MockFeldDeskriptor deskriptor) {
    	super(deskriptor);
    }
}
