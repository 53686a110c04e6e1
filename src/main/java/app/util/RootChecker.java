/*
 * Reports whether the device appears rooted by trying three checks in order: a substring of the
 * build tags, existence of any of a list of file paths, then running a command and treating any
 * output line as a hit. Each check returns true at its first hit, so later checks run only when
 * earlier ones find nothing.
 */
package app.util;

import android.os.Build;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootChecker {

    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, so it is guarded before the substring test.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }

        String[] paths = { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),};
        // The catch sits outside the loop, so an exception on one path skips the rest of the list
        // and moves on to the command check.
        try {
            for (String p : paths) {
                File file = new File(p);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String[] args = { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") };
        ArrayList<String> result = execAndReadLines(args);

        // execAndReadLines returns null when the command cannot be started and an empty list when
        // it prints nothing; both give false.
        if (result != null && result.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Reads standard output line by line until end of stream, then destroys the process; a read
     * error returns the lines collected so far.
     */
    private static ArrayList<String> execAndReadLines(String[] args) {
        ArrayList<String> result = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(args);
        } catch (Exception e) {
            return null;
        }

        BufferedReader rd = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String str;
            while ((str = rd.readLine()) != null) {
                result.add(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return result;
    }
}
