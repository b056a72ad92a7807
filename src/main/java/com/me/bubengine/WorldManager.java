/*
 * Static entry point to one shared WorldManagerService, where every call goes through
 * getService(), which builds the service from data/worlds.json on first use unless setService has
 * installed another. save writes back to that same file name, so changes made through addLevel or
 * getWorldById persist only once save is called.
 */
package com.me.bubengine;

import java.util.Collection;

public class WorldManager {
	
	private static WorldManagerService sService;
	
	public static WorldManagerService getService()
	{
		if (sService == null)
		{
			sService = new WorldManagerService("data/worlds.json");
		}
		return sService;
	}
	
	/**
	 * Replacing the service drops the cached one, and passing null makes the next call reload from
	 * the file.
	 */
	public static void setService(WorldManagerService svc)
	{
		sService = svc;
	}
	
	public static WorldManagerService.LevelLocation getLevelLocationById(String levelId) {
		return getService().getLevelLocationById(levelId);
	}

	public static int getTotalLevelNum() {
		return getService().getTotalLevelNum();
	}

	public static LevelInfo getLevelByIndex(int i) {
		return getService().getLevelByIndex(i);
	}

	public static LevelInfo getLevelByIndexCircular(int i) {
		return getService().getLevelByIndexCircular(i);
	}

	public static int getLevelIndex(String id) {
		return getService().getLevelIndex(id);
	}

	public static World getWorld(String worldId) {
		return getService().getWorld(worldId);
	}

	public static World findWorldContaining(String levelId) {
		return getService().findWorldContaining(levelId);
	}

	public static int findIndexOfWorldContaining(String levelId) {
		return getService().findIndexOfWorldContaining(levelId);
	}
	
	public static LevelInfo findNextLevel(String levelId) {
		return getService().findNextLevel(levelId);
	}

	public static void save() {
		getService().save("data/worlds.json");
	}

	public static void addLevel(String worldId, LevelInfo levelInfo) {
		getService().addLevel(worldId, levelInfo);
	}

	public static Collection<World> getWorlds() {
		return getService().getWorlds();
	}

	public static World getWorldById(String id) {
		return getService().getWorldById(id);
	}

	public static World getWorldByIndex(int idx)
	{
		int counter = 0;
		
		// Counts through getWorlds in the map's iteration order, which is the same order the
		// service uses for world indices, so an index past the last world returns null.
		for (World world : WorldManager.getWorlds())
		{
			if (counter == idx)
			{
				return world;
			}
			counter++;
		}
		
		return null;
	}

	@Override
	public String toString() {
		return getService().toString();
	}
	
	
}
