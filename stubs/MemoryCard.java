import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.file.FileConnection;

import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the phone's memory card: JSR-75 "file" connections on java.io.File, over the
 * folders of MicroEmulator's own file system (user.home/.microemulator/filesystem, one folder a
 * root). Unlike MicroEmulator's connection, it stays on the file it renamed. Registered with
 * "--impl MemoryCard"; FileSystemRegistry.listRoots stays MicroEmulator's.
 */
public class MemoryCard extends FileSystem {
	static final File ROOTS = new File(System.getProperty("user.home"), ".microemulator/filesystem");

	public void registerImplementation(Map parameters) {
		super.registerImplementation(parameters);
		ImplFactory.registerGCF("file", new ConnectorAdapter() {
			public javax.microedition.io.Connection open(String name, int mode, boolean timeouts)
					throws IOException {
				return new Card(name.substring(name.indexOf(":///") + 4));
			}
		});
	}

	static class Card implements FileConnection {
		private final File root;
		private File file;
		private boolean open = true;

		Card(String path) throws IOException {
			root = new File(ROOTS, path.substring(0, path.indexOf('/') + 1));
			if (!root.isDirectory()) {
				throw new ConnectionNotFoundException("No such root: " + root.getName());
			}
			file = new File(ROOTS, path);
		}

		public boolean isOpen() { return open; }
		public void close() { open = false; }
		public InputStream openInputStream() throws IOException { return new FileInputStream(file); }
		public DataInputStream openDataInputStream() throws IOException { return new DataInputStream(openInputStream()); }
		public OutputStream openOutputStream() throws IOException { return new FileOutputStream(file); }
		public DataOutputStream openDataOutputStream() throws IOException { return new DataOutputStream(openOutputStream()); }
		/**
		 * Always fails here, whereas a JSR-75 FileConnection writes from the given byte offset.
		 */
		public OutputStream openOutputStream(long offset) throws IOException { throw new IOException("not supported"); }
		public long totalSize() { return root.getTotalSpace(); }
		public long availableSize() { return root.getUsableSpace(); }
		public long usedSize() { return totalSize() - availableSize(); }
		/**
		 * Always 0 here, whereas JSR-75 totals the sizes of the files in the folder.
		 */
		public long directorySize(boolean includeSubDirs) { return 0; }
		public long fileSize() { return file.length(); }
		public boolean canRead() { return file.canRead(); }
		public boolean canWrite() { return file.canWrite(); }
		// java.io.File has no hidden flag to set on these machines: a hidden file is a dot file.
		public boolean isHidden() { return file.isHidden(); }
		public void setHidden(boolean hidden) { }
		public void setReadable(boolean readable) { file.setReadable(readable); }
		public void setWritable(boolean writable) { file.setWritable(writable); }
		/**
		 * Always fails here, whereas JSR-75 returns the folder's visible entries.
		 */
		public Enumeration list() throws IOException { throw new IOException("not supported"); }
		public Enumeration list(String filter, boolean includeHidden) throws IOException { throw new IOException("not supported"); }
		public boolean exists() { return file.exists(); }
		public boolean isDirectory() { return file.isDirectory(); }
		public long lastModified() { return file.lastModified(); }
		/**
		 * Always fails here, whereas JSR-75 cuts the file to the given length.
		 */
		public void truncate(long byteOffset) throws IOException { throw new IOException("not supported"); }
		/**
		 * Always fails here, whereas JSR-75 moves the connection to another file or folder.
		 */
		public void setFileConnection(String name) throws IOException { throw new IOException("not supported"); }
		public String getName() { return file.getName(); }
		public String getPath() { return file.getParent(); }
		public String getURL() { return file.toURI().toString(); }

		public void create() throws IOException {
			if (!file.createNewFile()) {
				throw new IOException("Cannot create " + file.getName());
			}
		}

		public void mkdir() throws IOException {
			if (!file.mkdir()) {
				throw new IOException("Cannot create folder " + file.getName());
			}
		}

		public void delete() throws IOException {
			if (!file.delete()) {
				throw new IOException("Cannot delete " + file.getName());
			}
		}

		public void rename(String newName) throws IOException {
			File renamed = new File(file.getParentFile(), newName);
			if (!file.renameTo(renamed)) {
				throw new IOException("Cannot rename " + file.getName() + " to " + newName);
			}
			file = renamed;
		}
	}
}
