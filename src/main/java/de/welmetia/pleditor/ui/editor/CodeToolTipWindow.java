package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.codeassist.SyntaxElement;
import de.welmetia.pleditor.generator.codeassist.ui.CodeAssistantWindow;
import de.welmetia.pleditor.generator.codeassist.ui.ScopeProvider;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.format.FormatParser;
import de.welmetia.pleditor.generator.format.HtmlSegmentConverter;
import de.welmetia.pleditor.generator.format.TextSegment;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Zeigt neben dem Code-Assistenten Zusatzinformationen zum dort gewählten Element: Name, Kontext,
 * Beschreibung, Spezifikation und Merkmal. Nur sichtbar, solange die Einstellung
 * "symbol.tooltip.enable" gesetzt ist und das Element einen SymbolDescriptor hat. Kann der
 * ScopeProvider das Element öffnen, öffnet ein Doppelklick auf das Fenster es.
 */
public class CodeToolTipWindow extends JWindow implements ChangeListener {

	private static final long serialVersionUID = 1L;

	private static final int WIDTH = 320;

	private final ScopeProvider scopeProvider;

	private CodeAssistantWindow assistantWindow;

	private final JEditorPane content = new JEditorPane("text/html", "");

	private SymbolDescriptor shownSymbol;

	/** Folgt dem Assistenten: verschwindet und wandert mit ihm. */
	private final ComponentListener assistantListener = new ComponentAdapter() {
		public void componentHidden(ComponentEvent e) {
			setVisible(false);
		}

		public void componentMoved(ComponentEvent e) {
			stateChanged(null);
		}

		public void componentResized(ComponentEvent e) {
			stateChanged(null);
		}
	};

	public CodeToolTipWindow(JTextComponent codeTextComponent, int editorType, ScopeProvider scopeProvider) {
		super(SwingUtilities.getWindowAncestor(codeTextComponent));
		this.scopeProvider = scopeProvider;
		// Like the assistant, the window never takes the focus away from the editor.
		setFocusableWindowState(false);

		content.setEditable(false);
		content.setBackground(UIManager.getColor("ToolTip.background"));
		content.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && shownSymbol != null
						&& CodeToolTipWindow.this.scopeProvider.canOpenElement(shownSymbol)) {
					CodeToolTipWindow.this.scopeProvider.openElement(shownSymbol);
					setVisible(false);
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(content);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		getContentPane().add(scrollPane);
	}

	/**
	 * Verbindet das Fenster mit dem Code-Assistenten, dessen Auswahl es beschreibt.
	 */
	public void connectWithAssistant(CodeAssistantWindow window) {
		this.assistantWindow = window;
		window.addSelectionChangeListener(this);
		window.addComponentListener(assistantListener);
	}

	/**
	 * Trennt das Fenster vom Quelltexteditor und vom Assistenten und gibt es frei.
	 */
	public void disconnectFromCodeEditor() {
		if (assistantWindow != null) {
			assistantWindow.removeSelectionChangeListener(this);
			assistantWindow.removeComponentListener(assistantListener);
		}
		assistantWindow = null;
		dispose();
	}

	/**
	 * Die Auswahl im Assistenten hat gewechselt: neu füllen und neben den Assistenten legen, oder
	 * verbergen.
	 */
	public void stateChanged(ChangeEvent e) {
		SyntaxElement element = assistantWindow != null && assistantWindow.isShowing() ? assistantWindow
				.getSelectedSyntaxElement() : null;
		SymbolDescriptor symbol = element != null ? element.getSymbolDescriptor() : null;
		// The setting can change at run time, so it is read each time.
		if (symbol == null || !SettingsProvider.getInstance().isSymbolTooltipEnable()) {
			shownSymbol = null;
			setVisible(false);
			return;
		}
		if (symbol != shownSymbol) {
			shownSymbol = symbol;
			content.setText(toHtml(symbol));
			content.setCaretPosition(0);
		}
		Rectangle assistant = assistantWindow.getBounds();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		content.setSize(WIDTH, Short.MAX_VALUE);
		int height = Math.min(content.getPreferredSize().height + 4, Math.max(assistant.height, 60));
		// Right of the assistant, or left of it when the screen ends there.
		int x = assistant.x + assistant.width;
		if (x + WIDTH > screen.x + screen.width) {
			x = Math.max(screen.x, assistant.x - WIDTH);
		}
		setBounds(x, assistant.y, WIDTH, height);
		setVisible(true);
	}

	private String toHtml(SymbolDescriptor symbol) {
		StringBuffer html = new StringBuffer("<html><body style='font-family:sans-serif;font-size:9px'>");
		html.append("<b>").append(format(symbol.getDisplayName())).append("</b>");
		if (symbol.getContext() != null && symbol.getContext().length() > 0) {
			html.append(" <i>(").append(format(symbol.getContext())).append(")</i>");
		}
		appendSection(html, "Beschreibung", symbol.getDescription());
		appendSection(html, "Spezifikation", symbol.getSpecification());
		appendSection(html, "Merkmal", symbol.getMerkmal());
		appendSection(html, "Merkmalsmaske", symbol.getMerkmalMaske());
		if (scopeProvider.canOpenElement(symbol)) {
			html.append("<br/><br/><i>Doppelklick öffnet das Element.</i>");
		}
		return html.append("</body></html>").toString();
	}

	private void appendSection(StringBuffer html, String title, String text) {
		if (text != null && text.trim().length() > 0) {
			html.append("<br/><br/><u>").append(title).append(":</u><br/>").append(format(text));
		}
	}

	/**
	 * Texte dürfen die Formatierung von generator.format tragen ({f}fett{f}, $Code$); ist sie
	 * fehlerhaft, wird der Text unverändert angezeigt.
	 */
	private static String format(String text) {
		if (text == null) {
			return "";
		}
		HtmlSegmentConverter converter = new HtmlSegmentConverter();
		try {
			return converter.convert(FormatParser.parse(text));
		} catch (ParseException e) {
			return converter.convert(new TextSegment(text));
		}
	}
}
