/*
 * Extracts and builds zip archives on the calling thread, using 1 MB buffers. unzip writes every
 * entry of an archive under a target directory after checking that each entry's canonical path
 * stays inside that directory. zipFiles lists a directory's direct children and passes them to
 * zipEntries, which opens one ZipOutputStream and hands each child to addToZip. addToZip recurses
 * into subdirectories and builds each entry's path relative to the zipped directory.
 */
package com.lornero.xmf.xmft100.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

	/**
	 * dir must be an existing directory: listFiles returns null otherwise, and the loop then
	 * throws NullPointerException.
	 */
	private static List listChildFiles(File dir) {
		List entries = new ArrayList();
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			entries.add(files[i]);
		}
		return entries;
	}

	/**
	 * 解压缩zip文件
	 * 
	 * <p>
	 * 将zip文件解压缩到指定目录下的filePath路径下。 解压缩时会为每个zip条目创建一个File对象，创建
	 * File对象的时候 直接使用ZipFile解码后的条目路径。
	 * </p>
	 * 
	 * @param zipFile
	 *            解压缩的zip文件路径
	 * @param filePath
	 *            解压缩后文件的存放路径
	 * @throws ZipException
	 *             当解压缩过程发生异常时
	 * @throws IOException
	 *             当解压缩过程发生异常时
	 */
	public static void unzip(File zipFile, String filePath)
			throws ZipException, IOException {
		File descDir = new File(filePath);
		if (!descDir.exists()) {
			descDir.mkdirs();
		}
		// Canonical paths resolve ".." and links, so the containment check below compares real
		// locations.
		String descPath = descDir.getCanonicalPath();
		ZipFile zf = new ZipFile(zipFile);
		for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			String fileName = filePath + File.separator + entry.getName();
			File file = new File(fileName);
			String entryPath = file.getCanonicalPath();
			// An entry named "../a.txt" resolves above descPath and aborts the whole extraction
			// with ZipException; the ZipFile is closed first, and entries written earlier stay on
			// disk.
			if (!entryPath.equals(descPath)
					&& !entryPath.startsWith(descPath + File.separator)) {
				zf.close();
				throw new ZipException("Entry is outside of the target dir: "
						+ entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			InputStream in = zf.getInputStream(entry);
			// Missing parent directories are created because an archive may list a file without a
			// separate entry for its folder.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}
			// FileOutputStream truncates a file that already exists, so extraction overwrites it.
			OutputStream out = new FileOutputStream(file);
			byte[] buff = new byte[1024 * 1024];
			int length = 0;
			while ((length = in.read(buff)) > 0) {
				out.write(buff, 0, length);
			}
			in.close();
			out.close();
		}
		zf.close();
	}

	private static void addToZip(File entry, ZipOutputStream zipOut,
			String curRelPath) throws FileNotFoundException, IOException {
		// Top-level children get an empty curRelPath, so "a.txt" is not prefixed with a separator,
		// while a file in subfolder "sub" becomes "sub/b.txt".
		StringBuilder sb = new StringBuilder(curRelPath);
		if (curRelPath.trim().length() > 0)
			sb.append(File.separator);
		sb.append(entry.getName());
		String zipEntryPath = sb.toString();
		// 条目路径转换为GB2312编码名称，以便正确处理汉字
		zipEntryPath = new String(zipEntryPath.getBytes("8859_1"), "GB2312");
		// A directory gets no entry of its own, only its files do, so empty directories are left
		// out of the archive.
		if (entry.isDirectory()) {
			File[] listFiles = entry.listFiles();
			for (int i = 0; i < listFiles.length; i++) {
				addToZip(listFiles[i], zipOut, zipEntryPath);
			}
		} else {
			byte[] buffer = new byte[1024 * 1024];
			BufferedInputStream br = new BufferedInputStream(
					new FileInputStream(entry), 1024 * 1024);
			// 单独创建Entry对象
			ZipEntry zipEntry = new ZipEntry(zipEntryPath);
			zipOut.putNextEntry(zipEntry);
			int readed = 0;
			while ((readed = br.read(buffer)) != -1) {
				zipOut.write(buffer, 0, readed);
			}
			br.close();
			zipOut.flush();
			zipOut.closeEntry(); // 关闭条目
		}
	}

	/**
	 * 阻塞式压缩目录中的所有内容到指定路径的zip文件中
	 * <p>
	 * 这是一个阻塞式, 意味着压缩完成后才会返回
	 * </p>
	 * 
	 * @param dirPath
	 *            需要压缩的文件夹路径
	 * @param zipFilePath
	 *            最终压缩的文件的存放路径
	 * @throws Exception
	 *             当压缩过程发生异常时
	 */
	public static void zipFiles(String dirPath, String zipFilePath)
			throws Exception {
		File dir = new File(dirPath);
		// Only the directory's contents are zipped, so the archive has no wrapping top-level
		// folder.
		List zipEntries = listChildFiles(dir);
		File zipFile = new File(zipFilePath);
		zipEntries(zipEntries, zipFile);
	}

	private static void zipEntries(Collection entries, File zipFile)
			throws IOException {
		// An existing file at zipFilePath is truncated and replaced.
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), 1024 * 1024));
		for (Iterator it = entries.iterator(); it.hasNext();) {
			File entry = (File) it.next();
			addToZip(entry, zipOut, "");
		}
		zipOut.close();
	}

}
