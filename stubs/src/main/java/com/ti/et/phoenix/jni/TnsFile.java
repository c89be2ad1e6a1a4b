package com.ti.et.phoenix.jni;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's .tns document files (the real format belongs to the native
 * engine, which no registry serves). The stand-in writes a small text file: a header line carrying
 * the engine's document version ("TNSDOC 5.1"), then one line per problem
 * ("problem <1 if the user named it, else 0> <name>") followed by one line per card of that problem
 * ("card <application>"); names are URL-encoded.
 */
public class TnsFile {

    public static final String MAGIC = "TNSDOC";
    /** The version of the documents this engine writes. */
    private static final String VERSION = "5.1";

    private TnsFile() {
    }

    /** Writes the engine document of the context to the file. */
    public static void write(long ctx, String path) throws IOException {
        try (Writer w = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8)) {
            w.write(MAGIC + " " + VERSION + "\n");
            for (EngineDocument.Problem p : EngineDocument.get(ctx).problems) {
                w.write("problem " + (p.userNamed ? 1 : 0) + " " + encode(p.name) + "\n");
                for (EngineDocument.Card c : p.cards) {
                    w.write("card " + encode(c.application) + "\n");
                }
            }
        }
    }

    /** Replaces the engine document of the context with the file's content. */
    public static void read(long ctx, String path) throws IOException {
        List<EngineDocument.Problem> problems = new ArrayList<EngineDocument.Problem>();
        try (BufferedReader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            String header = r.readLine();
            if (header == null || !header.startsWith(MAGIC + " ")) {
                throw new IOException("Not a document: " + path);
            }
            String line;
            while ((line = r.readLine()) != null) {
                String[] parts = line.split(" ", -1);
                if (parts[0].equals("problem")) {
                    EngineDocument.Problem p = EngineDocument.newProblem();
                    p.userNamed = parts[1].equals("1");
                    p.name = decode(parts[2]);
                    problems.add(p);
                } else {
                    problems.get(problems.size() - 1).cards.add(new EngineDocument.Card(decode(parts[1])));
                }
            }
        }
        EngineDocument doc = EngineDocument.get(ctx);
        doc.problems.clear();
        doc.problems.addAll(problems);
        doc.currentProblem = 1;
        doc.currentCard = problems.get(0).cards.isEmpty() ? 0 : 1;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
