// Stand-in for wysaid gpuimage-plus (a GL renderer, not rebuilt): the image handler of an
// ImageGLSurfaceView. Filters leave the pixels as they are, so setting and running them does
// nothing.
package org.wysaid.nativePort;

public class CGEImageHandler {

    public void setFilterWithAddres(long nativeFilter) {
    }

    public void processFilters() {
    }
}
