/*
 * An undecorated popup window that shows an icon, a title and optional read-only PL code for an
 * element. Dragging the title label moves the window through WindowMover. Three invisible
 * WindowResizer strips along the right edge, the bottom edge and the bottom-right corner resize
 * it, never below the minimum size. show fills in the content, works out a size clamped by the
 * size constants, places the window at the given point and makes it visible; the close button or
 * close() hides it again.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import de.welmetia.pleditor.ui.editor.PLSyntaxTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Implementiert das eigentliche Hover-Window für die Detail-Ansicht eines
 * PL-Elements.
 * 
 * Definiert ein beliebig verschieb- und vergrößerbares Fenster. Ist kein Code
 * angegeben, wird das Textfeld ausgeblendet.
 */
public class DetailsWindow extends JWindow {

  private static final long serialVersionUID = 4680402010738696842L;

  /**
   * Small mover for the window
   */
  private class WindowMover implements MouseListener, MouseMotionListener {
    /**
     * The press point in title-label coordinates; null means no drag is in progress.
     */
    private Point start = null;

    public void mousePressed(MouseEvent e) {
      start = e.getPoint();
    }

    public void mouseReleased(MouseEvent e) {
      start = null;
    }

    public void mouseDragged(MouseEvent e) {
      if (start != null) {
        Point end = e.getPoint();
        Point location = getLocation();

        // The label moves with the window, so after each move the cursor lies at the press point
        // again and each delta is only the new movement. For example, a press at (10,5) followed
        // by a drag to (15,5) moves the window 5 pixels right.
        setLocation(location.x + (end.x - start.x), location.y + (end.y - start.y));
      }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

  }

  /**
   * Small resizer for the window
   */
  private class WindowResizer extends JComponent implements MouseListener, MouseMotionListener {

    private boolean horizontal;
    private boolean vertical;
    private Point start = null;
    private int minWidth;

    public WindowResizer(boolean horizontal, boolean vertical) {
      this.horizontal = horizontal;
      this.vertical = vertical;

      // Both axes give the corner cursor; a single axis gives the east or south edge cursor.
      if (horizontal && vertical)
        setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
      else if (horizontal)
        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
      else if (vertical)
        setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));

      setOpaque(false);
      // The strip is 3 pixels thick along each axis it resizes and 0 on the other, so BorderLayout
      // stretches it along the edge.
      setPreferredSize(new Dimension(horizontal ? 3 : 0, vertical ? 3 : 0));

      addMouseListener(this);
      addMouseMotionListener(this);
    }

    public void mousePressed(MouseEvent e) {
      start = e.getPoint();

      // Taken at each press so the title and close button stay fully visible; without a visible
      // title the fixed minimum of 200 applies.
      minWidth = titlePanel.isVisible() ? titlePanel.getPreferredSize().width + 2 : MIN_WIDTH;
    }

    public void mouseReleased(MouseEvent e) {
      start = null;
    }

    public void mouseDragged(MouseEvent e) {
      if (start != null) {
        Point end = e.getPoint();

        Dimension size = DetailsWindow.this.getSize();
        // The strip moves with the window edge, so end minus start is the growth since the last
        // event. For example, width 300 and a press at x=1 dragged to x=21 gives 320; dragging
        // left stops at minWidth.
        int width = Math.max(size.width + (horizontal ? end.x - start.x : 0), minWidth);
        int height = Math.max(size.height + (vertical ? end.y - start.y : 0), MIN_HEIGHT);

        DetailsWindow.this.setSize(width, height);
      }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

  }

  /**
   * Sizes in pixels. The minimums bound both resizing and the initial size; the maximums bound
   * only the initial size set in show.
   */
  private static int MIN_WIDTH = 200;
  private static int MIN_HEIGHT = 50;
  private static int MAX_WIDTH = 640;
  private static int MAX_HEIGHT = 400;

  private Timer timer;
  private JLabel title;
  private PLSyntaxTextArea code;
  private JPanel titlePanel;
  private JScrollPane scrollPane;

  /**
   * Konstruktor.
   */
  public DetailsWindow(Component parent) {
    // The owner is the window that contains parent.
    super(SwingUtilities.getWindowAncestor(parent));
    initUI();
  }

  private void initUI() {
    // The popup never takes the keyboard focus away from the component that opened it.
    setFocusableWindowState(false);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    mainPanel.setBackground(SystemColor.info);

    titlePanel = new JPanel(new BorderLayout());
    titlePanel.setOpaque(false);
    titlePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));

    title = new JLabel();
    title.setHorizontalAlignment(SwingConstants.LEFT);
    title.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    WindowMover mover = new WindowMover();
    title.addMouseListener(mover);
    title.addMouseMotionListener(mover);

    titlePanel.add(title, BorderLayout.CENTER);

    JToolBar titleToolBar = new JToolBar();
    titleToolBar.setFloatable(false);
    titleToolBar.setOpaque(false);
    titleToolBar.setRollover(true);

    JButton closeButton = new JButton(ComplexityEditorConstants.ACTION_ICON_CLOSE);
    closeButton.setToolTipText("Schließen");
    closeButton.setOpaque(false);
    closeButton.setMargin(new Insets(0, 0, 0, 0));
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DetailsWindow.this.setVisible(false);
      }
    });
    titleToolBar.add(closeButton);

    titlePanel.add(titleToolBar, BorderLayout.EAST);

    mainPanel.add(titlePanel, BorderLayout.NORTH);

    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setOpaque(false);

    // The text area may not scroll the viewport by itself, for example when text is set; show
    // resets the scroll position instead.
    code = new PLSyntaxTextArea() {
      public void scrollRectToVisible(Rectangle rect) {/* nix machen */}
    };
    code.setOpaque(false);
    code.setEditable(false);
    code.setFont(new Font("Monospaced", Font.PLAIN, 11));
    code.setMargin(null);
    contentPanel.add(code, BorderLayout.CENTER);

    scrollPane = new JScrollPane(contentPanel);
    scrollPane.setBorder(null);
    scrollPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
    scrollPane.getHorizontalScrollBar().setBlockIncrement(200);
    scrollPane.getVerticalScrollBar().setUnitIncrement(20);
    scrollPane.getVerticalScrollBar().setBlockIncrement(200);

    JPanel windowBottomPanel = new JPanel(new BorderLayout());
    windowBottomPanel.setOpaque(false);
    windowBottomPanel.add(new WindowResizer(false, true), BorderLayout.CENTER);
    windowBottomPanel.add(new WindowResizer(true, true), BorderLayout.EAST);

    JPanel windowPanel = new JPanel(new BorderLayout());
    windowPanel.setOpaque(false);
    // The 3-pixel top and left margin matches the 3-pixel resizer strips on the opposite sides.
    windowPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 0));
    windowPanel.add(scrollPane, BorderLayout.CENTER);
    windowPanel.add(new WindowResizer(true, false), BorderLayout.EAST);
    windowPanel.add(windowBottomPanel, BorderLayout.SOUTH);

    mainPanel.add(windowPanel, BorderLayout.CENTER);

    getContentPane().add(mainPanel);
  }

  public void show(Point point, Icon icon, String title, String code) {

    titlePanel.setVisible(true);
    this.title.setIcon(icon);
    this.title.setText(title);

    // Null or whitespace-only code hides the text area, leaving only the title.
    if (stringIsNotEmpty(code)) {
      this.code.setText(code);
      this.code.setVisible(true);
    } else {
      this.code.setText(null);
      this.code.setVisible(false);
    }

    // Title width plus 4, clamped to 200..640. For example, a 150-pixel title gives 154, which is
    // raised to 200. The height adds the title, the visible code and the scrollbar height plus 8,
    // capped at 400 but with no lower limit.
    int width = Math.max(Math.min(titlePanel.getPreferredSize().width + 4, MAX_WIDTH), MIN_WIDTH);
    int height = titlePanel.getPreferredSize().height
        + (this.code.isVisible() ? this.code.getPreferredSize().height : 0)
        + scrollPane.getHorizontalScrollBar().getPreferredSize().height + 8;

    setBounds(point.x, point.y, width, Math.min(height, MAX_HEIGHT));
    // Each show starts scrolled to the top-left, whatever the previous content was.
    scrollPane.getViewport().setViewPosition(new Point(0, 0));

    setVisible(true);
  }

  /**
   * Aktuelles Fenster schließen.
   */
  public void close() {
    // The timer is stopped only if one has been set.
    if (timer != null)
      timer.stop();
    if (isShowing())
      setVisible(false);
  }

  /*
   * Private Methoden ---------------
   */
  private boolean stringIsNotEmpty(String string) {
    if (string != null && string.trim().length() > 0)
      return true;

    return false;
  }
  
}
