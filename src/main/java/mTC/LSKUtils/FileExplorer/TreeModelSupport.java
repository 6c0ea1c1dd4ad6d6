package mTC.LSKUtils.FileExplorer;

// Base class that AbstractTreeModel extends; it holds nothing of its own.
public class TreeModelSupport {
}
