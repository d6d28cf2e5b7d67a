/*
 * Builds a small zip holding a folder entry and a UTF-8 named file inside it, unzips it with
 * ZipUtil into a new directory, and reads the file back unchanged.
 */
package com.lornero.xmf.xmft100.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void unzipKeepsChineseNamesAndFolderEntries() throws Exception {
		File zip = dir.newFile("package.zip");
		// Closing the stream through try-with-resources writes the zip's central directory before
		// unzip reads the file.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("作业/"));
			out.putNextEntry(new ZipEntry("作业/朗读要求.txt"));
			out.write("朗读全文".getBytes(UTF_8));
		}
		String target = dir.getRoot() + "/out";
		ZipUtil.unzip(zip, target);
		assertEquals("朗读全文", new String(Files.readAllBytes(new File(target, "作业/朗读要求.txt").toPath()), UTF_8));
	}
}
