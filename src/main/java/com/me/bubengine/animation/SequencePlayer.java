package com.me.bubengine.animation;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

/**
 * Plays a sequence of animations one after another, each followed by its timeout.<br>
 * Needs {@link SequencePlayer#logic(float)} to be called every frame. Uses an internal ArrayList<br>
 * Doesn't enforce the number of items at all. Its length can be anything.
 *
 */
public class SequencePlayer {
	private final ArrayList<Item> mItems;
	private float mTimeout;
	private final AnimationPlayer mPlayer;
	
	private int mIndex;
		
	/**
	 * Copies the item references into the sequence
	 * @param frames
	 */
	public SequencePlayer(Item... frames) {
		mItems = new ArrayList<Item>(frames.length);
		
		for (Item t : frames) {
			mItems.add(t);
		}
		
		// Reads frames[0], so this constructor needs at least one item.
		mTimeout = frames[0].timeout;
		mPlayer = new AnimationPlayer(frames[0].anim);
		mIndex = 0;
	}
	
	public SequencePlayer() {
		mItems = new ArrayList<Item>();
		mTimeout = 0;
		mPlayer = new AnimationPlayer();
		// -1 marks an empty sequence. The first add() starts playing and sets the index to 0.
		mIndex = -1;
	}
	
	public int getSequenceLength() {
		return mItems.size();
	}
	
	/**
	 * Adds this animation to the sequence
	 * @param a
	 * @param timeout
	 */
	public void add(Animation a, float timeout) {
		add(new Item(a, timeout));
	}
	
	/**
	 * Repeat animation a, reps number of times, then wait timeout
	 * @param a
	 * @param reps
	 * @param timeout
	 */
	public void add(Animation a, int reps, float timeout) {
		// Only the last repetition carries the timeout. For example, reps 3 adds items with
		// timeouts 0, 0, timeout. reps of 1 or less still adds one item.
		for (int i = 0; i < reps - 1; i++) {
			add(new Item(a, 0));
		}
		add(new Item(a, timeout));
	}
	
	public static class Item {
		public Animation anim;
		public float timeout;
		public Item(Animation anim, float timeout) {
			this.anim = anim;
			this.timeout = timeout;
		}
	}

	public void add(Item i) {
		mItems.add(i);
		if (mItems.size() == 1) {
			mTimeout = i.timeout;
			mPlayer.play(i.anim);
			mIndex = 0;
		}
	}
	
	/**
	 * Needs to be called every frame to update the sequence and be able to fetch the current frame.
	 * @param dt
	 */
	public void logic(float dt) {
		if (finishedPlaying())
			return;
		
		mPlayer.logic(dt);
		// The timeout only counts down once the current animation has finished. A looped animation
		// never finishes, so the sequence stays on it.
		if (mPlayer.finishedPlaying())
			mTimeout -= dt;
		
		// the current item's timeout ran out, move to the next item
		if (mTimeout < 0) {
			mIndex++;
			
			// Past the last item the player keeps the final animation, so getKeyframe() still
			// returns its frame.
			if (mIndex < mItems.size()) {
				mTimeout = mItems.get(mIndex).timeout;
				mPlayer.play(mItems.get(mIndex).anim);
			}
		}
	}
	
	public boolean finishedPlaying() {
		return mIndex >= mItems.size();
	}
	
	public TextureAtlas.AtlasRegion getKeyframe() {
		return mPlayer.getKeyframe();
	}
	
}
