/*
 * Tests that setInt saves a value in frontpanelstate.properties under the cache directory, and the
 * lookup order of getInt: the key's system property, then the saved value, then the key's
 * ".default" property, then the given default.
 */
package com.bravetor.fp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * The front panel state, saved in the cache directory.
 */
public class FrontPanelStateTest {

	@Test
	public void lookupOrderAndSavedState() throws Exception {
		final File dir = Files.createTempDirectory("state").toFile();
		System.setProperty("ej.microui.cache.dir", dir.getPath());
		try {
			FrontPanelState.setInt("state.size", 5);
			final Properties saved = new Properties();
			try (Reader reader = new FileReader(new File(dir, "frontpanelstate.properties"))) {
				saved.load(reader);
			}
			assertEquals("5", saved.getProperty("state.size"));

			System.setProperty("state.size.default", "6");
			// The saved 5 beats the default property 6.
			assertEquals(5, FrontPanelState.getInt("state.size", 7));
			System.setProperty("state.size", "8");
			// The system property 8 beats the saved 5.
			assertEquals(8, FrontPanelState.getInt("state.size", 7));
			System.setProperty("state.other.default", "6");
			// With nothing saved, the default property 6 beats the given 7.
			assertEquals(6, FrontPanelState.getInt("state.other", 7));
			assertEquals(7, FrontPanelState.getInt("state.none", 7));
		} finally {
			// Clears every property set here, so other tests see none of them.
			for (final String key : new String[] { "ej.microui.cache.dir", "state.size", "state.size.default",
					"state.other.default" }) {
				System.clearProperty(key);
			}
		}
	}
}
