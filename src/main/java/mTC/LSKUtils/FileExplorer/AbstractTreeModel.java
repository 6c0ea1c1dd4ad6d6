package mTC.LSKUtils.FileExplorer;

import javax.swing.tree.TreeModel;

/**
 * Adds no methods, so a subclass must implement every TreeModel method.
 */
public abstract class AbstractTreeModel extends TreeModelSupport
    implements TreeModel {
  // TreeModel interface implementation.  Most methods are left abstract.
}
