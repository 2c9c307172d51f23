/*
 * Runs a paced game loop over an ordered list of components on two threads. The thread that
 * constructs the engine is the render thread, and a second thread runs update. The two threads
 * meet twice per cycle at a two-party barrier. Between the meetings the render thread runs each
 * component's synchronize while the update thread waits; after the second meeting, update and
 * render run in parallel. render() drives each cycle: it paces to the desired frame time, may skip
 * drawing, and when profiling prints timing shares every ten seconds.
 */
package games.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

public class Engine {
    static long frameTime = 1000000000/60;
    /**
     * Two-party barrier shared by render() and update(). Each cycle, both threads pass it twice.
     */
    CyclicBarrier monitor = new CyclicBarrier(2);
    ArrayList<Component> components = new ArrayList<>();
    public final boolean profiling;

    public static class ComponentState {
        long renderTimer = 0, synchronizeTimer = 0, updateTimer = 0;
        /**
         * Suspended components are skipped in every phase but still appear in the profiling
         * output.
         */
        public boolean suspeneded = false;
    }

    public interface Component {
        void init(Engine engine) throws Exception;
        ComponentState state();
        void render(Engine engine);
        void synchronize(Engine engine);
        void update(Engine engine);
    }

    public interface DumpListener {
        void onDump();
    }

    /**
     * Nanoseconds accumulated per phase since the last profiling report. globalTimer marks the
     * report's start and is -1 before the first report.
     */
    long renderTimer = 0, synchronizeTimer = 0, updateTimer = 0;
    long globalTimer = -1;

    List<DumpListener> dumpListeners = new LinkedList<>();
    float desiredElapsedMillis = 16.666666f;
    boolean running;
    int synchronizeCnt = 0;
    long lastSynchronize = -1;
    public float fps = 0;
    public long frameCnt = 0;

    long lastCheck = -1;

    /**
     * Skip state: rest gains 1 - skipRate per cycle, and a frame is drawn only when rest reaches
     * 1.
     */
    long late = 0;
    float skipRate = 0;
    float rest = 0;

    public final Thread renderThread, updateThread;
    public final TaskComponent tasks;

    public Engine() {
       this(false);
    }

    /**
     * Must be constructed on the thread that will call render(). The task component is added
     * before the update thread starts, so it comes first in the list.
     */
    public Engine(boolean profiling) {
        this.profiling = profiling;
        running = true;
        renderThread = Thread.currentThread();
        updateThread = new Thread() {
            public void run() {
                update();
            }
        };
        try {
            tasks = new TaskComponent(this);
            addComponent(tasks);
        } catch (Exception e) {
            throw new RuntimeException("Couldn't start engine!", e);
        }
        updateThread.start();
    }

    /**
     * init runs after insertion, so if init throws, the component is already in the list.
     * Components added later run after earlier ones in every phase.
     */
    public void addComponent(Component component)  throws Exception {
        components.add(component);
        component.init(this);
    }

    public void addComponentFirst(Component component)  throws Exception {
        components.add(0, component);
        component.init(this);
    }

    /**
     * If addBefore is not in the list, the component goes to the front.
     */
    public void addComponentBefore(Component component, Component addBefore) throws Exception {
        int i = components.indexOf(addBefore);
        if (i < 0) {
            components.add(0, component);
        } else
            components.add(i, component);
        component.init(this);
    }

    /**
     * If addAfter is not in the list, the component goes to the end.
     */
    public void addComponentAfter(Component component, Component addAfter) throws Exception {
        int i = components.indexOf(addAfter);
        if (i < 0) {
            components.add(component);
        } else
            components.add(i+1, component);
        component.init(this);
    }

    public void removeComponent(Component component)  {
        components.remove(component);
    }

    public void addDumpListener(DumpListener listener) {
        dumpListeners.add(listener);
    }

    public void removeDumpListener(DumpListener listener) {
        dumpListeners.remove(listener);
    }

    public void setDesriedFps(float fps) {
        // Example: 30 fps gives 33.3 ms per cycle.
        this.desiredElapsedMillis = 1000 / fps;
    }

    /**
     * Runs on the render thread between the two barrier meetings, while the update thread is
     * parked between its awaits.
     */
    void synchronize() {
        long t = System.nanoTime();
        if (lastSynchronize > 0) {
            // Sleeps for the rest of the frame budget, truncated to whole milliseconds. With 16.67
            // ms desired and 10.2 ms since the last sync, it sleeps 6 ms. Nothing is slept on the
            // first call or when over budget.
            int millis = (int) (desiredElapsedMillis - 0.000001f * (t - lastSynchronize));
            if (millis > 0) {
                try {
                    Thread.sleep(millis);
                } catch (Exception e) {
                }
            }
        }
        lastSynchronize = System.nanoTime();

        if (profiling) {
            t = System.nanoTime();
            if (globalTimer >= 0) {
                // Reports every 10 s, with percentages of wall time. 'o' subtracts sync and the
                // larger of update and render, since those two overlap.
                if (t - globalTimer > 10000000000l) {
                    System.out.printf("total: %.2f, s: %.1f%%, r: %.1f%%, u: %.1f%%, o: %.1f%% (%.1f fps)\n", (t - globalTimer) * 1e-9, synchronizeTimer * 100.0 / (t - globalTimer), renderTimer * 100.0 / (t - globalTimer), updateTimer * 100.0 / (t - globalTimer), (t - globalTimer - synchronizeTimer - Math.max(updateTimer, renderTimer)) * 100.0 / (t - globalTimer), synchronizeCnt / (1e-9 * (t - globalTimer)));
                    for (int i = 0; i < components.size(); i++) {
                        Component c = components.get(i);
                        // Per-component shares are relative to the phase totals, which are reset
                        // just below.
                        System.out.printf("\t%20s s: %2.1f%%, r: %2.1f%%, u: %2.1f%%\n", c.getClass().getSimpleName(), c.state().synchronizeTimer * 100.0 / synchronizeTimer, c.state().renderTimer * 100.0 / renderTimer, c.state().updateTimer * 100.0 / updateTimer);
                        c.state().renderTimer = c.state().updateTimer = c.state().synchronizeTimer = 0;
                    }
                    globalTimer = t;
                    renderTimer = synchronizeTimer = updateTimer = 0;
                    synchronizeCnt = 0;
                    for (DumpListener listener : dumpListeners)
                        listener.onDump();
                    System.out.println();
                }
            } else
                globalTimer = t;
        }

        if (profiling) {
            long t0 = System.nanoTime(), t1 = t0;
            for (int i = 0; i < components.size(); i++) {
                Component c = components.get(i);
                if (!c.state().suspeneded)
                    c.synchronize(this);
                // Each component is charged the time since the previous one, even when it is
                // suspended.
                long t2 = System.nanoTime();
                c.state().synchronizeTimer += t2 - t1;
                t1 = t2;
            }
            synchronizeTimer += System.nanoTime() - t0;
        } else {
            for (int i = 0; i < components.size(); i++) {
                Component c = components.get(i);
                if (!c.state().suspeneded)
                    c.synchronize(this);
            }
        }

        synchronizeCnt++;
    }

    /**
     * Update-thread loop. The first await pairs with render's first await, and the thread then
     * waits out synchronize until the second await releases it. Update then runs in parallel with
     * drawing.
     */
    void update() {
        while (running) {
            try {
                monitor.await();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                monitor.await();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (profiling) {
                long t0 = System.nanoTime(), t1 = t0;
                for (int i = 0; i < components.size(); i++) {
                    Component c = components.get(i);
                    if (!c.state().suspeneded)
                        c.update(this);
                    long t2 = System.nanoTime();
                    c.state().updateTimer += t2 - t1;
                    t1 = t2;
                }
                updateTimer += System.nanoTime() - t0;
            } else {
                for (int i = 0; i < components.size(); i++) {
                    Component c = components.get(i);
                    if (!c.state().suspeneded)
                        c.update(this);
                }
            }
        }
    }

    /**
     * Resets the accumulator so the new rate starts from zero.
     */
    public void setSkipRate(float skipRate) {
        this.skipRate = skipRate;
        rest = 0;
    }

    public void render() {
        boolean skip;
        // Each pass runs one synchronize/update cycle, and passes repeat until one is due to draw.
        // Example with skipRate 0.5: rest goes to 0.5 (skip), then 1.0 (draw, back to 0), giving
        // two update cycles per drawn frame. With skipRate 0, every cycle is drawn.
        do {
            rest += 1 - skipRate;
            skip = rest < 1;
            if (!skip)
                rest -= 1;

            // frameCnt counts cycles, including skipped ones.
            frameCnt++;
            try {
                monitor.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronize();
            try {
                monitor.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        while (skip);

        // Clears colour and depth before any component draws. Depth writes are enabled first
        // because glClear respects the depth mask.
        Gdx.gl20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        Gdx.gl20.glDepthMask(true);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (profiling) {
            long t0 = System.nanoTime(), t1 = System.nanoTime();
            for (int i = 0; i < components.size(); i++) {
                Component c = components.get(i);
                if (!c.state().suspeneded)
                    c.render(this);
                long t2 = System.nanoTime();
                c.state().renderTimer += t2 - t1;
                t1 = t2;
            }
            t1 = System.nanoTime();
            if (lastCheck > 0)
                fps += 0.1 * (1.0 / (1e-9 * (t1 - lastCheck)) - fps);
            lastCheck = t1;
            renderTimer += System.nanoTime() - t0;
        } else {
            for (int i = 0; i < components.size(); i++) {
                Component c = components.get(i);
                if (!c.state().suspeneded)
                    c.render(this);
            }
        }
    }

    public float[] clearColor = new float[] { 0, 0, 0, 0 };

    /**
     * Task helpers that forward to the task component added in the constructor.
     */
    public void addUpdateTask(Runnable r) {
        tasks.addUpdateTask(r);
    }

    public void addUpdateTaskAndWait(Runnable r) {
        tasks.addUpdateTaskAndWait(r);
    }

    public void addRenderTask(Runnable r) {
        tasks.addRenderTask(r);
    }

    public void addRenderTaskAndWait(Runnable r) {
        tasks.addRenderTaskAndWait(r);
    }

    public void addSynchronizeTask(Runnable r) {
        tasks.addSynchronizeTask(r);
    }

    public void addSynchronizeTaskAndWait(Runnable r) {
        tasks.addSynchronizeTaskAndWait(r);
    }


}
