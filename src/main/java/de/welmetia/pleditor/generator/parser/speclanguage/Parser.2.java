package de.welmetia.pleditor.generator.parser.speclanguage;

import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFunctionIdentifier;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;

import java.io.StringWriter;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * Error messages from this parser are collected rather than thrown at once, and they are raised
 * together by checkForErrors after parsing.
 */
public class Parser extends lr_parser {

    /**
     * Access to reduce table.
     */
    @Override
    public short[][] reduce_table() {
        return _reduce_table;
    }

    /**
     * Instance of action encapsulation class.
     */
    protected CUP$Parser$actions action_obj;

    /**
     * Action encapsulation object initializer.
     */
    @Override
    protected void init_actions() {
        action_obj = new CUP$Parser$actions(this);
    }

    /**
     * Invoke a user supplied parse action.
     * @param CUP$Parser$act_num action number corresponding
     *                           to grammar rule <code>RULE</code>
     * @param CUP$Parser$parser parser object
     * @param CUP$Parser$stack  parse stack
     * @param CUP$Parser$top    top of parse stack
     */
    @Override
    public Symbol do_action(
        final int        CUP$Parser$act_num,
        final lr_parser  CUP$Parser$parser,
        final Stack      CUP$Parser$stack,
        final int        CUP$Parser$top)
        throws Exception {
        return action_obj.CUP$Parser$do_action(
            CUP$Parser$act_num, CUP$Parser$parser, CUP$Parser$stack, CUP$Parser$top);
    }

    /**
     * Indicates start state.
     */
    @Override
    public int start_state() {
        return 0;
    }

    /**
     * Indicates start production.
     */
    @Override
    public int start_production() {
        return 0;
    }

    /**
     * Symbol id of end of file.
     */
    public int EOF_sym() {
        // report_error treats symbol id 0 as reaching end of input, so this value and that check
        // must stay in step.
        return 0;
    }

    /**
     * Symbol id of <code>error</code>.
     */
    public int error_sym() {
        return 1;
    }

    /**
     * Collects the parse errors.
     */
    private SpecLangParseException exc = null;

    /**
     * Last single value range of a series.
     */
    public MetaSingleValueRange lastSeriesSingleValue = null;

    /**
     * Context information, for reporting errors.
     */
    private MessageContextInterface context = null;

    /**
     * Set when a hierarchical function has been recognized.
     */
    public boolean hierarchicalFunctionRecognized = false;

    /**
     * Report parser errors.
     * @param message error message
     * @param info might be Symbol object
     */
    public void report_error(final String message, final Object info) {
        // Builds an optional hint, then symbol details, then the base message, all in that order.
        // The result is recorded as one entry, not thrown.
        StringBuffer theMessage = new StringBuffer("");

        int     theLine   = -1;
        int     theColumn = -1;
        boolean errorDetails = true;

        if (info instanceof Symbol) {
            Symbol s = (Symbol) info;
            if (s.left >= 0) {
               theLine = s.left + 1;

               if (s.right >= 0) {
                  theColumn = s.right + 1;
               }
            }

            // Looks at the top two stack entries to add a more specific hint in front of the
            // generic text.
            if (stack.size() > 0 && stack.peek() instanceof Symbol) {
                final int    stackSize = stack.size();
                final Symbol tmp       = (Symbol) stack.get(stackSize - 1);
                if (stack.size() > 1) {
                    final Symbol second = (Symbol) stack.get(stackSize - 2);
                    if (tmp.value != null
                        && tmp.value instanceof MetaFunctionIdentifier) {
                        if (second.sym == 16
                            || second.sym == 72) {
                            theMessage.append("Fehlende Klammer bei Funktionsaufruf. ");
                            theMessage.append("Funktion: ");
                            theMessage.append(tmp.value);
                            theMessage.append(", ");

                            // Points the error at the end of the function identifier rather than
                            // at the offending token. It also suppresses the symbol details below,
                            // since the hint already names the function.
                            PLSymbol tmpPL = (PLSymbol) tmp;
                            if (tmpPL.endleft >= 0) {
                                theLine = tmpPL.endleft + 1;

                                if (tmpPL.endright >= 0) {
                                    theColumn = tmpPL.endright + 1;
                                }
                            }

                            errorDetails = false;
                        }
                    } else if (tmp.sym == 16
                               || tmp.sym == 72) {
                        if (s.sym == 90
                            || s.sym == 91) {
                            theMessage.append("Funktion ist fehlerhaft: ")
                                      .append("Kein g\u00fcltiger Funktionsname. ");
                        }
                    } else if (tmp.sym == 80) {
                        theMessage.append("Fehlende oder falsche Angabe "
                                         + "des Index. ");
                    }
                }
            }

            if (errorDetails) {
                // Id 0 is the end-of-input symbol, so there is no token to describe. The last
                // stacked symbol decides which message explains the early end.
                if (s.sym != 0) {
                    theMessage.append("Symbol-ID "
                            + SymbolHelper.getInstance().getSymbolDescriptor(
                                s.sym));
                } else {
                    Symbol lastSymbol = null;
                    if (!stack.isEmpty()) {
                        final Object lastElement = stack.lastElement();
                        if (lastElement instanceof Symbol) {
                            lastSymbol = (Symbol) lastElement;
                        }
                    }
                    if (lastSymbol != null && lastSymbol.sym == 26) {
                        theMessage.append("RUECKGABE muss einen Wert liefern");
                    } else {
                        theMessage.append("Unvollst\u00e4ndiger "
                            + "oder leerer Spezifikationskode");
                    }
                }

                if (s.value != null) {
                    theMessage.append(", Symbol-Wert '")
                              .append(s.value)
                              .append("'");
                }

                theMessage.append(", ");
            }
        }

        // Replaces the default English "Syntax error" text with the German message. Any other text
        // is passed through unchanged.
        if ("Syntax error".equalsIgnoreCase(message)) {
            theMessage.append("Syntaktischer Fehler");
        } else {
            theMessage.append(message);
        }

        error(theMessage.toString(), theLine, theColumn);
    }

    /**
     * Report fatal parser errors.
     * @param message error message
     * @param info might be Symbol object
     */
    public void report_fatal_error(final String message, final Object info) {
        // Only records the message with a prefix. Nothing is thrown here, so the error surfaces
        // through checkForErrors.
        report_error("Abbruch: " + message, info);
    }

    /**
     * Report an unrecovered syntax error.
     * @param cur_token Symbol object token
     */
    public void unrecovered_syntax_error(final Symbol cur_token) {
        report_error("Parsen abgebrochen", cur_token);
    }


    /**
     * Build exceptional state information.
     * @param message error message
     * @param line number of line
     * @param column number of column
     */
    private void error(final String message, final int line, final int column) {
        // Created lazily, so exc stays null while no error has occurred. Later messages are added
        // to the same exception, and exc is never reset.
        if (exc == null) {
            exc = new SpecLangParseException(
                "Fehler beim Parsen von Spezifikationkode.");
        }

        if (context != null) {
            exc.addMessage(new ErrorMessage(context, message, line, column));
        } else {
            exc.addMessage(new ErrorMessage(message, line, column));
        }
    }

    /**
     * Check errors.
     */
    private void checkForErrors() {
        if (exc != null) {
            throw exc;
        }
    }

    /**
     * Set context for error messages.
     * @param context message context
     */
    public void setContext(final MessageContextInterface context) {
        this.context = context;
    }

    /**
     * Static parser method, aware of context.
     * @param context MessageContextInterface
     * @param scanner for scanning
     */
    @SuppressWarnings("unused")
    public static MetaElement parse(final MessageContextInterface context,
                                   final Scanner          scanner) {
        StringWriter writer = new StringWriter();
        Symbol              syntax = null;
        // A fresh parser per call keeps collected errors and public flags from one input out of
        // the next.
        Parser              parser = new Parser(scanner);

        parser.setContext(context);

        try {
            syntax = parser.parse();
        } catch (SpecLangParseException exc) {
            throw exc;
        }
        catch (final Exception exc) {
            // Any other failure is recorded without a position and thrown below together with
            // errors already collected.
            parser.error("(fatal) " + exc.getMessage(), -1, -1);
        }

        // Must run before the null check, so that real parse errors win over the generic "nothing
        // produced" message.
        parser.checkForErrors();

        if (syntax == null) {
            throw new SpecLangParseException(
                "Nichts erzeugt (kein Code?).");
        }

        // The start production's value is expected to be a MetaElement.
        return (MetaElement) syntax.value;
    }

    /**
     * Static parser method, contextless.
     * @param scanner for scanning
     */
    public static MetaElement parse(final Scanner scanner) {
        return parse(null, scanner);
    }

    /**
     * Tracing method stub.
     * @param message message to trace
     */
    protected static void trace(final String message) { }

    /**
     * For locating meta element in input file (start only).
     * @param anElement MetaElement
     * @param left line number
     * @param right column number
     */
    protected static void setLocation(final MetaElement anElement,
                                      final int left, final int right) {
        // Same conversion as in report_error: zero-based to one-based, -1 meaning unknown. The
        // column is dropped when the line is unknown.
        int line = -1;
        int col  = -1;
        if (left >= 0) {
            line = left + 1;

            if (right >= 0) {
                col = right + 1;
            }
        }

        anElement.setSourceLocation(line, col);
    }

    /**
     * For locating meta element in input file (start and end).
     * @param anElement MetaElement
     * @param startleft line number
     * @param startright column number
     * @param endleft line number
     * @param endright column number
     */
    protected static void setLocation(final MetaElement anElement,
                                      final int startleft, final int startright,
                                      final int endleft, final int endright) {
        int startline = -1;
        int startcol  = -1;
        int endline = -1;
        int endcol  = -1;
        // Start and end are converted independently, so one end may be known while the other stays
        // -1.
        if (startleft >= 0) {
            startline = startleft + 1;

            if (startright >= 0) {
                startcol = startright + 1;
            }
        }

        if (endleft >= 0) {
            endline = endleft + 1;

            if (endright >= 0) {
                endcol = endright + 1;
            }
        }

        anElement.setSourceLocation(startline, startcol, endline, endcol);
    }
}
