/*
 * Copies one file to a new path with Commons IO and passes any IOException up to the caller.
 */
package services;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileService {

    public static void CopyFile(String source, String destination) throws IOException {
        FileUtils.copyFile(new File(source), new File(destination));
    }
}
