/*
 * Builds a dark-blue welcome panel with a logo, an HTML welcome message and a clickable link.
 * Clicks on the link are passed to the JDIC Desktop browser launcher, and any launch failure is
 * shown through Workspace.ShowErrorDialog. A GroupLayout places the logo and the message side by
 * side above the link.
 */
package obrito.ui;

import javax.swing.GroupLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.HyperlinkEvent;

import obrito.main.Workspace;

import org.jdesktop.jdic.desktop.Desktop;

public class SplashPanel extends JPanel {

  private javax.swing.JLabel logoLabel;
  private javax.swing.JLabel welcomeLabel;
  private JEditorPane linkPane;

  public SplashPanel(){      
     initComponents();
  }

  private void initComponents(){
    logoLabel = new javax.swing.JLabel();
    welcomeLabel = new javax.swing.JLabel();
    linkPane = new JEditorPane();
    setBackground(new java.awt.Color(0,0,128));
    
    logoLabel.setIcon(ObriToIconsFactory.getImageIcon(ObriToIconsFactory.Icons.LOGO));

    welcomeLabel.setText("<html><b>Welcome to ObriTo.</b><br><br>There are currently no servers defined.<br>To create a server click on the \"Add Server\" button in<br>the top left hand corner of the ObriTo interface.</html>");
    
    // Transparent so the panel's blue background shows behind the link. A JEditorPane fires
    // hyperlink events only while it is not editable. The content type must be set before setText
    // so the markup is parsed as HTML rather than shown as text.
    linkPane.setOpaque(false);
    linkPane.setEditable(false);
    linkPane.setContentType("text/html");
    linkPane.addHyperlinkListener(e -> {
      // Only a click (ACTIVATED) opens the browser; hover ENTERED and EXITED events also arrive
      // here and are ignored.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        try {
          Desktop.browse(e.getURL());
        } catch (Exception exc) {
          Workspace.ShowErrorDialog(null, "Unable to open Hyperlink", exc);
        }
      }
    });
    linkPane.setText("<html><a href=\"http://www.vendor.example\" link=\"red\" alink=\"green\" vlink=\"maroon\"> Visit Our Website!</a></html>");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Two rows: the logo then the message, with the message stretching to take spare width, and
    // below them the link pane held at its preferred width.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(32, 32, 32)
                .addComponent(logoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(welcomeLabel, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                .addGap(33, 33, 33))
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(linkPane, GroupLayout.PREFERRED_SIZE, 405, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(33, Short.MAX_VALUE))
    );
    // The stretchable top gap of at least 53 in a trailing group pushes all content toward the
    // bottom when the panel is taller than needed.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(53, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(logoLabel, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                        .addGap(60, 60, 60))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 34, GroupLayout.PREFERRED_SIZE)
                        .addComponent(welcomeLabel, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                        .addGap(86, 86, 86)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(linkPane, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addGap(32, 32, 32))
    );
  }     

}
