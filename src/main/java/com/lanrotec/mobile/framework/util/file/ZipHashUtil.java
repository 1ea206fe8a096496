/*
 * Extracts zip archives with ZipInputStream and computes MD5 hex digests of files. unzip makes
 * sure the destination ends with a separator and exists, then streams the entries one by one. A
 * directory entry becomes a folder. A file entry is written in 1024-byte chunks and added to the
 * returned array, which lists written files but not folders. md5 feeds a file through
 * MessageDigest and hands the digest to toHexString, which can also be used alone.
 */
package com.lanrotec.mobile.framework.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tv.athena.util.StringUtil;

/**
 * Unzipping and MD5 helpers.
 */
public class ZipHashUtil {

    //文件名中可能存在的非法字符
    private static final String[] INVALID_CHARS = new String[]{"/", "\\", "?", "*", ":", "<", ">", "|", "\""};

    /**
     * 解压文件
     *
     * @param zipPath     zip文件路径
     * @param destDirPath 目标路径
     * @param passwd      未使用
     * @return 解压出的文件
     */
    public static File[] unzipToPath(String zipPath, String destDirPath, String passwd) throws IOException {
        // passwd is handed on unchanged, and unzip never reads it.
        return unzip(new File(zipPath), destDirPath, passwd);
    }

    /**
     * .zip 解压缩算法
     *
     * @param file        zip文件
     * @param destDirPath 要解压的路径
     * @param  passwd 未使用
     * @return 解压出的文件
     */
    public static File[] unzip(File file, String destDirPath, String passwd) throws IOException {
        // When StringUtil.isEmpty reports the destination empty, an IOException is thrown before
        // the archive is opened.
        if (StringUtil.isEmpty(destDirPath)) {
            throw new IOException();
        }
        if (!destDirPath.endsWith(File.separator)) {
            destDirPath = destDirPath + File.separator;
        }
        File dir = new File(destDirPath);
        // mkdirs also creates missing parent folders, and its result is not checked.
        if (!dir.isDirectory() || !dir.exists()) {
            dir.mkdirs();
        }
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(file.getPath()));
        ZipEntry zipEntry;
        String fileName;

        List<File> fileList = new ArrayList<>();
        try {
        while ((zipEntry = inZip.getNextEntry()) != null) {
            fileName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Zip directory entry names end with "/", and that last character is removed:
                // "assets/" becomes "assets".
                fileName = fileName.substring(0, fileName.length() - 1);
                File folder = new File(dir + File.separator + fileName);
                folder.mkdirs();
            } else {
                File outFile = new File(dir + File.separator + fileName);
                // skip entries that would be written outside the target directory
                if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Missing parent folders are created first, so an entry like "a/b.txt" does not
                // need the "a/" entry to come earlier in the archive.
                outFile.getParentFile().mkdirs();
                // createNewFile returns false for an existing file and its result is ignored; the
                // FileOutputStream below then truncates that file.
                outFile.createNewFile();
                FileOutputStream outZip = new FileOutputStream(outFile);
                try {
                //~ writting: dest(unzip)file
                byte[] buffer = new byte[1024];
                int len;
                // ZipInputStream.read returns -1 at the end of the current entry, not of the whole
                // archive, so this loop copies exactly one entry.
                while ((len = inZip.read(buffer)) != -1) {
                    outZip.write(buffer, 0, len);
                    outZip.flush();
                }
                } finally {
                    outZip.close();
                }
                // Only written files are collected; folders and entries skipped by the path check
                // are left out of the result.
                fileList.add(outFile);
            }
        }
        } finally {
            inZip.close();
        }
        // Copies the list into an array sized to match; an archive with no file entries gives an
        // empty array.
        File[] result = new File[fileList.size()];
        fileList.toArray(result);
        return result;
    }

    /**
     * Android计算文件md5值代码
     *
     * @param file
     * @return 十六进制md5, 非文件或出错时为null
     */
    public static String md5(File file) {
        if (!file.isFile()) { // md5方法是个计算密集的操作,耗时,不要放在主线程执行
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            // Any exception, whether from getting the MD5 algorithm or from reading, closes the
            // stream if it is open and makes the method return null.
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        // MD5 produces 16 bytes, which become a 32-character lowercase hex string.
        return toHexString(digest.digest());
    }

    /**
     * Each byte is masked with 0xFF so negative bytes map into 00 to ff: -1 gives "ff", and 10
     * gives "a", padded to "0a". A null or empty array returns null, not an empty string.
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }
}
