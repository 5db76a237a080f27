// Stand-in for wysaid gpuimage-plus (a GL renderer, not rebuilt): a deform (mesh warp) filter.
// Deforms leave the pixels as they are: every call here does nothing, and there is no native
// object behind it (its address is 0).
package org.wysaid.nativePort;

public class CGEDeformFilterWrapper {

    private CGEDeformFilterWrapper() {
    }

    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        return new CGEDeformFilterWrapper();
    }

    public void setUndoSteps(int steps) {
    }

    public long getNativeAddress() {
        return 0;
    }

    public void restore() {
    }

    public void bloatDeform(float x, float y, float width, float height, float radius, float intensity) {
    }

    public void wrinkleDeform(float x, float y, float width, float height, float radius, float intensity) {
    }

    public void forwardDeform(float startX, float startY, float endX, float endY, float width, float height,
                              float radius, float intensity) {
    }

    public void release(boolean deleteNative) {
    }
}
