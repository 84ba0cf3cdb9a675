/*
 * Keeps the search state (case and whole-word flags and the moving position actualPos) and offers
 * three operations on plain strings: a wrapping search for the next single match, a replacement at
 * a position that search returned, and a regex-based replace-all. search moves actualPos past each
 * match, so repeated calls step through the text, and replace moves it past the inserted text. The
 * flags should be set before searching, because every operation reads them when it runs.
 * replaceAll reports its match count as a German message to every registered handler.
 */
package de.welmetia.pleditor.ui.search;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * utilities to search through text
 */
public class SearchUtil {
	private boolean caseSensitive;
	private int actualPos;
	private boolean fullWord;
	/**
	 * The list is raw; notifiy casts each entry to NotificationTextHandler, so anything else added
	 * here would fail only when a notification is sent.
	 */
	private List notificationHandler = new ArrayList();
	
	public void addNotificationHandler(NotificationTextHandler handler) {
		notificationHandler.add(handler);
	}
	
	public void removeNotificationHandler(NotificationTextHandler handler) {
		notificationHandler.remove(handler);
	}
	
	/**
	 * sucht einen string im text wobei die fullWord und case berueksichtigt
	 * werden
	 * 
	 * @param searchString string
	 * @param text text
	 * @return WordPosition die gefundene position
	 */
	public WordPosition search(String searchString, String text) {
		String preparedSearchString = null;
		String preparedText = null;
		WordPosition position = new WordPosition();
		if (searchString.equals("")) {
			return position;
		}
		
		if (!this.isCaseSensitive()) {
			preparedSearchString = searchString.toLowerCase();
			preparedText = text.toLowerCase();
		} else {
			preparedSearchString = new String(searchString);
			preparedText = new String(text);
		}
		
		// A search string longer than the text cannot match, and this check also keeps the
		// substring calls below inside the text.
		if (preparedSearchString.length() > preparedText.length()) {
			return position;
		}
		
		// The loop runs only if at least one plain occurrence exists; in whole-word mode it can
		// still find nothing and stop after two rounds.
		if (preparedText.indexOf(preparedSearchString) > -1) {
			// If the stored position leaves too little room, the search restarts at 0: text length
			// 10, term length 4, actualPos 8 gives 12 > 10.
			if (this.getActualPos() + preparedSearchString.length() > preparedText.length()) {
				this.setActualPos(0);
			}
			position.setStart(this.getActualPos());
			// durchsuche maximal 2 runden; runde 1 von start bis streamende;
			// runde 2 von streamanfang bis start
			int round = 0;
			while (round < 2) {
				String subString = preparedText.substring(position.getStart(), position.getStart()
						+ preparedSearchString.length());
				if (subString.equals(preparedSearchString)) {
					// Both neighbours default to a space, so without whole-word mode every
					// substring match passes the whitespace test, and in that mode the text edges
					// count as whitespace; punctuation does not count as a word border here.
					char preChar = ' ';
					char afterChar = ' ';
					if (this.isFullWord()) {
						if (position.getStart() > 0) {
							preChar = preparedText.charAt(position.getStart() - 1);
						}
						
						if (position.getStart() + preparedSearchString.length() < preparedText.length()) {
							afterChar = preparedText.charAt(position.getStart() + preparedSearchString.length());
						}
					}
					
					if (Character.isWhitespace(preChar) && Character.isWhitespace(afterChar)) {
						position.setFound(true);
						// The next call starts one past this match's start: a match at 5 resumes
						// at 6.
						this.setActualPos(this.getActualPos() + 1);
						break;
					}
				}
				
				// After the last start that fits (pos + length == text length), the position wraps
				// to 0 and the round ends: length 10, term 4, pos 6 gives 10 >= 10.
				if (this.getActualPos() + preparedSearchString.length() >= preparedText.length()) {
					this.setActualPos(0);
					round++;
				} else {
					this.setActualPos(this.getActualPos() + 1);
				}
				position.setStart(this.getActualPos());
			}
			
		}
		return position;
	}
	
	/**
	 * ersetzt alle treffer in dem text
	 * 
	 * @param searchedString string
	 * @param replacement replacement
	 * @param text text
	 * @return String der text mit den ersetzungen
	 */
	public String replaceAll(String searchedString, String replacement, String text) {
		int i = 0;
		StringBuffer result = new StringBuffer();
		String regExpEscape = regExpEscape(searchedString);
		// Word borders are added only if the escaped term, trimmed, is longer than one character,
		// so a single-letter term is replaced even inside words.
		if (fullWord && regExpEscape.trim().length() > 1) {
			regExpEscape = new StringBuffer("\\b").append(regExpEscape).append("\\b").toString();
		}
		Pattern compile;
		if (!caseSensitive) {
			// UNICODE_CASE makes the case-insensitive match fold non-ASCII letters as well.
			compile = Pattern.compile(regExpEscape, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		} else {
			compile = Pattern.compile(regExpEscape);
		}
		Matcher matcher = compile.matcher(text);
		// Matches are counted in a separate pass; reset rewinds the matcher before the real
		// replacement.
		while (matcher.find()) {
			i++;
		}
		matcher.reset();
		result.append(matcher.replaceAll(regReplacement(replacement)));
		
		String notificationText = "Es wurde keine Ersetzung gemacht";
		if (i == 1) {
			notificationText = "Es wurde eine Ersetzung gemacht";
		} else if (i > 1) {
			notificationText = new StringBuffer("Es wurden ").append(i).append(" Ersetzungen gemacht").toString();
		}
		notifiy(notificationText);
		return result.toString();
	}
	
	/**
	 * maskiert die regex-sonderzeichen .*+?^${}()|[]\
	 * 
	 * @param s s
	 * @return string
	 */
	private String regExpEscape(String s) {
		// The capacity is doubled because each character may gain an escaping backslash.
		StringBuffer result = new StringBuffer(s.length() * 2);
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char character = s.charAt(i);
			if (character == '.' || character == '*' || character == '+' || character == '?' || character == '^'
					|| character == '$' || character == '{' || character == '}' || character == '(' || character == ')'
					|| character == '|' || character == '[' || character == ']' || character == '\\') {
				result.append('\\');
				result.append(character);
			} else {
				result.append(character);
			}
		}
		
		return result.toString();
	}
	
	/**
	 * maskiert $ und \ im ersetzungstext
	 * 
	 * @param s s
	 * @return s
	 */
	private String regReplacement(String s) {
		StringBuffer result = new StringBuffer(s.length() * 2);
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char character = s.charAt(i);
			// In a Matcher replacement $ refers to groups and \ escapes, so both are escaped to
			// insert the text literally: "a$1" becomes "a\$1".
			if (character == '$' || character == '\\') {
				result.append('\\');
				result.append(character);
			} else {
				result.append(character);
			}
		}
		return result.toString();
	}
	
	/**
	 * ersetzt den gesuchten string mit dem noeuen String replacement und gibt
	 * den neuen code (String) zurueck
	 * 
	 * @param replacePosition position
	 * @param searchedString searchedString
	 * @param replacement replcaement
	 * @param text string
	 * @return string text im fehlerfall
	 */
	public String replace(WordPosition replacePosition, String searchedString, String replacement, String text) {
		String result = new String(text);
		if (replacePosition != null && replacePosition.isFound()) {
			// The text is spliced around the match: "foo bar" with start 4, searched "bar" and
			// replacement "baz" gives "foo baz"; the position must come from a search on this same
			// text.
			result = new StringBuffer(String.valueOf(result.substring(0, replacePosition.getStart()))).append(
					replacement).append(
					result.substring(replacePosition.getStart() + searchedString.length(), result.length()))
					.toString();
			// Continuing after the inserted text (7 in the example) keeps a replacement that
			// contains the term from being found again at once.
			this.setActualPos(replacePosition.getStart() + replacement.length());
		}
		return result;
	}
	
	private void notifiy(String text) {
		for (int i = 0; i < notificationHandler.size(); i++) {
			NotificationTextHandler handler = (NotificationTextHandler) notificationHandler.get(i);
			handler.notify(text);
		}
	}
	
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	
	public void setActualPos(int actualPos) {
		this.actualPos = actualPos;
	}
	
	public int getActualPos() {
		return actualPos;
	}
	
	public void setFullWord(boolean fullWord) {
		this.fullWord = fullWord;
	}
	
	public boolean isFullWord() {
		return fullWord;
	}
	
}
