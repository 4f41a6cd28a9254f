/*
 * Checks on Robolectric's application context that deleting a directory through StorageEngine also
 * removes the files inside it.
 */
package com.lanleria.common.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageEngineTest {

	@Test
	public void deletingADirectoryDeletesTheFilesInIt() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		StorageEngine se = new StorageEngine();
		se.createDirectoryIfNotExist(ctx, "pkg", "dir");
		// A one-byte file is written and shown to exist first, so the last assertion can only pass
		// because of the delete.
		se.writeFile(ctx, "pkg", "dir", "file", new byte[] { 1 });
		assertTrue(se.fileExists(ctx, "pkg", "dir", "file"));
		se.deleteDirectory(ctx, "pkg", "dir");
		assertFalse(se.fileExists(ctx, "pkg", "dir", "file"));
	}
}
