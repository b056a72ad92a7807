/*
 * Keeps a tree of 2D coordinate frames, each node holding a Mapping whose matrix maps its parent's
 * frame into its own. Nodes get sequential integer ids from add, with the root as id 0. map finds
 * the root-to-node paths of both ids, skips their shared prefix, and chains inverse matrices up
 * from the source with forward matrices down to the target.
 */
package com.galtara.util;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

/**
 * Tree of coordinate systems; each node maps its parent's frame into its own.
 */
public class CoordSysTree {
    public static interface Mapping {
        public Matrix4 matrix();
    }

    private static class Node {
        Node parent;
        Array<Node> children = new Array<Node>();
        int id;
        Mapping mapping;

        Node(int id, Mapping mapping) {
            this.id = id;
            this.mapping = mapping;
        }

        /**
         * Depth-first search; it returns null when no node in this subtree has the id.
         */
        Node find(int id) {
            Node node = null;

            if (this.id == id) return this;

            for (Node child : children) {
                if ((node = child.find(id)) != null)
                    break;
            }
            return node;
        }

        /**
         * Leaves path holding the root-to-target chain on success; on failure every node pushed is
         * popped, so the path ends up empty.
         */
        public boolean findPath(Array<Node> path, int id) {
            path.add(this);

            if (this.id == id) {
                return true;
            }
            for (Node child : children) {
                if (child.findPath(path, id)) return true;
            }

            path.pop();
            return false;
        }

        void addChild(Node node) {
            children.add(node);
            node.parent = this;
        }

        void print(String pad) {
            Util.dummy(pad + id);
            for (Node child : children) {
                child.print(pad + "  ");
            }
        }
    }

    public static class StaticFrame implements Mapping {
        private Matrix4 mMat = new Matrix4();

        public StaticFrame(float x0, float y0, float x1, float y1, float new_x0, float new_y0, float new_x1, float new_y1) {
            mapping(mMat, x0, y0, x1, y1, new_x0, new_y0, new_x1, new_y1);
        }

        @Override
        public Matrix4 matrix() {
            return mMat;
        }
    }

    /**
     * Builds x' = a*x + m and y' = b*y + n. For example, mapping x from [0,10] to [100,200] gives
     * a = 10 and m = 100, so x = 5 becomes 150. Equal x0 and x1, or equal y0 and y1, divide by
     * zero.
     */
    private static void mapping(Matrix4 mat, float x0, float y0, float x1, float y1, float new_x0, float new_y0, float new_x1, float new_y1) {
        float a = (new_x1 - new_x0) / (x1 - x0);
        float b = (new_y1 - new_y0) / (y1 - y0);
        float m = new_x0 - a * x0;
        float n = new_y0 - b * y0;

        mat.idt();
        // Translate then scale on the matrix means points are scaled first and then offset by (m,
        // n).
        mat.translate(m, n, 0);
        mat.scale(a, b, 1);
    }

    private Node mRoot;
    /**
     * Both the node count and the next id to hand out, since ids are never reused.
     */
    private int mNodeNum;

    public CoordSysTree(Mapping mapping) {
        mRoot = new Node(0, mapping);
        ++mNodeNum;
    }

    public int add(int parentId, Mapping mapping) {
        // The parent id must exist, because find returns null otherwise and addChild would then
        // fail.
        Node parent = mRoot.find(parentId);

        Node node = new Node(mNodeNum, mapping);
        parent.addChild(node);

        ++mNodeNum;
        return node.id;
    }

    public void print() {
        mRoot.print("");
    }
    
    /**
     * Sends the source-side ids from the leaf up to the divergence point to Util.dummy, then makes
     * an argument-less call, then sends the target-side ids downward.
     */
    public void printPath(int from, int to) {
        Array<Node> pathFrom = new Array<Node>();
        Array<Node> pathTo = new Array<Node>();

        mRoot.findPath(pathFrom, from);
        mRoot.findPath(pathTo, to);

        int i = 0;
        for (i = 0; i < pathFrom.size && i < pathTo.size && pathFrom.get(i) == pathTo.get(i); i++);

        for (int j = pathFrom.size - 1; j >= i; j--) {
            Util.dummy(pathFrom.get(j).id + " ");
        }
        Util.dummy();
        for (int j = i; j < pathTo.size; j++) {
            Util.dummy(pathTo.get(j).id + " ");
        }
    }
    
    public Matrix4 map(int from, int to) {
    	Matrix4 mat = new Matrix4();
    	
    	Array<Node> pathFrom = new Array<Node>();
        Array<Node> pathTo = new Array<Node>();

        mRoot.findPath(pathFrom, from);
        mRoot.findPath(pathTo, to);

        int i = 0;
        // i ends at the first index where the two paths differ, just below their deepest common
        // ancestor.
        for (i = 0; i < pathFrom.size && i < pathTo.size && pathFrom.get(i) == pathTo.get(i); i++);

        // Right-multiplying the inverses makes the source leaf's inverse act first on a point,
        // then its parent's inverse, climbing toward the common ancestor.
        for (int j = i; j < pathFrom.size; j++) {
            Matrix4 inv = new Matrix4(pathFrom.get(j).mapping.matrix());
            inv.inv();
        	
            mat.mul(inv);
        }
        // mulLeft puts each deeper target node's matrix outermost, so the frames are entered from
        // the common ancestor down to the target. When from equals to both loops are empty and the
        // identity is returned; an unknown id yields an empty path, so that side adds nothing.
        for (int j = i; j < pathTo.size; j++) {
            mat.mulLeft(pathTo.get(j).mapping.matrix());
        }
        
        return mat;
    }
}
