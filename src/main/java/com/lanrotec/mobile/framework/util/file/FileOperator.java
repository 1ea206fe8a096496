/*
 * Copies, moves and deletes single files and directory trees with plain java.io. copyDirectory
 * walks the source tree. It passes each regular file through moveFile, which runs copyFile and
 * then deleteFile, and it recurses into each subdirectory before deleting that source
 * subdirectory. The source's contents therefore end up moved rather than copied. deleteDirectory
 * also recurses, removing children before their parent.
 */
package com.lanrotec.mobile.framework.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperator {

    @SuppressWarnings("unused")
    public static boolean copyDirectory(String sourcePath, String targetPath) throws IOException {
        return copyDirectory(new File(sourcePath), new File(targetPath));
    }

    /**
     * Returns false for a directory without touching it. Otherwise it returns File.delete's
     * result, which is also false when the file does not exist.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            return false;
        } else {
            return file.delete();
        }
    }

    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists() || file.isFile()) {
            return false;
        }
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteDirectory(f);
            }
        }
        // The directory is removed last because File.delete only removes an empty directory. This
        // call's result is ignored, so true means the walk ran, not that the folder is gone.
        file.delete();
        return true;
    }

    /**
     * Returns false before opening anything if either side is a directory; an existing out file is
     * overwritten. Data moves in 1024-byte chunks, and the nested finally blocks close the output
     * and then the input even when a read or write throws.
     */
    public static boolean copyFile(File in, File out) throws IOException {
        if (in.isDirectory() || out.isDirectory()) {
            return false;
        }
        FileInputStream fis = new FileInputStream(in);
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                byte[] buf = new byte[1024];
                int i = 0;
                while ((i = fis.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
        return true;
    }

    public static boolean moveFile(File in, File out) throws IOException {
        if (!copyFile(in, out)) {
            return false;
        }
        // deleteFile's result is ignored, so a move still reports true when the source could not
        // be removed.
        deleteFile(in);
        return true;
    }

    public static boolean copyDirectory(File source, File target) throws IOException {
        // The target is created first so the isDirectory check below can pass. If the target
        // already exists as a regular file, that check fails and nothing is copied.
        if (!target.exists()) {
            target.mkdirs();
        }
        if (!source.isDirectory() || !target.isDirectory()) {
            return false;
        }

        File[] files = source.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                File sourceChild = files[i];
                // The child path is the target path plus a separator plus the child name: target
                // "/a/b" and child "x.txt" give "/a/b/x.txt".
                File targetChild = new File(target.getPath() + File.separator + files[i].getName());
                moveFile(sourceChild, targetChild);
                deleteFile(files[i]);
            } else if (files[i].isDirectory()) {
                File sourceChild = files[i];
                File targetChild = new File(target.getPath() + File.separator + files[i].getName());
                copyDirectory(sourceChild, targetChild);
                deleteDirectory(files[i]);
            }
        }

        return true;
    }
}
