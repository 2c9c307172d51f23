package com.dalmevel.neondash;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.dalmevel.neondash.world.Wall;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Circuit;
import com.dalmevel.neondash.world.levels.Level;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Swing debug views, each started from its main on the display (Xvfb in CI). */
public class DebugViewsTest {
	static final File LEVEL = new File("src/main/assets/levels/ep0level0.ndl");
	final PrintStream out = System.out;
	File levelCopy;

	@BeforeClass
	public static void useTheDisplay() {
		// Robolectric's runner sets java.awt.headless for the whole test JVM.
		System.setProperty("java.awt.headless", "false");
	}

	@After
	public void closeWindows() {
		// System.out goes back first, because the quad test swapped it for a capture buffer, and
		// any later output would land there.
		System.setOut(out);
		// Every frame is disposed so that canvas() in the next test, which matches windows by
		// title, can't pick up a window left from this one.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
		// Null when the test never called view().
		if (levelCopy != null)
			levelCopy.delete();
	}

	@Test
	public void quadTestPrintsThePointersCoordinatesInsideTheQuad() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		QuadTest.main(new String[0]);
		JComponent canvas = canvas("QuadTest");
		// the centre of the quad's corners (y measured up from the canvas' bottom) is (0.5, 0.5) inside it
		Robot robot = new Robot();
		// The pointer moves are repeated on each poll until some printed line reads "x, y" near
		// (0.5, 0.5).
		assertTrue(printed.toString(), waitFor(() -> {
			Point at = canvas.getLocationOnScreen();
			robot.mouseMove(at.x + 200, at.y + canvas.getHeight() - 200);
			// The first move guarantees the pointer actually moves to this point even if it
			// already rested there, so a motion event is printed.
			robot.mouseMove(at.x + 256, at.y + canvas.getHeight() - 212);
			robot.waitForIdle();
			for (String line : printed.toString().split("\n")) {
				String[] xy = line.trim().split(", ");
				// Each coordinate is accepted within 0.01; lines that don't split into two parts
				// are skipped.
				if (xy.length == 2 && Math.abs(Float.parseFloat(xy[0]) - 0.5f) < 0.01f && Math.abs(Float.parseFloat(xy[1]) - 0.5f) < 0.01f)
					return true;
			}
			return false;
		}));
	}

	@Test
	public void quadColTestDrawsTheLevelsWallsAndItsCollisionTreesCells() throws Exception {
		BufferedImage view = view("level4.ndl", () -> QuadColTest.main(new String[0]));
		// the room's left wall, x = -7, runs down from y = 0; the view is at half scale around (400, 400)
		assertTrue(has(view, Color.red, 397, 600));
		// An x of -1 searches the whole image.
		assertTrue(has(view, Color.black, -1, -1));
	}

	@Test
	public void quadWallTestDrawsTheLevelsWallEdgesAndItsTreesCells() throws Exception {
		BufferedImage view = view("level3.ndl", () -> QuadWallTest.main(new String[0]));
		// the left wall's inner edge; outer edges, 50 units out, show where they fall inside the tree
		assertTrue(has(view, Color.green, 397, 600));
		assertTrue(has(view, Color.red, -1, -1));
		assertTrue(has(view, Color.black, -1, -1));
		// circuits are no walls: as walls, two meeting circuits split the tree without end
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(LEVEL))) {
			Level level = new Level(in);
			List<Wall> walls = new QuadWallTest(level).walls;
			for (Area area : level.areas)
				if (area instanceof Circuit)
					assertTrue(walls.stream().noneMatch(wall -> wall.x1 == area.outline[0].x && wall.y1 == area.outline[0].y));
		}
	}

	interface Main {
		void run() throws Exception;
	}

	/** Starts a level view on a copy of a project level under the Windows name it reads, and paints its window. */
	BufferedImage view(String name, Main main) throws Exception {
		// The view opens this fixed name, so the copy goes there, replacing any earlier copy;
		// closeWindows deletes it.
		levelCopy = new File("D:\\sci\\workspace-J\\NeonDash-android\\assets\\" + name);
		Files.copy(LEVEL.toPath(), levelCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		main.run();
		// Both level views are looked up under this one title.
		JComponent canvas = canvas("QuadWallTest");
		BufferedImage view = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painted on the event thread and waited for, so the image is complete when it is
		// returned.
		SwingUtilities.invokeAndWait(() -> canvas.paint(view.getGraphics()));
		return view;
	}

	static JComponent canvas(String title) {
		JFrame[] window = {null};
		assertTrue(title + " shows", waitFor(() -> {
			for (Frame frame : Frame.getFrames())
				if (frame.getTitle().equals(title) && frame.isShowing())
					window[0] = (JFrame)frame;
			return window[0] != null;
		}));
		// The canvas is taken to be the first child of the content pane.
		return (JComponent)window[0].getContentPane().getComponent(0);
	}

	/** Whether the colour is at (x, y) or next to it; anywhere for x = -1. */
	static boolean has(BufferedImage image, Color color, int x, int y) {
		for (int i = 0; i < image.getWidth(); i++)
			for (int j = 0; j < image.getHeight(); j++)
				if ((x < 0 || Math.abs(i - x) <= 1 && Math.abs(j - y) <= 1) && image.getRGB(i, j) == color.getRGB())
					return true;
		return false;
	}

	static boolean waitFor(BooleanSupplier condition) {
		// Gives up after 20 seconds, polling every 50 ms; a timeout returns false without a final
		// check.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}
}
