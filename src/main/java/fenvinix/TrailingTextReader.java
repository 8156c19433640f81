package fenvinix;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a UTF-8 text stored at the end of a file. The layout is the text bytes, then a 2-byte
 * little-endian length, then magicTag as the very last bytes.
 */
public class TrailingTextReader {
    static final byte[] magicTag = {108, 116, 108, 111, 118, 101, 122, 104};

    public static String readTrailingText(File inputFile) {
        String stringResult = null;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(inputFile, "r");
            long fileLen = randomAccessFile.length();
            byte[] tag = new byte[magicTag.length];
            // A file shorter than the tag gives a negative offset. seek then throws, and the
            // method returns null.
            long magicOffset = fileLen - magicTag.length;
            randomAccessFile.seek(magicOffset);
            randomAccessFile.readFully(tag);
            if (hasMagic(tag)) {
                long lenOffset = magicOffset - 2;
                randomAccessFile.seek(lenOffset);
                short realLen = readShort(randomAccessFile);
                // A zero or negative length means there is no text, so the method falls through to
                // return "". Lengths above 32767 cannot be stored.
                if (realLen > 0) {
                    // Example: 10 bytes of text in a 100-byte file put the tag at 92, the length
                    // at 90 and the text at 80.
                    long strOffset = lenOffset - realLen;
                    randomAccessFile.seek(strOffset);
                    byte[] realStr = new byte[realLen];
                    randomAccessFile.readFully(realStr);
                    return new String(realStr, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return stringResult;
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return stringResult;
        } catch (IOException e3) {
            e3.printStackTrace();
            return stringResult;
        } catch (Exception e4) {
            e4.printStackTrace();
            return stringResult;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        }
        // Reached when the tag is absent or the length is not positive. null is returned only
        // after a caught exception.
        return "";
    }

    private static short readShort(DataInput dataInput) throws IOException {
        byte[] target = new byte[2];
        dataInput.readFully(target);
        return ByteBuffer.wrap(target).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    private static boolean hasMagic(byte[] dataMagic) {
        if (dataMagic.length != magicTag.length) {
            return false;
        }
        for (int i = 0; i < magicTag.length; i++) {
            if (dataMagic[i] != magicTag[i]) {
                return false;
            }
        }
        return true;
    }
}
