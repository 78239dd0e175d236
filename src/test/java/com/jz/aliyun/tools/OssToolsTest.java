/*
 * Runs OssTools uploads and copies against a local HTTP server started once for the class, then
 * reads the written files back from disk to check their contents. All tests share one OssTools
 * instance and one folder, and the last test checks that failed calls leave nothing registered
 * with IdleConnectionReaper.
 */
package com.jz.aliyun.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.aliyun.oss.common.comm.IdleConnectionReaper;

import org.junit.BeforeClass;
import org.junit.Test;

public class OssToolsTest {
	/**
	 * The nanoTime suffix gives each run a fresh folder, so files left by earlier runs cannot
	 * satisfy the assertions.
	 */
	private static final String FOLDER = "target/oss" + System.nanoTime();
	private static OssTools ossTools;

	@BeforeClass
	public static void start() throws Exception {
		// The server must be listening before getInstance, and its port must match the endpoint
		// below.
		OssStub.main(new String[] { "18931", FOLDER });
		ossTools = OssTools.getInstance("http://localhost:18931", "id", "secret", "bucket");
	}

	private static String stored(String key) throws Exception {
		// Objects are stored as FOLDER/bucket/key, following the request path.
		return new String(Files.readAllBytes(Paths.get(FOLDER, "bucket", key)));
	}

	@Test
	public void uploadsLocalFile() throws Exception {
		ossTools.upload(Files.write(Paths.get("target/local"), "file".getBytes()).toString(), "a/file");
		assertEquals("file", stored("a/file"));
	}

	@Test
	public void uploadsStream() throws Exception {
		ossTools.upload(new ByteArrayInputStream("stream".getBytes()), "stream");
		assertEquals("stream", stored("stream"));
	}

	@Test
	public void copiesInsideBucket() throws Exception {
		ossTools.upload(new ByteArrayInputStream("copy".getBytes()), "a/old");
		ossTools.copy("a/old", "b/new");
		assertEquals("copy", stored("b/new"));
	}

	@Test
	public void failuresShutClientDown() {
		try {
			ossTools.upload("pom.xml", "");
		} catch (Exception e) {
		}
		try {
			// Copying a key that was never uploaded makes the server answer 404 NoSuchKey.
			ossTools.copy("none", "none");
		} catch (Exception e) {
		}
		// Zero means that neither failed call left a client registered with the reaper.
		assertEquals(0, IdleConnectionReaper.size());
	}
}
