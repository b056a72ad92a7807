/*
 * Keeps a current transform matrix with a stack of saved copies, drawing matrices from a pool to
 * limit allocation. Subclasses receive the new top through onProjChange after mulTop, map and pop.
 * Each push copies the top, and pop restores the last copy.
 */
package com.galtara.util;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public abstract class MatrixStack {
    private Pool<Matrix4> mMatrixPool = new Pool<Matrix4>(16) {
        @Override
        protected Matrix4 newObject() {
            return new Matrix4();
        }
    };

    private Array<Matrix4> mStack = new Array<Matrix4>();
    /**
     * Taken from the pool and reset to identity; it is the only matrix not on the stack.
     */
    private Matrix4 mTop = mMatrixPool.obtain().idt();

    public MatrixStack() {
    }

    public abstract void onProjChange(Matrix4 projectionMat);

    // reset to identity
    public final void reset() {
        // Unlike the other mutators, reset does not call onProjChange.
        mTop.idt();
    }

    // push a copy of the top matrix
    public final void push() {
        // Stores a copy, so later changes to mTop leave the saved state intact.
        mStack.add(mMatrixPool.obtain().set(mTop));
    }

    // pop the top matrix and free it back to the pool
    public final void pop() {
        mMatrixPool.free(mTop);
        // The stack must be non-empty, so each pop needs a matching earlier push.
        mTop = mStack.pop();

        onProjChange(mTop);
    }

    // top matrix multiply
    public final void mulTop(Matrix4 mat) {
        // Right-multiplies, so the new transform acts on points before the existing top does.
        mTop.mul(mat);
        onProjChange(mTop);
    }

    public final void map(float x0, float y0, float x1, float y1, float new_x0, float new_y0, float new_x1, float new_y1) {
        // Overwrites the top rather than composing with it, because mapMat first resets the matrix
        // to identity.
        mapMat(mTop, x0, y0, x1, y1, new_x0, new_y0, new_x1, new_y1);
        onProjChange(mTop);
    }

    public static void mapMat(Matrix4 mat, float x0, float y0, float x1, float y1, float new_x0, float new_y0, float new_x1, float new_y1) {
        // Same linear mapping as the one in CoordSysTree; mapping [0,1] to [-1,1] gives a = 2 and
        // m = -1.
        float a = (new_x1 - new_x0) / (x1 - x0);
        float b = (new_y1 - new_y0) / (y1 - y0);
        float m = new_x0 - a * x0;
        float n = new_y0 - b * y0;

        mat.idt();
        mat.translate(m, n, 0);
        mat.scale(a, b, 1);
    }

    public static Matrix4 mapMat(float x0, float y0, float x1, float y1, float new_x0, float new_y0, float new_x1, float new_y1) {
        Matrix4 mat = new Matrix4();
        mapMat(mat, x0, y0, x1, y1, new_x0, new_y0, new_x1, new_y1);
        return mat;
    }
}
