/*
 * Fixed-size pool that creates all lim buffers up front and makes get wait for a returned one
 * rather than create more; the counters reuse the base class's lock on buffers.
 */
package games.util;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class BlockingBufferStore<T> extends BufferStore<T> {
    LinkedBlockingQueue<T> queue;

    public BlockingBufferStore(int lim) {
        super(lim);
        buffers = queue = new LinkedBlockingQueue<>();

        for(int i = 0 ; i < lim ; i++) {
            buffers.add(newBuffer());
        }
    }

    @Override
    public T get() {
        T b = null;
        try {
            // An interrupt or other failure while waiting ends the process.
            b = queue.take();
        } catch(Exception ex) {
            ex.printStackTrace();
            System.exit(0);
        }
        synchronized (buffers) {
            out++;
            if(out>max)max = out;
        }
        return b;
    }

    @Override
    public void free(T buffer) {
        buffers.add(buffer);
        synchronized (buffers) {
            out--;
        }
    }
}
