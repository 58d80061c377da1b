/*
 * Writes a string to a file in a chosen encoding after ensureFile makes sure its directories and
 * the file exist, and reports success as a boolean instead of throwing.
 */
package com.syrevo.box.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

final class FileUtil {

    protected static boolean writeFile(String filePathAndName, String fileContent, boolean append, String encoding) {
        boolean result = false;
        // With autoCreate true, a missing directory or file is created, so false here only means
        // creation failed.
        if( ensureFile(filePathAndName, true) ) {
            try {
                FileOutputStream fos = new FileOutputStream(filePathAndName, append);
                try {
                    // An unknown encoding name throws UnsupportedEncodingException, an
                    // IOException, so false is returned after the finally closes the stream.
                    OutputStreamWriter writer = new OutputStreamWriter(fos, encoding);
                    BufferedWriter bw = new BufferedWriter(writer);
                    bw.write(fileContent);
                    // Closing the BufferedWriter flushes the content; result becomes true only
                    // after that succeeds.
                    bw.close();
                    result = true;
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    protected static boolean ensureFile(String filePathAndName, boolean autoCreate) {
        boolean result = false;
        File myFilePath = new File(filePathAndName);
        // A bare file name has no parent, so the directory check is skipped.
        if( myFilePath.getParent() != null) {
            File myPath = new File(myFilePath.getParent());
            if( !myPath.exists() && autoCreate) {
                myPath.mkdirs();
            }else if(!myPath.exists() && !autoCreate){
                return result;
            }
        }
        // An existing file gives true whatever autoCreate is; if mkdirs failed, createNewFile
        // throws and false is returned.
        if ( !myFilePath.exists() && autoCreate) {
            try {
                myFilePath.createNewFile();
            } catch (IOException e) {
                return result;
            }
        }else if( !myFilePath.exists() && !autoCreate ){
            return result;
        }
        result = true;
        return result;
    }
}
