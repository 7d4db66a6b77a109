// Replacement backend for local runs and tests: solid-colour placeholder PNG pictures, one colour per picture name.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Builds an RGB PNG in memory: forName hashes the name into three channel values from 64 to 191
 * for a 64×64 picture, and solid writes each row as a filter-0 byte plus RGB triples, deflates the
 * rows and wraps them in CRC-checked IHDR, IDAT and IEND chunks.
 */
final class Png {

    private Png() {
    }

    static byte[] forName(String name) {
        int h = name.hashCode();
        int r = 64 + ((h >>> 16) & 0x7f);
        int g = 64 + ((h >>> 8) & 0x7f);
        int b = 64 + (h & 0x7f);
        return solid(64, 64, r, g, b);
    }

    static byte[] solid(int w, int h, int r, int g, int b) {
        try {
            byte[] raw = new byte[h * (1 + 3 * w)];
            int i = 0;
            for (int y = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) r;
                    raw[i++] = (byte) g;
                    raw[i++] = (byte) b;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);
            d.writeByte(2);
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
