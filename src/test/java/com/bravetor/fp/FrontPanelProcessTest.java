/*
 * Runs the host's launcher in a JVM of its own on a written project and reads its merged output
 * and exit code, to check how mistakes are reported and how a stop ends the process.
 */
package com.bravetor.fp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The jobs that end the process, through the host's start in a JVM of its own.
 */
public class FrontPanelProcessTest {

	/** Runs the host on a front panel project until its standard input ends: the output, then the exit code. */
	private static String run(String widgets) throws IOException, InterruptedException {
		final File project = FrontPanelImplTest.project(widgets);
		// The project directory comes first on the class path, so its description and skin are
		// found.
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				project + File.pathSeparator + System.getProperty("java.class.path"),
				"-Dfrontpanel.framework.intern.version=2.3.1", "-Dfrontpanel.framework.user.version=2.3.0",
				"com.is2t.hil.Launcher").redirectErrorStream(true).start();
		// Closing the input at once ends it, which lets the run finish.
		process.getOutputStream().close();
		// Reads until the process closes its output, then waits for the exit code.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return output + "exit " + process.waitFor();
	}

	@Test
	public void mistakesAreReportedAndExitWithOne() throws Exception {
		final String output = run("<widget class='no.Such' x='1' y='2' width='3' height='4'/>\n"
				+ "<widget class='com.bravetor.fp.TestWidget' x='zero' y='2' width='3' height='4'/>");
		// Each error is numbered, then its kind, description and location.
		assertTrue(output, output.contains("1 : Class error :\nUnknown widget class no.Such\ndevice.xml:2:"));
		assertTrue(output, output.contains("2 : Value error :\nThe x of widget com.bravetor.fp.TestWidget is not a"
				+ " number: zero\ndevice.xml:3:"));
		assertTrue(output, output.endsWith("^\nexit 1"));

		// An unfinished tag fails the parse, reported as the first error.
		final String malformed = run("<widget");
		assertTrue(malformed, malformed.startsWith("1 : Syntax error :"));
		assertTrue(malformed, malformed.endsWith("exit 1"));
	}

	@Test
	public void hostStopClosesDisposesAndExitsWithZero() throws Exception {
		final String output = run("<widget class='com.bravetor.fp.TestWidget' x='7' y='2' width='3' height='4'/>");
		// Checks that the widget is disposed, the listener sees no window showing, and the process
		// exits with 0.
		assertTrue(output, output.endsWith("disposed at 7\nonStop, window showing: false\nexit 0"));
	}
}
