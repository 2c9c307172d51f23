/*
 * Puts a proxy in Gdx.gl20 that numbers buffers 1, 2, … from glGenBuffers and records the buffer
 * passed to each glBindBuffer. Making one VBO binds 1, and restoreAllVbos must then make and bind
 * 2.
 */
package games.engine.render;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class VBOTest {
	@Test
	public void restoreBindsTheNewBufferOfTheVboBoundLast() {
		List<Object> binds = new ArrayList<>();
		int[] names = {0};
		Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (gl, method, args) -> {
			if (method.getName().equals("glGenBuffers"))
				((IntBuffer) args[1]).put(0, ++names[0]);
			if (method.getName().equals("glBindBuffer"))
				binds.add(args[1]);
			return null;
		});
		VBO<IShader> vbo = new VBO<IShader>(3, 4, true);
		VBO.restoreAllVbos();
		assertEquals(List.of(1, 2), binds);
		vbo.dispose();
		Gdx.gl20 = null;
	}
}
