import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * File system view confined to one folder: that folder is its home, its default folder and its
 * only root, and no folder above it is offered as a parent, so a file chooser built with it stays
 * inside.
 */
public class DirectoryRestrictedFileSystemView extends FileSystemView
{
	private final File root;
	
	public DirectoryRestrictedFileSystemView(File root)
	{
		// Stored absolute so that isRoot and the prefix test in getParentDirectory compare the
		// same form of path, even when the folder was given relative to the working directory.
		this.root = root.getAbsoluteFile();
	}
	
	@Override
	public File createNewFolder(File containingDir) throws IOException
	{
		// The abstract method is handed to the platform's own view, so new folders are made as it
		// makes them.
		return FileSystemView.getFileSystemView().createNewFolder(containingDir);
	}
	
	@Override
	public File[] getRoots()
	{
		return new File[] {root};
	}
	
	@Override
	public boolean isRoot(File f)
	{
		return root.equals(f.getAbsoluteFile());
	}
	
	@Override
	public File getHomeDirectory()
	{
		return root;
	}
	
	@Override
	public File getDefaultDirectory()
	{
		return root;
	}
	
	// The root and anything outside it have no parent, so Up stops at the root.
	@Override
	public File getParentDirectory(File dir)
	{
		if (dir == null || isRoot(dir) || !dir.getAbsolutePath().startsWith(root.getPath() + File.separator))
			return null;
		return super.getParentDirectory(dir);
	}
}
