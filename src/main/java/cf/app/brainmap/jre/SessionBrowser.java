/*
 * Shows a window listing brainstorming sessions by title and turns user actions into session
 * requests. The constructor builds the frame, a button bar and a single-column table, then
 * installs a read-only table model. The sessions list and the table rows are kept parallel, so row
 * i shows the session at index i, and updateSessions rebuilds both together. A Load click asks the
 * GUI adapter for its load dialog, and a Create click prompts for a title and posts a CREATE
 * event; both then hide the window. Two quick clicks on the same row post a JOIN event for that
 * row's session.
 */
package cf.app.brainmap.jre;

import cf.app.brainmap.BrainmapRealEngine;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Session;
import cf.app.brainmap.SketchApp;
import cf.app.brainmap.events.SessionEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class SessionBrowser extends JFrame implements MouseListener, ActionListener {

    private static final boolean TITLE_ONLY = true;
    /**
     * Milliseconds allowed between two clicks on the same row for mouseClicked to treat them as a
     * double click, compared against differences of System.currentTimeMillis.
     */
    private static final int CLICK_DELAY_FOR_DOUBLE_CLICK = 500;

    private static final int ROW_HEIGHT = 25;
    private static final int TITLE_WIDTH = 300;
    private static final int MEMBER_NUM_WIDTH = 80;
    private static final int SESSION_BROWSER_WIDTH = 480;
    private static final int BUTTON_BAR_WIDTH = SESSION_BROWSER_WIDTH;
    private static final int BUTTON_BAR_HEIGHT = 30;
    private static final int SCROLLPANE_WIDTH = SESSION_BROWSER_WIDTH;
    private static final int SCROLLPANE_HEIGHT = 500;
    private static final int SESSION_BROWSER_HEIGHT = 580;
    private JREGuiAdapter gui;

    private JTable table;

    String[] columnNames = {"Title"};

    JPanel mainPanel;

    SpringLayout.Constraints preCons = null;

    /**
     * Row of the pending first click, or -1 when no first click is waiting; also used to restore
     * the selection after the rows are rebuilt.
     */
    int clickedIndex = -1;
    private long clickedTime;

    /**
     * Sessions in row order: index i here matches table row i, which mouseClicked relies on to
     * find the session to join.
     */
    private ArrayList<Session> sessions = new ArrayList<>();

    DefaultTableCellRenderer centerRenderer;

    /**
     * Showing the frame at p overrides the centered position set by initFrame. setSessions gets
     * the still-empty field list, so the table starts with no rows until updateSessions is called.
     */
    public SessionBrowser(final JREGuiAdapter gui, Point p) {
        this.gui = gui;
        initFrame();
        initMainPanel();
        addButtonBar();
        addTable();
        setSessions(sessions);
        setVisible(true, p);

    }

    public void setVisible(boolean visible, int x, int y) {
        setLocation(x, y);
        super.setVisible(true);
    }

    public void setVisible(boolean visible, Point p) {
        setVisible(visible, p.x, p.y);
    }

    /**
     * Returns true when every session in list2 equals some session in list1, ignoring order and
     * duplicates. A null list2 counts as contained, but a null list1 with a non-null list2 does
     * not. For example, list1 [A, B] contains [B, A, B] but not [C].
     */
    private boolean containsSessionList(ArrayList<Session> list1, ArrayList<Session> list2) {
        if ((null == list1) && (null == list2))
            return true;
        if (null == list2)
            return true;
        if (null == list1)
            return false;

        int i;
        for (Session s2 : list2) {
            for (i = 0; i < list1.size(); i++) {
                Session s1 = list1.get(i);
                if (s1.equals(s2))
                    break;
            }
            if (i == list1.size())
                return false;
        }
        return true;
    }

    private void initFrame() {
        setTitle("Brainstorming Sessions");
        // Closing this window ends the whole JVM, not just the browser.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(SESSION_BROWSER_WIDTH, SESSION_BROWSER_HEIGHT);
        // Centers the frame: on a 1920-pixel-wide screen x is (1920 - 480) / 2 = 720.
        int browser_x = (Toolkit.getDefaultToolkit().getScreenSize().width - SESSION_BROWSER_WIDTH) / 2;
        int browser_y = (Toolkit.getDefaultToolkit().getScreenSize().height - SESSION_BROWSER_HEIGHT) / 2;
        setLocation(browser_x, browser_y);
    }

    private void initMainPanel() {
        mainPanel = new JPanel();
        add(mainPanel);
    }

    private void addButtonBar() {
        JButton loadButton = new JButton("Load");
        JButton createButton = new JButton("Create");
        // Both buttons share actionPerformed, which tells them apart by their text, so renaming a
        // label means changing that method too.
        loadButton.addActionListener(this);
        createButton.addActionListener(this);

        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(BUTTON_BAR_WIDTH, BUTTON_BAR_HEIGHT));
        panel.add(loadButton, BorderLayout.WEST);
        panel.add(createButton, BorderLayout.EAST);

        mainPanel.add(panel, BorderLayout.NORTH);
    }

    private void addTable() {
        // This first model is replaced by the one setSessions installs in the constructor.
        table = new JTable(0, columnNames.length);
        table.setShowHorizontalLines(true);
        table.setShowVerticalLines(true);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setRowHeight(ROW_HEIGHT);

        // Register mouseClicked event
        table.addMouseListener(this);
        centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.getColumnModel().getColumn(0).setPreferredWidth(TITLE_WIDTH);

        try {
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setPreferredSize(new Dimension(SCROLLPANE_WIDTH, SCROLLPANE_HEIGHT));
            mainPanel.add(scrollPane, BorderLayout.CENTER);
        } catch (Exception e) {
        }
    }

    public void updateSessions(ArrayList<Session> sessions) {
        // Checking containment both ways makes this an order-insensitive equality test, so an
        // unchanged list leaves the table and its selection untouched.
        if (containsSessionList(this.sessions, sessions) && containsSessionList(sessions, this.sessions))
            // No change
            return;
        // remove all curent sessions out
        for (int i = this.sessions.size() - 1; i >= 0; i--)
            removeSession(i);

        // Appends each new session. The removal above ran from the last index down, so removing
        // one row never shifted the indices still to be removed.
        for (Session s : sessions)
            addSession(s);

        // Restore the selection
        if (-1 != clickedIndex && clickedIndex < table.getRowCount())
            table.setRowSelectionInterval(clickedIndex, clickedIndex);
    }

    private void addSession(Session s) {
        String[] row = new String[columnNames.length];
        // Only the title column is filled; the row and the list entry are added together to keep
        // them parallel.
        row[0] = s.title;
        ((DefaultTableModel) table.getModel()).addRow(row);
        sessions.add(s);
    }

    private void removeSession(int index) {
        ((DefaultTableModel) table.getModel()).removeRow(index);
        sessions.remove(index);
    }

    private void setSessions(ArrayList<Session> sessions) {
        DefaultTableModel model;
        if (null != sessions) {
            // A fresh list is built, so later changes to the caller's list do not reach the
            // browser.
            this.sessions = new ArrayList<>();

            String[][] data = new String[sessions.size()][columnNames.length];
            for (int i = 0; i < sessions.size(); i++) {
                Session s = sessions.get(i);
                this.sessions.add(s);
                data[i][0] = s.title;
            }
            // Overriding isCellEditable keeps cells read-only, so clicks select rows rather than
            // starting an edit.
            model = new DefaultTableModel(data, columnNames) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
        } else {
            model = new DefaultTableModel(columnNames, 0) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
        }
        table.setModel(model);
        // setModel recreates the columns and drops the width set in addTable, so the width is
        // applied again.
        table.getColumnModel().getColumn(0).setPreferredWidth(TITLE_WIDTH);
        // Restore the selection
        if (-1 != clickedIndex)
            table.setRowSelectionInterval(clickedIndex, clickedIndex);
    }

    private void doubleClicked(Session s) {
        SketchApp app = BrainmapRealWorld.sketchApp;
        // Posts a JOIN SessionEvent for s to the shared sketch app.
        app.postEvent(new SessionEvent(SessionEvent.TYPE.JOIN, s, false, 0, BrainmapRealWorld.brainmapApp));
    }

    private void loadSession() {
        gui.popupLoadDialog();
        // The browser is only hidden, not disposed, so it can be shown again.
        setVisible(false);
    }

    private void createSession() {
        SketchApp app = BrainmapRealWorld.sketchApp;
        String title = JOptionPane.showInputDialog(this, "Input Session Title");
        // A cancelled dialog gives null and leaves the browser open; an empty title is still
        // accepted.
        if (null == title)
            return;
        // The new session carries this engine's id before the CREATE event is posted.
        Session s = new Session(title, BrainmapRealEngine.myEngineId());
        app.postEvent(new SessionEvent(SessionEvent.TYPE.CREATE, s, false, 0, BrainmapRealWorld.brainmapApp));
        setVisible(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String buttonName = ((JButton) event.getSource()).getText();
        if (buttonName.equals("Load")) {
            loadSession();
        } else if (buttonName.equals("Create")) {
            createSession();
        }
    }

    // JTable Listener
    @Override
    public void mouseClicked(MouseEvent event) {
        // Detects double clicks by hand. A first click stores the selected row and the time, and a
        // second click on the same row less than 500 ms later joins that row's session and resets
        // the state. For example, clicks on row 2 at 1000 and 1300 ms join session 2, while a
        // second click at 1600 ms just restarts the timing. A click that leaves no row selected
        // stores -1, so the next click counts as a first click.
        if (-1 == clickedIndex) {
            clickedTime = System.currentTimeMillis();
            clickedIndex = table.getSelectedRow();
        } else if ((table.getSelectedRow() == clickedIndex)
                && (System.currentTimeMillis() - clickedTime < CLICK_DELAY_FOR_DOUBLE_CLICK)) {
            // Double click. Join the session
            doubleClicked(sessions.get(clickedIndex));
            clickedIndex = -1;
        } else {
            clickedIndex = table.getSelectedRow();
            clickedTime = System.currentTimeMillis();
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    /**
     * Wraps the table header's default renderer and centers its label; the cast in the constructor
     * requires that renderer to be a DefaultTableCellRenderer.
     */
    private static class HeaderRenderer implements TableCellRenderer {
        DefaultTableCellRenderer renderer;

        public HeaderRenderer(JTable table) {
            renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int col) {
            Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            JLabel label = (JLabel) c;
            label.setHorizontalAlignment(SwingConstants.CENTER);
            return label;
        }
    }
}
