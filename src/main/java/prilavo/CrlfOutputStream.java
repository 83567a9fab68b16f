/*
 * Output filter that turns each lone LF byte into CRLF while passing CR and every other byte
 * through unchanged. The lastWasCr flag carries across calls, so a CR at the end of one write and
 * an LF at the start of the next still form a single CRLF.
 */
package prilavo;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream filter that writes a {@code \n} not preceded by {@code \r} as {@code \r\n}.
 */
public final class CrlfOutputStream extends FilterOutputStream {

    /**
     * True only when the last byte written was CR.
     */
    public boolean lastWasCr;

    public CrlfOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public synchronized void write(int b) throws IOException {
        // Example: "a\nb" writes a, CR, LF, b; "\r\n" writes CR, then LF alone, because lastWasCr
        // is already set.
        switch(b){
            case '\n':
                if(!lastWasCr){
                    out.write('\r');
                }
                break;
            case '\r':
                lastWasCr = true;
                out.write('\r');
                return;


        }

        lastWasCr = false;
        out.write(b);
    }

    @Override
    public synchronized void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public synchronized void write(byte[] b, int offset, int len) throws IOException {
        // Every byte goes through write(int), so array writes keep the same CR tracking.
        while(len-- > 0){
            write(b[offset++]);
        }

    }
}
