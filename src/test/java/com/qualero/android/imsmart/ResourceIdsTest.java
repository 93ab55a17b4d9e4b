/*
 * Reads target/resource-ids.txt, which lists linked resource names with their ids, and checks each
 * id against the matching field of the app's R class, found through reflection. The size check
 * makes an empty or cut-short file fail.
 */
package com.qualero.android.imsmart;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every resource that aapt2 linked carries the id that the committed R.java gives its name. */
public class ResourceIdsTest {

    @Test
    public void linkedIdsMatchRJava() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/resource-ids.txt"));
        assertTrue(lines.size() > 100);
        for (String line : lines) {
            String[] parts = line.split(" = ");
            // From package:type/name, drops everything up to the colon and splits the type from
            // the name. Integer.decode then reads the hex id.
            String[] typeAndName = parts[0].substring(parts[0].indexOf(':') + 1).split("/");
            int id = Class.forName("com.qualero.amway.R$" + typeAndName[0]).getField(typeAndName[1]).getInt(null);
            assertEquals(line, Integer.decode(parts[1]).intValue(), id);
        }
    }
}
