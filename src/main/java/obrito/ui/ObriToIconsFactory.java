package obrito.ui;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 *
 * class used to marshall system icons
 */
public class ObriToIconsFactory  {
  
  /** An icons collection for program.
  */
  public static class Icons {
    /**
     * The paths are resolved relative to this class's package, because getImageIcon passes
     * ObriToIconsFactory.class to IconsFactory.
     */
    public static final String SERVER   = "icons/server.png";
    public static final String STOPPED  = "icons/stopped.png";
    public static final String NOTES    = "icons/notes.png";
    public static final String PRINTER  = "icons/printer.png";
    public static final String REFRESH  = "icons/refresh.png";
    public static final String LOGO     = "icons/logo.png";
    public static final String STATUS   = "icons/status.png";
    public static final String CLEAR    = "icons/clear.png";
    public static final String NOTE_OPTIONS = "icons/noteoptions.png";
    public static final String NOTE_CLOSE   = "icons/noteclose.png";
  }
  
  /** Icons for toolbar system */
  public static class Bars {
    /**
     * These toolbar icons are used at their own size on the buttons and scaled to 24 by 24 for
     * menu items.
     */
    public static final String  CONFIG   = "icons/config.png";
    public static final String  SUPPORT  = "icons/support.png";
    public static final String  NETWORK  = "icons/network.png";
    public static final String  EXIT     = "icons/exit.png";
    public static final String  ADD      = "icons/add.png";
    public static final String  DELETE   = "icons/delete.png";
    public static final String  MODIFY   = "icons/modify.png";
    public static final String  START    = "icons/start.png";
    public static final String  STOP     = "icons/stop.png";
    public static final String  PROXY    = "icons/proxy.png";
  }    

  /**
   * 
   * Method to return program icon
   * @param filename
   */
  public static ImageIcon getImageIcon(String filename) {
      // A null filename returns null instead of calling IconsFactory.
      if (filename != null){
          return IconsFactory.getImageIcon(ObriToIconsFactory.class, filename);
      }else
          return null;
  }

  /**
   * <p>
   * returns the option pane icon for the given JOptionPane message type
   * </p>
   * @param iconType
   */
  public static Icon getSystemIcon(int iconType){
      // Returns the current look-and-feel icon for the message type. PLAIN_MESSAGE and any unknown
      // value fall through to null.
      switch(iconType){
          case JOptionPane.ERROR_MESSAGE :    return UIDefaultsLookup.getIcon("OptionPane.errorIcon");
          case JOptionPane.INFORMATION_MESSAGE : return UIDefaultsLookup.getIcon("OptionPane.informationIcon");
          case JOptionPane.WARNING_MESSAGE :  return UIDefaultsLookup.getIcon("OptionPane.warningIcon");
          case JOptionPane.QUESTION_MESSAGE : return UIDefaultsLookup.getIcon("OptionPane.questionIcon");
      }
      return null;
  }

}
