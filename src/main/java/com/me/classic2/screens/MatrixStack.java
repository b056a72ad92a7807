/*
 * Keeps a stack of 4×4 transform matrices with a mutable top, for nested transforms. push saves a
 * pooled copy of the top; pop returns the top to the pool and restores the saved copy. pop, mulTop
 * and map report the new top through onProjChange, while push and reset do not. mapMat builds the
 * matrix that maps one axis-aligned rectangle onto another.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public abstract class MatrixStack {
        private Pool<Matrix4> mMatrixPool =
                new Pool<Matrix4>(16) {
                    protected Matrix4 newObject() {
                        return new Matrix4();
                    }
                };
        private Array<Matrix4> mStack = new Array<Matrix4>();

        private Matrix4 mTop = mMatrixPool.obtain().idt();


        public final void reset() {
            // Resets the top in place without calling onProjChange.
            mTop.idt();
        }

        public final void push() {
            // The top itself is unchanged; only a copy goes on the stack, so no notification is
            // sent.
            mStack.add(mMatrixPool.obtain().set(mTop));
        }

        /**
         * Each pop needs an earlier push. The released top goes back to the pool for reuse.
         */
        public final void pop() {
            mMatrixPool.free(mTop);
            mTop = mStack.pop();
            onProjChange(mTop);
        }

        public final void mulTop(Matrix4 other) {
            mTop.mul(other);
            onProjChange(mTop);
        }

        public final void map(float sx0, float sy0,
                              float sx1, float sy1,
                              float dx0, float dy0,
                              float dx1, float dy1) {
            mapMat(mTop, sx0, sy0, sx1, sy1, dx0, dy0, dx1, dy1);
            onProjChange(mTop);
        }

        public static void mapMat(Matrix4 mat, float sx0, float sy0,
                                  float sx1, float sy1,
                                  float dx0, float dy0,
                                  float dx1, float dy1) {
            // Gives the scale per axis. sx1 must differ from sx0 and sy1 from sy0, or the scale
            // becomes infinite or NaN.
            float mx = (dx1 - dx0) / (sx1 - sx0);
            float my = (dy1 - dy0) / (sy1 - sy0);
            float bx = dx0 - mx * sx0;
            float by = dy0 - my * sy0;
            mat.idt();
            // Translating and then scaling gives x' = bx + mx·x; example: mapping 0..480 onto
            // -1..1 gives mx = 2/480 and bx = -1, so x = 240 maps to 0.
            mat.translate(bx, by, 0);
            mat.scale(mx, my, 1);
        }

        public static Matrix4 mapMat(float sx0, float sy0,
                                float sx1, float sy1,
                                float dx0, float dy0,
                                float dx1, float dy1) {
            Matrix4 mat =  new Matrix4();
            mapMat(mat,  sx0, sy0, sx1, sy1, dx0, dy0, dx1, dy1);
            return mat;
        }

        public abstract void onProjChange(Matrix4 proj);
    }
