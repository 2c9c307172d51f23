/*
 * Plain stand-in of libGDX's Android backend (see README): no renderer is rebuilt. This GL20 hands
 * out object names and locations, reports every shader compiled and every program linked, answers
 * glGetError with 0 and draws nothing.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

class AndroidGL20 {
	static GL20 create() {
		AtomicInteger names = new AtomicInteger();
		return (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> type = method.getReturnType();
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer)args[1];
				((IntBuffer)args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
			} else if (type == int.class && (name.startsWith("glGen") || name.startsWith("glCreate") || name.endsWith("Location"))) {
				return names.incrementAndGet();
			} else if (type == int.class) {
				// Every framebuffer reports complete here; OpenGL ES reports its actual status.
				return name.equals("glCheckFramebufferStatus") ? GL20.GL_FRAMEBUFFER_COMPLETE : 0;
			} else if (type == String.class) {
				return "";
			} else if (type == boolean.class) {
				return false;
			} else if (type == float.class) {
				return 0f;
			}
			return null;
		});
	}
}
