package games.engine;

import com.badlogic.gdx.utils.BufferUtils;

import games.engine.render.IShader;
import games.engine.render.VBO;
import games.util.BufferStore;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Keeps objects in an unordered list, writes live ones into a vertex buffer on the update thread
 * and renders a swapped copy on the render thread.
 */
public class ObjectManager<T extends ObjectManager.ManagedObject<U>, U extends IShader> extends EngineComponent {
	public interface ManagedObject<U extends IShader> {
		public boolean alive();
		public void write(U shader, FloatBuffer buf, int i);
		public void dispose(BufferStore<?> store);
	}
	
	/** All objects currently in the engine. */
	protected ArrayList<T> objects = new ArrayList<T>();
	/** Newly generated objects, which will be added to <code>objects</code> at the beginning of the next update. */
	ArrayList<T> newObjects = new ArrayList<T>();
	/** Number of objects written during the update and to be rendered. */
	int nObjects = 0, rnObjects = 0;
	/** Global alpha of drawing - [0..1]. */
	public float alpha = 1;
	/** Object shader. */
	public final U shader;
	/** Vertex buffer with verticesInObject values for maxRenderedObjects objects. */
	FloatBuffer ubuf, rbuf;
	/** Vertex buffer. */
	VBO<U> vbo;
	/** Pool of objects. */
	BufferStore<T> objectStore;
	/** Maximal number of objects which can be rendered. */
	public final int maxRenderedObjects;
	public final int verticesInObject;

	public ObjectManager(U shader, int verticesInObject, int maxRenderedObjects, BufferStore<T> objectStore) {
		this.shader = shader;
		this.ubuf = BufferUtils.newFloatBuffer(maxRenderedObjects*verticesInObject*shader.getVertexSize());
		this.rbuf = BufferUtils.newFloatBuffer(maxRenderedObjects*verticesInObject*shader.getVertexSize());
		vbo = new VBO<U>(shader, maxRenderedObjects*verticesInObject, false);
		this.objectStore = objectStore;
		this.maxRenderedObjects = maxRenderedObjects;
		this.verticesInObject = verticesInObject;
	}

	/** Handles the event of new declared object to be updated, rendered and eventually managed.
	 * The object is inserted to the <code>newObjects</code> list and will be added to the <code>objects</code> list in the next update. */
	public void add(T object) {
		newObjects.add(object);
	}

	/** Provides a new managed object from the object store. */
	protected T getManagedInstance() {
		return objectStore.get();
	}

	/** Deletes all objects from the engine, including the new ones. */
	public void clear() {
		for(int i=0; i<objects.size(); i++)
			objects.get(i).dispose(objectStore);
		objects.clear();
		
		for(int i=0; i<newObjects.size(); i++)
			newObjects.get(i).dispose(objectStore);
		newObjects.clear();
	}

	/** Sets the rendering parameters of an object during the update. */
	protected void update(T object) {
		
	}

	/**
	 * Objects added since the last update join first, so objects added during this loop wait a
	 * frame.
	 */
	@Override
	public void update(Engine e) {
		objects.addAll(newObjects);
		newObjects.clear();

		nObjects = 0;
		
		for(int i=0; i<objects.size(); i++) {
			T p = objects.get(i);
			
			// update the object
			update(p);
			
			// if the object is not alive any more, than remove it, otherwise write its data to the buffer
			if(!p.alive()) {
				// remove() swaps the last object into slot i, so i is decremented to visit that
				// object next.
				remove(i);
				
				i--;
			}
			else if(nObjects < maxRenderedObjects) {
				// The offset uses the list index i, not nObjects, so once i reaches
				// maxRenderedObjects the offset passes the buffer sized for maxRenderedObjects
				// objects.
				p.write(shader, ubuf, verticesInObject*i);
				nObjects++;
			}
		}
	}
	
	/**
	 * Removes the object from the list of objects, replacing it with the last one.
	 * 
	 * @param i index of the object to remove.
	 */
	protected void remove(int i) {
		// Order of objects is not kept: removal moves the last object into the freed slot in O(1).
		objects.get(i).dispose(objectStore);
		if(i < objects.size()-1)
			objects.set(i, objects.get(objects.size()-1));
		objects.remove(objects.size()-1);
	}

	@Override
	public void synchronize(Engine e) {
		rnObjects = nObjects;

		// Double buffering: update writes ubuf while render reads rbuf, swapped here between the
		// two phases together with the count.
		FloatBuffer tmp = ubuf; ubuf = rbuf; rbuf = tmp;
	}

	/** Renders the objects to the current screen. */
	protected void render(VBO<U> vbo, int rnObjects) {

	}
	
	@Override
	public void render(Engine e) {
		vbo.updateVertices(rbuf, 0, verticesInObject*rnObjects);
		render(vbo, rnObjects);
	}
}
