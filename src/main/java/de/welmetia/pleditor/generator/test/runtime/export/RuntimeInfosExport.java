package de.welmetia.pleditor.generator.test.runtime.export;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.test.runtime.RuntimeInfos;
import de.welmetia.pleditor.generator.test.runtime.RuntimeInfosUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Standardimplementierung zum Exportieren der Testlaufzeiteninformationen.
 * Unterklassen sollen noch die Methode
 * {@link #outputProgram(OutputStream, String, String, long, int, List) outputProgram} implementieren.
 * Diese Methode wird nach {@link #printHaeder(OutputStream, int) printHaeder} 
 * fuer jedes Programm im Exportfluss aufgerufen.
 * Zum Schluss wird noch {@link #printFooter(OutputStream) printFooter} einmal nach den
 * Programmen ausgefuehrt.
 *
 */
public abstract class RuntimeInfosExport extends Traverser {

	static final NumberFormat format = NumberFormat.getNumberInstance();

	static {
		// Always three fraction digits, e.g. 2.5 is written as 2.500 with the default locale's
		// separator.
		format.setMaximumFractionDigits(3); // laufzeiten reell auf 3 Stellen nach dem Komma
		format.setMinimumFractionDigits(3);
	}


	final protected static String COLUMN_NAME_PROGRAM = "Programm";
	final protected static String COLUMN_NAME_COMPLEXITY = "Komplexit\u00E4t";
	final protected static String COLUMN_NAME_RUNTIME = "Laufzeit";
	final protected static String COLUMN_NAME_QUOTIENT = "Lz/Kompl.";
	final protected static String COLUMN_NAME_TEST_RUNTIME_MEAN = "Durchschnittdauer";
	final protected static String COLUMN_NAME_TEST_RUNNING_COUNT = "Aufrufanzahl";
	final protected static String COLUMN_NAME_TEST_RUNTIME_TOTAL = "Gesamtdauer";

	/**
	 * Dieser Tag sagt, dass bei mehreren Laeufen 
	 * der Durchschnitt als Lz fuer das Programm angezeigt wird.
	 */
	public static final int MEAN = 0;
	/**
	 * Dieser Tag sagt, dass bei mehreren Laeufen 
	 * die minimale Lz fuer die Komparierung angezeigt wird.
	 */
	public static final int MINIMUM = 1;
	private HashMap metaProgramms;
	private MetaThemenbereich currentTB;
	private int type = MEAN;

	public RuntimeInfosExport()
	{
	}
	
	/**
	 * 
	 * @param out OutputStream, worauf die Resultate drauf geschrieben werden
	 * @param mCPP MetaCustomPlausibilisierung des zu testenden Pleditors
	 * @param dateien Laufzeitendateien der einzelnen Tests
	 * @throws FileNotFoundException
	 * @throws Exception
	 */
	public void outputComplexityRuntimeInfos(OutputStream out, 
													MetaCustomPlausibilisierung mCPP,
													File[] dateien)
		throws FileNotFoundException, Exception
	{
		metaProgramms = new HashMap();
		mCPP.accept(this);	// suche alle MetaPrograms
		ArrayList runtimeInfosList = new ArrayList(dateien.length); // speichert die einzellaufzeiteninfos
		RuntimeInfosUtil runtimeInfosIO = RuntimeInfosUtil.instance();
		// lade aus den Dateien
		for(int i=0; i<dateien.length; i++)
		{
			// All files are read before the header is written, so a file that cannot be read or
			// parsed aborts the export with nothing written to out.
			RuntimeInfos runtimeInfos = runtimeInfosIO
				.loadRuntimeInfos(
						new  FileInputStream(dateien[i])
						);
			runtimeInfosList.add(runtimeInfos);
		}
		printHaeder(out, runtimeInfosList.size());
		printBody(out, runtimeInfosList);
		printFooter(out);
	}

	public void setType(int type)
	{
		this.type  = type;
	}
	
	/**
	 * Merke den aktuellen Themenbereich
	 */
	public void visitThemenbereich(final MetaThemenbereich anObject)
	{
		currentTB = anObject;
		super.visitThemenbereich(anObject);
		// Reset after the traversal so programs visited outside any Themenbereich get no prefix.
		currentTB = null;
	}
	
	/**
	 * Baue auf einer Map mit MetaPrograms auf
	 */
	public void visitProgram(final MetaProgram aProgram)
	{ 
		// The same program object is stored only once, under the first key it was found with. Two
		// different programs with the same key overwrite each other.
		if(metaProgramms.containsValue(aProgram)== false)
		{
			String key = aProgram.name(); //  Name
			if(currentTB != null)
			{
				// A program inside a Themenbereich is keyed as "<Themenbereich>.<Programm>", e.g.
				// "A.P". Outside one it keeps its bare name.
				key = (new StringBuffer(String.valueOf(currentTB.getName())))
									.append(".")
									.append(key)
									.toString(); // Name des Themenbereichs und Identifizierung
			}
			metaProgramms.put(key, aProgram);
		}
	}

	/**
	 * Diese Methode wird dann nach {@link #printHaeder(OutputStream, int)} ausgefuehrt.  
	 * 
	 * @param out	der Stream, wohin die Resultaten geschrieben werden sollte
	 * @param key 	der Programmname
	 * @param complexitaet Komplexitaet in String-Format
	 * @param lz	Laufzeit
	 * @param lzKomplexitaetQuotient Laufzeit/Komplexitaet
	 * @param liste Liste mit Laufzeitenwerten je Testlauf
	 * 				(Liste mit long[]'s)
	 * 				Nullte Elemente sind Laufzeit, 
	 * 				1.Elemente Aufrufanzahl, und 
	 * 				2.Elemente Gesamtdauer.
	 */
	public abstract void outputProgram(
										OutputStream out,
										String key,
										String complexitaet,
										long lz,
										int lzKomplexitaetQuotient,
										List liste
									);
	
	/**
	 * Wird vor allem Programme ausgefuehrt - Kopfzeilen also
	 * 
	 * @param out
	 * @param numberOfColumns
	 */
	protected abstract void printHaeder(OutputStream out, int numberOfColumns);
	/**
	 * Wird am Ende ausgefuehrt - Schlusszeilen also
	 * @param out
	 */
	protected abstract void printFooter(OutputStream out);
		
	private void printBody(OutputStream out, ArrayList runtimeInfosList)
	{
		String[] keys = (String[])metaProgramms.keySet().toArray(new String[0]);
		// Sorting the keys sets the row order, so programs of the same Themenbereich appear
		// together.
		Arrays.sort(keys);
		
		for(int i=0; i<keys.length; i++)
		{
			String key = keys[i];
			ArrayList tmp = new ArrayList();	// fuer die key korrespondierende Daten
			MetaProgram aProgram = (MetaProgram)metaProgramms.get(key);
			// Programs without a functional complexity get no row at all.
			if(aProgram.getFunctionalComplexity()==null)
			{
				continue;	// keine komplexitaet da, da tue mer nichts..
			}
			long summeLz = 0;
			long minimumLz = 0;
			StringBuffer buf = new StringBuffer();
			// summiere ueber runtimeInfoses die Laufzeiten, bestimme auch das Minimum und zeile in tmp ab
			for(int j=0; j<runtimeInfosList.size(); j++)
			{
				RuntimeInfos runtimeInfos = (RuntimeInfos)runtimeInfosList.get(j);
				long lz = runtimeInfos.gibDurchschnittdauer(key);
				summeLz += lz;
				// A zero here means no minimum yet, so a run with zero time is later replaced by
				// any larger run time instead of staying the minimum.
				if(minimumLz==0 || minimumLz > lz)
				{
					minimumLz = lz;
				}
				long[] runtimeValues = new long[3];
				runtimeValues[0] = lz;
				runtimeValues[1] = runtimeInfos.gibAufrufAnzahl(key);
				runtimeValues[2] = runtimeInfos.gibGesamtdauer(key);
				// One long[3] per file, in the order of dateien: average time, call count, total
				// time.
				tmp.add(runtimeValues);
			}
			// berechne bei mehreren Daten den Durchschnitt fuer Laufzeit
			long durchschnittLz = 0;
			if(runtimeInfosList.size()>0)
			{
				durchschnittLz = summeLz / runtimeInfosList.size();
			}
			int runtimeToComplexityQuotient;
			if(type == MEAN) // bestimme Lz, Komplexitaetquotient abhaengig vom Modus Mean/Minimum
			{
				// With two or more runs the per-run times are averaged with integer division, e.g.
				// 120, 80 and 101 give 301 / 3 = 100. That average divided by a complexity of 7.5
				// gives 13.33, which the cast cuts to 13. A complexity of 0.0 gives Infinity,
				// which becomes Integer.MAX_VALUE.
				runtimeToComplexityQuotient = 
					(int)(durchschnittLz / aProgram.getFunctionalComplexity().doubleValue());
			}
			else
			{
				// Any type other than MEAN takes this branch, so every unknown value set through
				// setType behaves like MINIMUM.
				runtimeToComplexityQuotient = 
					(int)(minimumLz / aProgram.getFunctionalComplexity().doubleValue());
			}
			
			String komplexitaet="";
			Double d= aProgram.getFunctionalComplexity(); 
			if(d!=null)
			{
				komplexitaet= format.format(d.doubleValue());
			}
			outputProgram(
					out, 
					key, 
					komplexitaet, 
					durchschnittLz, 
					runtimeToComplexityQuotient, 
					tmp);
			//buf = keine Zeile am Ende
			try
			{
				out.write(buf.toString().getBytes());
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
}
