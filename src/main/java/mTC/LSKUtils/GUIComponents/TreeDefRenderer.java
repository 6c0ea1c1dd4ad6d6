/*
 * Picks a leaf icon for tree nodes from image files resolved against a base URL. The parent node's
 * label selects a two-letter prefix, and the node's own label completes the file name. When that
 * image cannot be loaded, a fixed default icon is used instead.
 */
package mTC.LSKUtils.GUIComponents;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import mTC.LSKUtils.LSKAppSupport;

public class TreeDefRenderer extends DefaultTreeCellRenderer {
  private LSKAppSupport appSupport = new LSKAppSupport();
  /**
   * Base URL that every icon path is resolved against.
   */
  private URL resource = null;
  public TreeDefRenderer( URL i_resource ) {
    resource = i_resource;
  }
  public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

    Object obj;
    URL defResource;
    URL newResource;
    ImageIcon leafIcon = null;

    // Values must be DefaultMutableTreeNode instances, and their user object must be non-null for
    // toString to work.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    obj = node.getUserObject();

    String nodeName = obj.toString();
    // Icon name is the vendor prefix of the parent node plus the node name.
    try {
      // This fallback icon is used when the leaf's own icon cannot be loaded.
      defResource = new URL(resource, "LSKDef/icons/SEK700.png");
      // "SE" is also the prefix for root nodes and for parents with any other label.
      String type = "SE";
      if( node.getParent() != null ) {
        if( node.getParent().toString().equals("Sony Ericsson")) {
          type = "SE";
        } else if( node.getParent().toString().equals("Nokia")) {
          type = "NK";
        }
      }
      // For example, a leaf "6230" under "Nokia" resolves "LSKDef/icons/NK6230.png" against the
      // base URL.
      newResource = new URL(resource, "LSKDef/icons/"+type+nodeName+".png");
      if(leaf) {
        leafIcon = new ImageIcon(newResource);
        // ImageIcon reports a negative width when its image failed to load, so the default icon is
        // substituted.
        if( leafIcon.getIconWidth() < 0 ) {
          leafIcon = new ImageIcon(defResource);
        }
      }
    } catch( Exception e ) {
      e.printStackTrace();
    }
    // leafIcon stays null for non-leaf nodes and when building a URL throws.
    setLeafIcon(leafIcon);
    return super.getTreeCellRendererComponent(tree, value,
                  sel,
                  expanded,
                  leaf,
                  row,
                  hasFocus);
  }
}
