// Replacement server for the app's backend: draws the map tiles it serves (a tiled model layer, the base layers) as
// small PNGs, and the one-page PDFs of the project's documents. A tile is transparent except where the layer's area
// covers it: there it is filled with the layer's colour, with a darker edge along the tile border.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class TileDrawer {
    private TileDrawer() {
    }

    /** Web Mercator x in [0, 1] of a longitude. */
    static double mercatorX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    /** Web Mercator y in [0, 1] (0 at the north edge) of a latitude. */
    static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * A size x size PNG of the tile spanning Mercator [x0, x1] x [y0, y1], filled with argb where the area
     * [ax0, ax1] x [ay0, ay1] (also Mercator) covers it.
     */
    static byte[] png(int size, double x0, double y0, double x1, double y1, double[] area, long argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int px0 = (int) Math.floor((area[0] - x0) / (x1 - x0) * size), px1 = (int) Math.ceil((area[2] - x0) / (x1 - x0) * size);
        int py0 = (int) Math.floor((area[1] - y0) / (y1 - y0) * size), py1 = (int) Math.ceil((area[3] - y0) / (y1 - y0) * size);
        for (int y = 0; y < size; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < size; x++) {
                boolean in = x >= px0 && x < px1 && y >= py0 && y < py1;
                boolean edge = x == 0 || y == 0 || x == size - 1 || y == size - 1;
                int shade = edge ? 2 : 1;
                raw.write(in ? (int) (argb >> 16 & 0xFF) / shade : 0);
                raw.write(in ? (int) (argb >> 8 & 0xFF) / shade : 0);
                raw.write(in ? (int) (argb & 0xFF) / shade : 0);
                raw.write(in ? (int) (argb >> 24 & 0xFF) : 0);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 6).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** "#AARRGGBB" (or "#RRGGBB", opaque) as a number. */
    static long color(String hex) {
        long v = Long.parseLong(hex.substring(1), 16);
        return hex.length() == 7 ? v | 0xFF000000L : v;
    }

    /** A one-page A4 PDF showing the title and the text. */
    static byte[] pdf(String title, String text) {
        String stream = String.format(Locale.ROOT, "BT /F1 18 Tf 60 770 Td (%s) Tj /F1 11 Tf 0 -30 Td (%s) Tj ET",
                escape(title), escape(text));
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String escape(String s) {
        return s.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
