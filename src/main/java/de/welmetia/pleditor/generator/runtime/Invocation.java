package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.test.MockSatzInterface;

/**
 * Die Klasse repraesentiert eine einzelne Ausfuehrung von Plausi-Code. Bei
 * besagter Ausfuehrung werden Initialisierungs-Werte unterstuetzt. 
 */

public class Invocation {
	/**
	 * Einzelnes Program, um Plausi-Code zu durchlaufen. 
	 * <code>arg[0]</code> definiert den Namen der Plausibilisierung,
	 * <code>arg[1]</code> die Aufrufart ('ablauf', 'standard' oder 'feld')
	 */
	public static void main(final String[] args) {
		// 0 means success; the result report is printed only in that case.
		int rc = 0;

		try {
			// args[0] is the plausi name and args[1] the call type. Further arguments depend on
			// the call type.
			if (args.length < 2) {
				System.err.println("Ungueltige Anzahl von Parametern!");
				rc = 1;
			} else {
				// The plausi is loaded before the call type is checked. An unknown plausi name
				// therefore fails with an exception even when the call type is also invalid.
				BasePlausi        plausi = createPlausiInstance(args[0]);
				PlausiKontext     kontext = new PlausiKontext();
				String            callType = args[1];

				// Call types are compared case-sensitively, so "Ablauf" is rejected.
				if (callType.equals("ablauf"))
					rc = mainForAblauf(args, plausi, kontext);
				else
					if (callType.equals("standard"))
						rc = mainForStandard(args, plausi, kontext);
					else
						if (callType.equals("feld"))
							rc = mainForFeld(args, plausi, kontext);
						else {
							System.err.println("Ungueltiger Parameter " + args[1]);
							rc = 1;
						}

				if (rc == 0)
					printPlausiResult(plausi, kontext);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			rc = 1;
		}
		System.exit(rc);
	}

	/** 
	 * Ausfuehrung bei Call-Typ 'ablauf'
	 * 
	 * @param args  Aufrufparameter
	 * @param plausi  Plausi, die ausgefuehrt werden soll.
	 * @param kontext Kontext, der bei diesem Aufruf genutzt werden soll.  
	 * @return <code>0</code> bei Erfolg, sonst <code>1</code>.
	 */
	 private static int mainForAblauf(final String[] args, 
	 		BasePlausi plausi, PlausiKontext kontext) 
	 {
		int    rc = 0;
		// For 'ablauf', args[2] names the flow and init values start at index 3. With only two
		// arguments, args[2] throws ArrayIndexOutOfBoundsException, which main catches and
		// reports.
		PlausiDescriptor.FlowInfo ablaufInfo = plausi.plausiDescriptor().flow(args[2]);

		if (ablaufInfo == null) {
			System.err.println("Der Ablauf " + args [2] + " ist fuer diese "
					+ "Plausibilisierung nicht definiert.");
			rc = 1;
		} else {
			rc = executeAblauf(args, 3, plausi, kontext, ablaufInfo);
		}

		return rc;
	}

	 /** 
	  * Ausfuehrung bei Call-Typ 'standard'
	  * 
	  * @param args  Aufrufparameter
	  * @param plausi  Plausi, die ausgefuehrt werden soll.
	  * @param kontext Kontext, der bei diesem Aufruf genutzt werden soll.  
	  * @return <code>0</code> bei Erfolg, sonst <code>1</code>.
	  */
	 private static int mainForStandard(final String[] args, 
	 		BasePlausi plausi, PlausiKontext kontext)
	 {
		 int    rc = 0;
		 PlausiDescriptor.FlowInfo ablaufInfo = plausi.plausiDescriptor().standardFlow();	

		 if (ablaufInfo == null) {
			 System.err.println("Fuer diese Plausibilsierung ist kein "
					 + "Standard-Ablauf definiert.");
			 rc = 1;
		 } else {
			 // The standard flow takes no name argument, so init values start at index 2.
			 rc = executeAblauf(args, 2, plausi, kontext, ablaufInfo);
		 }

		 return rc;
	 }

	 /** 
	  * Konvertiert alle Init-Werte gemaess Signatur des Ablaufes und fuehrt
	  * anschliessend einen Plausi-Lauf durch.
	  * 
	  * @param args  Aufrufparameter
	  * @param initWerteOffset Index des ersten Init-Wertes in <code>args</code>.
	  * @param plausi  Plausi, die ausgefuehrt werden soll.
	  * @param kontext Kontext, der bei diesem Aufruf genutzt werden soll.  
	  * @param ablaufInfo Beschreibung des auszufuehrenden Ablaufes.
	  * @return <code>0</code> bei Erfolg, sonst <code>1</code>.
	  */
	 private static int executeAblauf(final String[] args, final int initWerteOffset, 
	 		final BasePlausi plausi, final PlausiKontext kontext, final PlausiDescriptor.FlowInfo ablaufInfo)
	 {
		 int rc = 0;

		 // One slot per parameter in the flow's signature, filled in the same order.
		 Object[] initwerte = new Object[ablaufInfo.paramTypes.length];
		 // Conversion runs first, so any bad init value leaves the context unset and no plausi run
		 // takes place.
		 rc = convertInputParameters(args, ablaufInfo.paramTypes, initwerte, initWerteOffset); 

		 if (rc == 0) {
			 kontext.setPlausiAblauf(ablaufInfo.name);
			 kontext.setInitWerte(initwerte);
			 kontext.setLogger(new DefaultLogger(System.out));

			 // The run uses a MockSatzInterface as its record.
			 plausi.gesamtPlausi(new MockSatzInterface(), kontext);
		 }
		 return rc;
	 }

	 /** 
	  * Ausfuehrung bei Call-Typ 'feld'; wird nicht unterstuetzt.
	  * 
	  * @param args  Aufrufparameter
	  * @param plausi  Plausi, die ausgefuehrt werden soll.
	  * @param kontext Kontext, der bei diesem Aufruf genutzt werden soll.  
	  * @return Immer <code>1</code>.
	  */
	 private static int mainForFeld(final String[] args, BasePlausi plausi, PlausiKontext kontext) {
		 System.err.println("Feldpruefungen stehen noch nicht zur Verfuegung.");
		 return 1;
	 }

	 /** 
	  * Dokumentiert den Plausi-Lauf auf der Konsole.
	  * 
	  * @param plausi   Ausgefuehrte Plausi.
	  * @param kontext  Kontext, in dem die Fehlerinformationen abgelegt sind.
	  */
	 private static void printPlausiResult(final BasePlausi plausi, final PlausiKontext kontext) {
		 System.out.println("Die Plausibilisierung " + plausi.getPlausiName() 
				 + " hat " + Integer.toString(kontext.getPlausiErgebnis()) 
				 + " als hoechstes Fehlergewicht geliefert.");

		 // The error details are listed only for a non-zero highest error weight.
		 if (kontext.getPlausiErgebnis() != 0) {
			 System.out.println("Folgende Fehler wurden eingetragen:");
			 for (int i = 0; i < kontext.getAnzahlFehler(); i++) {
				 PlausiFehler  aFehler = kontext.getFehler(i);
				 String        referenzFeld = "n/a";

				 if (aFehler.getReferenzFeld() != null) {
					 // The cast requires every field descriptor to be a FeldDeskriptorImpl; any
					 // other implementation throws ClassCastException.
					 referenzFeld = ((FeldDeskriptorImpl) aFehler.getReferenzFeld()).hierarchyAsString();
				 }

				 System.out.println("Fehler-Id: " + aFehler.getFehlerId());
				 System.out.println("   Schluessel   : " + aFehler.getFehlerSchluessel());
				 System.out.println("   Referenz-Feld: " + referenzFeld);
				 System.out.println("   Kurz         : " + aFehler.getFehlertextKurz());
				 System.out.println("   Gewicht      : " + aFehler.getFehlerGewicht());
				 System.out.println("   Lang         :");
				 System.out.println("      " + aFehler.getFehlertextLang());
				 System.out.println("   Korrektur    :");
				 System.out.println("      " + aFehler.getFehlerKorrekturhinweis());
				 System.out.println("   Involvierte Felder :");
				 FeldDeskriptorInterface[] felder = aFehler.getFelder();
				 for (int j = 0; j < felder.length; j++) {
					 System.out.println("      " + ((FeldDeskriptorImpl) felder[j]).hierarchyAsString());
				 }
				 System.out.println("   Abschnitt, in dem der Fehler aufgetreten ist:");
				 String[] abschnitte = aFehler.getAbschnittInfos();
				 for (int j = 0; j < abschnitte.length; j++) {
					 // These section lines and the blank line after them go to System.out, like
					 // the rest of the report.
					 System.out.println("      " + abschnitte[j]);
				 }
				 System.out.println("\n");
			 }
		 }
	 }

	 /** 
	  * Konvertiert die als Strings uebergebenen Aufrufparameter in die
	  * geforderten Typen (Double, Boolean, String).
	  * 
	  * @param inParams Aufrufparameter
	  * @param types    Erwartete Typen der Init-Werte
	  * @param values   Ziel fuer die konvertierten Init-Werte
	  * @param offset   Index des ersten Init-Wertes in <code>inParams</code>
	  * @return <code>0</code> bei Erfolg, sonst <code>1</code>.
	  */
	 private static int convertInputParameters(final String[] inParams, 
			 final Class[] types, final Object[] values, final int offset) 
	 {
		 int rc = 0;

		 // The count must match exactly. A flow with two parameters called via 'ablauf' needs 5
		 // arguments: name, type, flow and two values.
		 if (values.length == (inParams.length - offset)) {
			 // The loop continues after a failure, so all bad init values are reported in one run.
			 for (int i = 0; i < values.length; i++) {
				 try {
					 if (types[i] == String.class) {
						 values[i] = new String(inParams[i+offset]);
					 } else if (types[i] == Double.class) {
						 // new Double(String) accepts "1.5". "1,5" throws NumberFormatException,
						 // which is caught below.
						 values[i] = new Double(inParams[i+offset]);
					 } else if (types[i] == Boolean.class){
						 // new Boolean(String) yields true only for "true", ignoring case. Any
						 // other text gives false without an error.
						 values[i] = new Boolean(inParams[i+offset]);
					 } else {
						 System.err.println("Erwarteter Typ '" + types[i].getName() + " fuer Init-Wert " 
								 + Integer.toString(i+1) + " wird nicht unterstuetzt."); 	
						 rc = 1;
					 }
				 } catch (Exception exc) {
					 System.err.println("Konverierung fuer Init-Wert " + Integer.toString(i+1)
							 + " fehlgeschlagen:\n"
							 + exc.getClass().getName() + ":\n"
							 + exc.getMessage()
					 );
					 rc = 1;
				 }
			 }
		 } else {
			 System.err.println("Ungueltige Anzahl von Init-Werten (" 
					 + values.length + " erwartet).");
			 rc = 1;
		 }

		 return rc;
	 }

	 /** Erzeugt eine Plausi-Instanz bei jedem Aufruf. */	
	 private static BasePlausi createPlausiInstance(final String plausi) throws Exception {
		 BasePlausi thePlausiInstance = null;

		 // For example, the argument "Test" loads de.welmetia.plausi.generated.Plausi_Test.
		 String    classname = "de.welmetia.plausi.generated.Plausi_" + plausi;
		 // The class needs an accessible no-argument constructor. Any failure propagates to main.
		 thePlausiInstance = (BasePlausi) Class.forName(classname).newInstance();

		 return thePlausiInstance;
	 }
}
