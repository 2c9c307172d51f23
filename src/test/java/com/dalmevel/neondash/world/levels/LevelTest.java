/*
 * Writes level data by hand into bytes with ObjectOutputStream and reads it back through Level and
 * Entity. The tests check how old formats are read and what a copied zone keeps.
 */
package com.dalmevel.neondash.world.levels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class LevelTest {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	/**
	 * Each call opens a new stream over all bytes written so far, so the writer must be closed
	 * first to flush them.
	 */
	ObjectInputStream read() throws Exception {
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void aVersion22HeaderHoldsOnlyTheMainLeaderboardId() throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeInt(22);
		out.writeUTF("main");
		out.writeUTF("a message");
		out.close();
		// Version 22 yields three ids with only the middle one set; the other two are empty
		// strings.
		assertArrayEquals(new String[] {"", "main", ""}, Level.readLeaderboardId(read()));
	}

	@Test
	public void aStraightLeaperOfAVersion2LevelLoadsInvincible() throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeFloat(1);
		out.writeFloat(2);
		out.writeObject("SLeaper");
		out.writeInt(-1);
		out.writeInt(-1);
		out.close();
		Level level = new Level();
		// Entity reads according to its level's version, so the version is set before reading.
		level.serialVersion = 2;
		assertTrue(new Entity(level, read()).invincible);
	}

	@Test
	public void aCopiedZoneKeepsItsSingleFireSetting() {
		Level level = new Level();
		Zone zone = level.addZone(0, 0, 10, 10);
		zone.singleFire = false;
		assertFalse(level.copyZone(zone).singleFire);
	}
}
