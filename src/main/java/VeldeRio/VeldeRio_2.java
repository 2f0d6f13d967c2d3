package VeldeRio;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VeldeRio_2 extends MIDlet
  implements CommandListener
{
  private Form frm = new Form("Loan Calc");
  private Command go = new Command("Calc", Command.SCREEN, 1);
  private Command quit = new Command("Quit", Command.EXIT, 2);
  
  private TextField txtAmt;   // loan amount
  private TextField txtMonth; // period in months
  private TextField txtRate;  // Interest rate
  private TextField txtPay;   // monthly payment
  
  private Alert alert;
  private String strInfo;
  
  
  public VeldeRio_2()
  {
    frm.addCommand(go);
    frm.addCommand(quit);
    frm.setCommandListener(this);
    
    txtAmt = new TextField("Loan Amount", "", 20, TextField.NUMERIC);
    txtMonth = new TextField("Period in Months", "", 20, TextField.NUMERIC);
    txtRate = new TextField("Interest Rate", "", 20, TextField.DECIMAL);
    // the monthly payment field is output only
    txtPay = new TextField("Monthly Payment", "", 20, TextField.UNEDITABLE);
    
    frm.append(txtAmt);
    frm.append(txtMonth);
    frm.append(txtRate);
    frm.append(txtPay);
  }
  
  public void startApp()
    throws MIDletStateChangeException
  {
    // set up the Alert information
    strInfo = "A simple loan calculator\n\nEnter the required fields and select Calc\nto see the value";
    
    alert = new Alert("Loan Calculator", strInfo, null, AlertType.CONFIRMATION);
    Display.getDisplay(this).setCurrent(frm);
    // Setting the form first gives the alert a screen to return to.
    Display.getDisplay(this).setCurrent(alert);
  }
  
  public void pauseApp()
  {
  }
  
  public void destroyApp(boolean unconditional)
  {
  }
  
  /**
   * Multiplies by base repeatedly, so the result is base to the power of exponent rounded up, and
   * never below the first power: exponent 0 or 1 both return base.
   */
  public double pow(double base, float exponent)
  {
    double result = base;
    
    for (int i = 1; i < exponent; i++)
    {
      result *= base;
    }
    
    return result;
  }
  
  public void commandAction(Command command, Displayable displayable)
  {
    if (command == quit)
    {
      destroyApp(true);
      notifyDestroyed();
    }
    
    if (command == go)
    {
      txtPay.setString(""); // clear only the "Monthly payment" field
      
      try
      {
        // parseInt throws NumberFormatException on an empty field; the catch shows an error instead.
        float amt = Integer.parseInt(txtAmt.getString());
        float months = Integer.parseInt(txtMonth.getString());
        // Turns an annual percentage into a monthly fraction: 12 becomes 0.01.
        double rate = Double.parseDouble(txtRate.getString()) / 1200;
        
        /* The expression actually goes like this:
         * pay = (rate * loanAmt) / (1 - pow(1/(1+rate), months));
         */
        // At a zero rate the formula gives 0 / 0, so the amount is split evenly over the months.
        double pay = rate == 0 ? amt / months : (amt * rate) / (1 - pow((1 / (1 + rate)), months));
        // With 1000 over 12 months at 12, pay is about 88.8488.
        String payAmt = String.valueOf(pay); // text form of the payment
        // Cuts rather than rounds to two decimals, so 88.8488 shows as 88.84; min keeps the cut
        // inside shorter text such as "88.5".
        int end = Math.min(payAmt.indexOf(".") + 3, payAmt.length());
        txtPay.setString(payAmt.substring(0, end));
      }
      catch (NumberFormatException e)
      {
        Display.getDisplay(this).setCurrent(
          new Alert("Loan Calculator", "Enter the required fields", null, AlertType.ERROR), frm);
      }
    }
  }
}
