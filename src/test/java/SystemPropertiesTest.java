/*
 * Runs SystemProperties.main on a daemon thread, polls that thread's stack trace until it reaches
 * the event loop or a message box, then checks what it produced. The table test reads the shell
 * through the thread's own Display with syncExec, closes it so main returns, and compares the rows
 * with the captured standard output. The error test adds a non-string property value and looks for
 * a ClassCastException on captured standard error.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// GTK allows one Display at a time, so the error case, whose thread stays in its box, runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public final class SystemPropertiesTest {
  private static Thread startMain() {
    final Thread thread = new Thread(() -> SystemProperties.main(new String[0]));
    // A daemon thread does not keep the JVM alive, so the thread left waiting in the error box
    // cannot block exit.
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  // Waits until the thread runs the named method, such as the event loop or the error box.
  private static void waitUntilIn(final Thread thread, final String method) throws Exception {
    // Each stack frame prints as class and method, so a name such as "MessageBox.open" matches
    // only while that call is on the stack.
    while (!Arrays.toString(thread.getStackTrace()).contains(method)) {
      // Fails at once if main ended before reaching the method, instead of looping until the
      // timeout.
      assertTrue(thread.isAlive());
      Thread.sleep(50);
    }
  }

  @Test(timeout = 30000)
  public void listsPropertiesInTableAndOnStandardOutput() throws Exception {
    System.setProperty("test.alpha", "one");
    System.setProperty("test.beta", "two");
    final PrintStream stdout = System.out;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    final Thread main = startMain();
    waitUntilIn(main, "SystemProperties.openClose");
    final StringBuilder seen = new StringBuilder();
    final Display shown = Display.findDisplay(main);
    // SWT widgets may be touched only on the thread that owns their Display, hence syncExec rather
    // than direct calls.
    shown.syncExec(() -> {
      final Shell shell = shown.getShells()[0];
      assertEquals("SystemProperties", shell.getText());
      assertEquals(new Point(640, 480), shell.getSize());
      final Table table = (Table) shell.getChildren()[0];
      for (final TableColumn column : table.getColumns()) {
        assertTrue(column.getWidth() > 0);
        seen.append(column.getText()).append('|');
      }
      seen.append('\n');
      for (final TableItem item : table.getItems()) {
        seen.append(item.getText(0)).append('=').append(item.getText(1)).append('\n');
      }
      // Closing the shell ends the event loop, which lets main return and the join below finish.
      shell.close();
    });
    main.join();
    System.setOut(stdout);
    assertTrue(seen.toString(), seen.toString().startsWith("Property|Value|\n"));
    assertTrue(out.toString().startsWith("-- listing properties --"));
    for (final String row : new String[] { "test.alpha=one", "test.beta=two" }) {
      // Wrapping each row in newlines stops a partial match, so "test.beta=two" must be a whole
      // line.
      assertTrue(seen.toString(), seen.toString().contains("\n" + row + "\n"));
      assertTrue(out.toString(), out.toString().contains("\n" + row + "\n"));
    }
  }

  @Test(timeout = 30000)
  public void showsErrorBoxWhenAValueIsNotAString() throws Exception {
    // Properties.put accepts any Object, unlike setProperty, which takes only strings.
    System.getProperties().put("test.gamma", new Object());
    final PrintStream stderr = System.err;
    final ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    final Thread main = startMain();
    waitUntilIn(main, "MessageBox.open");
    // Restored before asserting, so a failing check leaves neither the stream nor the property
    // changed.
    System.setErr(stderr);
    System.getProperties().remove("test.gamma");
    assertTrue(err.toString(), err.toString().contains("java.lang.ClassCastException"));
  }
}
