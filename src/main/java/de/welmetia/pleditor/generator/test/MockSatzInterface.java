/*
 * Stubs SatzInterface for tests with fixed answers. Every getter ignores the field descriptor and
 * any indices and returns the same constant, and hatWert always reports a value as present. No
 * field is stored, so nothing written through a setter is seen by a later getter. setString is the
 * only setter with a visible effect: it prints the field name and the new value to standard
 * output. getSubSatz hands back a new mock, so nested records behave the same way.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

public class MockSatzInterface implements SatzInterface {

    public MockSatzInterface() {
        super();
    }

    /**
     * Returns a length of 1 for every field and every index set.
     */
    public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        return 1;
    }

    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        return true;
    }

    public String getString(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        return "Erika";
    }

    public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // Prints the descriptor's field name and the new value after a fixed text. Because the
        // descriptor is dereferenced here, it must be non-null, unlike in the getters.
        System.out.println(feldDeskriptor.getFeldNameTB() + ": Blub" + neuerWert);
    }

    public long getLong(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        return 10;
    }

    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    }

    public double getDouble(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        return 156.5;
    }

    public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    }

    public boolean getBool(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        return false;
    }

    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    }

    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    }

    public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor) throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		// Returns a fresh instance on each call, and since the mock holds no state the instances
		// are interchangeable.
		return new MockSatzInterface();
    }

}
