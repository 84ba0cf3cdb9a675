package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffConfigDialog;
import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffUIConfigChangeListener;
import de.welmetia.pleditor.generator.codegen.diff.dialog.DiffUIConfigDialog;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dieses UI-Element kann fuer das Vergleichen von <code>Plausibilisierung</code>en oder Teilen
 * davon eingesetzt werden.
 * <p>
 * Links wird die Ergebnisstruktur des Vergleichs als Baum angezeigt, rechts die
 * Unterschiede des ausgewaehlten Knotens.
 * </p>
 */
public class DiffUITreePanel {

  /** Nur zu Demonstationszwecken
   * @param args wird nicht ausgewertet */
  public static void main (String[] args) {
    // If the look and feel cannot be set, the error is only printed and the demo goes on with the
    // default look and feel.
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // All Swing components are built and shown on the event dispatch thread.
    EventQueue.invokeLater(new Runnable() {
      public void run () {

        File file1 = new File("D:/testdaten/plablaufumgebung/test_edt_vergleich/Plausi_WarenumsatzMitKontextdaten.xml");
        File file2 = new File("D:/testdaten/plablaufumgebung/test_edt_vergleich/Plausi_WarenumsatzMitKontextdaten4.xml");

        final DiffConfig config = new DiffConfig();
        config.setCheckId(true);
        config.EL_MERKMAL_ADDED = 2;
        config.EL_MERKMAL_REMOVED = 1;
        config.EL_FUNKTION_ADDED = 0;
        config.EL_FUNKTION_CHANGED = 0;
        config.EL_FUNKTION_REMOVED = 0;

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The visible frame is passed as owner to the config dialog below.
        frame.setVisible(true);

        // Anzeige des Config-Dialogs
        DiffConfigDialog configDialog = new DiffConfigDialog(frame, config);
        // Only a dialog result of 1 runs the comparison. Any other result closes the demo frame
        // again.
        if (configDialog.start() == 1) {
          DiffUITreePanelOptions options = new DiffUITreePanelOptions();
          options.setHideNoError(true);

          // Den Vergleich durchfuehren
          DiffResultContainer diffResult1 = EdtDiffFacade.diff(file1, file2, config);

          // Den Inhalt der Ergebnisstruktur darstellen
          final DiffUITreePanel panel =
            new DiffUITreePanel(
              diffResult1.getDiffResultTree(), diffResult1.getDiffResultTree().getRootContext(),
              diffResult1.getDiffConfig(), options);

          // UI-Element dem Fenster hinzufuegen
          frame.getContentPane().add(panel.getMainContainer());

          // pack sizes the frame to the preferred size of the panel added just before.
          frame.pack();

        } else {
          frame.dispose();
        }
      }
    });
  }

  private String context = null;
  private DiffConfig diffConfig = null;
  private DiffResultTree diffResultTree = null;
  private JPanel mainPanel = null;
  private JSplitPane splitPane = null;
  private JLabel label = null;
  private JTree uiTree = null;
  private DiffUITreePanelOptions options = null;

  /**
   * @param options Anzeigeoptionen, bei <code>null</code> werden Standardwerte verwendet */
  public DiffUITreePanel (DiffUITreePanelOptions options) {
    // This constructor sets no result tree. Until setDiffResultTree is called, the tree holds the
    // default model of JTree, so methods that cast the root to DiffUITreeNode cannot be used yet.
    init(options);
  }

  /**
   * @param diffResultTree die Ergebnisstruktur des Vergleiches, die angezeigt werden soll
   */
  public DiffUITreePanel (DiffResultTree diffResultTree) {
    // A null context makes setDiffResultTree start at the root context.
    this(diffResultTree, null);
  }

  /**
   * @param diffResultTree die Ergebnisstruktur des Vergleiches, die angezeigt werden soll
   * @param context der Kontext im <code>DiffResultTree</code>, der Fokus des Vergleichs
   */
  public DiffUITreePanel (DiffResultTree diffResultTree, String context) {
    this(diffResultTree, context, null, null);
  }

  /**
   * @param diffResultTree die Ergebnisstruktur des Vergleiches, die angezeigt werden soll
   * @param context der Kontext im <code>DiffResultTree</code>, der Fokus des Vergleichs
   * @param diffConfig das Konfigurations-Objekt, das zum vergleichen verwendet wurde
   * @param options Anzeigeoptionen, bei <code>null</code> werden Standardwerte verwendet */
  public DiffUITreePanel (DiffResultTree diffResultTree, String context, DiffConfig diffConfig, DiffUITreePanelOptions options) {
    // diffConfig and context must be set before init and setDiffResultTree. setDiffResultTree
    // reads context, and the cell renderer takes getDiffConfig() when it is created.
    this.diffConfig = diffConfig;
    this.context = context;
    init(options);
    setDiffResultTree(diffResultTree);
  }

  /**
   * Einen <b>vollen Baum</b> expandieren bzw. zuklappen.
   * @param expand expandieren oder schließen
   */
  public final void expandAll (boolean expand) {
    // Walks the tree from the root of the current model.
    TreeNode root = (TreeNode) uiTree.getModel().getRoot();

    // Traverse tree from root
    expandAll(new TreePath(root), expand);
  }

  /** siehe expandAll
   * @param parent the Vater
   * @param expand expandieren oder schließen */
  public final void expandAll (TreePath parent, boolean expand) {
    TreeNode node = (TreeNode) parent.getLastPathComponent();

    if (node.getChildCount() >= 0) {
      // Children are handled before their parent, so the whole tree is expanded or collapsed
      // bottom-up.
      for (Enumeration e = node.children(); e.hasMoreElements();) {
        TreeNode n = (TreeNode) e.nextElement();
        TreePath path = parent.pathByAddingChild(n);
        expandAll(path, expand);
      }
    }

// Expansion or collapse must be done bottom-up
    if (expand) {
      uiTree.expandPath(parent);

    } else {
      uiTree.collapsePath(parent);
    }
  }

  /**
   * @return das Konfigurations-Objekt, das zum vergleichen verwendet wurde
   */
  public final DiffConfig getDiffConfig () {
    return diffConfig;
  }

  /**
   * @return {@link DiffUITreePanelOptions}
   */
  public final DiffUITreePanelOptions getDiffUITreePanelOptions () {
    return this.options;
  }

  /**
   * Dieser Container wird dem Fenster hinzugefuegt.
   * @return the main Container
   */
  public final Container getMainContainer () {
    return mainPanel;
  }

  /** Setzt das Konfigurations-Objekt und aktualisiert die Darstellung des Baums.
   * @param diffConfig {@link DiffConfig} */
  public final void setDiffConfig (DiffConfig diffConfig) {
    // The renderer receives the config only when it is created, so a new renderer is needed for
    // the new config to take effect.
    this.diffConfig = diffConfig;
    uiTree.setCellRenderer(new DiffUITreeCellRenderer(getDiffConfig()));

    if (uiTree.isVisible()) {
      uiTree.repaint();
    }
  }

  /**
   * @param hide keine Elemente ohne Unterschiede anzeigen ?
   */
  protected void hideNoDiff (boolean hide) {
    // The expanded paths are taken before the structure change, because nodeStructureChanged
    // collapses the descendants. They are expanded again afterwards. If the root itself is not
    // expanded, the result is null and nothing is re-expanded.
    Enumeration enumeration =
      uiTree.getExpandedDescendants(new TreePath(uiTree.getModel().getRoot()));

    ((DiffUITreeNode) uiTree.getModel().getRoot()).hideNoDiff(hide, diffConfig);

    ((DefaultTreeModel) uiTree.getModel()).nodeStructureChanged((TreeNode)
      ((DefaultTreeModel) uiTree.getModel()).getRoot());

    if (enumeration != null) {

// Ausklappvorgang wiederherstellen
      while (enumeration.hasMoreElements()) {
        TreePath path = (TreePath) enumeration.nextElement();
        uiTree.expandPath(path);
      }
    }
  }

  /**
   * @param resultNode Knoten, dessen Unterschiede im {@link #label} angezeigt werden sollen
   * @param scrollToTop an den Anfang des Textes scrollen?
   */
  protected void showText (DiffResultTreeNode resultNode, boolean scrollToTop) {
    // HTML text lets the label render markup and wrap lines.
    StringBuffer diffText = new StringBuffer("<html>");

    // Element 1 is preferred. Element 2 is used when the element exists only on the second side.
    MetaElement metaElement =
      resultNode.getMetaElement1() != null ?
        resultNode.getMetaElement1() : resultNode.getMetaElement2();

    if (metaElement != null) {
      diffText.append("<p>");
      diffText.append(DiffElement.getDiffElement(metaElement).getLongName());
      diffText.append(" <b>").append(EdtDiffFacade.getMetaElementName(metaElement)).append("</b>");
      diffText.append("</p>");
    }

    // Usable text width is the label's parent width minus the left and right border. For example,
    // 400 minus 5 minus 5 gives 390.
    Insets borderInsets = label.getBorder().getBorderInsets(label);
    int width = label.getParent().getWidth() - borderInsets.left - borderInsets.right;

    // Both root elements must be MetaCustomPlausibilisierung objects and must not be null, because
    // their names and generation dates are read below.
    MetaCustomPlausibilisierung plausi1 =
      (MetaCustomPlausibilisierung) diffResultTree.getRootNode().getMetaElement1();
    MetaCustomPlausibilisierung plausi2 =
      (MetaCustomPlausibilisierung) diffResultTree.getRootNode().getMetaElement2();

    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    String diffColumnName1 = null;

    // When the configured name equals the marker value, a name is derived. If both sides have the
    // same name, it is "Stand " followed by the generation date as dd.MM.yyyy. Otherwise it is the
    // name of the plausibilisierung. Any other value, including null, is used as it is.
    if (diffConfig.getDiffColumnName1() != null &&
        diffConfig.getDiffColumnName1().equals("__default_diff_column_name__")) {
      if (plausi1.getPLName().equals(plausi2.getPLName())) {
        diffColumnName1 = new StringBuffer("Stand ").append(sdf.format(plausi1.getGenDate())).toString();

      } else {
        diffColumnName1 = plausi1.getPLName();
      }

    } else {
      diffColumnName1 = diffConfig.getDiffColumnName1();
    }

    String diffColumnName2 = null;

    // Same derivation as for column 1, but using the second plausibilisierung.
    if (diffConfig.getDiffColumnName2() != null &&
        diffConfig.getDiffColumnName2().equals("__default_diff_column_name__")) {
      if (plausi1.getPLName().equals(plausi2.getPLName())) {
        diffColumnName2 = new StringBuffer("Stand ").append(sdf.format(plausi2.getGenDate())).toString();

      } else {
        diffColumnName2 = plausi2.getPLName();
      }

    } else {
      diffColumnName2 = diffConfig.getDiffColumnName2();
    }

    // Each DiffResult adds one block, preceded by a line break.
    for (Iterator it = resultNode.getDiffResults().iterator(); it.hasNext();) {
      DiffResult diffResult = (DiffResult) it.next();
      diffText.append("<br>");
      diffText.append(diffResult.getDiffDescriptionAsHtmlPart(width, diffColumnName1, diffColumnName2));
    }

    diffText.append("</html>");

    label.setText(diffText.toString());

    // An empty rectangle lies at 0,0, so this scrolls the text to the top. On resize the scroll
    // position is kept.
    if (scrollToTop) {
      label.scrollRectToVisible(new Rectangle());
    }
  }

  /**
   * @param comparator nach diesem soll sortiert werden
   */
  protected void sortTree (Comparator comparator) {
    // A null comparator is rejected before the tree is touched.
    if (comparator == null) {
      throw new NullPointerException();
    }

    // The expanded paths are taken before the structure change, because nodeStructureChanged
    // collapses the descendants.
    Enumeration enumeration =
      uiTree.getExpandedDescendants(new TreePath(uiTree.getModel().getRoot()));

    // The children are sorted only when the root is expanded, that is, when the enumeration is not
    // null.
    if (enumeration != null) {
      ((DiffUITreeNode) uiTree.getModel().getRoot()).sortChildren(comparator);

      ((DefaultTreeModel) uiTree.getModel()).nodeStructureChanged((TreeNode)
        ((DefaultTreeModel) uiTree.getModel()).getRoot());

      // Ausklappvorgang wiederherstellen
      while (enumeration.hasMoreElements()) {
        TreePath path = (TreePath) enumeration.nextElement();
        uiTree.expandPath(path);
      }
    }
  }

  private void init (DiffUITreePanelOptions options) {
    // A null argument gives default options.
    if (options == null) {
      options = new DiffUITreePanelOptions();
    }

    // The given options object is kept and not copied. Changes made in the config dialog are
    // written into the caller's object.
    this.options = options;

    mainPanel = new JPanel();

    final JPanel textPanel = new JPanel();
    final JPanel treePanel = new JPanel();
    uiTree = new JTree();

    label = new JLabel();
    label.setVerticalAlignment(SwingConstants.TOP);
    // The 5 pixel border is subtracted again in showText when the text width is computed.
    label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    label.setBackground(Color.white);
    // A JLabel is not opaque by default, so the white background would not be painted without
    // this.
    label.setOpaque(true);

    JScrollPane treeScroll = new JScrollPane(uiTree);
    JScrollPane textScroll = new JScrollPane(label);

    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setBorder(null);

    // Allow ToolTips
    ToolTipManager.sharedInstance().registerComponent(uiTree);

    // A single selection is enough for us
    uiTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    uiTree.addTreeSelectionListener(new TreeSelectionListener() {

        // Listen to selection changes
        public void valueChanged (TreeSelectionEvent e) {

          // Current selection is managed by the selection model
          TreePath path = ((JTree) e.getSource()).getSelectionPath();

          // When the selection is cleared, the path is null and the label keeps its previous text.
          if (path != null) {
            DiffUITreeNode uiNode = (DiffUITreeNode) path.getLastPathComponent();
            DiffResultTreeNode resultNode = uiNode.getDiffResultTreeNode();
            showText(resultNode, true);
          }
        }
      });

    treeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    treeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    treePanel.setLayout(new BorderLayout());
    treePanel.add(treeScroll, BorderLayout.CENTER);

    textScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    textScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // The text is rebuilt on resize because the width passed to the HTML description depends on
    // the viewport width. The scroll position is not reset here.
    textScroll.addComponentListener(new ComponentAdapter() {
        public void componentResized (ComponentEvent e) {

          // Current selection is managed by the selection model
          TreePath path = uiTree.getSelectionPath();

          if (path != null) {
            DiffUITreeNode uiNode = (DiffUITreeNode) path.getLastPathComponent();
            DiffResultTreeNode resultNode = uiNode.getDiffResultTreeNode();
            showText(resultNode, false);
          }
        }
      });

    textPanel.setLayout(new BorderLayout());
    textPanel.add(textScroll, BorderLayout.CENTER);
    textPanel.setEnabled(false);

    splitPane.setLeftComponent(treePanel);
    splitPane.setRightComponent(textPanel);

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    // Right-to-left orientation places the button at the right edge of the toolbar.
    toolBar.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

    // The button text is read once here and later used as the dialog title. Changing the title in
    // the options afterwards does not change the button.
    final JButton button = new JButton(options.getDialogTitle());
    button.addActionListener(new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          startConfigDialog(button.getText());
        }
      });

    toolBar.add(button);

    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(splitPane, BorderLayout.CENTER);
    mainPanel.add(toolBar, BorderLayout.NORTH);
  }

  /**
   * @param diffResultTree der Strukturbaum, der dargestellt werden soll
   */
  public void setDiffResultTree (DiffResultTree diffResultTree) {
    // A null tree is rejected before any field is changed.
    if (diffResultTree == null) {
      throw new NullPointerException();
    }

    // wenn kein Kontext gesetzt wurde, dann beim Root-Kontext anfangen
    context = context == null ? diffResultTree.getRootContext() : context;

    this.diffResultTree = diffResultTree;
    // Once a context is set, it is kept for later calls, so every later tree is shown from that
    // same context.
    DiffResultTreeNode node = this.diffResultTree.getNode(context);

    // The root UI node has no parent.
    uiTree.setModel(new DefaultTreeModel(new DiffUITreeNode(null, node)));
    uiTree.setCellRenderer(new DiffUITreeCellRenderer(getDiffConfig()));

    // Namenssortierung bevorzugt ueber Artsortierung
    if (options.isNameSorting()) {
      sortTree(new ElementNameComparator());

    } else {
      sortTree(new ElementTypeComparator());
    }

    // Order matters: first sort, then hide, then expand everything. Sort and hide only restore
    // paths that were already expanded.
    hideNoDiff(options.isHideNoError());

    expandAll(true);
  }

  /**
   * @param proportionalLocation the {@link javax.swing.JSplitPane#setDividerLocation(double) } parameter
   */
  public void setDividerLocation(double proportionalLocation) {
    splitPane.setDividerLocation(proportionalLocation);
  }

  /**
   * @param location the {@link javax.swing.JSplitPane#setDividerLocation(int)  } parameter
   */
  public void setDividerLocation(int location) {
    splitPane.setDividerLocation(location);
  }

  private void startConfigDialog (String dialogTitle) {
    DiffUIConfigDialog dlg = null;
    // The dialog gets the enclosing frame or dialog as its owner. If the panel is not inside a
    // window, the dialog has no owner.
    Window w = SwingUtilities.getWindowAncestor(mainPanel);

    if (w instanceof JFrame) {
      dlg = new DiffUIConfigDialog((JFrame) w);

    } else if (w instanceof JDialog) {
      dlg = new DiffUIConfigDialog((JDialog) w);

    } else {
      dlg = new DiffUIConfigDialog();
    }

    dlg.setInitialNameSorting(options.isNameSorting());
    dlg.setInitialHideNoError(options.isHideNoError());
    dlg.setDiffConfig(diffConfig);
    dlg.setTitle(dialogTitle);

    dlg.addDiffUIConfigListener(new DiffUIConfigChangeListener() {

        // Hide/show hatte sich geaendert
        public void hidingChanged (boolean hide) {
          // The options are updated before the tree, so a later setDiffResultTree applies the same
          // choice.
          options.setHideNoError(hide);
          hideNoDiff(hide);
        }

        // Reihenfolge veraenderung
        public void sortingChanged (boolean isNameSorting) {
          // The choice is stored in the options first; the tree is then sorted with the matching
          // comparator.
          options.setNameSorting(isNameSorting);

          if (isNameSorting) {
            sortTree(new ElementNameComparator());

          } else {
            sortTree(new ElementTypeComparator());
          }
        }

        // Vergleichskonfiguration hat sich geaendert
        public void diffConfigChanged (DiffConfig diffConfig) {
          // The argument is the config held by this panel (see setDiffConfig above). Hiding is
          // applied again as the options say, so the new levels take effect.
          hideNoDiff(options.isHideNoError());
        }
      });

    dlg.start();
  }
}
