package com.me.bubengine.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.me.bubblelevelgenerator.Generator;
import com.me.bubengine.GridMatrix;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.Util;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;
import com.me.classic2.ConfigManager;
import com.me.classic2.LevelData;
import com.me.classic2.bubs.Bubble;

import java.util.ArrayList;

/**
 * This class represents the editor state. It keeps the grid and the current level configuration
 * (shots, star meter stops, first and spare bubble), the generator/simulator settings, and it
 * handles editor input by itself.
 */
public class EditorState <T extends Enum<T>> extends InputListener {
	/** members */
	//TODO names not OK?
	public static final int NUM_KEY_ARR[] = {Input.Keys.NUM_1,
										 	 Input.Keys.NUM_2,
									   	 	 Input.Keys.NUM_3,
									   	 	 Input.Keys.NUM_4,
									   	 	 Input.Keys.NUM_5,
									   	 	 Input.Keys.NUM_6,
									   	 	 Input.Keys.NUM_7,
									   	 	 Input.Keys.NUM_8,
									   	 	 Input.Keys.NUM_9,
									   	 	 Input.Keys.NUM_0,
									   	};

	private static final float CAM_SPEED = 200;
	private static final float CELL_SIZE = 30;


	//interior data
	private Array<T> mUsedTypes;
	private Class<T> mTypeEnumClass;
	private T[] mTypes;
	//holding arrays on da bubble types, so that we can display it on the pallete and group them also
	private ArrayList<TextureRegion> mTypeTexRegs;
	private BitmapFont mFont;
	private World mWorld;
	private boolean mModified = true;
	private LevelInfo mLevelInfo;
	private GridMatrix<T> mGridMat; //TODO maybe add back the Symmetric parameter to support dynamic symmetry
	private int mTotalShots;
	private int[] mStarMeterStops;
	private T mFirstBub, mSpareBub;
	private float mCursorX, mCursorY;
	private Listener mListener;
	private boolean mNewLevel;

	public GeneratorSettings generatorSettings;
	public SimSettings simSettings;
	public BatchGeneratorSettings batchGenSettings;



	//TODO contemplate if the rest of the members belongs here too

	//interior editor data
	/**
	 * UI stuff. 
	 */
	public static class Group {
		public final int first, size;
		Group(int first_, int size_) {
			first = first_;
			size = size_;			
		}
		public int end() { return first + size; } //one past the last member
	};

	private Group[] mGroupArr;
	private int mbPressed;

	

	/** cam offsets */
	private float mPosX, mPosY;


	/** UI vars */
	private int mCurrGroupIndex, mCurrEntryIndex;
	private boolean mActive;


	public EditorState( Class<T> type, ArrayList<TextureRegion> regs, World world, LevelInfo lvlInfo, boolean newLevel_, boolean symmetric_) {
		
		mFont = new BitmapFont();

		mTypeEnumClass = type;
		mTypes = type.getEnumConstants();
		mTypeTexRegs = regs;
		mWorld = world;
		mLevelInfo = lvlInfo;
		mNewLevel = newLevel_;

		//init settings
		initSettings();

		if( mNewLevel) {
			//set default vals
			mGridMat = new GridMatrix<T>( symmetric_, 10, 40, CELL_SIZE);
			mTotalShots = 20;
			mStarMeterStops = new int[] { 4, 9, 14, 20 };

		} else { //only the loaded levels reset "modified" currently. 
			//TODO but should we do the same? or come up with a more resilient system?
			final LevelData data = LevelData.read( lvlInfo);
			mTotalShots = data.shots;
			mStarMeterStops = data.starMeterStops;

			//TODO probably that symmetric true thingie needs to be changed before everything else.
			mGridMat = new GridMatrix<T>( symmetric_, data.colNum, data.rowNum, CELL_SIZE);
			//note we dont use setter because it causes modified flag which, when loading we like to avoid..
			mFirstBub = data.firstBub != null ? Enum.valueOf( mTypeEnumClass, data.firstBub) : null;
			mSpareBub = data.spareBub != null ? Enum.valueOf( mTypeEnumClass, data.spareBub) : null;
			for( int j = 0; j < data.rowNum; ++j) {
				for( int i = 0; i < data.colNum; ++i) {
					String bub = data.at( i, j);
					// Enum.valueOf throws IllegalArgumentException for a name that is not a
					// constant of T.
					mGridMat.set( i, j, bub != null ? Enum.valueOf( mTypeEnumClass, bub) : null);
				}
			}
			// mModified starts true, so new levels count as modified until saved. No listener is
			// attached yet during construction, so nothing is notified.
			_setModified( false);
		}

		// init reads generatorSettings, so it must run after initSettings.
		init( type);
	}

	private void init( Class<T> type) {
		/** initing group stuff */

		int SSN = type.getEnumConstants().length;
		mPosX = mGridMat.getWidth() * 0.5f; //normal editing starts at the center of the level
		mPosY = 0;
		// The first group always holds 7 types and every later group holds at most 10, one per
		// number key. For 20 types that gives ceil(13 / 10) + 1 = 3 groups: [0,7), [7,17) and
		// [17,20).
		mGroupArr = new Group[ (int) Math.ceil( (SSN - 7)/ 10.0f) + 1];
		mGroupArr[0] = new Group( 0, 7);

		//make sure each group is filled up to the max, except last
		for( int i = 1, rem = SSN - 7; i < mGroupArr.length; rem -= mGroupArr[i++].size) {
			// Each group starts where the previous one ends, and rem is what is still unassigned,
			// so only the last group can be short.
			mGroupArr[i] = new Group( mGroupArr[i-1].end(), Math.min( 10, rem) );
		}

		mActive = true;

		//init used type storage with given generator settings weights.
		mUsedTypes = new Array<T>(16);
		for (int i = 0; i < mTypes.length; ++i) {
			// Weights are indexed by enum ordinal, so sections[0].typeWeights needs at least
			// mTypes.length entries. This reads generatorSettings, so initSettings must already
			// have run.
			float w = generatorSettings.sections[0].typeWeights[i]; 
			if( w > 0) mUsedTypes.add( mTypes[i]);
		}

		//--end of init--//
	}

	/*--settings--*/
	//Editor settings are those settings that are different from game settings per editor. Generator settings
	//fall in this group. Perhaps remove them later when the time comes.
	public void initSettings() {
		// generator and sim settings
		generatorSettings = ConfigManager.getObject( GeneratorSettings.PREF_KEY, GeneratorSettings.class);
		if( generatorSettings == null) {
			// Defaults are sized from mTypes.length, so mTypes must be assigned before
			// initSettings is called.
			generatorSettings = new GeneratorSettings( mTypes.length);
		}

		simSettings = ConfigManager.getObject( SimSettings.PREF_KEY, SimSettings.class);
		if( simSettings == null) {
			simSettings = new SimSettings();
			simSettings.reset();
		}

		batchGenSettings = ConfigManager.getObject( BatchGeneratorSettings.PREF_KEY, BatchGeneratorSettings.class);
		if( batchGenSettings == null) {
			batchGenSettings = new BatchGeneratorSettings();
			batchGenSettings.reset();
		}

	}

	public void saveSettings() {
		//TODO save groups later
		ConfigManager.putObject( GeneratorSettings.PREF_KEY, generatorSettings);
		ConfigManager.putObject( SimSettings.PREF_KEY, simSettings);
		ConfigManager.putObject( BatchGeneratorSettings.PREF_KEY, batchGenSettings);		
	}

	public void dispose() { mFont.dispose(); }

	public T[] getTypes() { return mTypes; }

	public void generate() {
		final int MAX_TRIES = 100000;
		
		GridMatrix<Integer> skeleton = new GridMatrix<Integer>( mGridMat.symmetric, mGridMat.colNum, mGridMat.rowNum, mGridMat.cellSize);
		GridMatrix<Integer> retMat = new GridMatrix<Integer>( mGridMat.symmetric, mGridMat.colNum, mGridMat.rowNum, mGridMat.cellSize);

		for( int tries=0; tries < MAX_TRIES; ++tries) {
			int counter = 0;
			Generator.skeleton( skeleton, 0.01f, 0.7f, .8f, -0.015f, true);
			for (int j = 0; j < skeleton.rowNum; ++j) {
				for (int i = 0; i < skeleton.colNum; ++i) {
					if( skeleton.at( i, j) != 0) {
						++counter;
						break;
					}
				}
			}

			// counter counts rows with at least one non-zero cell, since the break leaves only the
			// inner loop. With 40 rows, more than 28 must be occupied. If every try fails, the
			// last skeleton is used anyway.
			if( counter > mGridMat.rowNum * 0.7f) break; //got a good level here
		}

		Generator.meat( retMat, skeleton, generatorSettings.sections);
		Generator.symmetry( retMat);

		//move the stuff from the retMat to the internal mat.
		for( int j = 0; j < retMat.rowNum; ++j) {
			for( int i = 0; i < retMat.colNum; ++i) {
				int t = retMat.at(i,j);
				//translate index to enum
				if( t > 0) {
					// Generator cells hold 1-based type indices and 0 means empty, so t maps to
					// mTypes[t - 1].
					mGridMat.set( i, j, mTypes[t-1]);
				} else {
					mGridMat.set( i, j, null);
				}
			}
		}
		
		_setModified( true);
	}

	//single shot uniforms generator
	public void generate2() {

		int rnd = Util.randi(1, 4);
		int clamping = Util.randi(2, 5);

		mGridMat.clear(); 
		int type = Util.randi( mUsedTypes.size - 1);
		for( int i = 0; i < mGridMat.getRowNum(); ++i)
			for( int j = 0; j < mGridMat.getLogicColNum(i); ++j ) {
				// At multiples of clamping the previous type is reused, so neighbouring cells can
				// share a colour. set takes column first, so j is the column and i the row.
				if( j % clamping != 0) {
					type = Util.randi( mUsedTypes.size - 1);
				}
				if( Util.randi( 1, 10) > rnd) {
					mGridMat.set( j, i, mUsedTypes.get(type));
				}
		}
	}

	

	// right side
	public void generate3() {
		int rnd = Util.randi( 2, 2);
		int clamping = 5;

		System.out.println("rnd :" + rnd);	
		System.out.println("clamping :" + clamping);

		mGridMat.clear(); 
		int type = Util.randi( mUsedTypes.size - 1);
		for( int i = 0; i < 9; ++i) {
			Boolean isEven;
			int colNum;
			if( mGridMat.getLogicColNum(i)%2 == 0) { 
				isEven = true;
				colNum = mGridMat.getLogicColNum(i)/2;
			} else { 
				isEven = false;
				colNum = mGridMat.getLogicColNum(i)/2+1;
			}

			for( int j = 0; j < colNum; ++j ) {
				if( j % clamping != 0) {
					type = Util.randi( mUsedTypes.size - 1);
				}
				if( Util.randi( 1, 10) > rnd) {
					mGridMat.set( j, i, mUsedTypes.get(type));
					// Each cell is mirrored across the row. With 9 logical columns, colNum is 5
					// and j = 4 mirrors onto itself; with 10, j = 0..4 mirror onto 9..5.
					if(j*2 <= mGridMat.getLogicColNum(i))
						mGridMat.set(mGridMat.getLogicColNum(i)-j-1, i, mUsedTypes.get(type));
				}
			}
		}

		_setModified( true);
	}

	// right left
	public void generate4() {
		int rnd = Util.randi(1, 4);
		int clamping = Util.randi(2, 5);
		mGridMat.clear(); 
		int type = Util.randi( mUsedTypes.size - 1);
		int offset = Util.randi(1, 3);

		for( int i = 0; i < 9; ++i) {
			Boolean isEven;
			int colNum;
			if( mGridMat.getLogicColNum(i)%2 == 0) { 
				isEven = true;
				colNum = mGridMat.getLogicColNum(i)/2;
			} else { 
				isEven = false;
				colNum = mGridMat.getLogicColNum(i)/2+1;
			}

			// Starting at offset leaves offset empty columns on both edges of each row after
			// mirroring.
			for( int j = offset; j < colNum; ++j ) {
				if( j % clamping != 0) {
					type = Util.randi( mUsedTypes.size - 1);
				}
				if( Util.randi( 1, 10) > rnd) {
					if(j >= offset && j*2 <= mGridMat.getLogicColNum(i)) {
						mGridMat.set( j, i, mUsedTypes.get(type));
						if(j*2 <= mGridMat.getLogicColNum(i))
						mGridMat.set(mGridMat.getLogicColNum(i)-j-1, i, mUsedTypes.get(type));
						}
					}
				}
			}

		_setModified( true);
		}

	// sponge lines
	public void generate5() {
		int rnd = Util.randi(1, 4);
		int clamping = Util.randi(2, 5);

		mGridMat.clear(); 
		int type = Util.randi( mUsedTypes.size - 1);

		// This cast only holds when T is Bubble.Type.
		drawLine(0, 0, 5, (T)Bubble.Type.SPONGE);
		drawLine(5, 5, 5, (T)Bubble.Type.SPONGE);

		_setModified( true);
	}

	public void drawCyrcle(int i, int j, T type){
		mGridMat.set(i, j, type);

		for( int n = 0; n < 6; ++n) {
		    // Neighbours are written without a bounds check here.
		    int ni = mGridMat.getNeighborI( i, j, n);
		    int nj = mGridMat.getNeighborJ( i, j, n);

	    	mGridMat.set(ni, nj, type);
		    
		}
	}

	// up to down only
	public void drawLine(int i, int j, int length, T type){
		// i is the row and j the column here. The loop also sets this first cell again at n = 0.
		mGridMat.set(j, i, type);

		int nj = j;
		for(int n = 0; n < length; ++n){
			int ni = i + n; 

			System.out.println("ni :" + ni + " nj :" + nj);
			mGridMat.set(nj, ni, type);
			// The column advances after every odd row to follow the staggered rows. drawLine(0, 0,
			// 5) fills rows 0 to 4 at columns 0, 0, 1, 1, 2.
			if(ni % 2 != 0)
				++nj;
		}
	}

	public ArrayList<Vector2> getCyrcleCells(int i, int j){
		ArrayList<Vector2> res = new ArrayList<Vector2>();
	
		// Only the cells left and right in the same row are added, and only when in bounds. The
		// centre cell is always added.
		if( inBounds(i, j+1))
			res.add(new Vector2(i, j + 1));
		if( inBounds(i, j-1))
			res.add(new Vector2(i, j - 1));
		res.add(new Vector2(i, j));

		return res;
	}

	public boolean inBounds(int i, int j) {
		// Here i is the row and j the column, the reverse of isValidGridPos.
		if( i >= 0 && j >= 0 && i < mGridMat.getRowNum() && j < mGridMat.getLogicColNum(i)) 
			return true;
		else 
			return false;
	}

	public void batchGenerate() {
		int matches = 0;
		int batchSize = batchGenSettings.batchSize;
		int maxTries = batchGenSettings.maxTries;
		float shotsMeanMin = batchGenSettings.shotsMeanMin;
		float shotsMeanMax = batchGenSettings.shotsMeanMax;
		float shotsMaxStdev = batchGenSettings.shotsMaxStdev;

		//how many levels with given restrictions needed.
		for( int i = 0; i < maxTries && matches < batchSize; ++i) {
			//generate a random level
			generate();

			//simulate it
			final SimResults simRes = Simulator.simulate( getLevelDataJson(), simSettings);
			if(simRes == null){
				System.out.println("Sim crash or bullshit results... =( check out TEMP.lvl");
				// A failed simulation keeps the grid as TEMP.lvl and the loop moves on to the next
				// try without counting a match.
				saveTemp();
			}else if( simRes.vicShotMean >= shotsMeanMin && simRes.vicShotMean <= shotsMeanMax && simRes.vicShotStdev < shotsMaxStdev) {
			//check if success.
				++matches;
				// The stops are derived from the simulated result. Mean 20 and stdev 6 give 23
				// shots, and remMean 3 gives stops {0, 3, 6, 23}. mStarMeterStops must have at
				// least 4 entries.
				mTotalShots = (int) (simRes.vicShotMean + simRes.vicShotStdev/2);
				//automatic star meter stops calculation
				float remMean = mTotalShots - simRes.vicShotMean;
				float remStdev = simRes.vicShotStdev;
				mStarMeterStops[0] = 0;
				mStarMeterStops[1] = (int) remMean;
				mStarMeterStops[2] = (int) (remStdev/2 + remMean);
				mStarMeterStops[3] = mTotalShots;

				LevelInfo levelInfo = new LevelInfo( "Easy", "Unnamed", LevelInfo.dataFilename( mWorld.id, mWorld.getLevelNum()));
				//TODO titles..
				//save it to the set
				saveLevel( levelInfo);
			}
			//display stuff
			if( i % 10 == 0) {
				System.out.println( "Try " + i + "/" + maxTries + ", matches so far: " + matches);
			}
		}

		System.out.println( matches + "matches.");

		//save the world stuff also.
		WorldManager.save();
	}

	public ArrayList<String> getShootables() {
		//TODO maybe save the list in a variable and append?
		ArrayList<String> shootables = new ArrayList<String>();
		// This list is fixed and does not depend on T or on mUsedTypes.
		shootables.add( "RED");
		shootables.add( "GREEN");
		shootables.add( "BLUE");
		shootables.add( "CYAN");
		shootables.add( "MAGENTA");
		shootables.add( "YELLOW");
		return shootables;
	}

	//encapsulated setter
	private void _setModified( boolean v) {
		mModified = v;
		// Only a change to true notifies the listener. Clearing the flag, as on load or save,
		// stays silent.
		if( mListener != null && mModified) {
			mListener.onModification();
		}
	}

	public boolean getModified() { return mModified; }
	//user interaction methods:

	public int getColNum() { return mGridMat.colNum; }
	public int getRowNum() { return mGridMat.rowNum; }

	//set size
	public void setSize( int c, int r) {
		if( !( c == mGridMat.colNum && r == mGridMat.rowNum)) {
			// resized takes rows before columns, the reverse of this method's (c, r) order.
			mGridMat = GridMatrix.resized( mGridMat, r, c);

			_setModified( true);
		}
 	}

	public boolean saveTemp() {
		final LevelData data = getLevelData();
		data.write( Util.getWritableAssetHandle( "data/levels/" + "TEMP.lvl"));

		return true;		
	}

	public boolean saveLevel( LevelInfo lvlInfo_) {
		final LevelData data = getLevelData();
		data.write( Util.getWritableAssetHandle( "data/levels/" + lvlInfo_.dataFile ));
		// The same data is written to both the asset handle and the bin handle. This variant
		// leaves the modified flag and mNewLevel unchanged.
		data.write( Util.getWritableHandleInBin( "data/levels/" + lvlInfo_.dataFile ));

		//TODO update the shit so the user can see it also...
		mWorld.add( lvlInfo_);

		return true;		
	}

	public boolean saveLevel() {
		final LevelData data = getLevelData();
		data.write( Util.getWritableAssetHandle( "data/levels/" + mLevelInfo.dataFile));
		data.write( Util.getWritableHandleInBin( "data/levels/" + mLevelInfo.dataFile));

		//add to world if it's a new level.
		if( mNewLevel) {
			// A new level is added to the world only on its first save. Clearing mNewLevel keeps
			// later saves from adding it again.
			mWorld.add( mLevelInfo);
			
			mNewLevel = false;
		}

		if( mListener != null) {
			// onSave fires while the level is still marked modified, and clearing the flag
			// afterwards does not notify.
			mListener.onSave();
		}

		_setModified( false);

		return true;
	}

	public String getLevelDataJson() {
		final LevelData data = getLevelData();
		String jsonStr = data.getJsonString();

		return jsonStr;
	}

	private void _setCurrGroupIndex( int c, boolean notify) {
		mCurrGroupIndex = c;
		if( notify && mListener != null) { 
			mListener.onGroupChange( mGroupArr[ mCurrGroupIndex], mCurrEntryIndex);
		}
	}
	private void _setCurrEntryIndex( int v, boolean notify) {
		mCurrEntryIndex = v;
		if( notify && mListener != null) { 
			mListener.onEntryChange( mCurrEntryIndex);//can't use mGroupArr[ mCurrGroupIndex] since that might not be valid.
		}
	}
	private void _setActive( boolean v, boolean notify) {
		mActive = v;
		if( notify && mListener != null) { 
			mListener.onActivityChange( mActive);
		}
	}

	public void setActive( boolean v) { _setActive( v, true); }

	public void setListener( Listener newListener) { mListener = newListener; }
	/**
	 * Re-sends the whole UI state, as when a listener has just been set.
	 */
	public void updateListener() {
		_setCurrGroupIndex( mCurrGroupIndex, true);
		_setCurrEntryIndex( mCurrEntryIndex, true);
		_setActive( mActive, true);
	}

	public int getTotalShots() { return mTotalShots; }
	public void setTotalShots( int totalShots_) {
		if( mTotalShots != totalShots_) { _setModified( true); }
		mTotalShots = totalShots_;
	}

	/**
	 * The live array is returned, so callers writing into it bypass the modified flag.
	 */
	public final int[] getStarMeterStops() { return mStarMeterStops; }
	public void setStarMeterStops( int[] stops_) {
		// stops_ must not be longer than mStarMeterStops. Every differing entry fires its own
		// modification notice.
		for( int i = 0; i < stops_.length; ++i) {
			if( mStarMeterStops[i] != stops_[i]) {
				mStarMeterStops[i] = stops_[i];
				_setModified( true);
			}
		}
	}

	public void setFirstBub( String firstBub_) {
		T temp = null; 
		if( firstBub_ != null) temp = Enum.valueOf( mTypeEnumClass, firstBub_);

		// Enum constants are singletons, so reference comparison is enough. A null name clears the
		// bubble.
		if( mFirstBub != temp) {
			mFirstBub = temp;
			_setModified( true);
		}
	}
	public String getFirstBub() { return mFirstBub != null ? mFirstBub.toString() : null; }

	public void setSpareBub( String spareBub_) {
		T temp = null; 
		if( spareBub_ != null) temp = Enum.valueOf( mTypeEnumClass, spareBub_);

		if( mSpareBub != temp) {
			mSpareBub = temp;
			_setModified( true);
		}
	}
	public String getSpareBub() { return mSpareBub != null ? mSpareBub.toString() : null; }


	public float getPosX() { return mPosX; }
	public float getPosY() { return mPosY; }

	public float getWidth() {
		return mGridMat.getWidth();
	}

	public float getHeight() {
		return mGridMat.getHeight();
	}

	public LevelData getLevelData() {
		return new LevelData( mTypeEnumClass, mGridMat, mTotalShots, mStarMeterStops, mFirstBub, mSpareBub);
	}

	/** input handling related */
	private boolean isValidGridPos( int x_, int y_) { return (x_ >= 0 && y_ >= 0 && x_ < mGridMat.getLogicColNum(y_) && y_ < mGridMat.rowNum); }
	private T getCurrType() { return mTypes[ mGroupArr[mCurrGroupIndex].first + mCurrEntryIndex]; }

	private void _setGridAt( int x_, int y_, T val_) {
		//check if the current set value is the same as the old one in which case no reason to cause a change.
		if( mGridMat.at( x_, y_) != val_) {
			if( val_ == null) mGridMat.set( x_, y_, null);
			else mGridMat.set( x_, y_, val_);

			_setModified( true);
		}
	}
	
	/** stepper */
	public void logic( float dt) {
		//get the cursor position
		int buby = mGridMat.toBy( mCursorY);
		int bubx = mGridMat.toBx( mCursorX, mCursorY);

		if( mActive) {
			if( Gdx.input.isKeyPressed( Input.Keys.LEFT)) {
				// Speed is in world units per second. At 60 fps this moves about 200 * 0.016 = 3.2
				// units per frame.
				mPosX -= CAM_SPEED * dt;
			}
			if( Gdx.input.isKeyPressed( Input.Keys.RIGHT)) {
				mPosX += CAM_SPEED * dt;
			}
			if( Gdx.input.isKeyPressed( Input.Keys.UP)) {
				mPosY -= CAM_SPEED * dt;
			}
			if( Gdx.input.isKeyPressed( Input.Keys.DOWN)) {
				mPosY += CAM_SPEED * dt;
			}

			//iterate though the key codes array. O(n) but gets the job x2 nicer than some array lookups everywhere.
			for( int i = 0; i < mGroupArr[mCurrGroupIndex].size; ++i) {
				if( Gdx.input.isKeyPressed( NUM_KEY_ARR[i])) {
					_setCurrEntryIndex( i, true);
				}
			}
		}

		//if the grid position is valid, continue.
		if( isValidGridPos( bubx, buby)) {
			// 1 is the left button (0 + 1) and paints the current type; 2 is the right button and
			// erases. Other buttons do nothing here.
			if( mbPressed == 1 && isValidGridPos( bubx, buby)) {
				_setGridAt( bubx, buby, getCurrType());
			}
			else if( mbPressed == 2) {
				 _setGridAt( bubx, buby, null);
			}
		}
	}


	/** renderers */
	//method to draw the debuggin crap
	//TODO editor maybe use cache lists to speed up? meh.
	public void debugDraw( ShapeRenderer rend, Rectangle viewport) {  

		rend.begin( ShapeType.Filled);
		rend.setColor( 0.5f, 0.5f, 0.5f, 1);
		rend.rect( 0, 0, mGridMat.getWidth(), mGridMat.getHeight());
		rend.end();

		//calculate min and maxes to avoid sending too many calls.
		//TODO static somehow?
		int mini = mGridMat.clampI( mGridMat.toBx( viewport.x, viewport.y) - 1);
		int minj = mGridMat.clampJ( mGridMat.toBy( viewport.y) - 1);
		int maxi = mGridMat.clampI( mGridMat.toBx( viewport.x + viewport.width, viewport.y + viewport.height) + 1);
		int maxj = mGridMat.clampJ( mGridMat.toBy(viewport.y + viewport.height) + 1);

		//draw circles for empty nodes
		rend.begin( ShapeType.Line);
		rend.setColor( 0.4f, 0.4f, 0.4f, 0.4f);
		for( int j = minj; j <= maxj; ++j) {
			for( int i = mini; i <= maxi; ++i) {
				if( isValidGridPos( i, j) && mGridMat.at( i, j) == null) {
					// A radius of 15 is half of CELL_SIZE, so outlines match drawn bubbles.
					rend.circle( mGridMat.toWx( i, j), mGridMat.toWy( j), 15f);
				}
			}
		}//for i,j
		rend.end();
	}

   	//TODO (i couldn't think of it yet): cache the position so that we don't have to recalculate everything next time hmmmmmm
	public void draw( SpriteBatch batch, Rectangle viewport) { 

		//calculate min and maxes to avoid sending too many calls.
		//TODO static somehow?
		int mini = mGridMat.clampI( mGridMat.toBx( viewport.x, viewport.y) - 1);
		int minj = mGridMat.clampJ( mGridMat.toBy( viewport.y) - 1);
		int maxi = mGridMat.clampI( mGridMat.toBx( viewport.x + viewport.width, viewport.y + viewport.height) + 1);
		int maxj = mGridMat.clampJ( mGridMat.toBy(viewport.y + viewport.height) + 1);

	   //draw the bubbles first
		for( int j = minj; j <= maxj; ++j) {
			for( int i = mini; i <= maxi; ++i) {			
				if( mGridMat.at( i, j) != null) {
					float x = mGridMat.toWx( i, j), y = mGridMat.toWy( j);
					// Texture regions are indexed by ordinal, so regs needs one region per enum
					// constant in declaration order.
					final TextureRegion reg = mTypeTexRegs.get( mGridMat.at( i, j).ordinal());
					// Bubbles are drawn centred on the cell, offset by half of CELL_SIZE.
					batch.draw( reg, x - CELL_SIZE*0.5f, y - CELL_SIZE*0.5f, CELL_SIZE, CELL_SIZE);
				}
			}
		}//draw.for i,j

	}

	/** --- inputlistener callbacks --- */
	public boolean keyDown( InputEvent evt, int keycode) {
		if( keycode == Input.Keys.SPACE && mActive) {
			// The entry is reset without notifying, and the group change then reports group and
			// entry together.
			_setCurrEntryIndex( 0, false);
			// Group index wraps around to the first group after the last one.
			_setCurrGroupIndex( ( mCurrGroupIndex + 1) % mGroupArr.length, true);

		} else if( keycode == Input.Keys.ESCAPE) _setActive( !mActive, true);

		//TODO will be better to insert these into a list called hotkeys soon as I combine mutuple editors together
		if( Gdx.input.isKeyPressed( Input.Keys.CONTROL_LEFT)) {
			if( keycode == Input.Keys.D) { mGridMat.clear(); _setModified( true); }
			if( keycode == Input.Keys.S) saveLevel();
			if( keycode == Input.Keys.G) generate();
			if( keycode == Input.Keys.H) generate3();
			if( keycode == Input.Keys.J) generate4();
			if( keycode == Input.Keys.K) generate5();
		}
		return true;
	}

	public boolean touchDown( InputEvent evt, float x, float y, int ptr, int button) {
		// libGDX left is 0 and right is 1, so mbPressed 0 means no button is held.
		mbPressed = button + 1;//0 can't be used.
		mCursorX = x;
		mCursorY = y;
		return true;
	}
	public void touchUp( InputEvent evt, float x, float y, int ptr, int button) { mbPressed = 0; };
	public void touchDragged( InputEvent evt, float x, float y, int ptr) {
		mCursorX = x;
		mCursorY = y;
	}
	public boolean mouseMoved( InputEvent evt, float x, float y) {
		mCursorX = x;
		mCursorY = y;

		return true;//handle this tho'
	}

	public boolean scrolled( InputEvent evt, float x, float y, float amountX, float amountY) {
		// Scrolling wraps within the current group's size. Returning false lets the event reach
		// other listeners.
		_setCurrEntryIndex( Util.wrapi( mCurrEntryIndex + (int) amountY, mGroupArr[mCurrGroupIndex].size), true);
		
		return false;
	}

	/*-- subclasses --*/
	public static class GeneratorSettings {
		private static String PREF_KEY = "GENERATOR_SETTINGS";

		public float[] barHeights;
		public Generator.Section[] sections;

		public GeneratorSettings() {}
		public GeneratorSettings( int typeNum) {
			barHeights = new float[100];

			sections = new Generator.Section[3];
 			for( int i = 0; i < 3; ++i) {
 				sections[i] = new Generator.Section( typeNum, 50, 0.5f);
			}

			for( int i = 0; i < barHeights.length; ++i) {
				barHeights[i] = Util.randf( 0.25f, 0.65f);
			}
		}

		//TODO whenever enum changed should reset this shit...
	}

	public static class BatchGeneratorSettings {
		public static final String PREF_KEY = "BATCH_GEN_SETTINGS";

		public int batchSize;
		public int maxTries;
		public float vicPercentage;
		public float shotsMeanMin, shotsMeanMax, shotsMaxStdev;
	
		public void reset() {
			batchSize = 10;
			// vicPercentage is not set here and stays 0.
			maxTries = 100;
			shotsMeanMin = 10;
			shotsMeanMax = 60;
			shotsMaxStdev = 30;
		}
	}

	// interface between stuff and editors like the UI elements and blahblah.
	public static class Listener {
		public void onGroupChange( Group info, int index) {}
		public void onEntryChange( int index) {}
		public void onActivityChange( boolean v) {}
		public void onModification() {}
		public void onSave() {}
	}
}
