/*
 * Collects written bytes in a list of byte-array segments instead of one growing array, so growing
 * never copies bytes already written. count is the total number of bytes written and bufferOffset
 * is the number held in all segments before currentBuffer, so the write position inside
 * currentBuffer is always count - bufferOffset. Both write methods fill the current segment and
 * call needNewBuffer when it is full. toByteArray joins the segments in order into one array of
 * exactly count bytes, and close does nothing, so the stream stays usable.
 */
package com.wellevia.dfga.sdk.gzip;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 由多个字节数组分段组成的字节输出流，当前缓冲区写满时按需分配新的缓冲区。
 */
public class FastByteArrayOutputStream extends OutputStream {
    private final static byte[] EMPTY_BUFFER = new byte[0];
    private final List buffers = new ArrayList();
    private int count;
    private byte[] currentBuffer;
    private int currentBufferIndex;
    private int bufferOffset;

    public FastByteArrayOutputStream() {
        this(1024);
    }

    public FastByteArrayOutputStream(int size) {
        if (size < 0) throw new IllegalArgumentException("Negative initial size: " + size);


        synchronized (this) {
            needNewBuffer(size);
        }
    }

    public synchronized byte[] toByteArray() {
        int remaining = count;

        // Nothing written yet, so the shared empty array is returned instead of allocating one.
        if (remaining == 0) return EMPTY_BUFFER;


        byte[] newBuf = new byte[remaining];
        int pos = 0;

        for (Object o : buffers) {
            byte[] buf = (byte[]) o;
            // Only the last segment can be partly filled, so at most remaining bytes are copied
            // from any segment.
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newBuf, pos, c);
            pos += c;
            remaining -= c;

            if (remaining == 0) {
                break;
            }
        }
        return newBuf;

    }


    private void needNewBuffer(int newcount) {
        if (currentBufferIndex < buffers.size() - 1) {//Need to reuse an existing buffer
            //Recycle old buffer
            bufferOffset += currentBuffer.length;
            currentBufferIndex++;
            currentBuffer = (byte[]) buffers.get(currentBufferIndex);

        } else {  //Create a new buffer
            int newBufferSize;

            if (currentBuffer == null) {
                newBufferSize = newcount;
                bufferOffset = 0;
            } else {
                // A new segment at least doubles the last one, or is larger when one write needs
                // more: last segment 1024 bytes, bufferOffset 0 and newcount 3000 gives max(2048,
                // 3000) = 3000.
                newBufferSize = Math.max(currentBuffer.length << 1, newcount - bufferOffset);
                bufferOffset += currentBuffer.length;
            }

            currentBufferIndex++;
            currentBuffer = new byte[newBufferSize];
            buffers.add(currentBuffer);
        }
    }


    public synchronized void write(int b) {
        int newcount = count + 1;
        // Free room left in the current segment; zero means it is full and a fresh segment is
        // needed before this byte.
        int remaining = currentBuffer.length - (count - bufferOffset);

        if (remaining == 0) {
            needNewBuffer(newcount);
        }

        currentBuffer[count - bufferOffset] = (byte) b;
        count = newcount;
    }


    public void write(byte[] b, int off, int len) {
        // The (off + len) < 0 test catches an int overflow of off + len that the other checks
        // would miss.
        if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }

        synchronized (this) {
            int newcount = count + len;
            int pos = off;
            int remaining = len;
            int c = count - bufferOffset;

            while (remaining > 0) {
                // part is whatever fits in the current segment; after a segment fills, c is reset
                // to 0 because the next segment is filled from its start.
                int part = Math.min(remaining, currentBuffer.length - c);
                System.arraycopy(b, pos, currentBuffer, c, part);
                remaining -= part;
                pos += part;

                if (remaining > 0) {
                    needNewBuffer(newcount);
                    c = 0;
                }
            }

            // count is updated only after every byte is copied, so bufferOffset and count stay
            // consistent while segments are added.
            count = newcount;
        }
    }


    public void close() {
    }


    public String toString() {
        return new String(toByteArray());
    }

}
