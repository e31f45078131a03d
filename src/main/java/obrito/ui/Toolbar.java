/*
 * Builds the main command bar: a File menu, add/delete/modify server buttons and start/stop
 * buttons, plus an AWT PopupMenu (handed out by GetPopupMenu) that repeats some of these commands.
 * Every item and button routes to actionPerformed through its action command string. Four commands
 * are handled here (screen dump, options, proxy, network), and every other command is forwarded to
 * ObriTo.space.PerformBarOperation. UpdateControlButtons counts connected and disconnected
 * listeners in AppConfig.listeners and feeds the result to UpdateBar. UpdateBar keeps each button
 * and its popup twin enabled or disabled together.
 */
package obrito.ui;

import UNIBASE_UPDATER.Forms.NetworkInfo;
import UNIBASE_UPDATER.Forms.SettingsForm;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;

import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.Message;

import shared.utils.ImageUtils;

import obrito.main.AppConfig;
import obrito.main.Listener;
import obrito.main.ObriTo;
import obrito.main.Workspace;

import utils.NetParms;

public class Toolbar extends CommandBar implements ActionListener {

  /**
   * Held as fields so UpdateBar can enable or disable them after construction.
   */
  private JideButton     addButton    = null;
  private JideButton     removeButton = null;
  private JideButton     modifyButton = null;

  private JideButton     startButton  = null;
  private JideButton     stopButton   = null;

  /**
   * Popup twins of startButton and stopButton; UpdateBar changes each pair together.
   */
  private MenuItem       startItem    = null;
  private MenuItem       stopItem     = null;

  private JideMenu       fileMenu     = null;

  private PopupMenu      popupMenu    = null;

  public Toolbar(){
    super("Toolbar");

    // construct the bar
    this.setInitSide(1);
    this.setInitMode(3);
    this.setInitIndex(1);
    this.setInitSubindex(0);
    this.setStretch(true);
    this.setFloatable(false);

    // create the main file menu
    fileMenu = new JideMenu("File");
    fileMenu.setMnemonic('F');
    // AWT menu items cannot be shared with the Swing File menu, so each command wanted in the
    // popup gets its own MenuItem carrying the same action command.
    popupMenu = new PopupMenu("ObriTo");

    MenuItem pitem = new MenuItem("Show");
    // "Maximize" has no local branch in actionPerformed, so it is forwarded to
    // PerformBarOperation.
    pitem.setActionCommand("Maximize");
    pitem.addActionListener(this);
    popupMenu.add(pitem);

    // send support dump
    JMenuItem item = new JMenuItem("Get Support", ImageUtils.createScaledImage(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.SUPPORT), 24, 24));
    item.setToolTipText("click here to send a Screen Dump of your Desktop to Vendor Support");
    item.setActionCommand("ScreenDump");
    item.addActionListener(this);
    fileMenu.add(item);
    pitem = new MenuItem("Get Support");
    // Copying the command from the Swing item keeps both entries dispatching to the same branch.
    pitem.setActionCommand(item.getActionCommand());
    pitem.addActionListener(this);
    popupMenu.add(pitem);

    // Proxy, Network and Options appear only in the File menu and have no popup counterpart.
    item = new JMenuItem("Proxy Settings...", ImageUtils.createScaledImage(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.PROXY), 24, 24));
    item.setActionCommand("Proxy");
    item.addActionListener(this);
    fileMenu.add(item);

    // network information
    item = new JMenuItem("Network Information...", ImageUtils.createScaledImage(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.NETWORK), 24, 24));
    item.setActionCommand("Network");
    item.addActionListener(this);
    fileMenu.add(item);

    // options form
    item = new JMenuItem("Options...", ImageUtils.createScaledImage(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.CONFIG), 24, 24));
    item.setActionCommand("Options");
    item.addActionListener(this);
    fileMenu.add(item);
    popupMenu.addSeparator();

    // start all listeners
    startItem = new MenuItem("Start Listeners...");
    // Shares the "Start" command with startButton, so the popup item and the button reach
    // PerformBarOperation the same way.
    startItem.setActionCommand("Start");
    startItem.addActionListener(this);
    popupMenu.add(startItem);

    // stop all listeners
    stopItem = new MenuItem("Stop Listeners...");
    stopItem.setActionCommand("Stop");
    stopItem.addActionListener(this);
    popupMenu.add(stopItem);

    // exit
    fileMenu.add(new JSeparator());
    item = new JMenuItem("Exit", ImageUtils.createScaledImage(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.EXIT), 24, 24));
    item.setActionCommand("Exit");
    item.addActionListener(this);
    fileMenu.add(item);
    pitem = new MenuItem("Exit");
    pitem.setActionCommand(item.getActionCommand());
    pitem.addActionListener(this);
    popupMenu.addSeparator();
    popupMenu.add(pitem);

    this.add(fileMenu);

    // Toolbar buttons use the icons at their own size, while the File menu items are scaled to
    // 24x24.
    addButton = new JideButton( ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.ADD));
    addButton.setToolTipText("click here to add additional ObriTo Listeners");
    addButton.setActionCommand("AddServer");
    addButton.addActionListener(this);
    this.add(addButton);

    removeButton = new JideButton( ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.DELETE));
    removeButton.setToolTipText("click here to delete the selected ObriTo Listener");
    removeButton.setActionCommand("DeleteServer");
    removeButton.addActionListener(this);
    this.add(removeButton);

    modifyButton = new JideButton( ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.MODIFY));
    modifyButton.setToolTipText("click here to modify the selected ObriTo Listener");
    modifyButton.setActionCommand("ModifyServer");
    modifyButton.addActionListener(this);
    this.add(modifyButton);
    this.addSeparator();

    startButton = new JideButton( ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.START));
    startButton.setToolTipText("click here to start all In-Active ObriTo Listeners");
    startButton.setActionCommand("Start");
    startButton.addActionListener(this);
    this.add(startButton);

    stopButton = new JideButton( ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Bars.STOP));
    stopButton.setToolTipText("click here to stop all Active ObriTo Listeners");
    stopButton.setActionCommand("Stop");
    stopButton.addActionListener(this);
    this.add(stopButton);

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Local commands are checked first and each returns at once; anything unmatched falls through
    // to PerformBarOperation.
    if (e.getActionCommand().equals("ScreenDump")){
        try {
            SendScreenDump();
        }
        catch (Exception exc) {
            Workspace.ShowErrorDialog(ObriTo.space, "Unable to send Request to Support", exc);
        }
        return;
    }

    if (e.getActionCommand().equals("Options")){
      // update options from options form
      OptionsDialog dialog = new OptionsDialog(ObriTo.space);
      // dispose is called directly after setVisible returns, releasing the dialog's resources.
      dialog.setVisible(true);
      dialog.dispose();
      return;
    }
    if (e.getActionCommand().equals("Proxy")){
        this.ShowProxy();
        return;
    }

    if (e.getActionCommand().equals("Network")){
      NetworkInfo dialog = new NetworkInfo(ObriTo.space);
      dialog.setVisible(true);
      dialog.dispose();
      return;
    }

    try {
      // Covers AddServer, DeleteServer, ModifyServer, Start, Stop, Exit and Maximize; any
      // exception becomes an error dialog instead of escaping the event thread.
      ObriTo.space.PerformBarOperation(e.getActionCommand());
    }
    catch ( Exception x ) {
      Workspace.ShowErrorDialog(ObriTo.space, "Unable to Perform Toolbar Command", x);
    }
  }

  /**
   * Recognised keys are "start", "stop", "modify" and "remove". A missing key leaves that control
   * unchanged, and a null map changes nothing. Hashtable rejects null values, so each get here
   * returns a Boolean to unbox.
   */
  public void UpdateBar(Hashtable<String, Boolean> buttonList){
    if (buttonList == null) {
        return;
    }

    if (buttonList.containsKey("start")){
      this.startButton.setEnabled(buttonList.get("start"));
      this.startItem.setEnabled(buttonList.get("start"));
    }
    if (buttonList.containsKey("stop")){
      this.stopButton.setEnabled(buttonList.get("stop"));
      this.stopItem.setEnabled(buttonList.get("stop"));
    }
    if (buttonList.containsKey("modify")){
      this.modifyButton.setEnabled(buttonList.get("modify"));
    }
    if (buttonList.containsKey("remove")){
      this.removeButton.setEnabled(buttonList.get("remove"));
    }

  }

  public void UpdateControlButtons(){
     int          noStarted = 0;
     int          noStopped = 0;

     // Only whether each count is above zero matters, so the loop stops once both are seen. For
     // example, with listeners connected, stopped, connected, it breaks after the second element
     // with 1 and 1, enabling both. With no listeners both counts stay 0 and start and stop are
     // both disabled.
     Enumeration<Listener> servers = AppConfig.listeners.elements();
     while (servers.hasMoreElements()){
        Listener server = servers.nextElement();
        if (!server.IsConnected()) {
           noStopped++;
        }else
           noStarted++;
        if ((noStarted>0) && (noStopped>0))
           break;
     }

     // Only start and stop are set, so modify and remove keep their current enabled state.
     Hashtable<String, Boolean> buttonList = new Hashtable<String, Boolean>();
     buttonList.put("stop", (noStarted > 0));
     buttonList.put("start", (noStopped > 0));
     this.UpdateBar(buttonList);

  }

  public PopupMenu GetPopupMenu() {
    return popupMenu;
  }
  //show the proxy settings form and save its result
  private void ShowProxy(){
      // Index 0 is the stored WebPath (defaulting to ObriTo.webPath), index 1 is ObriTo.webPath
      // itself, and index 2 is the stored autoUpdate flag (defaulting to "true").
      String[] servers = new String[3];
      servers[0]=AppConfig.getProperty("WebPath", ObriTo.webPath);
      servers[1]=ObriTo.webPath;
      servers[2]=AppConfig.getProperty( "autoUpdate", String.valueOf(true));

      SettingsForm settings = new SettingsForm(ObriTo.space, AppConfig.GetProxyParms(), servers);
      settings.setVisible(true);
      // Results are read from SettingsForm statics after setVisible returns. The property updates
      // must come before writeConfig, or the file would hold the old values.
      AppConfig.UpdateProxy(SettingsForm.returnString);
      //update config file
      AppConfig.setProperty("WebPath", SettingsForm.getServer());
      AppConfig.setProperty("autoUpdate", String.valueOf(SettingsForm.getAutoUpdate()));
      AppConfig.writeConfig();
      settings.dispose();
  }

  /**
     *
     * This function gets a captured screen image of the user's desktop and sends this screen dump for
     * this user to support by e-mail.
     *
     * @throws Exception
     */
    private static void SendScreenDump() throws Exception{
        Dimension        screenSize    = null;
        Rectangle        screenRect    = null;
        Toolkit          toolkit       = null;
        Robot            robot         = null;
        BufferedImage    image         = null;
        List<String>     toList        = null;
        Message          msg           = null;
        String           filePath      = null;
        File             dumpFile      = null;
        List<String>     attachments   = new ArrayList<String> (1);

        //get curent screen dimensions
        toolkit = Toolkit.getDefaultToolkit();
        screenSize = toolkit.getScreenSize();
        screenRect = new Rectangle(screenSize);

        //get temp file to hold screen dump
        filePath = System.getProperty("user.dir") + System.getProperty("file.separator") + "Temp" + System.getProperty("file.separator") + "scrnDump.png";
        dumpFile = new File(filePath);
        dumpFile.getParentFile().mkdirs();

        //write screen dump
        robot = new Robot();
        // The rectangle starts at the origin with the default toolkit's screen size, so the
        // capture covers that area only.
        image = robot.createScreenCapture(screenRect);
        ImageIO.write(image,"png",dumpFile);

        //save details of addressees and attachments
        attachments.add(filePath);
        msg = new Message();
        msg.setAttachments(attachments);
        // The body includes the first element returned by NetParms.getNetworkInfo().
        msg.setBody("Please find enclosed the screen dump for IP: " + NetParms.getNetworkInfo()[0]);
        msg.setSubject("ObriTo Screen Dump.");
        toList = new ArrayList<String> (1);
        toList.add("support@vendor.example");                    //set recepient
        msg.setToAddrs(toList);

        // JDIC Desktop.mail hands the message to the system mail client. A failure here is
        // reported inside this method, so the handler in actionPerformed only sees errors from
        // capturing or writing the image.
        try{
            //now send screen dump
            Desktop.mail(msg);
        }catch(Exception exc){Workspace.ShowErrorDialog(null, "Unable to send Email to Support", null);}

    }

}
