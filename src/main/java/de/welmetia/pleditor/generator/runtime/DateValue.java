package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.masken.AbstractMaske;
import de.welmetia.pleditor.generator.masken.DatumMaske;
import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Repraesentiert einen Wert als Datum.
 * Konstruiert werden kann ein solcher Wert aus einem {@link java.util.Date} oder aus einem
 * String der das Datum repraesentiert (mit dem dazugehoerenden Maskenstring).
 */
public class DateValue extends Value {

    /**
     * Der Wert als String, d.H.&#160;formatiert mit der dazugehoerigen Maske.
     */
    private String myValueAsString = null;

    /**
     * Der wirkliche Wert (als Datum).
     */
    private Date myValue = null;

    /**
     * Der Formatstring, d.H.&#160;die Maske, fuer den Wert.
     */
    private String format = null;

    /**
     * Der SimpleDateFormatter, um Date-Objekte entsprechend zu formatieren.
     */
    private SimpleDateFormat formatter = null;

    /**
     * Konstruktor.
     *
     * @param aSpecification das Datum als String.
     * @param aMask die Maske, mit der das Datum formatiert ist.
     */
    public DateValue(String aSpecification, String aMask) {
        // The original text is kept as given, so asString() returns it unchanged and parsing waits
        // until date() is first called.
        myValueAsString = aSpecification;
        format = aMask;
        this.formatter = createDateFormatter(format);
        // Only this constructor turns off lenient parsing, so parsing the given text rejects
        // out-of-range fields instead of rolling them over.
        formatter.setLenient(false);
    }

    /**
     * Konstruktor.
     *
     * @param aDate ein Datum.
     * @param aMask die Maske unter der das Datum bekannt ist (im Rahmen der Plausikontrollen).
     */
    public DateValue(Date aDate, String aMask) {
        myValue = aDate;
        format = aMask;
        this.formatter = createDateFormatter(format);
    }

    /**
     * @return den Formatstring bzw. die Maske des Wertes.
     */
    public String getFormat() {
        return format;
    }

    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#asDouble()
     *
     * @throws ValueConversionException da ein Datum nicht in einen double konvertiert werden kann.
     */
    public double asDouble() throws ValueConversionException {
        throw new ValueConversionException("Ein Datum kann nicht in eine Zahl konvertiert werden.");
    }

    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#asLong()
     *
     * @throws ValueConversionException da ein Datum nicht in einen long konvertiert werden kann.
     */
    public long asLong() throws ValueConversionException {
        throw new ValueConversionException("Ein Datum kann nicht in eine Zahl konvertiert werden.");
    }

    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#asBoolean()
     *
     * @throws ValueConversionException da ein Datum nicht in einen boolschen Wert konvertiert werden kann.
     */
    public boolean asBoolean() throws ValueConversionException {
        throw new ValueConversionException("Ein Datum kann nicht in einen boolschen Wert werden.");
    }

    /**
     * @return den Wert formatiert mit der dazugehoerigen Maske.
     */
    public String asString() throws ValueConversionException {
        if (myValueAsString != null)
            return myValueAsString;

        // When the value was built from a Date, the text is produced by the mask's formatter each
        // time; it is not cached.
        return formatter.format(date());
    }

    /**
     * @return das Datum als {@link java.util.Date}-Objekt bzw. den Wert.
     *
     * @throws ValueConversionException wenn das Datum ungueltig sein sollte.
     */
    public Date date() {
        // The parsed Date is cached in myValue, so the mask check and parsing run at most once per
        // successful call.
        if (myValue == null) {
            try {
                if (!isDateValueValid(format)) {
                    throw new ValueConversionException(
                        "Der Wert passt nicht zur definierten Maske."
                    );
                }

                myValue = formatter.parse(myValueAsString);
            } catch (Exception e) {
                // This also replaces the mask-mismatch exception above, so callers always see this
                // message for any failure to get a Date.
                throw new ValueConversionException(
                    "Das Datum "+myValueAsString+" (formatiert mit "+format+") ist fehlerhaft."
                );
            }
        }
        return myValue;
    }

    /**
     * Prueft, ob der Wert auf die Maske mask passt.
     *
     * @return true, wenn der Wert der Maske passt.
     * @return false, wenn der Wert der Maske nicht passt oder
     *         ein Fehler in der Maske liegt.
     */
    public boolean isDateValueValid(String mask) {
        boolean wertEntsprichtMaske = false;
        try {
            // Ermittle die Maske zuerst (Parser fuer Datumsmasken)
            MaskenParserInterface maskenParser = MaskenParserFaktory.getInstance()
                                                                    .getMaskenParserFuerTyp(2);
            AbstractMaske maske = maskenParser.parse(mask);
            wertEntsprichtMaske = maske.isWertGueltig(asString());
        }
        catch (Exception e) {
            // Werte nicht gueltig machen, da die Maske nicht korrekt ist.
        }
        return wertEntsprichtMaske;
    }

    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#operatorLevel()
     */
    protected int operatorLevel() {
        return 5;
    }

    /*==============*
     =  vergleiche  =
     *==============*/

    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#eqImpl(de.welmetia.pleditor.generator.runtime.Value)
     */
    protected boolean eqImpl(Value aValue) {
        // Null, Nil and invalid operands are unequal rather than an error; neImpl returns the
        // mirror result for the same cases.
        if (aValue == null
            ||
            aValue == NilValue.instance()
            ||
            !(aValue.isValid()))
            return false;
        ensureIsDateValue(aValue);
        // compareTo compares the full instant, not just the fields shown by the mask.
        if (   date().compareTo(((DateValue)aValue).date())
            == 0) return true; else return false;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#ltImpl(de.welmetia.pleditor.generator.runtime.Value)
     */
    protected boolean ltImpl(Value aValue) {
        // The ordering operators have no null or Nil guard; a null operand fails the instanceof
        // check and throws.
        ensureIsDateValue(aValue);
        if (   date().compareTo(((DateValue)aValue).date())
            <  0) return true; else return false;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#leImpl(de.welmetia.pleditor.generator.runtime.Value)
     */
    protected boolean leImpl(Value aValue) {
        ensureIsDateValue(aValue);
        if (   date().compareTo(((DateValue)aValue).date())
            <= 0) return true; else return false;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#gtImpl(de.welmetia.pleditor.generator.runtime.Value)
     */
    protected boolean gtImpl(Value aValue) {
        ensureIsDateValue(aValue);
        if (   date().compareTo(((DateValue)aValue).date())
             > 0) return true; else return false;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#geImpl(de.welmetia.pleditor.generator.runtime.Value)
     */
    protected boolean geImpl(Value aValue) {
        ensureIsDateValue(aValue);
        if (   date().compareTo(((DateValue)aValue).date())
            >= 0) return true; else return false;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#neImpl(de.welmetia.pleditor.generator.runtime.Value)
     */
    protected boolean neImpl(Value aValue) {
        if (aValue == null
            ||
            aValue == NilValue.instance()
            ||
            !(aValue.isValid()))
            return true;
        ensureIsDateValue(aValue);
        if (   date().compareTo(((DateValue)aValue).date())
            != 0) return true; else return false;
    }
    /**
     * @see de.welmetia.pleditor.generator.runtime.Value#containsImpl(de.welmetia.pleditor.generator.runtime.Value)
     */
    protected boolean containsImpl(Value aValue) {
        ensureIsDateValue(aValue);
        // For dates, "contains" reduces to equality with a single date.
        return eq(aValue);
    }

    /**
     * Prueft, ob das Objekt ein DateValue-Objekt ist.
     *
     * @param anObject ein Objekt.
     *
     * @throws ValueConversionException, wenn das Objekt kein DateValue-Objekt ist.
     */
    private void ensureIsDateValue(Object anObject) {
        // A null argument also fails this check, since instanceof is false for null.
        if (!(anObject instanceof DateValue)) {
            throw new ValueConversionException("Datumswerte koennen nur mit Datumswerten"
                                               +
                                               "verglichen werden.");
        }
    }

    /**
     * Gibt zu dem Maskenstring ein SimpleDataFormat-Objekt
     * zurueck.
     *
     * @param maskenString String, welcher die Maske beschreibt.
     *
     * @return SimpleDateFormat-Objekt, um Dates auf die Maske zu formatieren.
     */
    private static SimpleDateFormat createDateFormatter(String maskenString) {
        try {
            MaskenParserInterface maskenParser = MaskenParserFaktory.getInstance()
                                                                    .getMaskenParserFuerTyp(2);
            DatumMaske maske = (DatumMaske)maskenParser.parse(maskenString);

            return maske.getSimpleDateFormat();

        } catch (Exception e) {
            // Any failure here, including a mask that is not a date mask and so fails the cast, is
            // reported as an invalid date format.
            throw new ValueConversionException("Das Datumsformat "+maskenString+" ist fehlerhaft.");
        }
    }
}
