/*
 * Holds the editor's settings in one eagerly created instance: a colour per key constant, the
 * indent width, the tooltip switch and the code assistant window size. resetSettings loads
 * built-in defaults. setSettings reads values from a Properties object, and getSettingsProperties
 * writes them back in the same form, with colours as separator-joined red, green and blue. The
 * colour map is handed out as the live object, so the settings dialog changes colours by writing
 * into it. The indent, tooltip and window size values are static fields rather than instance
 * state.
 */
package de.welmetia.pleditor.ui.settings;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.UIManager;

public class SettingsProvider {

	// default Settings
	private static final Color DEFAULT_TEXT_COLOR = Color.black;

	private static final Color DEFAULT_KEYWORD_COLOR = Color.blue;

	private static final Color DEFAULT_COMMENT_COLOR = Color.gray;

	private static final Color DEFAULT_NUMBER_COLOR = Color.orange.darker();

	private static final Color DEFAULT_STRING_COLOR = Color.green.darker();

	private static final Color DEFAULT_MISC_SYMBOL_COLOR = Color.red.darker();

	private static final Color DEFAULT_OPERATOR_SYMBOL_COLOR = Color.red.darker();

	private static final Color DEFAULT_OPERATOR_KEYWORD_COLOR = Color.red.darker();

	private static final Color DEFAULT_BACKGROUND_COLOR = Color.white;

	private static final Color DEFAULT_DISABLED_BACKGROUND_COLOR;

	private static final Color DEFAULT_SELECTION_HIGHLIGTER;
	static {
		// Uses the look and feel's panel background, or light grey when the current look and feel
		// defines none.
		Color tmp = UIManager.getColor("Panel.background");
		if( tmp == null ) {
			tmp = Color.lightGray;
		}
		DEFAULT_DISABLED_BACKGROUND_COLOR = tmp;
		DEFAULT_SELECTION_HIGHLIGTER = Color.gray.brighter();
	}

	private static final int DEFAULT_INDENT_SPACES = 4;

	private static final boolean DEFAULT_SYMBOL_TOOLTIP_ENABLE = true;

	// colors
	public static final String TEXT_COLOR = "text.color";

	public static final String COMMENT_COLOR = "comment.color";

	public static final String NUMBER_COLOR = "number.color";

	public static final String STRING_COLOR = "string.color";

	public static final String MISC_SYMBOL_COLOR = "misc.symbol.color";

	public static final String OPERATOR_SYMBOL_COLOR = "operator.symbol.color";

	public static final String OPERATOR_KEYWORD_COLOR = "operator.keyword.color";

	public static final String KEYWORD_COLOR = "keyword.color";

	public static final String BACKGROUND_COLOR = "background.color";

	public static final String DISABLED_BACKGROUND_COLOR = "disabledbackground.color";

	public static final String SELECTION_HIGHLIGTER = "selection.highligter";

	// properties keys
	public static final String INDENT_SPACES = "indent.spaces";

	public static final String SYMBOL_TOOLTIP_ENABLE = "symbol.tooltip.enable";

	public static final String CODE_ASSISTANT_WINDOW_SIZE_WIDTH = "codeassistant.window.size.width";

	public static final String CODE_ASSISTANT_WINDOW_SIZE_HEIGHT = "codeassistant.window.size.height";

	// parameters values
	public static int indentSpaces = DEFAULT_INDENT_SPACES;

	/**
	 * Only "true", ignoring case, read from properties sets this to true.
	 */
	private static boolean symbolTooltipEnable = DEFAULT_SYMBOL_TOOLTIP_ENABLE;

	/**
	 * null means no stored size; getSettingsProperties then writes -1 for width and height.
	 */
	private static Dimension codeAssistantWindowSize = null;

	// color values
	private Map colorMap = new HashMap();

	/**
	 * Must be declared before instance: static fields initialise in text order, and the
	 * constructor fills this map while instance is being created.
	 */
	private static final Map humanReadableNames = new HashMap();

	/**
	 * Created during class initialisation, after the defaults above are set, which the
	 * constructor's call to resetSettings relies on.
	 */
	private static final SettingsProvider instance = new SettingsProvider();

	/**
	 * True after resetSettings, false after setSettings runs to its end.
	 */
	private boolean defaultSettings = true;

	/**
	 * Used both for writing and for parsing colours; changing it between saving and loading makes
	 * parsing throw or give black.
	 */
	private String seperator = "-";

	private String standardPropertiesFileName = "settings.properties";

	private SettingsProvider() {
		// init fix MAP´s
		humanReadableNames.put(TEXT_COLOR, "Standardschrift");
		humanReadableNames.put(COMMENT_COLOR, "Kommentar");
		humanReadableNames.put(NUMBER_COLOR, "Zahlen");
		humanReadableNames.put(STRING_COLOR, "Zeichenkette");
		humanReadableNames.put(MISC_SYMBOL_COLOR, "Verschiede Zeichen");
		humanReadableNames.put(OPERATOR_KEYWORD_COLOR, "Operatorwörter");
		humanReadableNames.put(OPERATOR_SYMBOL_COLOR, "Operatoren");
		humanReadableNames.put(KEYWORD_COLOR, "Schlüsselwörter");
		humanReadableNames.put(BACKGROUND_COLOR, "Hintergrund");
		humanReadableNames.put(DISABLED_BACKGROUND_COLOR, "Schreibschutz-Hintergrund");
		humanReadableNames.put(SELECTION_HIGHLIGTER, "Markierung");
		// reset to default settings
		resetSettings();
	}

	/**
	 * Sets every colour key and the other values to the built-in defaults, inside the live colour
	 * map, so any holder of that map sees the change.
	 */
	public void resetSettings() {
		this.setColor(TEXT_COLOR, DEFAULT_TEXT_COLOR);
		this.setColor(COMMENT_COLOR, DEFAULT_COMMENT_COLOR);
		this.setColor(NUMBER_COLOR, DEFAULT_NUMBER_COLOR);
		this.setColor(STRING_COLOR, DEFAULT_STRING_COLOR);
		this.setColor(MISC_SYMBOL_COLOR, DEFAULT_MISC_SYMBOL_COLOR);
		this.setColor(OPERATOR_SYMBOL_COLOR, DEFAULT_OPERATOR_SYMBOL_COLOR);
		this.setColor(OPERATOR_KEYWORD_COLOR, DEFAULT_OPERATOR_KEYWORD_COLOR);
		this.setColor(KEYWORD_COLOR, DEFAULT_KEYWORD_COLOR);
		this.setColor(BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR);
		this.setColor(DISABLED_BACKGROUND_COLOR, DEFAULT_DISABLED_BACKGROUND_COLOR);
		this.setColor(SELECTION_HIGHLIGTER, DEFAULT_SELECTION_HIGHLIGTER);
		indentSpaces = DEFAULT_INDENT_SPACES;
		symbolTooltipEnable = DEFAULT_SYMBOL_TOOLTIP_ENABLE;
		codeAssistantWindowSize = null;

		defaultSettings = true;
	}

	/**
	 * Afterwards the key maps to color, whether or not it was present before.
	 */
	private void setColor(String colorKey, Color color) {
		if (colorMap.containsKey(colorKey)) {
			colorMap.remove(colorKey);
		}
		colorMap.put(colorKey, color);
	}

	/**
	 * An unknown key yields black rather than null.
	 */
	public Color getColor(String colorKey) {
		if (colorMap.containsKey(colorKey)) {
			return (Color) colorMap.get(colorKey);
		} else {
			return new Color(0, 0, 0);
		}
	}

	/**
	 * Keys missing from properties leave the current values as they are. A non-numeric indent
	 * throws NumberFormatException out of this method, so the tooltip and window size are then not
	 * read and defaultSettings keeps its previous value.
	 */
	public void setSettings(Properties properties) {

		setValueFromProperties(properties, TEXT_COLOR);
		setValueFromProperties(properties, COMMENT_COLOR);
		setValueFromProperties(properties, NUMBER_COLOR);
		setValueFromProperties(properties, STRING_COLOR);
		setValueFromProperties(properties, MISC_SYMBOL_COLOR);
		setValueFromProperties(properties, OPERATOR_SYMBOL_COLOR);
		setValueFromProperties(properties, OPERATOR_KEYWORD_COLOR);
		setValueFromProperties(properties, KEYWORD_COLOR);
		setValueFromProperties(properties, BACKGROUND_COLOR);
		setValueFromProperties(properties, DISABLED_BACKGROUND_COLOR);
		setValueFromProperties(properties, SELECTION_HIGHLIGTER);

		String indentLevelString = (String) properties.get(INDENT_SPACES);
		if (indentLevelString != null) {
			indentSpaces = Integer.parseInt(indentLevelString);
		}

		String value = (String) properties.get(SYMBOL_TOOLTIP_ENABLE);
		if (value != null) {
			try {
				// Only "true", in any letter case, gives true; any other text gives false.
				symbolTooltipEnable = new Boolean(value).booleanValue();
			} catch (Exception ignore) {
			}
		}

		// Read as a pair: a missing or non-numeric height makes parseInt throw, the exception is
		// printed and the size stays unchanged. A non-positive side clears the size, so the -1
		// values written for an unset size read back as null.
		value = (String) properties.get(CODE_ASSISTANT_WINDOW_SIZE_WIDTH);
		if (value != null) {
			try {
				int width = Integer.parseInt(value);
				value = (String) properties.get(CODE_ASSISTANT_WINDOW_SIZE_HEIGHT);

				int height = Integer.parseInt(value);
				if (width > 0 && height > 0) {
					codeAssistantWindowSize = new Dimension(width, height);
				} else {
					codeAssistantWindowSize = null;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		defaultSettings = false;
	}

	/**
	 * Produces only string values, in the format setSettings reads, so saving and reloading gives
	 * the same values as long as the separator is unchanged.
	 */
	public Properties getSettingsProperties() {
		Properties properties = new Properties();

		getValueForProperties(properties, TEXT_COLOR);
		getValueForProperties(properties, COMMENT_COLOR);
		getValueForProperties(properties, NUMBER_COLOR);
		getValueForProperties(properties, STRING_COLOR);
		getValueForProperties(properties, MISC_SYMBOL_COLOR);
		getValueForProperties(properties, BACKGROUND_COLOR);
		getValueForProperties(properties, DISABLED_BACKGROUND_COLOR);
		getValueForProperties(properties, OPERATOR_SYMBOL_COLOR);
		getValueForProperties(properties, OPERATOR_KEYWORD_COLOR);
		getValueForProperties(properties, KEYWORD_COLOR);
		getValueForProperties(properties, SELECTION_HIGHLIGTER);

		properties.put(INDENT_SPACES, new StringBuffer().append(indentSpaces).toString());

		properties.put(SYMBOL_TOOLTIP_ENABLE, new StringBuffer().append(symbolTooltipEnable).toString());

		if( codeAssistantWindowSize != null ) {
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_WIDTH, String.valueOf(codeAssistantWindowSize.width));
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_HEIGHT, String.valueOf(codeAssistantWindowSize.height));
		}
		else {
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_WIDTH, String.valueOf(-1));
			properties.put(CODE_ASSISTANT_WINDOW_SIZE_HEIGHT, String.valueOf(-1));
		}
		return properties;
	}

	private void getValueForProperties(Properties properties, String propertyKey) {
		Color color = (Color) colorMap.get(propertyKey);
		// Joined with seperator: with the default "-", Color(255,128,0) becomes "255-128-0".
		properties.put(propertyKey, new StringBuffer(String.valueOf(color.getRed())).append(seperator).append(
				color.getGreen()).append(seperator).append(color.getBlue()).toString());
	}

	/**
	 * Absent keys are skipped; parse errors from parseColor propagate to setSettings.
	 */
	private void setValueFromProperties(Properties properties, String colorKey) {
		if (properties.containsKey(colorKey)) {
			Color parsedColor = parseColor((String) properties.get(colorKey));
			setColor(colorKey, parsedColor);
		}
	}

	/**
	 * The seperator is matched literally, as getValueForProperties writes it. Anything other than
	 * three parts gives black. A non-numeric part throws NumberFormatException, and a value outside
	 * 0-255 makes the Color constructor throw IllegalArgumentException.
	 */
	private Color parseColor(String colorString) {
		String[] colors = colorString.trim().split(Pattern.quote(seperator));
		Color result = null;
		if (colors.length == 3) {
			int red = Integer.parseInt(colors[0]);
			int green = Integer.parseInt(colors[1]);
			int blue = Integer.parseInt(colors[2]);
			result = new Color(red, green, blue);
		}
		if (result == null) {
			result = new Color(0, 0, 0);
		}
		return result;
	}

	public boolean isDefaultSettings() {
		return defaultSettings;
	}

	/**
	 * Always returns the one instance built at class initialisation; the lock is held only for the
	 * return.
	 */
	public static SettingsProvider getInstance() {
		synchronized( instance ) {
			return instance;
		}
	}

	public void setSeperator(String seperator) {
		this.seperator = seperator;
	}

	public String getSeperator() {
		return seperator;
	}

	/**
	 * Returns the internal map itself; EditorSetting writes applied colours straight into it.
	 */
	public Map getColorMap() {
		return colorMap;
	}

	public Map getHumanreadablenames() {
		return humanReadableNames;
	}

	public int getIndentSpaces() {
		return indentSpaces;
	}

	/**
	 * No range check here; EditorSetting rejects negative values before calling.
	 */
	public void setIndentSpaces(int spaces) {
		indentSpaces = spaces;
	}

	public void setSymbolTooltipEnable(boolean tooltipEnable) {
		symbolTooltipEnable = tooltipEnable;
	}

	public boolean isSymbolTooltipEnable() {
		return symbolTooltipEnable;
	}

	/**
	 * Creates the Dimension on first use and resizes it in place afterwards. Values are not
	 * checked here, whereas setSettings stores only positive sizes.
	 */
	public void setCodeAssistantWindowSize(int width, int height) {
		if (codeAssistantWindowSize == null) {
			codeAssistantWindowSize = new Dimension();
		}
		codeAssistantWindowSize.setSize(width, height);
	}

	/**
	 * Returns the held Dimension itself, or null when no size is stored.
	 */
	public Dimension getCodeAssistantWindowSize() {
		return codeAssistantWindowSize;
	}

	/**
	 * Name of the file the host reads the settings from and writes them back to.
	 */
	public String getStandardPropertiesFileName() {
		return standardPropertiesFileName;
	}
}
