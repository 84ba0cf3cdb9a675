/*
 * Feeds fixed strings to the spec-language Scanner and checks the token sequence it returns. setUp
 * builds one scanner on an empty reader. Each test repoints it onto its own StringReader with
 * yyreset, pulls exactly as many tokens with next_token as it expects, and compares symbol codes.
 * For identifiers, numbers and strings it also compares the text value. tearDown closes the
 * reader. Tokens after the expected ones are not checked.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.parser.speclanguage.Scanner;
import de.welmetia.pleditor.generator.parser.speclanguage.Symbols;

import java.io.StringReader;

import java_cup.runtime.Symbol;

import junit.framework.TestCase;

public class ScannerTest extends TestCase {

	private Scanner scanner = null;

	/**
	 * Constructor for ScannerTest.
	 * @param arg0
	 */
	public ScannerTest(String arg0) {
		super(arg0);
	}

	/**
	 * Identifiers may contain digits and underscores and may start with an underscore, and the
	 * value is the identifier text.
	 */
	public void test_01_bezeichner() throws Exception {
		String test = "foo bar foo123 foo123bar foo_bar _foo";
		String[] expected = {
				"foo",
				"bar",
				"foo123",
				"foo123bar",
				"foo_bar",
				"_foo"
		};
		scanner.yyreset(new StringReader(test));
		Symbol sym = null;
		for (int i = 0; i < expected.length; i++) {
			sym = scanner.next_token();
			assertNotNull(sym);
			assertEquals(Symbols.BEZEICHNER, sym.sym);
			assertEquals(expected[i], sym.value);
		}
	}

	/**
	 * A number without a point is GANZZAHL and one with a point is ZAHL. Both keep their source
	 * text as a String value.
	 */
	public void test_02_zahl() throws Exception {
		String test = "123 123.456";
		int[] expectedSym = {
				Symbols.GANZZAHL,
				Symbols.ZAHL
		};
		String[] expectedVal = {
				"123",
				"123.456"
		};
		scanner.yyreset(new StringReader(test));
		Symbol sym = null;
		for (int i = 0; i < expectedSym.length; i++) {
			sym = scanner.next_token();
			assertNotNull(sym);
			assertEquals(expectedSym[i], sym.sym);
			assertEquals(expectedVal[i], sym.value);
		}
	}

	/**
	 * Nineteen keywords are each expected as their own symbol in the order they appear, so none of
	 * them may be read as an identifier.
	 */
	public void test_03_keywords() throws Exception {
		String test = "WIEDERHOLE FUER JEDES VON BIS SCHRITTWEITE SOLANGE WENN DANN SONST ENDE PRUEFE FEHLER ABBRUCH RUECKGABE GIB AUS MATERIAL VAR";

		int[] expected = {
			Symbols.WIEDERHOLE,
			Symbols.FUER,
			Symbols.JEDES,
			Symbols.VON,
			Symbols.BIS,
			Symbols.SCHRITTWEITE,
			Symbols.SOLANGE,
			Symbols.WENN,
			Symbols.DANN,
			Symbols.SONST,
			Symbols.ENDE,
			Symbols.PRUEFE,
			Symbols.FEHLER,
			Symbols.ABBRUCH,
			Symbols.RUECKGABE,
			Symbols.GIB,
			Symbols.AUS,
			Symbols.MATERIAL,
			Symbols.VAR
		};

		scanner.yyreset(new StringReader(test));
		Symbol sym = null;
		for (int i = 0; i < expected.length; i++) {
			sym = scanner.next_token();
			assertNotNull(sym);
			assertEquals(expected[i], sym.sym);
		}
	}

	/**
	 * The scanner must read two-character operators as one token: "/=" yields NOT_EQUAL rather
	 * than DIV, and ">=" and "<=" yield GE and LE. The words IN, UND, ODER and NICHT are operator
	 * symbols too.
	 */
	public void test_04_operators() throws Exception {
		String test = "* / + - < > /= >= <= IN UND ODER NICHT";

		/*
		 * Token-Mapping im Scanner
		 * 
		 * Multiplikativ:
		 * <N_MALNOK>     ::= "*".
		 * 
		 * <N_DIVNOK>     ::= "/".
		 * 
		 * Additiv:
		 * <N_PLUSNOK>    ::= "+" | ("+" "+").
		 * 
		 * <N_MINUSNOK>   ::= "-" | ("-" "-").
		 * 
		 * Relational:
		 * <N_KLEINERNOK> ::= "<".
		 * <N_GROESSERNOK>::= ">".
		 * <N_UNGLEICHNOK>::= "/" "=".
		 * 
		 * <N_GROESSERIGNOK>::= ">" "=" | "=" ">".
		 * <N_KLEINERIGNOK> ::= "<" "=" | "=" "<".
		 * 
		 */

		int[] expected = {
			Symbols.MULT,
			Symbols.DIV,
			Symbols.PLUS,
			Symbols.MINUS,
			Symbols.LT,
			Symbols.GT,
			Symbols.NOT_EQUAL,
			Symbols.GE,
			Symbols.LE,
			Symbols.IN,
			Symbols.UND,
			Symbols.ODER,
			Symbols.NICHT
		};

		scanner.yyreset(new StringReader(test));
		Symbol sym = null;
		for (int i = 0; i < expected.length; i++) {
			sym = scanner.next_token();
			assertNotNull(sym);
			assertEquals(expected[i], sym.sym);
		}
	}

	/**
	 * ".." must be one SEQUENCE token while a lone "." is PUNKT. The sign pairs "--", "-+", "+-"
	 * and "++" map to INTERVAL symbols instead of two MINUS or PLUS tokens. In this mapping "["
	 * and "]" come out as LBRACE and RBRACE, and "{" and "}" as LBRACK and RBRACK.
	 */
	public void test_05_otherTerminals() throws Exception {
		String test = ", ; .. := ( [ ) ] -- -+ +- ++ { } & .";
		
		/*
		 * <T_KOMMA>     ::= ",".
		 * 
		 * <T_SEMIKOLON> ::= ";".
		 * 
		 * <T_PUNKTPUNKT>::= "." ".".
		 * 
		 * <T_DOPPELPKT> ::= ":" "=" | "=" ":".
		 * <T_RUNDE_AUF> ::= "(".
		 * <T_ECKIGE_AUF>::= "[".
		 * <T_RUNDE_ZU>  ::= ")".
		 * <T_ECKIGE_ZU> ::= "]".
		 * 
		 * <T_CONCAT>    ::= "-" "-" | "-" "+" | "+" "-" | "+" "+".
		 * <T_GESCHW_AUF>::= "{".
		 * <T_GESCHW_ZU> ::= "}".
		 * <T_KONKATENIERE> ::= "&".
		 * <T_PUNKT>        ::= ".".
		 */

	int[] expected = {
		Symbols.COMMA,
		Symbols.SEMICOLON,
		Symbols.SEQUENCE,
		Symbols.ASSIGN,
		Symbols.LPAREN,
		Symbols.LBRACE,
		Symbols.RPAREN,
		Symbols.RBRACE,
		Symbols.INTERVAL_MINUS_MINUS,
		Symbols.INTERVAL_MINUS_PLUS,
		Symbols.INTERVAL_PLUS_MINUS,
		Symbols.INTERVAL_PLUS_PLUS,
		Symbols.LBRACK,
		Symbols.RBRACK,
		Symbols.AMPERSAND,
		Symbols.PUNKT
	};

	scanner.yyreset(new StringReader(test));
	Symbol sym = null;
	for (int i = 0; i < expected.length; i++) {
		sym = scanner.next_token();
		assertNotNull(sym);
		assertEquals(expected[i], sym.sym);
		}
	}

	/**
	 * In the Java literal, "\\'" is a backslash followed by a quote in the input. The expected
	 * values hold only the quote, so the scanner drops the backslash, and the space before the
	 * closing quote of the last string is kept.
	 */
	public void test_06_strings() throws Exception {
		// The second and third strings touch with no blank between them, so a string must end at
		// the first unescaped quote.
		String test = "'Dies ist eine Zeichenkette' 'eine andere Zeichenkette'" +
				"'Eine Zeichenkette mit \\'' 'noch mal \\'text in anfuehrungszeichen\\' '";
		
		String[] expected = {
				"Dies ist eine Zeichenkette",
				"eine andere Zeichenkette",
				"Eine Zeichenkette mit '",
				"noch mal 'text in anfuehrungszeichen' "
		};
		
		scanner.yyreset(new StringReader(test));
		Symbol sym = null;
		for (int i = 0; i < expected.length; i++) {
			sym = scanner.next_token();
			assertNotNull(sym);
			assertEquals(Symbols.ZEICHENKETTE, sym.sym);
			assertEquals(expected[i], sym.value);
		}
	}
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();

		// The empty reader only satisfies the constructor, because every test supplies its input
		// through yyreset.
		scanner = new Scanner(new StringReader(""));
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();

		// Closes whatever reader the last test installed.
		scanner.yyclose();
	}

}
