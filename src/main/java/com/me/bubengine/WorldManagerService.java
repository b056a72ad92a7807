/*
 * Keeps every World keyed by id in a LinkedHashMap read from a JSON asset, so iteration follows
 * the file's order and then later insertions. Level lookups treat all worlds as one global
 * sequence: worlds in map order, each world's levels in list order. The global index and location
 * methods all walk that sequence. getWorldById and addLevel add missing worlds, while getWorld
 * only reads, and save writes the whole map back as pretty-printed JSON.
 */
package com.me.bubengine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class WorldManagerService {
	private Map<String, World> mMap;
	
	public WorldManagerService(String filename)
	{
		FileHandle handle = Gdx.files.internal(filename);
		Json json = new Json();
		mMap = json.fromJson(LinkedHashMap.class, handle);
		// An empty map replaces a null parse result, so later lookups and iteration have a map to
		// work on.
		if (mMap == null)
		{
			mMap = new LinkedHashMap<String, World>();
		}
	}

	public static class LevelLocation
	{
		/**
		 * worldIndex counts worlds in map order, and levelIndex is the position inside that
		 * world's list.
		 */
		public int worldIndex;
		public int levelIndex;
		public LevelLocation(int pWorldIndex, int pLevelIndex)
		{
			worldIndex = pWorldIndex;
			levelIndex = pLevelIndex;
		}
	}
	
	public LevelLocation getLevelLocationById(String levelId)
	{
		int worldIndex = 0;
		for (World world : getWorlds())
		{
			int levelIndex = world.getLevelIndexById(levelId);
			if (levelIndex >= 0)
			{
				return new LevelLocation(worldIndex, levelIndex);
			}
			worldIndex++;
		}
		return null;
	}
	
	
	public int getTotalLevelNum() 
	{
		int counter = 0;
		for (World world : getWorlds()) 
		{
			counter += world.getLevelNum();
		}
		return counter;
	}
	
	public LevelInfo getLevelByIndex(int i)
	{
		
		int passed = 0;
		// Index of the level in the total frame of the level space
		int n = i + 1;
		// Example: with worlds of 3 and 4 levels, i = 4 gives n = 5. The first world fails 3 >= 5
		// and passed becomes 3, then the second passes 7 >= 5 and returns its level 5 - 3 - 1 = 1.
		for (World world : getWorlds())
		{
			// Turns out we're in this world
			if (world.getLevelNum() + passed >= n)
			{
				return world.getLevelInfoByIndex(n - passed - 1);
			}
			passed += world.getLevelNum();
		}
		return null;
	}
	
	public LevelInfo getLevelByIndexCircular(int i)
	{
		return getLevelByIndex(Util.wrapi(i, getTotalLevelNum()));
	}
	
	public int getLevelIndex(String id)
	{
		for (int i = 0; i < getTotalLevelNum(); i++)
		{
			LevelInfo level = getLevelByIndex(i);
			
			if (level.id().compareTo(id) == 0)
			{
				return i;
			}
		}
		return -1;
	}
	
	public World getWorld(String worldId)
	{
		return mMap.get(worldId);
	}
	
	public World findWorldContaining(String levelId)
	{
		for (World world : getWorlds()) 
		{
			int levelIndex = world.getLevelIndexById(levelId);
			if (levelIndex >= 0)
			{
				return world;
			}
		}
		return null;
	}
	
	public int findIndexOfWorldContaining(String levelId)
	{
		int i = 0;
		for (World world : getWorlds()) 
		{
			int levelIndex = world.getLevelIndexById(levelId);
			if (levelIndex >= 0)
			{
				return i;
			}
			i++;
		}
		return -1;
	}
	
	public LevelInfo findNextLevel(String levelId) {
		// null comes back both when levelId is unknown (start is -1) and when it is the last level
		// in the global sequence.
		int start = getLevelIndex(levelId);
		// Is this the last level?
		if (start < 0 || start + 1 >= getTotalLevelNum()) 
		{
			// If this is the last level, return null
			return null;
		} 
		else 
		{
			// Else, return the next level
			return getLevelByIndex(start + 1);
		}
	}
	
	
	public void save(String filename)
	{
		FileHandle assetHandle = Util.getWritableAssetHandle(filename);
		FileHandle binHandle = Util.getWritableHandleInBin(filename);
		
		Json json = new Json(JsonWriter.OutputType.json);
		
		// Both handles get the same string, and writeString with false overwrites the file instead
		// of appending.
		String str = json.prettyPrint(mMap);
		assetHandle.writeString(str, false);
		binHandle.writeString(str, false);
	}
	
	/** Do not call this directly. Use WorldManager.addLevel() and then WorldManager.save() */
	void addLevel(String worldId, LevelInfo levelInfo)
	{
		World world = mMap.get(worldId);
		
		if (world == null)
		{
			world = new World(worldId);
			// The new world keeps the values from World(String) and is stored in the map, so save
			// writes it.
			mMap.put(worldId, world);
			System.out.println("Tried to add level to nonexistant world! Creating " + worldId);
		}
		
		world.add(levelInfo);
	}
	
	public Collection<World> getWorlds()
	{
		// This is the map's live values view, so it reflects later additions, and its order
		// defines world indices.
		return mMap.values();
	}
	

	public World getWorldById(String id) 
	{
		World info = mMap.get(id);
		
		if (info == null)
		{
			info = new World(id);
			mMap.put(id, info);
		}
		
		return info;
	}
	
	@Override
	public String toString()
	{
		return mMap.toString();
	}

	
}
