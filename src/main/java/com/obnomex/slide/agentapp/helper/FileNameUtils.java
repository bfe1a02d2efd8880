/*
 * Renames a file whose name exceeds 45 characters to a random 32-hex-digit UUID plus its last
 * extension, in the same directory. It returns the file to use, or null when the path is not an
 * existing file or the rename fails.
 */
package com.obnomex.slide.agentapp.helper;

import java.io.File;
import java.util.UUID;

public class FileNameUtils {

    public static File shortenFileName(String filePath) {

        File tempFile = new File(filePath);
        if (tempFile.isFile() && tempFile.getName() != null) {

            if (tempFile.getName().length() <= 45) {
                return tempFile;
            }

            String[] tempPath = filePath.split("/");
            String fileName = tempPath[tempPath.length - 1];

            String[] ext = fileName.split("\\.");
            String fileExt = ext[ext.length - 1];

            // For example, a 60-character name ending in ".pdf" becomes 32 hex digits plus ".pdf";
            // lastIndexOf below replaces only the final path segment.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");

            String shortFileName = fileName.replace(fileName, uuid + "." + fileExt);
            int nameIndex = filePath.lastIndexOf(fileName);
            String newFilePath = filePath.substring(0, nameIndex) + shortFileName
                    + filePath.substring(nameIndex + fileName.length());
            File currentFile = new File(newFilePath);
            boolean isSuccess = tempFile.renameTo(currentFile);
            if (isSuccess) {
                return currentFile;
            } else {
                return null;
            }
        }
        return null;
    }
}
