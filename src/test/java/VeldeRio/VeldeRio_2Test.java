/*
 * Boots the loan-calculator MIDlet in the emulator's headless launcher before each test and waits
 * for its opening alert. Each test then drives the app by filling text fields and firing soft-key
 * commands straight through the display access. The await helper refreshes the shared midlet and
 * display fields on every poll. Because of that, tests must reach the form through form() before
 * calling calc or press on it.
 */
package VeldeRio;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the MIDlet in the emulator's headless host and works it through its soft keys. */
public class VeldeRio_2Test
{
  private VeldeRio_2 midlet;
  private DisplayAccess display;

  @Before
  public void start() throws Exception
  {
    // Lets the emulator run without a screen.
    System.setProperty("java.awt.headless", "true");
    // With the system class loader, VeldeRio_2 resolves to the test's own class, so the instanceof
    // check and cast in await can match.
    Headless.main(new String[] {"--appclassloader", "system", "VeldeRio.VeldeRio_2"});
    await(Alert.class);
  }

  // the emulator shows screens on its own thread
  private void await(Class screen) throws InterruptedException
  {
    for (int i = 0; i < 100; i++)
    {
      // The MIDlet may not be registered yet, so it and its display are looked up again on every
      // poll.
      if (MIDletBridge.getCurrentMIDlet() instanceof VeldeRio_2)
      {
        midlet = (VeldeRio_2) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        if (display != null && screen.isInstance(display.getCurrent()))
        {
          return;
        }
      }
      // Polls 100 times at 100 ms, about 10 seconds, before failing.
      Thread.sleep(100);
    }
    fail("no " + screen.getName() + " shown");
  }

  private Command command(String label)
  {
    Vector commands = display.getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++)
    {
      Command command = ((CommandUI) commands.elementAt(i)).getCommand();
      if (command.getLabel().equals(label))
      {
        return command;
      }
    }
    // Returns null when no command has that label, and press then passes null to commandAction.
    return null;
  }

  private void press(String label)
  {
    display.commandAction(command(label), display.getCurrent());
  }

  private Form form() throws InterruptedException
  {
    press("OK");
    await(Form.class);
    return (Form) display.getCurrent();
  }

  /**
   * Fields 0 to 2 are the inputs and field 3 holds the result, matching the label order checked in
   * the first test.
   */
  private String calc(Form form, String amount, String months, String rate)
  {
    ((TextField) form.get(0)).setString(amount);
    ((TextField) form.get(1)).setString(months);
    ((TextField) form.get(2)).setString(rate);
    press("Calc");
    return ((TextField) form.get(3)).getString();
  }

  @Test
  public void startShowsAlertThenForm() throws Exception
  {
    Alert alert = (Alert) display.getCurrent();
    assertEquals("Loan Calculator", alert.getTitle());
    assertTrue(alert.getString().startsWith("A simple loan calculator"));
    Form form = form();
    assertEquals("Loan Calc", form.getTitle());
    String[] labels = {"Loan Amount", "Period in Months", "Interest Rate", "Monthly Payment"};
    assertEquals(labels.length, form.size());
    for (int i = 0; i < labels.length; i++)
    {
      assertEquals(labels[i], form.get(i).getLabel());
    }
    assertNotNull(command("Calc"));
    assertNotNull(command("Quit"));
  }

  @Test
  public void calcCutsPaymentToTwoDecimals() throws Exception
  {
    assertEquals("88.84", calc(form(), "1000", "12", "12"));
  }

  @Test
  public void calcOnEmptyAmountShowsErrorAndClearsPayment() throws Exception
  {
    Form form = form();
    calc(form, "1000", "12", "12");
    // A blank amount must empty the result field left by the earlier successful calculation.
    assertEquals("", calc(form, "", "12", "12"));
    await(Alert.class);
    assertEquals(AlertType.ERROR, ((Alert) display.getCurrent()).getType());
  }

  @Test
  public void quitEndsTheMIDlet() throws Exception
  {
    form();
    press("Quit");
    // Waits up to about 10 seconds for the bridge to stop reporting this MIDlet.
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
    {
      Thread.sleep(100);
    }
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }

  @Test
  public void powMultipliesFromTheFirstPower()
  {
    // Exponents 0 and 1 are both expected to return the base itself.
    assertEquals(3.0, midlet.pow(3, 0), 0);
    assertEquals(3.0, midlet.pow(3, 1), 0);
    assertEquals(243.0, midlet.pow(3, 5), 0);
  }
}
