/*
 * Renders file cells of a table on a single reused label. Column 2 shows "Change" on red when the
 * File exists and "Add+" on grey when it does not. Column 3 shows a remove icon or its unavailable
 * variant. LSKAppSupport supplies the file size and the image's pixel dimensions for the tooltip.
 */
package mTC.LSKUtils.GUIComponents;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import mTC.LSKUtils.LSKAppSupport;

public class ImageRenderer extends JLabel
    implements TableCellRenderer {
  Border unselectedBorder = null;
  Border selectedBorder   = null;
  boolean isBordered      = true;
  LSKAppSupport appSupport;
  public ImageRenderer(boolean isBordered) {
    this.appSupport = new LSKAppSupport();
    this.isBordered = isBordered;
    setOpaque(true); //MUST do this for background to show up.
  }

  public Component getTableCellRendererComponent(
     JTable table, Object value,
     boolean isSelected, boolean hasFocus,
     int row, int column) {

    // Set the Tooltip Text
    if( column == 2 ) {
      // The cell value must be a File, and exists() decides which of the two appearances is used.
      File newFile = (File)value;
      if( newFile.exists()) {
        setIcon(null);
        setText("Change");
        setBackground(Color.RED);

        // The tooltip reads name, then the size in parentheses, then width "x" height, all taken
        // from LSKAppSupport.
        setToolTipText(newFile.getName()+" ("+appSupport.getSize(newFile)+") "
            +appSupport.getImageWidth(newFile)+"x"
            +appSupport.getImageHeight(newFile));
      } else {
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(CENTER);
        setIcon(null);
        setOpaque(true);
        setText("Add+");
        setBackground(Color.LIGHT_GRAY);
        setToolTipText("No image...");
      }
    } else if( column == 3 ) {
      setText("");
      // The background follows the table's, so in this column only the icon marks the cell.
      setBackground(table.getBackground());
      if( ((File)value).exists()) {
        setToolTipText("Remove "+((File)value).getName()+"?");
        setIcon(new ImageIcon(this.getClass().getResource("/mTC/LSKImages/lsk/remove.png")));
      } else {
        setToolTipText("No image to remove...");
        setIcon(new ImageIcon(this.getClass().getResource("/mTC/LSKImages/lsk/remove-na.png")));
      }
    }


    return this;
  }
}
