// Stand-in for wysaid gpuimage-plus (a GL renderer, not rebuilt): only the Viewport type, the
// on-screen rectangle in which ImageGLSurfaceView shows its image.
package org.wysaid.texUtils;

public abstract class TextureRenderer {

    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
