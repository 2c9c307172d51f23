package games.engine;

import java.util.ArrayList;

/**
 * Queues runnables from any thread and runs them on the update, render or synchronize phase.
 */
public class TaskComponent extends EngineComponent {
	ArrayList<Runnable> renderTasks = new ArrayList<Runnable>();
	ArrayList<Runnable> renderTasksTail = new ArrayList<Runnable>();
	ArrayList<Runnable> updateTasks = new ArrayList<Runnable>();
	ArrayList<Runnable> updateTasksTail = new ArrayList<Runnable>();
	ArrayList<Runnable> synchronizeTasks = new ArrayList<Runnable>();
	ArrayList<Runnable> synchronizeTasksTail = new ArrayList<Runnable>();

	Engine engine;

	public TaskComponent(Engine engine) {
		this.engine = engine;
	}

	/** Appends a new update task to the list for the update thread.
	 * All update tasks are executed during the update.
	 * 
	 * @param task update task.
	 */
	public void addUpdateTask(Runnable task) {
		synchronized(updateTasks) {
			updateTasks.add(task);
		}
	}
	
	/** Executes an update task and waits until its completion. */
	public void addUpdateTaskAndWait(final Runnable task) {
		// On the update thread itself the task runs inline; queuing and waiting would deadlock.
		if(Thread.currentThread() != engine.updateThread) {
			Runnable wtask = new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					}
					finally {
						// Notifies on the wrapper, which the waiting thread holds while enqueuing, so
						// notify cannot come before wait starts; a task that throws still releases it.
						synchronized(this) {
							this.notifyAll();
						}
					}
				}
			};

			synchronized(wtask) {
				synchronized(updateTasks) {
					updateTasks.add(wtask);
				}

				// Any exception, including an interrupt, just restarts the wait; a spurious wakeup
				// is also treated as completion.
				while (true)  {
					try {
						wtask.wait();
						break;
					}
					catch (Exception e) {}
				}
			}
		}
		else
			task.run();
	}

	@Override
	public void update(Engine e) {
		// Tasks are copied out under the lock and run outside it, so a task may enqueue more
		// tasks; those run next time.
		updateTasksTail.clear();

		synchronized(updateTasks) {
			updateTasksTail.addAll(updateTasks);
			updateTasks.clear();
		}

		for(int i=0; i<updateTasksTail.size(); i++)
			updateTasksTail.get(i).run();
	}

	/** Appends a new rendering task to the list for the rendering thread.
	 * All rendering tasks are executed during the rendering.
	 * 
	 * @param task rendering task.
	 */
	public void addRenderTask(Runnable task) {
		synchronized(renderTasks) {
			renderTasks.add(task);
		}
	}

	/** Executes a rendering task and waits until its completion. */
	public void addRenderTaskAndWait(final Runnable task) {
		if(Thread.currentThread() != engine.renderThread) {
			Runnable wtask = new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					}
					finally {
						synchronized(this) {
							this.notifyAll();
						}
					}
				}
			};

			synchronized(wtask) {
				synchronized(renderTasks) {
					renderTasks.add(wtask);
				}

				while (true)  {
					try {
						wtask.wait();
						break;
					}
					catch (Exception e) {}
				}
			}
		}
		else
			task.run();
	}

	@Override
	public void render(Engine e) {
		renderTasksTail.clear();

		synchronized(renderTasks) {
			renderTasksTail.addAll(renderTasks);
			renderTasks.clear();
		}

		for(int i=0; i<renderTasksTail.size(); i++)
			renderTasksTail.get(i).run();
	}
	
	/** Appends a new synchronization task to the list.
	 * All synchronization tasks are executed during the synchronization.
	 * 
	 * @param task synchronization task.
	 */
	public void addSynchronizeTask(Runnable task) {
		synchronized(synchronizeTasks) {
			synchronizeTasks.add(task);
		}
	}

	/** Executes a synchronization task and waits until its completion. */
	public void addSynchronizeTaskAndWait(final Runnable task) {
		// This compares with the render thread, not an update thread; if synchronize runs on
		// another thread the inline branch is never taken.
		if(Thread.currentThread() != engine.renderThread) {
			Runnable wtask = new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					}
					finally {
						synchronized(this) {
							this.notifyAll();
						}
					}
				}
			};

			synchronized(wtask) {
				synchronized(synchronizeTasks) {
					synchronizeTasks.add(wtask);
				}

				while (true)  {
					try {
						wtask.wait();
						break;
					}
					catch (Exception e) {}
				}
			}
		}
		else
			task.run();
	}

	@Override
	public void synchronize(Engine e) {
		synchronizeTasksTail.clear();

		synchronized(synchronizeTasks) {
			synchronizeTasksTail.addAll(synchronizeTasks);
			synchronizeTasks.clear();
		}

		for(int i=0; i<synchronizeTasksTail.size(); i++)
			synchronizeTasksTail.get(i).run();
	}
}
