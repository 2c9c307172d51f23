package games.engine;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TaskComponentTest {
	@Test
	public void aCallerWaitingForATaskReturnsWhenTheTaskThrows() throws Exception {
		Engine engine = new Engine();
		Thread caller = new Thread(() -> engine.addSynchronizeTaskAndWait(() -> {
			throw new IllegalStateException();
		}));
		// As a daemon, a caller left hanging cannot keep the JVM running.
		caller.setDaemon(true);
		caller.start();
		// this thread built the engine, so it is the one that runs synchronize tasks
		for (long end = System.currentTimeMillis() + 5000; caller.isAlive() && System.currentTimeMillis() < end;)
			try {
				engine.tasks.synchronize(engine);
			} catch (IllegalStateException e) {
			}
		assertFalse(caller.isAlive());
	}
}
