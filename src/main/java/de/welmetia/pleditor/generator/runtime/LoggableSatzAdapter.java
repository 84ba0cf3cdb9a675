/*
 * Wraps another SatzInterface and forwards every field read, write, length query, presence check
 * and sub-record lookup to it. After the call it passes a one-line description of the access and
 * its result to the Logger. Typed reads and writes go through logAccess, while getLaenge, hatWert
 * and getSubSatz format their own lines. Each line is written only after the delegate call has
 * returned, so an access that throws leaves no log entry.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.Logger;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.io.Serializable;

/**
 * Decorator f&uuml;r SatzInterface, der jeden Feldzugriff protokolliert.
 * <p>
 * LoggableSatzAdapter ist ein Decorator f&uuml;r das Interface {@link SatzInterface}.
 * 
 * @see de.welmetia.pleditor.generator.runtime.plausi.Logger
 */
public class LoggableSatzAdapter implements SatzInterface, Serializable {
    /**
     * Fixed serialization id; changing it makes adapters serialized earlier unreadable.
     */
    private static final long serialVersionUID = 7534850489733480396L;
	
	/**
	 * The wrapped record that every call is forwarded to. Neither field is transient, so both are
	 * serialized with the adapter.
	 */
	SatzInterface satz = null;
	Logger logger = null;
	
	/**
	 * Konstruktor mit Initialisierung des Decorator.
	 * 
	 * @param satz Ein Satz, auf den der Decorator angewendet wird.
	 * @param logger Eine Implementierung des Loggers, der f&uuml;r die Protokollierung verwendet wird.
	 */
	public LoggableSatzAdapter (SatzInterface satz, Logger logger) {
		this.satz = satz;
		this.logger = logger;
	}
	
	/**
     * Protokolliert den Zugriff auf ein Feld im Satz.
     * <p>
     * Log-Eintrag: &lt;operation&gt;&lt;typName&gt;("&lt;feldNameTB&gt;/&lt;feldNameDSB&gt;")[index0]...[indexN]: &lt;wert&gt;
     * <ul>
     * <li>&lt;operation&gt; ist entweder "get" oder "set"</li>
     * <li>&lt;typName&gt; ist der Daten-Typ des Zugriffs</li>
     * <li>&lt;feldNameTB&gt;: feldDeskriptor.feldNameTB</li>
     * <li>&lt;feldNameDSB&gt;: feldDeskriptor.feldNameDSB</li>
     * <li>[index0]...[indexN]: feldDeskriptor.indizes (wenn nicht null)</li>
     * <li>&lt;wert&gt;: Der abgefragte oder zugewiesene Wert (als String)</li>
     * </ul>
     * Ist der Feld-Deskriptor null, wird nichts protokolliert.
     * 
     * @param operation Operation des Zugriffs (z.B. "get" oder "set")
     * @param typName Daten-Typ des Zugriffs (z.B. "String" oder "Double")
     * @param feldDeskriptor bezeichnet das angesprochene Feld
     * @param wert Der Wert (z.B. 's' im Falle von getString, 1234 im Falle von setDouble).
     */
    protected void logAccess(String operation,
		String typName, FeldDeskriptorInterface feldDeskriptor, String wert) {
		// One "[i]" suffix is appended per descriptor index. A null or empty index array leaves
		// the suffix empty.
		String indizesStr = "";
		if (feldDeskriptor != null) {
			if (feldDeskriptor.getIndizes() != null && feldDeskriptor.getIndizes().length > 0) {
				for (int i = 0; i < feldDeskriptor.getIndizes().length; i++) {
					indizesStr += "[" + feldDeskriptor.getIndizes()[i] + "]";
				}
			}
			// Operation and type name are joined without a separator, giving the accessor name.
			// For example, "get", "Double", names "A" and "B", indices {1, 2} and value 3.5
			// produce getDouble("A/B")[1][2]: 3.5.
			logger.trace(operation + typName + "(\"" + feldDeskriptor.getFeldNameTB() + "/" +
				feldDeskriptor.getFeldNameDSB() + "\")" + indizesStr + ": " + wert);
		}
	}
	
	/* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getBool(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
     */
    public boolean getBool(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
        WertNichtTypgerechtException {
        // The delegate is called first and its result logged afterwards, so an exception from the
        // wrapped record propagates without a log entry.
        boolean erg = satz.getBool(feldDeskriptor);
        logAccess("get", "Bool", feldDeskriptor, Boolean.toString(erg));
        return erg;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getDouble(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
     */
    public double getDouble(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
        WertNichtTypgerechtException {
        double erg = satz.getDouble(feldDeskriptor);
        logAccess("get", "Double", feldDeskriptor, Double.toString(erg));
        return erg;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getLaenge(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface, int[])
     */
    public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    	// Unlike the typed getters, the index suffix here comes from the indizes argument rather
    	// than the descriptor's own indices. The line is written directly instead of through
    	// logAccess, with the returned length as its value.
    	int erg = satz.getLaenge(feldDeskriptor, indizes);
		String indizesStr = "";
		if (indizes != null && indizes.length > 0) {
			for (int i = 0; i < indizes.length; i++) {
				indizesStr += "[" + indizes[i] + "]";
			}
		}
		logger.trace("getLaenge(\"" + feldDeskriptor.getFeldNameTB() + "/" +
			feldDeskriptor.getFeldNameDSB() + "\")" + indizesStr + ": " + erg);
        return erg;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getLong(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
     */
    public long getLong(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
        WertNichtTypgerechtException {
        long erg = satz.getLong(feldDeskriptor);
        logAccess("get", "Long", feldDeskriptor, Long.toString(erg));
        return erg;
   }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getString(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
     */
    public String getString(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
        WertNichtTypgerechtException {
    	// A null result appears as "null" in the log line through string concatenation, but is
    	// returned unchanged.
    	String erg = satz.getString(feldDeskriptor);
        logAccess("get", "String", feldDeskriptor, erg);
        return erg;
   }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getSubSatz(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
     */
    public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // The sub-record is fetched before logging, so a failing lookup logs nothing.
        SatzInterface si = satz.getSubSatz(satzFeldDeskriptor);
        
        String indizesStr = "";
        if (satzFeldDeskriptor != null) {
            if (satzFeldDeskriptor.getIndizes() != null && satzFeldDeskriptor.getIndizes().length > 0) {
                for (int i = 0; i < satzFeldDeskriptor.getIndizes().length; i++) {
                    indizesStr += "[" + satzFeldDeskriptor.getIndizes()[i] + "]";
                }
            }
            // Only the field names and indices are logged here, with no value part.
            logger.trace("getSubSatz(\"" + satzFeldDeskriptor.getFeldNameTB() + "/" +
            satzFeldDeskriptor.getFeldNameDSB() + "\")" + indizesStr);
        }
        // Each returned sub-record is wrapped in a new adapter with the same logger, so accesses
        // on nested records at any depth are logged too. Callers never receive the unwrapped
        // delegate.
        return new LoggableSatzAdapter(si, logger);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#hatWert(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
     */
    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // Presence checks are logged with the plain prefix hatWert and no type name, followed by
        // true or false.
        boolean erg = satz.hatWert(feldDeskriptor);
        String indizesStr = "";
        if (feldDeskriptor != null) {
            if (feldDeskriptor.getIndizes() != null && feldDeskriptor.getIndizes().length > 0) {
                for (int i = 0; i < feldDeskriptor.getIndizes().length; i++) {
                    indizesStr += "[" + feldDeskriptor.getIndizes()[i] + "]";
                }
            }
            logger.trace("hatWert(\"" + feldDeskriptor.getFeldNameTB() + "/" +
                feldDeskriptor.getFeldNameDSB() + "\")" + indizesStr + ": " + erg);
        }
        return erg;
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setBool(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface, boolean)
     */
    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // Writes are forwarded before logging, so the log records only values the wrapped record
        // accepted without throwing.
        satz.setBool(feldDeskriptor, neuerWert);
        logAccess("set", "Bool", feldDeskriptor, Boolean.toString(neuerWert));
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setDouble(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface, double)
     */
    public void setDouble(FeldDeskriptorInterface feldDeskriptor,
        double neuerWert) throws NoSuchFieldException,
        ArrayIndexOutOfBoundsException {
        satz.setDouble(feldDeskriptor, neuerWert);
        logAccess("set", "Double", feldDeskriptor, Double.toString(neuerWert));
  }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setLeerWert(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface)
     */
    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
    	throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
    	satz.setLeerWert(feldDeskriptor);
        // Clearing a field is logged as setLeerWert, with the fixed placeholder <leer> in place of
        // a value.
        logAccess("set", "LeerWert", feldDeskriptor, "<leer>");
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setLong(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface, long)
     */
    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
        throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
       satz.setLong(feldDeskriptor, neuerWert);
       logAccess("set", "Long", feldDeskriptor, Long.toString(neuerWert));
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setString(de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface, java.lang.String)
     */
    public void setString(FeldDeskriptorInterface feldDeskriptor,
        String neuerWert) throws NoSuchFieldException,
        ArrayIndexOutOfBoundsException {
        satz.setString(feldDeskriptor, neuerWert);
        // A null neuerWert appears as "null" in the log line.
        logAccess("set", "String", feldDeskriptor, neuerWert);
   }

}
