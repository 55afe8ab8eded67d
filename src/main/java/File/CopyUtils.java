package File;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files such as the solver executables into the execution directories
 */
public class CopyUtils {
	/**
	 * Copies source to destination, keeping the execute permission and creating missing parent folders
	 */
	public static void copyFile(File source, File destination) throws IOException {
		File parent = destination.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
