/*
 * Stand-in infrastructure, not app code: reads the text of an image with Debian's tesseract-ocr
 * (`tesseract IMAGE - tsv`), for the stand-ins of the on-device recognizer (play-services-vision)
 * and of the Cloud Vision server. Each TSV row of level 2 to 5 is one Item: a block, paragraph,
 * line or word with its numbers and its box in pixels; only words carry text.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Tesseract {
    public static final int BLOCK = 2, PARAGRAPH = 3, LINE = 4, WORD = 5;

    public static final class Item {
        public final int level, block, paragraph, line;
        public final int left, top, right, bottom;
        public final String text;

        Item(String[] column) {
            level = Integer.parseInt(column[0]);
            block = Integer.parseInt(column[2]);
            paragraph = Integer.parseInt(column[3]);
            line = Integer.parseInt(column[4]);
            left = Integer.parseInt(column[6]);
            top = Integer.parseInt(column[7]);
            right = left + Integer.parseInt(column[8]);
            bottom = top + Integer.parseInt(column[9]);
            text = column.length > 11 ? column[11].trim() : "";
        }

        /** True when other lies inside this item: the same block, and paragraph and line as deep as this one goes. */
        public boolean holds(Item other) {
            return other.level > level && other.block == block
                    && (level < PARAGRAPH || other.paragraph == paragraph)
                    && (level < LINE || other.line == line);
        }
    }

    /** The items of an image file's bytes (PNG, JPEG...), in reading order; words without text are left out. */
    public static List<Item> read(byte[] image) throws IOException {
        File file = File.createTempFile("screen", ".img");
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "-", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed on " + file);
            }
            List<Item> items = new ArrayList<>();
            for (String row : tsv.split("\n")) {
                String[] column = row.split("\t");
                if (column.length < 10 || !column[0].matches("[2-5]")) continue;
                Item item = new Item(column);
                if (item.level != WORD || !item.text.isEmpty()) items.add(item);
            }
            return items;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }
}
