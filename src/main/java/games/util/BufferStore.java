/*
 * Pools reusable buffers, creating them with newBuffer when none is idle, and tracks how many are
 * out, the peak and how many returns were dropped. Every store registers in a static list with a
 * label taken from the stack, so reportStores can print them all.
 */
package games.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public abstract class BufferStore<T> {
    static ArrayList<BufferStore<?>> stores = new ArrayList<>();
    public int out = 0;
    public int leftToGc = 0;
    public int max = 0;

    int lim;
    String creator;

    public Queue<T> buffers = new LinkedList<>();

    public BufferStore() {
        this(-1);
    }

    public BufferStore(int lim) {
        this.lim = lim;

        // Skips this constructor's frame and any frames of the direct superclass, so creator names
        // the first other frame.
        StackTraceElement[] trace = new Exception().getStackTrace();
        int i= 1;
        while(trace[i].getClassName().equals(getClass().getSuperclass().getName()))i++;

        creator = trace[i].toString();

        synchronized (stores) {
            stores.add(this);
        }
    }

    protected abstract T newBuffer();

    public T get(){
        synchronized (buffers) {
            out++;
            if(out>max)max = out;
            return buffers.isEmpty() ?
                    newBuffer() :
                    buffers.poll();
        }
    }

    public void free(T buffer) {
        synchronized (buffers) {
            out--;
            // A negative lim means no cap; otherwise a return that arrives once lim buffers are
            // idle is dropped and counted in leftToGc.
            if(lim>=0&&buffers.size()>=lim){
                leftToGc++;
            }else buffers.add(buffer);
        }
    }

    public static void reportStores(){
        synchronized (stores) {
            for (BufferStore<?> store : stores) {
                System.out.println("store (" + store.creator + ") : size:" + store.buffers.size() + " out:" + store.out + " max:" + store.max + " gc:" + store.leftToGc);
            }
        }
    }
}
