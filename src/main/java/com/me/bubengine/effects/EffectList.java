/*
 * Keeps at most a fixed number of live effects. It takes objects from a pool and returns them when
 * they die, leave the area or are cleared.
 */
package com.me.bubengine.effects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.PooledLinkedList;

public abstract class EffectList <T extends Effect> {
	int mCounter = 0;
	int mMax;
	Pool<T> mPool;
	PooledLinkedList<T> mList;
	
	public EffectList (int size) {
		mMax = size;
		mPool = new Pool<T>(size, size) {
			@Override
			protected T newObject() {
				return EffectList.this.newObject();
			}
		};
		mList = new PooledLinkedList<T>(size);
	}
	
	protected abstract T newObject ();
	
	/**
	 * When the list is full, the oldest entry at the list head is freed to make room. This resets
	 * the shared iterator, so don't add during an iter/next walk.
	 */
	public T add () {
		if (mCounter >= mMax) {
			mList.iter();
			mPool.free(mList.next());
			mList.remove();
			--mCounter;
		}
		++mCounter;
		final T obj = mPool.obtain();
		mList.add(obj);
		return obj;
	}
	
	public void logic (float dt, Rectangle outsideRect) {
		T obj;
		mList.iter();
		while ((obj = mList.next()) != null) {
			obj.logic(dt);
			if (obj.isDead() || obj.isOutside(outsideRect, -100)) {
				--mCounter;
				mPool.free(obj);
				mList.remove();
			}
		}
	}	
	
	public void clear () {
		T obj;
		mList.iter();
		while ((obj = mList.next()) != null) {
			--mCounter;
			mPool.free(obj);
			mList.remove();
		}
	}	
	
	public void iter () {
		mList.iter();
	}
	
	public T next () {
		return mList.next();
	}
}
