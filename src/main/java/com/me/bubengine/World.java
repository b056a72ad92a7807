/*
 * Holds one world's display fields and an ordered list of LevelInfo entries, whose order is the
 * level order WorldManagerService walks to number levels across worlds. Levels are matched by
 * their id() string with the first match winning, and the positional inserts find their anchor the
 * same way.
 */
package com.me.bubengine;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collection;

public class World {
	public String id;
	public String name;
	public String description;
	public String background; // name of background image to use
	public String duck; // name of duck to prepend to levels in this world
	private ArrayList<LevelInfo> mLevelArr = new ArrayList<LevelInfo>();
	
	public World()
	{
	}
	
	/** For when a new world is created.  Sets default values */
	public World(String pId)
	{
		// WorldManagerService uses this constructor when getWorldById or addLevel meet an id that
		// has no world, so these are the values such a world is saved with.
		id = pId;
		name = "N/A";
		description = "N/A";
		background = "backgrounds/background0.jpeg";
		duck = "first-world-duck";
	}
	
	/** Initialise from JSON value */
	public World(String pId, JsonValue jval)
	{
		id = pId;
		name = jval.getString("name");
		description = jval.getString("description");
		background = jval.getString("background");
		duck = jval.getString("duck");
	}
	
	public void getDir()
	{
	}
	
	public Collection<LevelInfo> getLevelInfos()
	{
		return mLevelArr;
	}
	
	public void add(LevelInfo levelInfo)
	{
		mLevelArr.add(levelInfo);
	}
	
	public void remove(LevelInfo levelInfo)
	{
		mLevelArr.remove(levelInfo);
	}
	
	public void remove(int first, int num)
	{
		// first + num goes through Util.clampi with the list size before subList, and clearing the
		// subList view removes those entries from mLevelArr itself.
		int last = Util.clampi(first + num, mLevelArr.size());
		mLevelArr.subList(first, last).clear();
	}
	
	public void putBefore(LevelInfo what, LevelInfo where)
	{
		int destIdx = getLevelIndexById(where.id());
		
		mLevelArr.add(destIdx, what);
	}
	
	public void putAfter(LevelInfo what, LevelInfo where)
	{
		// Inserting at the anchor's index plus one places what directly after where and shifts
		// later levels one place right.
		int destIdx = getLevelIndexById(where.id()) + 1;
		
		mLevelArr.add(destIdx, what);
	}

	public int getLevelNum()
	{
		return mLevelArr.size();
	}
	
	public LevelInfo getLevelInfoByIndex(int i)
	{
		return mLevelArr.get(i);
	}
	
	public int getLevelIndexById(String levelId)
	{
		for (int i = 0; i < mLevelArr.size(); i++)
		{
			LevelInfo levinfo = mLevelArr.get(i);
			
			if (levinfo.id().equals(levelId))
			{
				return i;
			}
		}
		// -1 means no level has this id, and the WorldManagerService lookups test for levelIndex
		// >= 0.
		return -1;
	}
	
	@Override
	public String toString()
	{
		return name + mLevelArr.toString();
	}
}
