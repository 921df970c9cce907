package com.syraro.rdt.client;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * For the starts that end in System.exit: runs MainForServer in a JVM of its own, which prints the
 * text of each message box that opens and answers it with its first choice (OK, Close), and
 * prints the log's warnings.
 */
public final class AnsweringStart {
	public static void main(String[] args) {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
			if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog
					&& ((JDialog) event.getSource()).getContentPane().getComponent(0) instanceof JOptionPane) {
				final JOptionPane pane = (JOptionPane) ((JDialog) event.getSource()).getContentPane().getComponent(0);
				final Object message = pane.getMessage();
				System.out.println("MESSAGE " + (message instanceof JTextComponent ? ((JTextComponent) message).getText() : message));
				SwingUtilities.invokeLater(() -> pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : JOptionPane.OK_OPTION));
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
		MainForServer.main(args);
	}

	/** Runs the start with the user folder under home; the output, then the exit code. */
	static String[] run(File home) throws Exception {
		final File output = new File(home, "start-output.txt");
		final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home.getAbsolutePath(),
				AnsweringStart.class.getName()).redirectErrorStream(true).redirectOutput(output).start();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
		return new String[] { FileUtils.readFileToString(output, StandardCharsets.UTF_8), String.valueOf(process.exitValue()) };
	}
}
