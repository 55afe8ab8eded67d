package Execution;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs the external solver programs
 */
public class FileExecution {
	/**
	 * Runs the executable (by its absolute path, no arguments) in the working directory, waits for it to finish
	 * and returns the lines it wrote to standard output; standard error is printed
	 */
	public static ArrayList<String> runProcess(File executable, File workingDirectory) {
		ArrayList<String> output = new ArrayList<String>();
		try {
			ProcessBuilder builder = new ProcessBuilder(executable.getAbsolutePath());
			builder.directory(workingDirectory);
			Process process = builder.start();
			Thread errors = printLines(process.getErrorStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				output.add(line);
			}
			in.close();
			process.waitFor();
			errors.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	private static Thread printLines(final InputStream stream) {
		Thread thread = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(stream));
					String line;
					while ((line = in.readLine()) != null) {
						System.err.println(line);
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		return thread;
	}
}
