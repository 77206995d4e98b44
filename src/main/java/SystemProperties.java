/*
 * Shows the JVM's system properties in an SWT window as a two-column table with one row per
 * property key. The display and shell fields are shared by all three setup steps. The same
 * properties are also printed to standard output.
 */
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class SystemProperties {
  private Display display;
  private Shell shell;

  public static void main(String args[]) {
    new SystemProperties();
  }

  /**
   * Order matters: the table needs the shell built first, and openClose blocks until the window is
   * closed.
   */
  private SystemProperties() {
    shell();
    table();
    openClose();
  }

  // Initalize the shell.
  private void shell() {
    display = new Display();
    shell = new Shell(display);
    shell.setSize(640, 480);
    shell.setText("SystemProperties");
    shell.setLayout(new FillLayout());
  }

  // Initialize the table.
  private void table() {
    final Table table = new Table(shell, SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    // Two columns.
    final TableColumn propertyColumn = new TableColumn(table, SWT.LEFT, 0);
    final TableColumn valueColumn = new TableColumn(table, SWT.LEFT, 1);

    propertyColumn.setText("Property");
    valueColumn.setText("Value");
    populateTable(table);
    // Packing after the rows are filled sizes each column to its widest header or cell text.
    propertyColumn.pack();
    valueColumn.pack();
  }

  // Obtain the system properties and
  // populate the table.
  private void populateTable(final Table table) {
    try {
      final Properties properties =
        System.getProperties();
      properties.list(System.out);
      final Enumeration enumeration =
        properties.keys();
      while (enumeration.hasMoreElements()) {
        final Object key =
          enumeration.nextElement();
        final Object value = properties.get(key);
        final TableItem item =
          new TableItem(table, SWT.NULL);
        // A non-String key or value fails this cast. The catch below then stops filling, keeps the
        // rows already added and shows an error dialog.
        item.setText(
          new String[] { (String)key, (String)value });
      }
    }
    catch(final Exception exception) {
      exception.printStackTrace();
      final MessageBox messageBox =
        new MessageBox(table.getShell(), SWT.OK | SWT.ICON_ERROR);
      messageBox.setMessage(exception.toString());
      messageBox.setText("Error");
      messageBox.open();
    }
  }

  // Open the shell and dispatch events.
  private void openClose() {
    shell.open();
    // Sleeping when no event is pending avoids a busy loop. Closing the window disposes the shell
    // and ends the loop.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    display.dispose();
  }
}
