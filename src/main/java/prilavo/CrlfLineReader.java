package prilavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * {@link BufferedReader} whose {@link #readLine()} ends a line only at "\r\n".
 * The "\r\n" itself is not returned; a lone "\r" or "\n" stays part of the line.
 */
public final class CrlfLineReader extends BufferedReader {

    public CrlfLineReader(Reader r){
        super(r);
    }

    @Override
    public String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean saw_cr = false;
        int c;

        // Holding the reader's lock keeps another thread's reads from interleaving within one
        // line.
        synchronized(this.lock) {
            while ((c = read()) != -1) {
                // Only the previous character is tracked, so "a\r\r\n" returns "a\r".
                if(saw_cr && c == '\n'){
                    // got "\r\n", throw away the "\r":
                    return sb.substring(0, sb.length() - 1);
                } else {
                    saw_cr = (c == '\r');
                    sb.append((char)c);
                }
            }
        }

        String result = sb.toString();
        // null only at end of stream with nothing read; an empty line ended by "\r\n" returns "".
        return result.length() == 0 ? null : result;
    }

}
